// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    /**
     * Both setters do nothing in this stub, unlike Google Maps, which shows or hides the control.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
