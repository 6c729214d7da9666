// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. The map model behind
// a MapView: its status (centre and zoom), the overlays in a list, the location layer and the
// listeners. Status changes are reported on the main thread after the call returns, as the SDK's
// renderer does; taps on the view reach the marker or map click listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    /** The status change was asked for through the API (setMapStatus/animateMapStatus). */
    public static final int REASON_API_ANIMATION = 2;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private int mapType;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    // The SDK opens on Beijing at zoom 12.
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view, int mapType) {
        this.view = view;
        this.mapType = mapType;
    }

    /**
     * Only the type is stored; MapView paints the same plain background for every type, where the
     * SDK shows satellite imagery or a blank map.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    /** Ignored while the location layer is off. */
    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            locationData = data;
            redraw();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** There is nothing to animate here, so the new status is taken at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Removes every overlay, markers included. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        redraw();
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> result = new ArrayList<>();
        if (bounds == null) {
            return result;
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).getPosition())) {
                result.add((Marker) overlay);
            }
        }
        return result;
    }

    void removeOverlay(Overlay overlay) {
        overlay.map = null;
        overlays.remove(overlay);
        redraw();
    }

    void redraw() {
        view.invalidate();
    }

    private void changeStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        final MapStatus reported = status;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(reported, REASON_API_ANIMATION);
                    listener.onMapStatusChange(reported);
                    listener.onMapStatusChangeFinish(reported);
                }
            }
        });
        redraw();
    }

    // ---- projection (Web Mercator around the current centre) and taps from the view ----

    private double worldSize() {
        return 256.0 * Math.pow(2, status.zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    /** Screen position of a point, relative to the view's top left corner. */
    float[] toScreen(LatLng point) {
        double size = worldSize();
        double x = worldX(point.longitude, size) - worldX(status.target.longitude, size) + view.getWidth() / 2.0;
        double y = worldY(point.latitude, size) - worldY(status.target.latitude, size) + view.getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(status.target.longitude, size) + x - view.getWidth() / 2.0;
        double wy = worldY(status.target.latitude, size) + y - view.getHeight() / 2.0;
        double longitude = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    List<Overlay> overlays() {
        return overlays;
    }

    /** The topmost marker within the touch slop of the tap gets it; otherwise the map does. */
    void onTap(float x, float y, float slop) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker) {
                float[] at = toScreen(((Marker) overlay).getPosition());
                if (Math.hypot(at[0] - x, at[1] - y) <= slop) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick((Marker) overlay);
                    }
                    return;
                }
            }
        }
        // No tap ever reaches onMapPoiClick here, since this map has no places on it; the SDK
        // calls it when a place on the base map is tapped.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    MyLocationData locationData() {
        return locationData;
    }
}
