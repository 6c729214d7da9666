// Stand-in for the Meizu push channel registrar of the Umeng push SDK (org.android.agoo.mezu), which
// is not served here and needs that vendor's phone services. It only logs the call.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "Meizu push channel is not available here; registration skipped");
    }
}
