// Stand-in for android-maps-utils (com.google.maps.android.data), served but built on Google Maps,
// which needs Google Play services on a device; it works with the Google Maps stand-in. Parses a
// GeoJSON FeatureCollection (or a single Feature): each feature keeps its id, its properties as
// strings (numbers included, JSON null as null) and, for "Point" geometry, its coordinates
// ([longitude, latitude]). Other geometry types are kept as features without geometry. A file
// that does not parse yields no features.
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Geometry;
import com.google.maps.android.data.Layer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GeoJsonLayer extends Layer {
    public interface GeoJsonOnFeatureClickListener extends Layer.OnFeatureClickListener {
    }

    private final List<GeoJsonFeature> mFeatures = new ArrayList<>();

    public GeoJsonLayer(GoogleMap map, JSONObject geoJsonFile) {
        super(map);
        if (geoJsonFile == null) {
            throw new IllegalArgumentException("GeoJSON file cannot be null");
        }
        try {
            String type = geoJsonFile.getString("type");
            if ("FeatureCollection".equals(type)) {
                JSONArray features = geoJsonFile.getJSONArray("features");
                for (int i = 0; i < features.length(); i++) {
                    JSONObject feature = features.optJSONObject(i);
                    if (feature != null && "Feature".equals(feature.optString("type"))) {
                        addFeature(parseFeature(feature));
                    }
                }
            } else if ("Feature".equals(type)) {
                addFeature(parseFeature(geoJsonFile));
            }
        } catch (JSONException e) {
            mFeatures.clear();
        }
    }

    @Override
    public Iterable<GeoJsonFeature> getFeatures() {
        return mFeatures;
    }

    /**
     * Unlike android-maps-utils, a feature added while the layer is on the map gets no marker
     * until the layer is removed and added again.
     */
    public void addFeature(GeoJsonFeature feature) {
        feature.mLayer = this;
        mFeatures.add(feature);
    }

    @Override
    protected BitmapDescriptor iconFor(Feature feature) {
        return ((GeoJsonFeature) feature).getPointStyle().getIcon();
    }

    void styleChanged(GeoJsonFeature feature) {
        featureChanged(feature);
    }

    private static GeoJsonFeature parseFeature(JSONObject json) throws JSONException {
        String id = json.has("id") && !json.isNull("id") ? json.getString("id") : null;
        HashMap<String, String> properties = new HashMap<>();
        JSONObject props = json.optJSONObject("properties");
        if (props != null) {
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                properties.put(key, props.isNull(key) ? null : props.getString(key));
            }
        }
        Geometry geometry = null;
        JSONObject geo = json.optJSONObject("geometry");
        // Only Point is read here; android-maps-utils also parses lines, polygons, their Multi
        // forms and GeometryCollection.
        if (geo != null && "Point".equals(geo.optString("type"))) {
            JSONArray coordinates = geo.getJSONArray("coordinates");
            geometry = new GeoJsonPoint(new LatLng(coordinates.getDouble(1), coordinates.getDouble(0)));
        }
        return new GeoJsonFeature(geometry, id, properties);
    }
}
