// Stand-in for android-maps-utils (com.google.maps.android.data), served but built on Google Maps,
// which needs Google Play services on a device; it works with the Google Maps stand-in. A feature
// of a GeoJsonLayer; a new point style shows at once on the map.
package com.google.maps.android.data.geojson;

import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Geometry;

import java.util.HashMap;

public class GeoJsonFeature extends Feature {
    private GeoJsonPointStyle mPointStyle = new GeoJsonPointStyle();
    GeoJsonLayer mLayer;

    public GeoJsonFeature(Geometry geometry, String id, HashMap<String, String> properties) {
        super(geometry, id, properties);
    }

    public GeoJsonPointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(GeoJsonPointStyle pointStyle) {
        if (pointStyle == null) {
            throw new IllegalArgumentException("Point style cannot be null");
        }
        mPointStyle = pointStyle;
        if (mLayer != null) {
            mLayer.styleChanged(this);
        }
    }
}
