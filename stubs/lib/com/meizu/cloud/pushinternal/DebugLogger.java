// Stand-in for the Meizu push SDK logger (com.meizu.cloud.pushinternal), which is not served
// here. Writes to android.util.Log.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {
    private DebugLogger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? "DebugLogger" : tag, String.valueOf(msg));
    }
}
