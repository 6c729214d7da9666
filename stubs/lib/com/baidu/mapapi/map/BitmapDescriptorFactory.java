// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Each call makes a
// new descriptor, as the SDK does.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
