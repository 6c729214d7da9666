// Stand-in for android-maps-utils (com.google.maps.android.data), served but built on Google Maps,
// which needs Google Play services on a device; it works with the Google Maps stand-in.
package com.google.maps.android.data;

public interface Geometry<T> {

    T getGeometryObject();
}
