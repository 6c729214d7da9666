// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Turns map points
// into positions on the map view and back, for the map's current status.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** Position in pixels relative to the map view's top left corner. */
    public Point toScreenLocation(LatLng point) {
        float[] at = map.toScreen(point);
        return new Point(Math.round(at[0]), Math.round(at[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}
