// Stand-in for Google Play services location (com.google.android.gms.location), served but bound
// to Google Play services, so a plain stand-in is used with the other Google stand-ins. It is the
// phone's position source: the last location is the device's newest last known position (GPS or
// network) and otherwise the fixed default DEFAULT_LATITUDE/DEFAULT_LONGITUDE.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {
    public static final double DEFAULT_LATITUDE = 31.230416;
    public static final double DEFAULT_LONGITUDE = 121.473701;

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Throws SecurityException unless a location permission is granted, as on a device. */
    public Task<Location> getLastLocation() {
        boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission to perform any location operations.");
        }
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!fine && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                try {
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (best == null || known.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
                        best = known;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // a provider this device does not have
                }
            }
        }
        // When no provider has a last position, the task completes with a fixed location at the
        // default coordinates with 40 m accuracy. The library's task can complete with a null
        // location instead.
        if (best == null) {
            best = new Location("fused");
            best.setLatitude(DEFAULT_LATITUDE);
            best.setLongitude(DEFAULT_LONGITUDE);
            best.setAccuracy(40f);
            best.setTime(System.currentTimeMillis());
            best.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }
        source.setResult(best);
        return source.getTask();
    }
}
