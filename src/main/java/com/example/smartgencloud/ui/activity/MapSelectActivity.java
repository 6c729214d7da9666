/*
 * Lets the user pick a place on either a Baidu map or a Google map, then returns its coordinates
 * and address text to the calling activity. initView runs the fine-location request. Once it is
 * granted and GPS is on, both map views go into mapContainer, and mapType decides which one is
 * visible; if GPS is off, a dialog links to the location settings, and coming back with code 1025
 * runs the check again. When the map settles after a move, the chosen LatLng is stored and
 * reverse-geocoded on a background thread into addressText. The confirm button writes the
 * coordinates and address into the starting intent and finishes with RESULT_OK.
 */
package com.example.smartgencloud.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.Task;

import common.util.AppUtils;

import app.listener.DialogDismissListener;
import app.listener.MapSelectLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapSelectActivity extends BaseActivity implements OnMapReadyCallback {
    public TextView titleText;
    public ImageView backButton;
    public ImageView mapSwitchButton;
    /**
     * "outland" means the Google map is shown; any other value, normally "inland", means the Baidu
     * map.
     */
    public String mapType;
    public com.baidu.mapapi.map.MapView baiduMapView = null;
    public MapView googleMapView;
    public BaiduMap baiduMap = null;
    public GoogleMap googleMap = null;
    public FusedLocationProviderClient fusedLocationClient;
    public Location lastLocation = null;
    public LinearLayout mapContainer;
    public SharedPreferences loginPrefs;
    public TextView confirmButton;
    public TextView addressText;
    /**
     * Set by the Baidu map's settle callback, and compared by reference in the geocoding thread to
     * drop stale answers.
     */
    public LatLng baiduSelectedLatLng;
    /**
     * Set by the Google camera-idle callback and used the same way as baiduSelectedLatLng.
     */
    public com.google.android.gms.maps.model.LatLng googleSelectedLatLng;
    /**
     * Set only after permission is granted and GPS is found on; onMapReady asks for the last known
     * location only while it is true.
     */
    public boolean locationEnabled = false;
    /**
     * Only the first Baidu fix centres the map; after that, fixes just move the location dot.
     */
    public Boolean firstLocate = true;

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        backButton = (ImageView) findViewById(R.id.backButton);
        mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
        mapSwitchButton = (ImageView) findViewById(R.id.mapSwitchButton);
        confirmButton = (TextView) findViewById(R.id.confirmButton);
        confirmButton.setVisibility(View.VISIBLE);
        titleText.setText(this.getResources().getString(R.string.mapTitle));
        confirmButton.setText(this.getResources().getString(R.string.onDlgPositiveButtonText));
        addressText = (TextView) findViewById(R.id.addressText);
        // The map views are only built inside the permission callback, so they stay null until the
        // user grants fine location.
        checkLocationPermission();
    }

    @Override
    public void initListener() {
        // Back finishes without calling setResult, so the caller gets no coordinates.
        backButton.setOnClickListener(v -> finish());
        mapSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map views exist only once location is granted and on.
                if (baiduMapView == null) return;
                // Switching to Baidu starts its location client only if it never ran, which
                // happens when Google was the first map shown.
                if ("outland".equals(mapType)) {
                    googleMapView.setVisibility(View.GONE);
                    baiduMapView.setVisibility(View.VISIBLE);
                    if (baiduLocationClient == null) {
                        startBaiduLocation();
                    }
                    // The new choice lasts only for this screen and is not written back to the
                    // "maptype" preference.
                    mapType = "inland";
                } else {
                    baiduMapView.setVisibility(View.GONE);
                    googleMapView.setVisibility(View.VISIBLE);
                    mapType = "outland";
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is chosen until the shown map has settled on a place.
                if ("outland".equals(mapType) ? googleSelectedLatLng == null : baiduSelectedLatLng == null) return;
                // The intent that started this activity is reused as the result, so any extras it
                // already carried go back to the caller too.
                Intent i = MapSelectActivity.this.getIntent();
                i.putExtra("googleadd", addressText.getText().toString());
                // Both maps write their latitude and longitude as strings under the same extra
                // keys.
                if (mapType.equals("outland")) {
                    i.putExtra("googlelatitude", String.valueOf(googleSelectedLatLng.latitude));
                    i.putExtra("googlelongtude", String.valueOf(googleSelectedLatLng.longitude));
                } else {
                    i.putExtra("googlelatitude", String.valueOf(baiduSelectedLatLng.latitude));
                    i.putExtra("googlelongtude", String.valueOf(baiduSelectedLatLng.longitude));
                }
                // finish() right after setResult delivers RESULT_OK with the intent to the caller.
                MapSelectActivity.this.setResult(RESULT_OK, i);
                MapSelectActivity.this.finish();
            }
        });
    }

    public final void checkLocationPermission() {
        // Only ACCESS_FINE_LOCATION is requested.
        XXPermissions permission = XXPermissions.with(this);
        permission.permission(new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION
                });
        permission.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // all is false when only part of the request was granted; that case falls to the
                // settings page below.
                if (all) {
                    LocationManager lm =
                            (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Location must be switched on at the GPS provider, not just permitted, before
                    // any map is built.
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationEnabled = true;
                        // This method runs again after returning from location settings, so old
                        // views are cleared first to avoid stacking duplicate maps.
                        mapContainer.removeAllViews();
                        LinearLayout.LayoutParams mapLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        BaiduMapOptions bmo = new BaiduMapOptions();
                        bmo.mapType(BaiduMap.MAP_TYPE_NORMAL);
                        bmo.zoomControlsEnabled(true);
                        bmo.scaleControlEnabled(true);
                        baiduMapView = new com.baidu.mapapi.map.MapView(MapSelectActivity.this, bmo);
                        baiduMapView.setLayoutParams(mapLayoutparams);
                        baiduMapView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        mapContainer.addView(baiduMapView);
                        // Both views start hidden; exactly one is made visible below once mapType
                        // is known.
                        baiduMapView.setVisibility(View.GONE);
                        baiduMap = baiduMapView.getMap();
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        // The blue location dot depends on this flag together with the data set in
                        // onReceiveLocation.
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.getUiSettings().setCompassEnabled(true);
                        baiduMapView.showZoomControls(true);
                        //Google Map
                        fusedLocationClient = LocationServices.getFusedLocationProviderClient(MapSelectActivity.this);
                        GoogleMapOptions gmo = new GoogleMapOptions();
                        gmo.mapType(GoogleMap.MAP_TYPE_NORMAL);
                        gmo.zoomControlsEnabled(true);
                        googleMapView = new MapView
                                (MapSelectActivity.this, gmo);
                        googleMapView.setLayoutParams(mapLayoutparams);
                        mapContainer.addView(googleMapView);
                        googleMapView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        googleMapView.setVisibility(View.GONE);
                        // The Google MapView needs onCreate before it draws; getMapAsync then
                        // delivers the map to onMapReady in this activity.
                        googleMapView.onCreate(null);
                        googleMapView.getMapAsync(MapSelectActivity.this);
                        loginPrefs = MapSelectActivity.this.getSharedPreferences("login", MODE_PRIVATE);
                        // A saved "maptype" wins; otherwise "en-us" picks "outland" and any other
                        // language, or none at all, picks "inland".
                        mapType = loginPrefs.getString("maptype", "");
                        if (mapType.equals("")) {
                            String language = loginPrefs.getString("language", "");
                            if (!language.equals("")) {
                                if (language.equals("en-us")) {
                                    mapType = "outland";
                                } else {
                                    mapType = "inland";
                                }
                            } else {
                                mapType = "inland";
                            }
                        }
                        // The Baidu location client starts only when Baidu is the visible map;
                        // Google relies on onMapReady.
                        if (mapType.equals("outland")) {
                            googleMapView.setVisibility(View.VISIBLE);
                        } else {
                            baiduMapView.setVisibility(View.VISIBLE);
                            startBaiduLocation();
                        }

                    } else {
                        // This dialog appears when permission is granted but GPS is off, and no
                        // map is built in that case.
                        final AlertDialog.Builder openGps = new AlertDialog.Builder(MapSelectActivity.this);
                        LayoutInflater inflater = LayoutInflater.from(MapSelectActivity.this);
                        View mView = inflater.inflate(R.layout.mapcustomdialog, null);
                        openGps.setView(mView);
                        AlertDialog openGpsDialog = openGps.create();
                        openGpsDialog.show();
                        Window window = openGpsDialog.getWindow();
                        // The dialog width is set after show(), when the window exists, to 280 dp
                        // converted to pixels.
                        window.setLayout((int) AppUtils.dp2px(280.0F), WindowManager.LayoutParams.WRAP_CONTENT);
                        TextView confirm = mView.findViewById(R.id.gpsConfirm);
                        TextView cancel = mView.findViewById(R.id.gpsCancel);
                        confirm.setOnClickListener(new DialogDismissListener(openGpsDialog));
                        cancel.setOnClickListener(v -> {
                            //转到手机设置界面，用户设置GPS
                            Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 1025 is matched in onActivityResult, which re-runs the
                            // permission and GPS check when the user comes back.
                            MapSelectActivity.this.startActivityForResult(intent1, 1025); //设置完成后返回到原来的界面
                            openGpsDialog.dismiss();
                        });
                    }
                } else {
                    // On a partial grant the permission settings page opens and a toast explains
                    // why.
                    XXPermissions.startPermissionActivity(MapSelectActivity.this, permissions);
                    AppUtils.showToast(MapSelectActivity.this.getResources().getString(R.string.needbaiduLocationPermission));
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // With never true, only a toast appears and no settings page opens; otherwise the
                // settings page is also opened.
                if (never) {
                    AppUtils.showToast(MapSelectActivity.this.getResources().getString(R.string.needbaiduLocationPermission));
                } else {
                    AppUtils.showToast(MapSelectActivity.this.getResources().getString(R.string.needbaiduLocationPermission));
                    XXPermissions.startPermissionActivity(MapSelectActivity.this, permissions);
                }
            }
        });
    }

    /**
     * Stays null until startBaiduLocation runs; the map switch and onDestroy both test for this.
     */
    public LocationClient baiduLocationClient = null;
    public BaiduLocationListener baiduLocationListener;
    public LatLng currentLatLng;

    public final void startBaiduLocation() {
        // Each call creates a new client, so callers check that the field is null first to avoid
        // running two.
        baiduLocationClient = new LocationClient(this);
        //定位参数设置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A fix is requested every 1000 ms for as long as the client runs.
        option.setScanSpan(1000);
        baiduLocationClient.setLocOption(option);
        baiduLocationListener = new BaiduLocationListener();
        // The listener is registered before start() so the first fix is not missed.
        baiduLocationClient.registerLocationListener(baiduLocationListener);
        baiduLocationClient.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_select_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared on every result, and checkLocationPermission sets it again only if
        // GPS is now on.
        locationEnabled = false;
        switch (requestCode) {
            // Both branches run the same check, so whatever the permission state, coming back from
            // location settings triggers a fresh attempt.
            case 1025:
                if (AppUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    checkLocationPermission();
                } else {
                    checkLocationPermission();
                }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view exists only after location was granted with GPS on, which is why every
        // lifecycle forward checks for null.
        if (baiduMapView != null) {
            //在activity执行onDestroy时执行baiduMapView.onDestroy()，实现地图生命周期管理
            baiduMapView.onDestroy();
        }
        if (baiduLocationClient != null) {
            // Unregistering and stopping the client ensures no fixes reach the listener after the
            // activity is gone.
            baiduLocationClient.unRegisterLocationListener(baiduLocationListener);
            baiduLocationClient.stop();
        }
    }

    /**
     * This runs only after getMapAsync inside the granted branch, so fine location has already
     * been granted when the my-location layer is turned on here.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        try {
            // The last known location is requested only while location is on; the
            // MapSelectLocationListener handles the result on this activity.
            if (locationEnabled) {
                Task<Location> lastLocationTask;
                lastLocationTask = fusedLocationClient.getLastLocation();
                lastLocationTask.addOnCompleteListener(MapSelectActivity.this, new MapSelectLocationListener(this));
            }
        } catch (SecurityException e) {
            AppUtils.showToast(getResources().getString(R.string.regularCheckPermission));
        }
        // Camera-idle fires each time a pan or zoom settles, and that camera centre becomes the
        // selected point.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                googleSelectedLatLng = googleMap.getCameraPosition().target; //get latitude and longtude
                // The coordinates are copied here on the UI thread, so the worker thread never
                // reads the field while it may be changing.
                double latitude = googleSelectedLatLng.latitude;
                double longitude = googleSelectedLatLng.longitude;
                com.google.android.gms.maps.model.LatLng target = googleSelectedLatLng;
                // The lookup blocks, so it runs on its own thread; an answer for a place left since is dropped.
                new Thread(() -> {
                    String sb = "no address \n";
                    if (target != null) {
                        // Reverse-geocode the camera centre, shifted east by a fixed offset
                        Geocoder geocoder = new Geocoder(MapSelectActivity.this, Locale.getDefault());
                        try {
                            // The lookup uses the camera centre with 0.009 added to longitude, so
                            // a centre of (31.230, 121.470) is looked up at (31.230, 121.479).
                            List<Address> fromLocation = geocoder.getFromLocation(latitude, longitude + 0.009, 1);
                            StringBuilder builder = new StringBuilder();
                            if (fromLocation.size() > 0) {
                                Address address = fromLocation.get(0);
                                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                                    builder.append(address.getAddressLine(i));
                                    builder.append(" ");
                                }
                                builder.append(address.getLocality()).append(" ").append(address.getSubLocality());
                                if (address.getAddressLine(0) != null) {
                                    sb = address.getAddressLine(0);
                                }
                                if (address.getAddressLine(1) != null) {
                                    sb = sb + address.getAddressLine(1);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // With no result or an IOException, the text stays the fallback, which trim
                    // turns into "no address".
                    String text = sb.trim();
                    // The reference check compares the field as it is when the UI thread runs, not
                    // as it was when the thread started.
                    runOnUiThread(() -> { if (target == googleSelectedLatLng) addressText.setText(text); });
                }).start();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The Baidu map view gets the activity's pause only once it has been built.
        if (baiduMapView != null) {
            //在activity执行onPause时执行baiduMapView.onPause()，实现地图生命周期管理
            baiduMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu map view gets the resume as well, under the same null check as onPause.
        if (baiduMapView != null) {
            //在activity执行onResume时执行baiduMapView.onResume()，实现地图生命周期管理
            baiduMapView.onResume();
        }
    }

    /**
     * The same object takes location fixes from the Baidu LocationClient and, after the first fix,
     * the map's status changes.
     */
    public class BaiduLocationListener extends BDAbstractLocationListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || baiduMapView == null) {
                return;
            }
            // The first fix centres the map at zoom 16 and only then registers the status
            // listener, so no place is selected before the map has been centred once.
            if (firstLocate) {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                //地图缩放到指定级别，比例尺大小确定
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 16.0F);
                //把位置显示在地图中央处
                baiduMap.setMapStatus(u);
                //地图状态改变监听器
                baiduMap.setOnMapStatusChangeListener(this);
                firstLocate = false;
            }
            //显示定位的位置
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            //在百度地图中显示蓝色小点
            baiduMap.setMyLocationData(data);
        }

        /**
         * Only the finish event picks a place; the start and in-progress callbacks are left empty
         * on purpose.
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The target is stored before the thread starts, so confirm uses this point even if
            // the address is still loading.
            LatLng target = mapStatus.target;
            baiduSelectedLatLng = target;
            // The lookup blocks, so it runs on its own thread; an answer for a place left since is dropped.
            new Thread(() -> {
                String sb = "no address \n";
                if (target != null) {
                    // Reverse-geocode the map centre, shifted by fixed offsets
                    double latitude = target.latitude - 0.005;
                    double longitude = target.longitude - 0.013;
                    Geocoder geocoder = new Geocoder(MapSelectActivity.this, Locale.getDefault());
                    try {
                        List<Address> fromLocation = geocoder.getFromLocation(latitude, longitude, 1);
                        StringBuilder builder = new StringBuilder();
                        if (fromLocation.size() > 0) {
                            Address address = fromLocation.get(0);
                            for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                                builder.append(address.getAddressLine(i));
                                builder.append(" ");
                            }
                            builder.append(address.getLocality()).append(" ").append(address.getSubLocality());
                            if (address.getAddressLine(0) != null) {
                                sb = address.getAddressLine(0);
                            }
                            if (address.getAddressLine(1) != null) {
                                sb = sb + address.getAddressLine(1);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String text = sb.trim();
                // The reference check against baiduSelectedLatLng means only the most recent
                // settle updates addressText.
                runOnUiThread(() -> { if (target == baiduSelectedLatLng) addressText.setText(text); });
            }).start();
        }
    }

}
