// Stand-in for android-maps-utils (com.google.maps.android.data), served but built on Google Maps,
// which needs Google Play services on a device; it works with the Google Maps stand-in. Puts its
// point features on a GoogleMap as markers and turns a marker click into a feature click.
package com.google.maps.android.data;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public abstract class Layer {
    public interface OnFeatureClickListener {
        void onFeatureClick(Feature feature);
    }

    private final GoogleMap mMap;
    private final Map<Feature, Marker> mMarkers = new HashMap<>();
    private OnFeatureClickListener mListener;
    private boolean mLayerOnMap;

    protected Layer(GoogleMap map) {
        mMap = map;
    }

    public GoogleMap getMap() {
        return mMap;
    }

    public boolean isLayerOnMap() {
        return mLayerOnMap;
    }

    /** The features this layer holds, in file order. */
    public abstract Iterable<? extends Feature> getFeatures();

    /** Needs the map given at construction; with none it throws NullPointerException. */
    public void addLayerToMap() {
        if (mLayerOnMap) {
            return;
        }
        for (Feature feature : getFeatures()) {
            Geometry geometry = feature.getGeometry();
            // Only point features become markers in this stub; android-maps-utils also draws lines
            // and polygons.
            if (geometry != null && geometry.getGeometryObject() instanceof LatLng) {
                MarkerOptions options = new MarkerOptions().position((LatLng) geometry.getGeometryObject())
                        .icon(iconFor(feature));
                Marker marker = mMap.addMarker(options);
                marker.setTag(feature);
                mMarkers.put(feature, marker);
            }
        }
        mLayerOnMap = true;
        attachClickListener();
    }

    public void removeLayerFromMap() {
        for (Marker marker : mMarkers.values()) {
            marker.remove();
        }
        mMarkers.clear();
        mLayerOnMap = false;
    }

    public void setOnFeatureClickListener(OnFeatureClickListener listener) {
        mListener = listener;
        attachClickListener();
    }

    /** The icon a point feature is drawn with; null means the default pin. */
    protected abstract BitmapDescriptor iconFor(Feature feature);

    /** Called when a feature's style changes, so its marker follows. */
    protected void featureChanged(Feature feature) {
        Marker marker = mMarkers.get(feature);
        if (marker != null) {
            marker.setIcon(iconFor(feature));
        }
    }

    private void attachClickListener() {
        if (mMap == null || !mLayerOnMap) {
            return;
        }
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Object tag = marker.getTag();
                if (tag instanceof Feature && mMarkers.get(tag) == marker && mListener != null) {
                    mListener.onFeatureClick((Feature) tag);
                }
                return false;
            }
        });
    }
}
