/*
 * An Application subclass whose public fields hold the session values that fragments reach through
 * BaseFragment.getApp. It also publishes itself as a static context when it is created.
 */
package com.example.smartgencloud.base;

import android.app.Application;
import android.content.Context;

import com.example.smartgencloud.model.bean.StateSocketBean;

/**
 * The app's Application: the session state its screens share.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    public static Context baseContext;
    // The language code ("zh-cn", "en-us", "zh-tw") that requests send as think_language.
    public String language = "";
    public String token = "";
    // The push service's token for this device, sent at login and logout.
    public String deviceToken = "";
    /**
     * Starts false. Nothing here sets it.
     */
    public boolean isOnline;
    public String phone = "";
    public String identification = "";
    public String account = "";
    public String password = "";
    // The last frame of the device monitor socket.
    public StateSocketBean socketBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application is stored because it lives as long as the process, unlike an activity
        // context.
        baseContext = this;
    }
}
