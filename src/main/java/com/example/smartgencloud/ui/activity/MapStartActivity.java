/*
 * Shows devices on a Baidu map when the map type is "inland" or on a Google map when it is
 * "outland". Tabs filter the devices by state, and a panel shows the chosen device's details.
 * Inland data goes through fetchMarkers into the view model's features LiveData, whose observer
 * draws Baidu markers; outland data goes through fetchGeoJson and GeoJsonLoadTask, which download,
 * style and add a GeoJSON layer. Marker clicks and showDevice fill the panel and the destination,
 * token and module fields that the navigate and detail buttons read. showDevice runs only while
 * autoLocate is true, so callers set it, call it, then clear it.
 */
package com.example.smartgencloud.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import app.common.HttpClient;
import app.listener.GeoJsonFeatureClickListener;
import app.listener.MapStartAnimationListener;
import app.listener.MapStartCallback;
import app.listener.MapStartLocationListener;
import app.listener.MapStartPopupClickListener;
import ui.popup.MapTypePopup;
import app.device.viewmodel.DeviceListViewModel;
import app.device.viewmodel.FeaturesCallback;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;
import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.MpaGeoJsonBean;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPointStyle;

import common.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

/**
 * Also the Google map's ready callback: googleMapView.getMapAsync(this) in initView leads to
 * onMapReady, which stores googleMap.
 */
public class MapStartActivity extends BaseActivity implements OnMapReadyCallback {

    public LinearLayout infoPanel;
    public LinearLayout mapContainer;
    public TabLayout tabLayout;
    public ImageView backButton;
    public ImageView menuButton;
    public ImageView searchButton;
    public LinearLayout navigateButton;
    public LinearLayout deviceDetailButton;
    public TextView tvAddress,tvName,tvHostId,tvAlarm,tvStatusOne, tvStatusTwo, tvStatusThree;

    public String[] tabTitles;
    /**
     * Both map views are built in initView and added to mapContainer, so the lifecycle methods
     * below check them for null before forwarding.
     */
    public MapView baiduMapView = null;
    public com.google.android.gms.maps.MapView googleMapView =null;
    public BaiduMap baiduMap;
    public GoogleMap googleMap;
    public LocationClient locationClient;
    public LocationReceiver locationReceiver;
    public FusedLocationProviderClient fusedLocationClient;

    /**
     * Request code for MapSearchActivity; onActivityResult compares against the literal 1, so the
     * two must stay equal.
     */
    public static int searchRequestCode = 1; //地图搜索码
    public double latitude;
    public double longitude;
    /**
     * While true, the next location fix or showDevice call may move the camera. It starts true so
     * the first Baidu fix centres the map, and each path clears it after one use.
     */
    public Boolean autoLocate = true;
    public SharedPreferences prefs;
    public String mapType;
    /**
     * Destination name for navigation, replaced by the device address on a marker click or in
     * showDevice.
     */
    public String address = "no address \n";
    public MapTypePopup mapTypeSelector;
    public DeviceListViewModel mapViewModel;
    /**
     * Sent as the "tag" query value: "all", "alarm", or a status code "3", "2" or "1", chosen from
     * the selected tab's text.
     */
    public String filterType = "all";

    /**
     * markerIcon is scratch for the observer loop; selectedMarkerIcon holds the icon the selected
     * marker had before it turned blue, so that icon can be put back.
     */
    public BitmapDescriptor markerIcon, selectedMarkerIcon;
    /**
     * Bounds of every marker from the last features list, queried on each marker click.
     */
    public LatLngBounds bounds;
    /**
     * Currently highlighted Baidu marker; fetchMarkers resets it because the old markers are
     * removed before a reload.
     */
    public Marker selectedMarker = null;
    public Location lastLocation = null;

    /**
     * Destination for Google navigation as raw text, set in showDevice's outland branch; the Baidu
     * path uses destLatLng instead.
     */
    public String destLatitude;
    public String destLongitude;
    /**
     * currentLatLng is refreshed on every Baidu fix and is the start of Baidu and Amap routes;
     * destLatLng is their end point.
     */
    public LatLng currentLatLng;
    public LatLng destLatLng;
    /**
     * Last GeoJSON layer added, kept so a tab change can remove it before loading the next one.
     */
    public GeoJsonLayer geoJsonLayer;
    /**
     * Set from the "interout" extra; when true, the activity opens on deviceBean instead of on the
     * user's location.
     */
    public boolean fromDevice = false;
    public DeviceList.DataBean deviceBean = null;
    public TranslateAnimation slideUpAnimation;
    public TranslateAnimation slideDownAnimation;
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;
    /**
     * deviceToken and moduleName are handed to DeviceInfoActivity by the detail button.
     */
    public String deviceToken;
    public String moduleName;
    public String deviceId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_start;
    }

    @Override
    public void initView() {

        // The tab titles double as keys: onTabSelected maps a tab back to a filter by comparing
        // its text with these same strings.
        tabTitles = new String[]{
                getResources().getString(R.string.target_all),
                getResources().getString(R.string.target_alarm),
                getResources().getString(R.string.target_stop),
                getResources().getString(R.string.target_run),
                getResources().getString(R.string.target_off)
        };

        // Passing null default arguments gives the factory no initial saved state; the view
        // model's features LiveData is observed in initListener.
        mapViewModel = new ViewModelProvider(getViewModelStore(),
                new SavedStateViewModelFactory(getApplication(), this, null)).get(DeviceListViewModel.class);
        Intent intent = getIntent();
        // The serialized device is read only when the flag is set; otherwise deviceBean stays
        // null, and the calls that pass it to showDevice all require fromDevice.
        fromDevice = intent.getBooleanExtra("interout",false);
        if(fromDevice){ deviceBean = (DeviceList.DataBean) intent.getSerializableExtra("devicelist"); }
        mapTypeSelector = new MapTypePopup();

        infoPanel = findViewById(R.id.info_panel);
        // The panel starts hidden and appears only after a marker click or a showDevice call.
        infoPanel.setVisibility(View.GONE);
        searchButton = findViewById(R.id.img_map_search);
        mapContainer = findViewById(R.id.map_type);
        navigateButton = findViewById(R.id.navi);
        deviceDetailButton = findViewById(R.id.device_info);
        tvAddress = findViewById(R.id.tv_address);
        menuButton = findViewById(R.id.img_menu);
        tabLayout = findViewById(R.id.tab_layout);
        backButton = findViewById(R.id.img_back);
        tvStatusThree = findViewById(R.id.tv_status_three);
        tvStatusTwo = findViewById(R.id.tv_status_two);
        tvAlarm = findViewById(R.id.tv_alarm);
        tvStatusOne = findViewById(R.id.tv_status_one);
        tvName = findViewById(R.id.tv_device_name);
        tvHostId = findViewById(R.id.tv_device_id);

        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        // Selecting the first tab matches filterType's starting value "all".
        tabLayout.getTabAt(0).select();

        // 创建从底部往上滑动到最终位置的动画
        //fromYType 为ABSOLUTE,则y轴位移将是y轴的绝对值
        // RELATIVE_TO_SELF Y轴位移被设定为相对于控件自身原始位置的相对值
        //RELATIVE_TO_PARENT Y轴位移被设定为相对与空间父布局的相对值
        //toYType的取值也可以是ABSOLUTE， RELATIVE_TO_SELF，RELATIVE_TO_PARENT
        slideUpAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        // The up slide starts one own height below its place (1f of itself) and ends in place over
        // 1000 ms; the down slide runs the opposite way.
        slideUpAnimation.setRepeatMode(Animation.REVERSE);
        slideUpAnimation.setDuration(1000);

// 创建从当前位置滑动到底部的动画
        slideDownAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        slideDownAnimation.setRepeatMode(Animation.REVERSE);
        slideDownAnimation.setDuration(1000);

// 创建淡入动画
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        // Fades take 1000 ms; fadeIn runs when the panel is shown, and fadeOut runs from
        // hideInfoPanel.
        fadeInAnimation.setDuration(1000);

// 创建淡出动画
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(1000);

        // Clears the container so that it holds only the two map views created below; both share
        // the same WRAP_CONTENT params.
        mapContainer.removeAllViews();
        // 创建布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // 地图参数
        BaiduMapOptions baiduOptions = new BaiduMapOptions();
        baiduOptions.mapType(BaiduMap.MAP_TYPE_NORMAL)//普通地图
                .zoomControlsEnabled(true)//缩放控件启用状态
                .scaleControlEnabled(true);//比例尺控件启用状态
        baiduMapView = new MapView(this,baiduOptions);
        baiduMapView.setLayoutParams(params);
        baiduMapView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        mapContainer.addView(baiduMapView);
        // Both map views start hidden; nothing in initView makes either one visible.
        baiduMapView.setVisibility(View.GONE);
        baiduMap = baiduMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        baiduMap.setMyLocationEnabled(true);//启用定位图层
        baiduMap.getUiSettings().setCompassEnabled(true);//设定指南针图层是否可用
        baiduMapView.showZoomControls(true);// 设置地图是否显示缩放控件

        locationClient = new LocationClient(this);

        // Fixes repeat every 1000 ms, so LocationReceiver must handle each call as possibly not
        // the first one.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000); // 设置定位时间间隔

        locationClient.setLocOption(option);
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver); // 注册监听器
        // Location updates begin here, before any device data is loaded; onDestroy stops the
        // client.
        locationClient.start();

        //google地图
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL)
                .zoomControlsEnabled(true);
        googleMapView = new com.google.android.gms.maps.MapView(this, options);
        googleMapView.setLayoutParams(params);
        mapContainer.addView(googleMapView);
        googleMapView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        googleMapView.setVisibility(View.GONE);
        // A MapView made in code needs its lifecycle forwarded by hand, starting with onCreate;
        // null restores no saved map state, and this activity's later lifecycle methods forward
        // the rest.
        googleMapView.onCreate(null);
        // onMapReady runs later, so googleMap is null until then.
        googleMapView.getMapAsync(this);

        prefs = getSharedPreferences("login", MODE_PRIVATE);
        // An empty saved map type falls back on the language: "en-us" gives "outland", while any
        // other language or no language gives "inland". The result is saved below, so the next
        // launch reads it directly.
        mapType = prefs.getString("maptype", "");
        if (mapType.equals("")) {
            String language = prefs.getString("language", "");
            if (!language.equals("")) {
                if (language.equals("en-us"))
                    mapType = "outland";
                else mapType = "inland";
            } else {
                mapType = "inland";
            }
        }

        menuButton.setOnClickListener(new MapStartPopupClickListener(this));

        mapTypeSelector.listener = new MapStartCallback(this);

        // 勾选当前地图类型并保存
        if (mapType.equals("inland")) {
            // The popup's radio buttons reflect the resolved type.
            mapTypeSelector.inlandButton.setChecked(true);
        } else {
            mapTypeSelector.outlandButton.setChecked(true);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("maptype", mapType);
        editor.apply();
    }

    @Override
    public void initListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK with the intent that started this activity, as the back key
                // does in onKeyDown.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        //跳转地图搜索界面
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(MapStartActivity.this, MapSearchActivity.class);
                // The search screen receives the current map type; its result comes back in
                // onActivityResult.
                searchIntent.putExtra("type", mapType);
                startActivityForResult(searchIntent, searchRequestCode);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab whose text matches none of the titles leaves filterType unchanged.
                String type = tab.getText().toString();
                if (type.equals(getResources().getString(R.string.target_all)))
                    filterType = "all";
                else if (type.equals(getResources().getString(R.string.target_alarm)))
                    filterType = "alarm";
                else if (type.equals(getResources().getString(R.string.target_stop)))
                    filterType = "3";
                else if (type.equals(getResources().getString(R.string.target_run)))
                    filterType = "2";
                else if (type.equals(getResources().getString(R.string.target_off)))
                    filterType = "1";

                // The old overlay is removed before the reload so that markers of the previous
                // filter do not remain. The Google path drops geoJsonLayer, the Baidu path clears
                // every overlay, and fetchMarkers then resets the selection that pointed at a
                // removed marker.
                if ("outland".equals(mapType)) {
                    if (geoJsonLayer != null)
                        geoJsonLayer.removeLayerFromMap();
                    fetchGeoJson(MapStartActivity.this);
                } else {
                    if (baiduMap != null)
                        baiduMap.clear();
                    fetchMarkers(MapStartActivity.this);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mapViewModel.features.observe(this, new Observer()
        {
            public void onChanged(Object o)
            {
                // A null list, which fetchMarkers posts when the request cannot be sent, draws
                // nothing and keeps the previous bounds.
                List<MpaGeoJsonBean.FeaturesBean> features = (List<MpaGeoJsonBean.FeaturesBean>) o;
                if (features != null) {
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (int i = 0; i < features.size(); i++) {
                        String lat = features.get(i).getProperties().getLatitude();
                        String lng = features.get(i).getProperties().getLongitude();
                        // Coordinates arrive as text, and parseDouble turns bad text into 0.0;
                        // such a marker lands at 0,0 and widens the bounds to include that point.
                        LatLng point = new LatLng(parseDouble(lat), parseDouble(lng));
                        boundsBuilder = boundsBuilder.include(point);
                        int status = features.get(i).getProperties().getStatus();

                        // Icons by status: 1 is red, 2 is green, 3 is yellow, and any other value
                        // is gray.
                        if (status == 1) {//关机
                            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.red);
                        } else if (status == 2) {//运行
                            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.green);
                        } else if (status == 3) {//停机
                            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.yellow);
                        } else {
                            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.gray);
                        }

                        OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(markerIcon);

                        // The properties ride along in the marker's extra bundle under "content",
                        // so onMarkerClick can read them back without a lookup.
                        Bundle bundle = new Bundle();
                        //将地理信息数据传递到bundle中，key-value形式
                        bundle.putSerializable("content", features.get(i).getProperties());
                        // Markers are drawn on baiduMap whatever mapType is; only the Baidu path
                        // of the tab handler calls fetchMarkers.
                        Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
                        //存储数据信息到marker中
                        marker.setExtraInfo(bundle);
                    }
                    // Bounds cover every marker from this list.
                    bounds = boundsBuilder.build();
                }
            }});

        deviceDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MapStartActivity.this, DeviceInfoActivity.class);
                // These values come from the last marker click or showDevice call; before either,
                // they are null.
                intent.putExtra("devicetoken", deviceToken);
                intent.putExtra("modulename", moduleName);
                startActivity(intent);
            }
        });

        navigateButton.setOnClickListener(v -> {
            Intent intent;
            try {
                if ("inland".equals(mapType)) {
                    // Inland navigation tries the Baidu Map app first, then Amap, and otherwise
                    // asks the user to install Baidu Map. It needs currentLatLng from the latest
                    // location fix and destLatLng from a marker click or showDevice.
                    if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
                        RouteParaOption para = new RouteParaOption()
                                .startPoint(currentLatLng)
                                .startName(getResources().getString(R.string.cur_position))
                                .endPoint(destLatLng)
                                .endName(address);
                        try {
                            BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
                        AppUtils.startAmapNavigation(this, currentLatLng.latitude, currentLatLng.longitude, this.getResources().getString(R.string.cur_position),
                                destLatLng.latitude, destLatLng.longitude, address);
                    } else {
                        AppUtils.showToast(this.getResources().getString(R.string.install_baidumap));
                    }
                } else {
                    if (AppUtils.isAppInstalled("com.google.android.apps.maps")) {
                        // The Google intent carries only the destination, and the navigation app
                        // supplies the start.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + destLatitude + "," + destLongitude);
                        intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.install_googlemap));
                    }
                }
            } catch (Exception e) {
                // Any failure, for example destLatLng still null on the Amap path, shows a generic
                // error toast.
                e.toString();
                AppUtils.showToast(getResources().getString(R.string.meg_error));
            }

        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                double latitude = latLng.latitude;
                // A tap on the empty map closes the details panel.
                hideInfoPanel(MapStartActivity.this);
            }
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                // A tap on a Baidu point of interest only shows its name.
                String name = mapPoi.getName();
                AppUtils.showToast(name);
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                // All status labels are hidden first, then only those matching this device are
                // shown again.
                tvStatusOne.setVisibility(View.GONE);
                tvStatusTwo.setVisibility(View.GONE);
                tvStatusThree.setVisibility(View.GONE);
                tvAlarm.setVisibility(View.GONE);

                LatLng position = marker.getPosition();
                Bundle bundle = marker.getExtraInfo();
                // Every marker made by the features observer carries this bundle, so the cast
                // holds for those markers.
                MpaGeoJsonBean.FeaturesBean.PropertiesBean info = (MpaGeoJsonBean.FeaturesBean.PropertiesBean) bundle.getSerializable("content");

                // 设置marker图标，更改上一个marker的图标
                List<Marker> list = baiduMap.getMarkersInBounds(bounds);
                // Swaps the highlight: the previously selected marker gets its saved icon back and
                // the new one turns blue. For example, clicking A (green) saves green and turns A
                // blue; clicking B (red) then restores A to green, saves red and turns B blue;
                // clicking B again changes nothing.
                if (selectedMarker != null) {
                    if (selectedMarker.getId() != marker.getId()) {
                        selectedMarker.setIcon(selectedMarkerIcon);
                        selectedMarker = marker;
                        selectedMarkerIcon = marker.getIcon();
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.blue));
                    }
                } else {
                    selectedMarker = marker;
                    selectedMarkerIcon = marker.getIcon();
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.blue));
                }

                // The text coordinates become the end point of Baidu and Amap routes.
                destLatLng=new LatLng(parseDouble(info.getLatitude()),parseDouble(info.getLongitude()));
                deviceToken = info.getToken();
                moduleName = info.getModulename();
                deviceId = String.valueOf(info.getDeviceid());
                // The tab bar is hidden while the panel is shown.
                infoPanel.startAnimation(fadeInAnimation);

                infoPanel.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);

                address = info.getGsaddress();
                tvAddress.setText(getResources().getString(R.string.address) + "："+ info.getGsaddress());
                tvName.setText(info.getGsname());
                tvHostId.setText(String.valueOf(info.getHostid()));

                // Status values 1, 2 and 3 each show one label, and an alarmnum above 0 adds the
                // alarm label.
                if (info.getStatus() == 1) {
                    tvStatusOne.setVisibility(View.VISIBLE);
                }
                if (info.getStatus() == 2) {
                    tvStatusTwo.setVisibility(View.VISIBLE);
                }
                if (info.getStatus() == 3) {
                    tvStatusThree.setVisibility(View.VISIBLE);
                }
                if (info.getAlarmnum() > 0) {
                    tvAlarm.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    // 处理从 MapSearchActivity 返回的结果 点击后
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is searchRequestCode. autoLocate is forced true around showDevice so the call is not
        // skipped, then cleared so the next location fix does not move the camera away.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            DeviceList.DataBean dataBean = (DeviceList.DataBean) data.getSerializableExtra("serbean");
            autoLocate = true;
            showDevice(dataBean);
            autoLocate = false;
        }
    }

    /**
     * The Baidu LocationClient calls this about once a second.
     */
    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 判断位置是否可用
            if (location != null && baiduMapView != null) {
                // When the activity is opened on a device with the Baidu map, the first fix shows
                // that device instead of the user. autoLocate then goes false, so later fixes call
                // showDevice and it returns at once.
                if(fromDevice && "inland".equals(mapType)){
                    showDevice(deviceBean);
                    autoLocate = false;
                }else if (autoLocate) {
                    currentLatLng=new LatLng(location.getLatitude(),location.getLongitude());
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    baiduMap.animateMapStatus(msu);
                    msu = MapStatusUpdateFactory.zoomTo(6f);
                    baiduMap.animateMapStatus(msu);
                    autoLocate = false;
                }
                // Every fix, first or not, refreshes the stored position and the location dot.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                currentLatLng = new LatLng(latitude, longitude);
                // 设置定位数据
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())// 设置定位数据的精度信息
                        .direction(location.getDirection()).latitude(location.getLatitude())// 设置定位数据的经纬度
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locationData);
            }
        }
    }

    /**
     * Downloads GeoJSON in the background and applies it on the main thread in onPostExecute.
     */
    public class GeoJsonLoadTask extends AsyncTask<String, Void, GeoJsonLayer> {

        @Override
        public GeoJsonLayer doInBackground(String... urlStrings) {
            try {
                // Only the first URL is used. Lines are joined without separators, which JSON
                // tolerates because line breaks between its tokens are only whitespace.
                URL url = new URL(urlStrings[0]);
                InputStream stream = url.openStream();

                StringBuilder result = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                reader.close();
                stream.close();

                // 解析GeoJSON数据并创建图层
                GeoJsonLayer layer = new GeoJsonLayer(googleMap, new JSONObject(result.toString()));
                return layer;
            } catch (IOException | JSONException e) {
                // A network or parse error yields null, and onPostExecute then leaves the map as
                // it is.
                return null;
            }
        }

        @Override
        public void onPostExecute(GeoJsonLayer layer) {
            if (layer != null) {
                // Kept so that the next tab change can remove it.
                geoJsonLayer = layer;
                try {
                    // Styles are set before the layer is added, so its points appear in their
                    // status colours from the start.
                    styleFeatures(layer);
                    layer.addLayerToMap();
                    layer.setOnFeatureClickListener(new GeoJsonFeatureClickListener(MapStartActivity.this,layer));
                } catch (NullPointerException e) {
                }

            }
        }
    }
    /**
     * setMyLocationEnabled throws without a granted location permission, so the location layer is
     * turned on only when it has been granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // 启用我所的位置点击
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 启用我的位置图层
        if (AppUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                hideInfoPanel(MapStartActivity.this);
            }
        });

        // 从FusedLocationProvider获取最后的位置
        if(fromDevice && "outland".equals(mapType)) {
            autoLocate = true;
            showDevice(deviceBean);
            autoLocate = false;
        }else{
            try {
                Task<Location> location = fusedLocationClient.getLastLocation();
                // Binding the listener to the activity ties it to the activity's lifecycle, so it
                // is dropped when the activity stops.
                location.addOnCompleteListener(this, new MapStartLocationListener(this));
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }
    /**
     * The loaded layer reaches geoJsonLayer through GeoJsonLoadTask.onPostExecute.
     */
    public static void fetchGeoJson(MapStartActivity activity) {
        // Same endpoint and query as fetchMarkers: the token, the tab filter as "tag", and the map
        // type.
        // The layer is built on googleMap, so the load waits until the Google map is ready.
        activity.googleMapView.getMapAsync(map -> activity.new GeoJsonLoadTask().execute("https://www.mapservice.example/gensetmaplistjson" + "?utoken=" + AppUtils.getUToken(activity) + "&" + "tag" + "=" + activity.filterType + "&" + "maptype" + "=" + activity.mapType));
    }

    /**
     * Colours each feature that has a non-null status and a gsaddress property: 1 is yellow, 2 is
     * orange, 3 is green, and anything else is red, including text that parseInt turns into 0.
     * Other features keep the layer's default style.
     */
    public final void styleFeatures(GeoJsonLayer layer) {
        for (GeoJsonFeature feature : layer.getFeatures()) {
            if (feature.getProperty("status") != null) {
                if (feature.hasProperty("gsaddress")) {

                    int status = parseInt(feature.getProperty("status"));
                    com.google.android.gms.maps.model.BitmapDescriptor icon;
                    if (status == 1) {//关机
                        icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_YELLOW);
                    } else if (status == 2) {//运行
                        icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_ORANGE);
                    } else if (status == 3) {//停机
                        icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_GREEN);
                    } else {
                        icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_RED);
                    }
                    GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
                    pointStyle.setIcon(icon);
                    feature.setPointStyle(pointStyle);
                }
            }
        }
    }
    /**
     * Starts the Baidu data load. The response reaches the features LiveData through
     * FeaturesCallback, and the observer in initListener draws it.
     */
    public static void fetchMarkers(MapStartActivity activity) {

        // The old markers are gone after baiduMap.clear(), so the selection and its saved icon are
        // dropped.
        activity.selectedMarker = null;
        activity.selectedMarkerIcon = null;
        DeviceListViewModel viewModel = activity.mapViewModel;
        // The same query as fetchGeoJson: the token, the tab filter as "tag", and the map type.
        String url = "https://www.mapservice.example/gensetmaplistjson" + "?utoken=" + AppUtils.getUToken(activity) + "&" + "tag" + "=" + activity.filterType + "&" + "maptype" + "=" + activity.mapType;
        // 请求失败时发布空列表
        try {
            HttpClient.Companion.getInstance().get(url).enqueue(new FeaturesCallback(viewModel));
        } catch (Exception e) {
            viewModel.features.postValue(null);
        }
    }

    /**
     * Falls back on 0 for text that is not an integer; for example, "2" gives 2 and "" gives 0.
     * Zero matches no status code, so such devices get the fallback colour and no status label.
     */
    public final int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Centres the map on one device at zoom 18 and fills the info panel; it does nothing unless
     * autoLocate is true.
     */
    public final void showDevice(DeviceList.DataBean dataBean){
        if(!autoLocate){ return; }
        // If another tab was selected, selecting the first tab reloads through onTabSelected with
        // filter "all"; if the first tab is already selected, nothing reloads.
        tabLayout.getTabAt(0).select();
        // The labels of the device shown before are hidden, as on a marker click.
        tvStatusOne.setVisibility(View.GONE);
        tvStatusTwo.setVisibility(View.GONE);
        tvStatusThree.setVisibility(View.GONE);
        tvAlarm.setVisibility(View.GONE);
        // Google branch: moves the camera at once and keeps the destination as text for Google
        // navigation.
        if("outland".equals(mapType)){
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(parseDouble(dataBean.getLatitude()),parseDouble(dataBean.getLongitude()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            //显示信息面板
            infoPanel.startAnimation(fadeInAnimation);
            infoPanel.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);

            address = dataBean.getGsaddress();
            // Status and alarm count arrive as text here, unlike the int fields read on a marker
            // click; parseInt gives 0 for bad text, which shows no status or alarm label.
            int status = parseInt(dataBean.getStatus());
            int alarm = parseInt(dataBean.getAlarmnum());
            deviceToken = dataBean.getToken();
            moduleName = dataBean.getModulename();
            dataBean.getDeviceid();

            if(status == 1){
                tvStatusOne.setVisibility(View.VISIBLE);
            }
            if(status == 2){
                tvStatusTwo.setVisibility(View.VISIBLE);
            }
            if(status == 3){
                tvStatusThree.setVisibility(View.VISIBLE);
            }
            if(alarm > 0){
                tvAlarm.setVisibility(View.VISIBLE);
            }
            tvName.setText(dataBean.getGsname());
            tvAddress.setText(getResources().getString(R.string.address) + "："+ dataBean.getGsaddress());
            // Only this branch prefixes the host id with the serial-number label.
            tvHostId.setText(getResources().getString(R.string.serialno)+":"+ dataBean.getHostid());
            destLongitude = dataBean.getLongitude();
            destLatitude = dataBean.getLatitude();
        }else{
            // Baidu branch: animates to the device and sets destLatLng for Baidu or Amap routes.
            destLatLng=new LatLng(parseDouble(dataBean.getLatitude()),parseDouble(dataBean.getLongitude()));
            MapStatus.Builder builder = new MapStatus.Builder();// 定义Maker坐标点
            builder.target(destLatLng).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            deviceToken=dataBean.getToken();
            moduleName = dataBean.getModulename();
            String.valueOf(dataBean.getDeviceid());

            infoPanel.startAnimation(fadeInAnimation);
            infoPanel.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);

            address = dataBean.getGsaddress();
            tvAddress.setText(getResources().getString(R.string.address) + "："+ dataBean.getGsaddress());
            tvName.setText(dataBean.getGsname());
            tvHostId.setText(String.valueOf(dataBean.getHostid()));

            int status = parseInt(dataBean.getStatus());
            int alarm = parseInt(dataBean.getAlarmnum());

            if(status == 1){
                tvStatusOne.setVisibility(View.VISIBLE);
            }
            if(status == 2){
                tvStatusTwo.setVisibility(View.VISIBLE);
            }
            if(status == 3){
                tvStatusThree.setVisibility(View.VISIBLE);
            }
            if(alarm > 0){
                tvAlarm.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns 0.0 for text that is not a number and prints the exception; for example, "31.2"
     * gives 31.2 and "abc" gives 0.0.
     */
    public final double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            System.out.println("捕获转换异常："+e);
            return 0.0;
        }
    }

    /**
     * Only a visible panel is faded out; the listener set after the fade starts handles its end.
     */
    public static void hideInfoPanel(MapStartActivity activity) {
        if (activity.infoPanel.getVisibility() == View.VISIBLE) {
            activity.infoPanel.startAnimation(activity.fadeOutAnimation);
            activity.fadeOutAnimation.setAnimationListener(new MapStartAnimationListener(activity));
        }
    }

    @Override
    public void onDestroy() {
        // The map views are destroyed before the activity itself. The location listener is removed
        // and the client stopped, so no fix arrives after teardown.
        if(baiduMapView != null) {
            baiduMapView.onDestroy();
        }
        if(googleMapView != null) {
            googleMapView.onDestroy();
        }
        locationClient.unRegisterLocationListener(locationReceiver);
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the Google view is told about low memory.
        if(googleMapView != null) {
            googleMapView.onLowMemory();
        }

    }
    @Override
    public void onPause() {
        // Each map view is paused before super.onPause and resumed after super.onResume.
        if(baiduMapView != null) {
            baiduMapView.onPause();
        }
        if(googleMapView != null) {
            googleMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(baiduMapView != null) {
            baiduMapView.onResume();
        }
        if(googleMapView != null) {
            googleMapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are forwarded only to the Google view.
        if(googleMapView != null) {
            googleMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(googleMapView != null) {
            googleMapView.onStop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button and returns RESULT_OK with the starting
        // intent.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, getIntent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
