// Stand-in for the OPPO push channel registrar of the Umeng push SDK (org.android.agoo.oppo), which
// is not served here and needs that vendor's phone services. It only logs the call.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO push channel is not available here; registration skipped");
    }
}
