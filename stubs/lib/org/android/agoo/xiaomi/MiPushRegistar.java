// Stand-in for the Xiaomi push channel registrar of the Umeng push SDK (org.android.agoo.xiaomi), which
// is not served here and needs that vendor's phone services. It only logs the call.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi push channel is not available here; registration skipped");
    }
}
