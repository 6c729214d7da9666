// Stand-in for android-maps-utils (com.google.maps.android.data), served but built on Google Maps,
// which needs Google Play services on a device; it works with the Google Maps stand-in.
package com.google.maps.android.data;

import com.google.android.gms.maps.model.LatLng;

public class Point implements Geometry<LatLng> {
    private final LatLng coordinates;

    public Point(LatLng coordinates) {
        if (coordinates == null) {
            throw new IllegalArgumentException("Coordinates cannot be null");
        }
        this.coordinates = coordinates;
    }

    @Override
    public LatLng getGeometryObject() {
        return coordinates;
    }
}
