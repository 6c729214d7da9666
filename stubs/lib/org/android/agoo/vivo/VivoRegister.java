// Stand-in for the vivo push channel registrar of the Umeng push SDK (org.android.agoo.vivo), which
// is not served here and needs that vendor's phone services. It only logs the call.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
        Log.i("VivoRegister", "vivo push channel is not available here; registration skipped");
    }
}
