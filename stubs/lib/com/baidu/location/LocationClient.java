// Stand-in for the Baidu Location SDK (com.baidu.location), which is not served here. It is the
// phone's position source: after start() the registered listeners get a fix on the main thread,
// once or every scan span. The fix is the device's last known position (GPS first, then network)
// when the app may read it, and otherwise the fixed default DEFAULT_LATITUDE/DEFAULT_LONGITUDE.
// No datum shift is applied: the coordinates are passed on as they are.
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    public static final double DEFAULT_LATITUDE = 31.230416;
    public static final double DEFAULT_LONGITUDE = 121.473701;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(tick);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation currentFix() {
        BDLocation fix = new BDLocation();
        Location known = lastKnown();
        if (known != null) {
            fix.setLatitude(known.getLatitude());
            fix.setLongitude(known.getLongitude());
            fix.setRadius(known.hasAccuracy() ? known.getAccuracy() : 0f);
            fix.setDirection(known.hasBearing() ? known.getBearing() : -1f);
        } else {
            // Where the Baidu SDK would report a failed fix through an error location type, this
            // stub reports the default point as an ordinary fix with radius 40.
            fix.setLatitude(DEFAULT_LATITUDE);
            fix.setLongitude(DEFAULT_LONGITUDE);
            fix.setRadius(40f);
        }
        return fix;
    }

    private Location lastKnown() {
        boolean fine = context.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !(fine || coarse)) {
            return null;
        }
        try {
            // Only positions the system has already cached are read, and no update is requested,
            // so with nothing cached the default point follows; the SDK runs its own positioning
            // instead.
            Location gps = (fine && option.openGps) ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gps == null) {
                return network;
            }
            if (network == null) {
                return gps;
            }
            return gps.getElapsedRealtimeNanos() >= network.getElapsedRealtimeNanos() ? gps : network;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

}
