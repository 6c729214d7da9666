// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device. A marker image: the default pin in a hue, or a resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;
    final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return resourceId != 0 ? "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}"
                : "BitmapDescriptor{hue=" + hue + "}";
    }
}
