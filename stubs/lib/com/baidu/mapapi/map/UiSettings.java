// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here.
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }

    /**
     * Ignored, as no compass is drawn, unlike the SDK.
     */
    public void setCompassEnabled(boolean enabled) {
    }
}
