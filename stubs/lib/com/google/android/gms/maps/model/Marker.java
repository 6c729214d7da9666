// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device. A marker placed by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Told when a marker leaves the map or changes; the map that holds the marker sets it. */
    public interface Host {
        void onMarkerRemoved(Marker marker);

        void onMarkerChanged(Marker marker);
    }

    private static int nextId;

    private final String id = "m" + (nextId++);
    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Object tag;
    private boolean removed;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        this.title = options.getTitle();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * This takes null here, unlike Google Maps, which throws IllegalArgumentException.
     */
    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        host.onMarkerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            host.onMarkerRemoved(this);
        }
    }
}
