/*
 * Shows a map with the device's live position and four fixed markers, and reacts when a marker is
 * tapped. createContentView keeps the inflated root in rootView. bindViews takes the map from it,
 * starts location updates every second and adds the markers. initView uses baiduMap, so it must
 * run after bindViews. LocationReceiver writes each fix into the map and into the my-location
 * fields, and centers and zooms only on the first fix. A marker tap resets the other icons,
 * highlights the tapped marker and reverse-geocodes a point just south-west of it on a worker
 * thread.
 */
package com.example.smartgencloud.ui.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapShowFragment extends BaseFragment {

    public MapView mapView;
    public BaiduMap baiduMap;
    public View rootView;
    public LocationClient locationClient;
    /**
     * Kept so that onDestroyView can unregister this same listener instance.
     */
    public LocationReceiver bdLocationListener;
    public double myLatitude;
    public double myLongitude;
    public double targetLatitude;
    public double targetLongitude;
    /**
     * Stays true until the first fix has moved the camera, then stays false.
     */
    public Boolean firstLocate = true;
    /**
     * Normal marker icon; every marker gets it in bindViews, and markers that are not selected get
     * it back on each tap.
     */
    public BitmapDescriptor bitmapDescriptor;
    /**
     * Box around the four fixed points; the click handler looks only at markers inside it.
     */
    public LatLngBounds bounds;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_map_show, container, false);
        return rootView;
    }

    @Override
    public void bindViews(View view) {
        mapView = rootView.findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Needed so that setMyLocationData in LocationReceiver shows a position on the map.
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(getContext());
        LocationClientOption option = new LocationClientOption();
        //定位
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);   //每1秒更新一次当前位置
        locationClient.setLocOption(option);
        bdLocationListener = new LocationReceiver();
        locationClient.registerLocationListener(bdLocationListener);
        // From here on, fixes reach bdLocationListener until onDestroyView stops the client.
        locationClient.start();

        //自定义点
        LatLng myLatLng = new LatLng(25.92235, 116.380338);
        LatLng midLatLng = new LatLng(13.947246, 116.414977);
        LatLng targetLatLng = new LatLng(39.937246, 116.314977);
        LatLng targetLatLng1 = new LatLng(59.937246, 116.314977);

        // Markers are added in this list's order, and each marker carries its own LatLng.
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(myLatLng);
        latLngs.add(midLatLng);
        latLngs.add(targetLatLng);
        latLngs.add(targetLatLng1);

        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.stop);

        //定义自定义点
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Builds the smallest box that holds all four points; the click handler uses it later to
        // find the markers.
        for (LatLng latLng : latLngs)
            builder = builder.include(latLng);
        bounds = builder.build();

        for (int i = 0; i < latLngs.size(); i++) {
            MarkerOptions options = new MarkerOptions().position(latLngs.get(i)).icon(bitmapDescriptor);
            Bundle bundle = new Bundle();
            // The position travels with the marker as extra info, so the click handler can read it
            // back without a lookup.
            bundle.putParcelable("content", latLngs.get(i));
            // For MarkerOptions, addOverlay creates a Marker, and the cast relies on that.
            Marker mMarker = (Marker) baiduMap.addOverlay(options);
            mMarker.setExtraInfo(bundle);
        }
    }

    @Override
    public void initView() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Any marker in the box that does not carry the normal icon gets it back, which
                // clears the previous highlight before the tapped marker gets its own.
                for (Marker marker1 : baiduMap.getMarkersInBounds(bounds)) {
                    if (marker1.getIcon() != bitmapDescriptor) {
                        marker1.setIcon(bitmapDescriptor);
                    }
                }
                //修改自定义点
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.roadrunner_128_20));

                // Reads back the position stored in bindViews; a marker without that extra info
                // would make this line throw.
                LatLng latLng = marker.getExtraInfo().getParcelable("content");
                // The query point is shifted from the marker: a marker at 39.937246, 116.314977
                // gives a query point of 39.933246, 116.304977.
                targetLatitude = latLng.latitude - 0.004;
                targetLongitude = latLng.longitude - 0.01;

                Geocoder geo = new Geocoder(getContext(), Locale.getDefault());
                // The lookup can go to the network, so it runs off the main thread and the result
                // is posted back to it.
                new Thread(() -> {
                    try {
                        // Asks for at most one result. The list can be empty, or null when nothing
                        // matches; both mean no address.
                        List<Address> curAddress = geo.getFromLocation(targetLatitude, targetLongitude, 1);
                        mapView.post(() -> {
                            StringBuilder location = new StringBuilder();
                            if (curAddress != null && curAddress.size() > 0) {
                                Address address = curAddress.get(0);
                                // getMaxAddressLineIndex is the last valid index, hence the <=; an
                                // address with a single line has index 0, so the loop runs once.
                                for (int n = 0; n <= address.getMaxAddressLineIndex(); n++) {
                                    location.append(address.getAddressLine(n)).append(" ");
                                }
                                location.append(address.getLocality()).append(" ").append(address.getSubLocality());
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();
                // Returning true reports the tap as handled.
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // locationClient is created in bindViews, so this expects bindViews to have run.
        locationClient.stop();
        locationClient.unRegisterLocationListener(bdLocationListener);
    }

    //实现一个我的定位监听
    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes with no data, or ones that arrive once mapView is gone, are skipped.
            if (location != null && mapView != null) {
                //第一次定位
                if (firstLocate) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                    // The camera moves to the fix first and then zooms to level 6; because this
                    // runs only once, later zooming by the user is kept.
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    mapStatusUpdate = MapStatusUpdateFactory.zoomTo(6f);
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    firstLocate = false;
                }
                //定位
                myLatitude = location.getLatitude();
                myLongitude = location.getLongitude();
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locationData);
            }

        }
    }
}
