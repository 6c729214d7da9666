// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.1.0), which is not served here:
// only the members this app calls, under the library's real names.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {
    /** Converts density-independent pixels to pixels with the system display metrics. */
    public static float convertDpToPixel(float dp) {
        // Always uses the system display density and needs no setup, whereas the library returns
        // dp unchanged until it has been initialised with a context.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
