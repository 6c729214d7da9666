// Stand-in for android-maps-utils (com.google.maps.android.data), served but built on Google Maps,
// which needs Google Play services on a device; it works with the Google Maps stand-in. A geometry
// with an id and string properties.
package com.google.maps.android.data;

import java.util.HashMap;
import java.util.Map;

public class Feature {
    protected String mId;
    private final Map<String, String> mProperties;
    private Geometry mGeometry;

    public Feature(Geometry featureGeometry, String id, Map<String, String> properties) {
        mGeometry = featureGeometry;
        mId = id;
        mProperties = properties != null ? properties : new HashMap<String, String>();
    }

    public Iterable getProperties() {
        return mProperties.entrySet();
    }

    /** Null when the property is missing or JSON null. */
    public String getProperty(String property) {
        return mProperties.get(property);
    }

    public String getId() {
        return mId;
    }

    public boolean hasProperty(String property) {
        return mProperties.containsKey(property);
    }

    public Geometry getGeometry() {
        return mGeometry;
    }

    protected String setProperty(String property, String propertyValue) {
        return mProperties.put(property, propertyValue);
    }
}
