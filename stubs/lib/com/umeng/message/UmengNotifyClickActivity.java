// Stand-in for the Umeng push SDK (com.umeng.message), which is not served and cannot reach its
// service here. An activity opened from a push notification: when its intent carries a message
// body (the "body" extra), onMessage gets that intent once the current lifecycle call returns.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    /** Called with an intent that carries a message body. Subclasses read it. */
    public void onMessage(Intent intent) {
    }

    // Posted, so a subclass finishes its own onCreate/onNewIntent first; an activity that is
    // already finishing gets no message.
    private void deliver(final Intent intent) {
        if (intent == null || intent.getStringExtra("body") == null) {
            return;
        }
        // onMessage runs on the main thread here, while the real SDK calls it off the main thread,
        // so UI code that works here may need runOnUiThread there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onMessage(intent);
                }
            }
        });
    }
}
