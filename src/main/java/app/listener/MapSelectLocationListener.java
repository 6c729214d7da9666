/*
 * Handles the result of a location request for the map-select screen. On success, the result is
 * stored as the activity's lastLocation. When a location is present, the map camera jumps to it at
 * zoom 16.
 */
package app.listener;

import android.location.Location;

import com.example.smartgencloud.ui.activity.MapSelectActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class MapSelectLocationListener implements OnCompleteListener {

    public final MapSelectActivity activity;

    @Override
    public void onComplete(Task task) {
        // On failure, nothing changes: lastLocation and the camera keep their previous state.
        if (task.isSuccessful()) {
            // The result is stored even when it is null, which replaces any earlier location.
            activity.lastLocation = (Location) task.getResult();
            if (activity.lastLocation != null) {
                double latitude = activity.lastLocation.getLatitude();
                double longitude = activity.lastLocation.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                // Zoom 16 is a close view, far tighter than the level 4 used on the start map.
                // moveCamera jumps without animation.
                activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        }
    }

    public MapSelectLocationListener(MapSelectActivity activity) {
        this.activity = activity;
    }
}
