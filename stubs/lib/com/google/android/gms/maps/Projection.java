// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device. Turns map points into positions on the map view and back, for the current camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    /** Position in pixels relative to the map view's top left corner. */
    public Point toScreenLocation(LatLng location) {
        float[] at = map.toScreen(location);
        return new Point(Math.round(at[0]), Math.round(at[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}
