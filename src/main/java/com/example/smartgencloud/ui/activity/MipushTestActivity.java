/*
 * Opens DeviceInfoActivity for the device named in a push notification, then finishes. The token
 * and module name come either from intent extras in onCreate or from the "extra" object of the
 * JSON "body" in onMessage. Both paths fill the same two fields and call openDeviceInfo.
 */
package com.example.smartgencloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.smartgencloud.R;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushTestActivity extends UmengNotifyClickActivity {
    public static String TAG = MipushTestActivity.class.getName();
    public String deviceToken;
    public String moduleName;

    /**
     * Does nothing unless both fields are set, so a notification carrying only one leaves this
     * screen open.
     */
    public final void openDeviceInfo() {
        if (deviceToken != null && moduleName != null) {
            Intent intent = new Intent(this, DeviceInfoActivity.class);
            intent.putExtra("devicetoken", deviceToken);
            intent.putExtra("modulename", moduleName);
            this.startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_push_notification);

        Bundle inputmessage = getIntent().getExtras();
        if (inputmessage != null) {
            // Bundle.getString returns null for a non-String value, leaving that field unset.
            for (String key : inputmessage.keySet()) {
                String value = inputmessage.getString(key);
                if (value == null && key == "messageId") continue;
                if (key.equals("devicetoken")) {
                    deviceToken = value;
                } else if (key.equals("modulename")) {
                    moduleName = value;
                }
            }
            openDeviceInfo();
        }
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // A missing body, invalid JSON or absent key ends in the empty catches, keeping the
        // previous fields and the activity open.
        try {
            String JSON_KEY_BODY = intent.getStringExtra("body");
            JSONObject extra = new JSONObject(JSON_KEY_BODY)
                    .getJSONObject("extra");

            deviceToken = extra.getString("devicetoken");
            moduleName = extra.getString("modulename");
            openDeviceInfo();

        } catch (JSONException e) {

        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see the newest notification, not the starting one.
        setIntent(intent);
    }


}
