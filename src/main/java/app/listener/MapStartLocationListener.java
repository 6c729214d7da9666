/*
 * Handles the result of a location request for the start map. On success, the result is stored as
 * the activity's lastLocation. When a location is present, the camera jumps to it at zoom 4.
 */
package app.listener;

import android.location.Location;

import com.example.smartgencloud.ui.activity.MapStartActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class MapStartLocationListener implements OnCompleteListener {


    public final MapStartActivity activity;

    @Override
    public void onComplete(Task task) {
        // On failure, nothing changes: lastLocation and the camera keep their previous state.
        if(task.isSuccessful()){
            // The result is stored even when null, which replaces any earlier location.
            activity.lastLocation = (Location)task.getResult();
            if(activity.lastLocation != null){
                double latitude = activity.lastLocation.getLatitude();
                double longitude = activity.lastLocation.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                // Zoom 4 gives a wide, region-scale view, unlike the close level 16 on the
                // map-select screen.
                activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4f));
            }
        }
    }

    public MapStartLocationListener(MapStartActivity activity) {
        this.activity = activity;
    }
}
