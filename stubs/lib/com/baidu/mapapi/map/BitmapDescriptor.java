// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. A marker image,
// here only the resource it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    /**
     * Only the id is kept; no bitmap is decoded.
     */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}";
    }
}
