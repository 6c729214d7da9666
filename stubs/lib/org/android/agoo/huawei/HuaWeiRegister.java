// Stand-in for the Huawei push channel registrar of the Umeng push SDK (org.android.agoo.huawei), which
// is not served here and needs that vendor's phone services. It only logs the call.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
        Log.i("HuaWeiRegister", "Huawei push channel is not available here; registration skipped");
    }
}
