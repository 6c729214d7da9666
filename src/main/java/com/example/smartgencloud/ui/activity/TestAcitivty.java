package com.example.smartgencloud.ui.activity;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.smartgencloud.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import common.util.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shows a Google map and looks up an address for the map centre each time the camera stops.
 */
public class TestAcitivty extends AppCompatActivity implements OnMapReadyCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testactivity_layout);
        // The layout must contain a SupportMapFragment with id "map". getMapAsync then calls
        // onMapReady once the map is usable.
        SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap map) {
            // The call throws SecurityException without a granted location permission, so the
            // location layer is turned on only when it has been granted.
            if (AppUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) map.setMyLocationEnabled(true);
             double latitude = map.getCameraPosition().target.latitude;

            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    double latitude1 = map.getCameraPosition().target.latitude;
                }
            });
            // Fires after every pan or zoom settles, so one lookup runs per camera move, on its own
            // thread because the lookup blocks.
            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    LatLng center = map.getCameraPosition().target;
                    new Thread(() -> resolveAddress(TestAcitivty.this, center)).start();
                }
            });
    }
    /**
     * getFromLocation blocks the calling thread until the lookup returns. A null centre, an I/O
     * failure or no match leaves dest as "no address \n".
     */
    public static void resolveAddress(TestAcitivty context, LatLng center) {
        String dest = "no address \n";
        if (center != null) {
            double lat = center.latitude;
            double lng = center.longitude+0.009;
            // Create a new Geocoder object. Pass it the activity as context and the default Locale
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                // Asks for at most one result, so only index 0 is read.
                addresses = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException ioe) {
                // Catch network or other I/O problems
                ioe.printStackTrace();
            }
            // Ensure the address is found
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder address2 = new StringBuilder();
                // Address lines, then locality and sub-locality
                for (int i=0; i<address.getMaxAddressLineIndex(); i++) {
                    address2.append(address.getAddressLine(i)).append(" ");
                }
                address2.append(address.getLocality()).append(" ");
                address2.append(address.getSubLocality());
                dest = address.getAddressLine(0) + address.getAddressLine(1);
            }
        }
        dest.trim();

    }

}
