package app.login.viewmodel;

import android.app.Application;

import f.p.r_2;
import f.p.x;

/**
 * Holds the login state string and an error text, both set from LoginResultCallback.
 */
public final class LoginViewModel extends f.p.a {
    public final r_2<String> state;
    public final r_2<String> errorMessage;
    public  Application application;

    public LoginViewModel(Application application,x handle) {
        super(application);
        this.application = application;
        state = new r_2<String>();
        errorMessage = new r_2<String>();
    }
}
