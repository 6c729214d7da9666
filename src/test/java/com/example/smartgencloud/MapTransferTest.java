/*
 * Robolectric tests that drive the app's map screens, map search, location picker, map-type
 * setting, device transfer flow, push-message switches and notification click against the
 * CloudStandIn backend, whose seeded data and recorded requests the tests read directly. setUp
 * starts the backend for each test, takes the "login" preferences the screens read, and builds a
 * per-test prefix so accounts and device names never collide with other tests. The helpers logIn,
 * user and device seed accounts and devices and write the login state. Tests then build
 * activities, wait with Screens.waitFor for asynchronous loads, tap or click views, and check
 * markers, panels, started intents, toasts, stored flags and the recorded form or query fields.
 */
package com.example.smartgencloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.MpaGeoJsonBean;
import com.example.smartgencloud.ui.activity.DeviceInfoActivity;
import com.example.smartgencloud.ui.activity.MapSearchActivity;
import com.example.smartgencloud.ui.activity.MapSelectActivity;
import com.example.smartgencloud.ui.activity.MapStartActivity;
import com.example.smartgencloud.ui.activity.MapTypeChangeActivity;
import com.example.smartgencloud.ui.activity.MipushTestActivity;
import com.example.smartgencloud.ui.activity.TestAcitivty;
import com.example.smartgencloud.ui.activity.devtransfer.TransferDeviceActivity;
import com.example.smartgencloud.ui.activity.devtransfer.TransferInfoActivity;
import com.example.smartgencloud.ui.activity.message.MessageActivity;
import com.example.smartgencloud.ui.fragment.HomePagerFragment;
import com.example.smartgencloud.ui.fragment.MapShowFragment;
import com.example.smartgencloud.ui.activity.MainActivity;
import app.device.list.MapSearchAdapter;
import app.device.list.HomePagerAdapter;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.geojson.GeoJsonFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.CloudStandIn;
import standin.Data;

/** Maps (overview, search, location picker, map type), device transfer and push-message settings. */
@RunWith(RobolectricTestRunner.class)
public class MapTransferTest {
    /**
     * Static so it keeps counting across the fresh test instances JUnit creates, which gives each
     * setUp a different prefix even when the nanoTime digits repeat.
     */
    private static final AtomicInteger NEXT = new AtomicInteger(1);
    /**
     * Started anew in every setUp; tests seed cloud.data and read back what the screens sent
     * through cloud.requests(path).
     */
    private CloudStandIn cloud;
    private Application app;
    /**
     * The "login" preferences file that the screens read for the logged-in account, token, map
     * type and push flags; every write here uses apply().
     */
    private SharedPreferences prefs;
    private String prefix;

    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("login", Context.MODE_PRIVATE);
        prefix = "MT" + NEXT.getAndIncrement() + "x" + (System.nanoTime() % 100000) + "-";
        // Both location permissions are granted up front so map screens start locating; the tests
        // about refusal deny them again before building the activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // ---- shared set-up ----

    /** A registered user of this test, logged in on the phone. */
    private Data.User logIn(String name) {
        // Calling logIn with another name later switches the phone to that user, as the revoke
        // test does to open the same transfer as the receiver.
        Data.User user = user(name);
        prefs.edit().putBoolean("isLogin", true).putString("account", user.account)
                .putString("userToken", user.utoken).putString("userName", user.nickname).apply();
        return user;
    }

    private Data.User user(String name) {
        String account = prefix + name + "@example.com";
        // Looking the account up first makes user idempotent: user("late") and a later
        // logIn("late") return the same data object and token.
        Data.User user = cloud.data.users.get(account);
        if (user == null) {
            user = cloud.data.addUser(account, "pw", prefix + name);
            // This token is what logIn stores as "userToken" and what offer sends as "cutoken", so
            // both paths identify the user the same way.
            user.utoken = "t-" + prefix + name;
        }
        return user;
    }

    private Data.Device device(Data.User owner, String name, String status, String alarms, String lat, String lng) {
        // Spaces become underscores in the third argument, e.g. "Pump Off" gives prefix +
        // "Pump_Off"; the other fields are set as strings because the data object keeps them that
        // way.
        Data.Device d = cloud.data.addDevice(owner.account, name, prefix + name.replace(' ', '_'));
        d.status = status;
        d.alarmnum = alarms;
        d.latitude = lat;
        d.longitude = lng;
        return d;
    }

    /** Three devices: off with an alarm, running, stopped, apart from each other. */
    private Data.User mapUser() {
        // The first device is the only one with alarms ("2"); the map tests expect its marker red,
        // the status "2" one green and the status "3" one yellow, and the status tabs filter among
        // them. Coordinates lie about two degrees apart so a tap at one marker's projected point
        // hits only that marker.
        Data.User user = logIn("map");
        device(user, "Pump Off", "1", "2", "29.5", "119.5");
        device(user, "Pump Run", "2", "0", "31.2", "121.5");
        device(user, "Pump Stop", "3", "0", "32.9", "123.5");
        return user;
    }

    private static List<Marker> markers(MapStartActivity a) {
        // Counting these markers is how tests tell that the asynchronous device load has been
        // drawn on the Baidu map.
        return a.baiduMap.getMarkersInBounds(a.bounds);
    }

    private static MpaGeoJsonBean.FeaturesBean.PropertiesBean info(Marker marker) {
        // The device's properties travel in the marker's extras bundle under "content"; a marker
        // without them would fail this cast.
        return (MpaGeoJsonBean.FeaturesBean.PropertiesBean) marker.getExtraInfo().getSerializable("content");
    }

    private static Marker marker(MapStartActivity a, String name) {
        for (Marker m : markers(a)) {
            // Returns null when no marker has the name, and callers dereference the result
            // directly.
            if (name.equals(info(m).getGsname())) return m;
        }
        return null;
    }

    /** A finger tap at a point of the view. */
    private static void tap(View view, float x, float y) {
        // The down and up share one point and are 50 ms apart, and both go through
        // dispatchTouchEvent so the view's own touch handling sees a complete tap; both events are
        // recycled after use.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Screens.waitFor(() -> true, 0);
    }

    private static void tap(View view) {
        // The centre of the view, e.g. a 480 by 800 view is tapped at (240, 400).
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static String query(RecordedRequest r, String name) {
        // Reads a decoded query-string field of the recorded URL; it gives null when the field is
        // absent.
        return r.getRequestUrl().queryParameter(name);
    }

    private RecordedRequest last(String path) {
        // Throws IndexOutOfBoundsException on an empty list, so call it only after a request to
        // the path has been seen.
        List<RecordedRequest> list = cloud.requests(path);
        return list.get(list.size() - 1);
    }

    private static String form(RecordedRequest r) {
        // Reading a clone leaves the recorded body intact, so the same request can be read more
        // than once; the text is URL-encoded, which is why callers look for "%40" in place of "@".
        return r.getBody().clone().readUtf8();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package in the shadow package manager lets the navigate button find that
        // map app and start its route intent.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private MapStartActivity openMap(String mapType) {
        // The map type is written before the activity is built because the screen picks Baidu or
        // Google maps from it while starting.
        prefs.edit().putString("maptype", mapType).apply();
        return Robolectric.buildActivity(MapStartActivity.class).setup().get();
    }

    // ---- transfer helpers ----

    /** The owner offers the device to the receiver, as the transfer dialog sends it. */
    private void offer(Data.User owner, Data.User receiver, Data.Device device) {
        // The field names match those the owner's dialog sends, which
        // ownerOffersADeviceFromTheDeviceMenu checks, so a transfer made here looks the same to
        // the receiver's screens.
        FormBody body = new FormBody.Builder().add("cutoken", owner.utoken).add("cuserid", owner.account)
                .add("ruserid", receiver.account).add("token", device.token).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://www.cloud-service.example/transferdevicejson").post(body).build()).execute()) {
            String json = r.body().string();
            // The reply text is the assertion message, so a refused offer shows the backend's
            // answer in the failure.
            assertTrue(json, json.contains("\"state\":\"ok\""));
        } catch (java.io.IOException e) {
            // Wrapped unchecked so a network failure fails the calling test without a throws
            // clause on each test.
            throw new IllegalStateException(e);
        }
    }

    /** Lays the list out tall enough for every row and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // Exact 480 by 4000 measurement forces the RecyclerView to bind every row the tests use;
        // findViewHolderForAdapterPosition returns null for an unlaid position, which would fail
        // the next dereference.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The transfer tab (0 waiting, 1 done) of the transfer screen. */
    private static View transferTab(TransferDeviceActivity a, int status) {
        ViewPager pager = a.findViewById(R.id.vp_transfer);
        // The pager index equals the status: 0 for waiting and 1 for done.
        pager.setCurrentItem(status);
        // A condition that never holds makes this a plain 50 ms wait for the pager to attach the
        // page's fragment.
        Screens.waitFor(() -> false, 50);
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager is cast to TransferMessageFragmeng, so the loop relies
            // on the pager being the only fragment source; null comes back when no page has the
            // status.
            if (((com.example.smartgencloud.ui.activity.devtransfer.TransferMessageFragmeng) f).getStatus() == status) {
                return f.getView();
            }
        }
        return null;
    }

    /** Opens the transfer screen as the logged-in user and the info screen of its first waiting row. */
    private TransferInfoActivity openWaitingTransfer(String gsname) {
        // Runs as whoever logIn stored last and always opens the first waiting row, so tests
        // create only one waiting transfer before calling it.
        TransferDeviceActivity list = Robolectric.buildActivity(TransferDeviceActivity.class).setup().get();
        View tab = transferTab(list, 0);
        RecyclerView rows = tab.findViewById(R.id.home_pager_list);
        // Items being non-null is the sign that the tab's list load has come back.
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && ((app.transfer.adapter.TransferDeviceAdapter) rows.getAdapter()).items != null, 5000));
        View first = row(rows, 0);
        // The row text uses two spaces after "Device:", and the row's texts are printed on
        // failure.
        assertTrue(Screens.texts(first).toString(), Screens.texts(first).contains("Device:  " + gsname));
        first.performClick();
        // The click only records the intent; Screens.start builds the activity it names, so the
        // info screen is a real instance the tests can click.
        Intent info = Screens.nextStarted();
        assertEquals(TransferInfoActivity.class.getName(), info.getComponent().getClassName());
        return (TransferInfoActivity) Screens.start(info);
    }

    private static int shown(Activity a, int id) {
        // Returns the View visibility constant so tests compare it with VISIBLE or GONE.
        return a.findViewById(id).getVisibility();
    }

    // ---- maps (J27) ----

    @Test
    public void inlandMapShowsAColouredMarkerPerDeviceAndItsPanelOpensTheDeviceOrTheRoute() {
        mapUser();
        // Counting earlier loads first makes get(loads) the request this screen made rather than
        // one from an earlier screen.
        int loads = cloud.requests("/gensetmaplistjson").size();
        MapStartActivity a = openMap("inland");
        assertTrue(Screens.waitFor(() -> markers(a).size() == 3, 5000));
        RecordedRequest load = cloud.requests("/gensetmaplistjson").get(loads);
        assertEquals("all", query(load, "tag"));
        assertEquals("inland", query(load, "maptype"));
        assertEquals(View.VISIBLE, a.baiduMapView.getVisibility());
        // Icons are compared by their descriptor text, because two descriptors made from the same
        // resource are separate objects.
        assertEquals(BitmapDescriptorFactory.fromResource(R.mipmap.red).toString(), marker(a, "Pump Off").getIcon().toString());
        assertEquals(BitmapDescriptorFactory.fromResource(R.mipmap.green).toString(), marker(a, "Pump Run").getIcon().toString());
        assertEquals(BitmapDescriptorFactory.fromResource(R.mipmap.yellow).toString(), marker(a, "Pump Stop").getIcon().toString());

        Marker stop = marker(a, "Pump Stop");
        // The marker's map position is projected to screen pixels so the tap lands on it like a
        // finger would.
        Point at = a.baiduMap.getProjection().toScreenLocation(stop.getPosition());
        tap(a.baiduMapView, at.x, at.y);
        assertEquals(View.VISIBLE, a.infoPanel.getVisibility());
        assertTrue(Screens.texts(a.infoPanel).contains("Pump Stop"));
        // Pump Stop has status "3" and alarm count "0", so its status-three label shows and the
        // alarm label stays hidden.
        assertEquals(View.VISIBLE, a.tvStatusThree.getVisibility());
        assertEquals(View.GONE, a.tvAlarm.getVisibility());

        a.deviceDetailButton.performClick();
        Intent detail = Screens.nextStarted();
        assertEquals(DeviceInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(info(stop).getToken(), detail.getStringExtra("devicetoken"));
        assertEquals("HGM9510", detail.getStringExtra("modulename"));

        // Without the map app installed the navigate button would not start the route intent being
        // checked.
        install("com.baidu.BaiduMap");
        a.navigateButton.performClick();
        String route = Screens.nextStarted().getData().toString();
        // The route's encoded destination carries the tapped device's coordinates, 32.9 and 123.5.
        assertTrue(route, route.contains(android.net.Uri.encode("latlng:32.9,123.5|")));
    }

    @Test
    public void outlandMapShowsTheGeoJsonLayerAndNavigatesToTheTappedDevice() {
        mapUser();
        MapStartActivity a = openMap("outland");
        // Outland mode draws devices as a GeoJSON layer on the Google map rather than as Baidu
        // markers.
        assertTrue(Screens.waitFor(() -> a.geoJsonLayer != null && a.geoJsonLayer.isLayerOnMap(), 5000));
        assertEquals(View.VISIBLE, a.googleMapView.getVisibility());
        assertEquals(View.GONE, a.baiduMapView.getVisibility());
        GeoJsonFeature run = null;
        int count = 0;
        for (GeoJsonFeature f : a.geoJsonLayer.getFeatures()) {
            count++;
            if ("Pump Run".equals(f.getProperty("gsname"))) run = f;
        }
        assertEquals(3, count);

        // Each feature's point geometry is built from the device's latitude and longitude strings,
        // so Pump Run sits at (31.2, 121.5).
        LatLng position = (LatLng) run.getGeometry().getGeometryObject();
        assertEquals(new LatLng(31.2, 121.5), position);
        Point at = a.googleMap.getProjection().toScreenLocation(position);
        tap(a.googleMapView, at.x, at.y);
        assertEquals(View.VISIBLE, a.infoPanel.getVisibility());
        assertTrue(Screens.texts(a.infoPanel).contains("Pump Run"));
        assertEquals(View.VISIBLE, a.tvStatusTwo.getVisibility());

        install("com.google.android.apps.maps");
        a.navigateButton.performClick();
        // The Google navigation URI is matched in full: the destination only, without a start
        // point.
        assertEquals("google.navigation:q=31.2,121.5", Screens.nextStarted().getData().toString());
    }

    @Test
    public void locationFromADeviceCentresTheInternationalMapOnItWithItsPanel() {
        DeviceList.DataBean bean = new DeviceList.DataBean();
        bean.setGsname("Pump Stop");
        bean.setStatus("3");
        bean.setAlarmnum("0");
        bean.setHostid("H-77");
        bean.setLatitude("32.9");
        bean.setLongitude("123.5");
        prefs.edit().putString("maptype", "outland").apply();
        // The device arrives as a serialized bean under "devicelist" with "interout" set, not as a
        // server load, so no device is seeded for this test.
        Intent open = new Intent(app, MapStartActivity.class).putExtra("interout", true).putExtra("devicelist", bean);
        MapStartActivity a = Robolectric.buildActivity(MapStartActivity.class, open).setup().get();
        // A non-zero latitude shows the screen has read the bean's position.
        assertTrue(Screens.waitFor(() -> a.latitude != 0, 3000));
        assertEquals(new LatLng(32.9, 123.5), a.googleMap.getCameraPosition().target);
        // The camera must be centred on the bean's coordinates at zoom 18.
        assertEquals(18f, a.googleMap.getCameraPosition().zoom, 0f);
        assertEquals(View.VISIBLE, a.infoPanel.getVisibility());
        assertTrue(Screens.texts(a.infoPanel).contains("Pump Stop"));
        assertEquals(View.VISIBLE, a.tvStatusThree.getVisibility());
        assertEquals(View.GONE, a.tvAlarm.getVisibility());

        // on the inland map the route starts from the phone's position
        prefs.edit().putString("maptype", "inland").apply();
        // The same intent is reused; only the stored map type differs between the two screens.
        MapStartActivity b = Robolectric.buildActivity(MapStartActivity.class, open).setup().get();
        assertTrue(Screens.waitFor(() -> b.latitude != 0, 3000));
        install("com.baidu.BaiduMap");
        b.navigateButton.performClick();
        String route = Screens.nextStarted().getData().toString();
        // The route contains the screen's own latitude and longitude before the separator, e.g.
        // "latlng:<lat>,<lng>|" encoded.
        assertTrue(route, route.contains(android.net.Uri.encode("latlng:" + b.latitude + "," + b.longitude + "|")));
    }

    /** A geocoder that finds no match (null, as without a backend) and notes the thread that asked. */
    @Implements(Geocoder.class)
    public static class NoMatchGeocoder {
        /**
         * Volatile because the lookup thread writes it and the test thread reads it.
         */
        static volatile Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Recording the calling thread lets the test tell whether the lookup ran on the main
            // looper.
            caller = Thread.currentThread();
            return null;
        }
    }

    @Test
    @Config(shadows = NoMatchGeocoder.class)
    public void mapShowLooksTheTappedMarkerUpOffTheMainThreadAndStopsLocatingWhenClosed() {
        // A plain AppCompatActivity hosts the fragment so only MapShowFragment's own code runs.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MapShowFragment map = new MapShowFragment();
        // commitNow attaches the fragment synchronously, so its map, markers and location client
        // exist on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        // The third marker in the fragment's bounds is tapped; no devices are seeded, so these
        // markers come from the fragment itself.
        Point at = map.baiduMap.getProjection().toScreenLocation(map.baiduMap.getMarkersInBounds(map.bounds).get(2).getPosition());
        tap(map.mapView, at.x, at.y);
        assertTrue(Screens.waitFor(() -> NoMatchGeocoder.caller != null, 5000));
        // The geocoder call must not have run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), NoMatchGeocoder.caller);
        assertTrue(map.locationClient.isStarted());
        // Pausing, stopping and destroying the host must stop the fragment's location client,
        // which was running while it was shown.
        host.pause().stop().destroy();
        assertFalse(map.locationClient.isStarted());
    }

    @Test
    public void statusTabsShowOnlyTheDevicesOfThatStatus() {
        mapUser();
        MapStartActivity a = openMap("inland");
        assertTrue(Screens.waitFor(() -> markers(a).size() == 3, 5000));

        // Tab 1 reloads from the server with tag "alarm" and leaves only Pump Off, the one device
        // with alarms.
        a.tabLayout.getTabAt(1).view.performClick();
        assertTrue(Screens.waitFor(() -> markers(a).size() == 1, 5000));
        assertEquals("Pump Off", info(markers(a).get(0)).getGsname());
        List<RecordedRequest> loads = cloud.requests("/gensetmaplistjson");
        assertEquals("alarm", query(loads.get(loads.size() - 1), "tag"));

        // Tab 3 sends tag "2" and leaves only the running pump, whose status is "2".
        a.tabLayout.getTabAt(3).view.performClick();
        assertTrue(Screens.waitFor(() -> markers(a).size() == 1 && "Pump Run".equals(info(markers(a).get(0)).getGsname()), 5000));
        loads = cloud.requests("/gensetmaplistjson");
        assertEquals("2", query(loads.get(loads.size() - 1), "tag"));
    }

    @Test
    public void theMenuPopupSwitchesTheMapTypeAndKeepsIt() {
        mapUser();
        MapStartActivity a = openMap("inland");
        assertTrue(Screens.waitFor(() -> markers(a).size() == 3, 5000));

        a.menuButton.performClick();
        assertTrue(a.mapTypeSelector.isShowing());
        // Choosing outland must swap the visible map, close the popup and store "outland" so later
        // screens open the same type.
        a.mapTypeSelector.outlandButton.performClick();
        assertTrue(Screens.waitFor(() -> a.geoJsonLayer != null && a.geoJsonLayer.isLayerOnMap(), 5000));
        assertEquals(View.VISIBLE, a.googleMapView.getVisibility());
        assertEquals(View.GONE, a.baiduMapView.getVisibility());
        assertFalse(a.mapTypeSelector.isShowing());
        assertEquals("outland", prefs.getString("maptype", ""));
    }

    @Test
    public void mapSearchPagesItsResultsAndThePickedDeviceIsShownOnTheMap() {
        Data.User user = logIn("search");
        // Twenty-five towers plus the boiler give 26 devices, more than the first page holds.
        for (int i = 1; i <= 25; i++) {
            device(user, "Tower " + i, "2", "0", "30." + i, "120." + i);
        }
        device(user, "Boiler", "3", "0", "31.5", "121.5");
        MapStartActivity map = openMap("inland");
        map.searchButton.performClick();
        Intent open = Screens.nextStarted();
        assertEquals("inland", open.getStringExtra("type"));
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, open).setup().get();

        RecyclerView list = search.findViewById(R.id.map_search_list);
        // Counts run one above the rows loaded: 21 is the first 20 rows plus one, and 27 after the
        // second page is all 26 devices plus one.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 21, 5000));
        // Scrolling to the last position makes the screen ask for page 2, which the recorded "p"
        // field confirms.
        list.scrollToPosition(20);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 27, 5000));
        assertEquals("2", query(last("/gensetmapsearchjson"), "p"));

        ((EditText) search.findViewById(R.id.map_search_content)).setText("boiler");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertEquals("boiler", query(last("/gensetmapsearchjson"), "keyword"));
        Screens.waitFor(() -> list.getChildCount() > 1, 1000);
        // Clicking the match must finish the search screen with RESULT_OK and the device as
        // "serbean".
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        DeviceList.DataBean bean = (DeviceList.DataBean) picked.getSerializableExtra("serbean");
        assertEquals("Boiler", bean.getGsname());

        // The result is handed back to the map by hand, which must centre on 31.5, 121.5 and show
        // the boiler in its panel.
        shadowOf(map).receiveResult(open, Activity.RESULT_OK, picked);
        assertEquals(31.5, map.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.5, map.baiduMap.getMapStatus().target.longitude, 1e-9);
        assertTrue(Screens.texts(map.infoPanel).contains("Boiler"));
    }

    @Test
    public void searchResultsStayWhenALaterPageIsEmptyAndARetryKeepsTheKeyword() throws Exception {
        Data.User user = logIn("mast");
        // Twenty-one masts fill the first page of 20 and leave one for page 2.
        for (int i = 1; i <= 21; i++) device(user, "Mast " + i, "2", "0", "30.1", "120.1");
        CloudStandIn.Handler served = cloud.handler("gensetmapsearchjson");
        // Page 2 is answered specially: an empty "ok" list without a keyword, and an unparseable
        // body with one; other pages use the usual handler.
        cloud.on("gensetmapsearchjson", c -> !"2".equals(c.param("p")) ? served.handle(c) : c.param("keyword").isEmpty()
                ? CloudStandIn.reply("ok", "Device list", new java.util.ArrayList<>()) : new MockResponse().setBody("not json"));
        try {
            MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class,
                    new Intent(app, MapSearchActivity.class).putExtra("type", "inland")).setup().get();
            RecyclerView list = search.findViewById(R.id.map_search_list);
            MapSearchAdapter rows = (MapSearchAdapter) list.getAdapter();
            assertTrue(Screens.waitFor(() -> rows.getItemCount() == 21, 5000));
            list.scrollToPosition(20);
            // After the empty page 2 the test expects footerState 3 and the count to stay at 21,
            // so the loaded rows are kept.
            assertTrue(Screens.waitFor(() -> rows.footerState == 3, 5000));
            assertEquals(21, rows.getItemCount());

            ((EditText) search.findViewById(R.id.map_search_content)).setText("mast");
            // A new keyword restarts the search, and footerState 0 is expected once its first page
            // is loaded.
            assertTrue(Screens.waitFor(() -> rows.footerState == 0, 5000));
            list.scrollToPosition(20);
            // The unparseable page 2 reply is expected to leave footerState 2.
            assertTrue(Screens.waitFor(() -> rows.footerState == 2, 5000));
            int loads = cloud.requests("/gensetmapsearchjson").size();
            // Position 20 is the extra row after the 20 loaded rows; clicking it must fetch again
            // with the keyword "mast".
            list.findViewHolderForAdapterPosition(20).itemView.performClick();
            assertTrue(Screens.waitFor(() -> cloud.requests("/gensetmapsearchjson").size() > loads, 5000));
            assertEquals("mast", query(cloud.requests("/gensetmapsearchjson").get(loads), "keyword"));
        } finally {
            // Restored in finally so the usual handler comes back even when an assertion fails.
            cloud.on("gensetmapsearchjson", served);
        }
    }

    @Test
    public void aDevicePickedInSearchShowsOnlyItsOwnStatusLabels() {
        mapUser();
        MapStartActivity map = openMap("inland");
        assertTrue(Screens.waitFor(() -> markers(map).size() == 3, 5000));
        Point at = map.baiduMap.getProjection().toScreenLocation(marker(map, "Pump Off").getPosition());
        tap(map.baiduMapView, at.x, at.y);
        // Pump Off is shown first so its alarm label is visible before the search pick.
        assertEquals(View.VISIBLE, map.tvAlarm.getVisibility());

        map.searchButton.performClick();
        Intent open = Screens.nextStarted();
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, open).setup().get();
        RecyclerView list = search.findViewById(R.id.map_search_list);
        // Three devices plus the extra row give 4; "stop" narrows it to Pump Stop, giving 2.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        ((EditText) search.findViewById(R.id.map_search_content)).setText("stop");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        Screens.waitFor(() -> list.getChildCount() > 1, 1000);
        list.getChildAt(0).performClick();
        shadowOf(map).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(Screens.texts(map.infoPanel).contains("Pump Stop"));
        // Only Pump Stop's own labels may show; labels left from Pump Off, status one and alarm,
        // must be hidden.
        assertEquals(View.VISIBLE, map.tvStatusThree.getVisibility());
        assertEquals(View.GONE, map.tvStatusOne.getVisibility());
        assertEquals(View.GONE, map.tvAlarm.getVisibility());
    }

    @Test
    public void mapSelectAsksForLocationAndReturnsTheChosenPlace() {
        logIn("select");
        prefs.edit().putString("maptype", "inland").apply();
        // With both permissions denied the picker must not build its map and must ask for fine
        // location first.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapSelectActivity a = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
        assertNull(a.baiduMapView);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.mapSwitchButton.performClick();
        a.confirmButton.performClick();
        // Without a map, switching and confirming must give no result.
        assertNull(shadowOf(a).getResultIntent());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A grant result of 0 is PERMISSION_GRANTED, so this replays the user allowing the
        // request.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertNotNull(a.baiduMapView);
        assertEquals(View.VISIBLE, a.baiduMapView.getVisibility());
        // The picker needs a selected point before it can return one, so the test waits for it.
        assertTrue(Screens.waitFor(() -> a.baiduSelectedLatLng != null, 3000));

        a.confirmButton.performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result keys carry these spellings and a google prefix even when the Baidu map was
        // used.
        assertEquals(String.valueOf(a.baiduSelectedLatLng.latitude), result.getStringExtra("googlelatitude"));
        assertEquals(String.valueOf(a.baiduSelectedLatLng.longitude), result.getStringExtra("googlelongtude"));
        assertEquals(a.addressText.getText().toString(), result.getStringExtra("googleadd"));
    }

    @Test
    public void leavingTheMapsStopsTheirLocationUpdates() {
        prefs.edit().putString("maptype", "inland").apply();
        // Each screen is run through its full lifecycle, after which its location client must be
        // stopped.
        MapStartActivity start = Robolectric.buildActivity(MapStartActivity.class).setup().pause().stop().destroy().get();
        MapSelectActivity select = Robolectric.buildActivity(MapSelectActivity.class).setup().pause().stop().destroy().get();
        assertFalse(start.locationClient.isStarted());
        assertFalse(select.baiduLocationClient.isStarted());
    }

    @Test
    public void googleMapsOpenWithoutLocationPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapStartActivity map = openMap("outland");
        Robolectric.buildActivity(TestAcitivty.class).setup();
        // A never-true condition makes this a 200 ms wait before checking the map.
        Screens.waitFor(() -> false, 200);
        // With permissions denied, the Google map must not turn on its my-location layer.
        assertFalse(map.googleMap.isMyLocationEnabled());
    }

    @Test
    public void mapSelectWithGpsOffOffersTheLocationSettings() {
        org.robolectric.android.controller.ActivityController<MapSelectActivity> start = Robolectric.buildActivity(MapSelectActivity.class);
        // GPS is switched off on the controller's activity before setup so the screen's start sees
        // it disabled.
        shadowOf((LocationManager) start.get().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapSelectActivity a = start.setup().get();
        assertNull(a.baiduMapView);
        AlertDialog gps = (AlertDialog) Screens.dialog();
        assertNotNull(gps);
        // Clicking the gpsCancel view must open the location source settings and close the dialog.
        gps.findViewById(R.id.gpsCancel).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.nextStarted().getAction());
        assertFalse(gps.isShowing());
    }

    @Test
    public void mapTypeChoiceIsStoredAndDefaultsFromTheLanguage() {
        // With no stored map type, the language "en-us" must select the Google option.
        prefs.edit().remove("maptype").putString("language", "en-us").apply();
        MapTypeChangeActivity a = Robolectric.buildActivity(MapTypeChangeActivity.class).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_google)).isChecked());
        a.findViewById(R.id.radio_baidu).performClick();
        assertEquals("inland", prefs.getString("maptype", ""));
        a.findViewById(R.id.radio_google).performClick();
        assertEquals("outland", prefs.getString("maptype", ""));
        // The language key is removed so it does not stay set for code that runs afterwards.
        prefs.edit().remove("language").apply();
    }

    // ---- transfer (J21) ----

    private MainActivity deviceTab() {
        // The 200 ms waits let the main screen and then the device page attach their fragments.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> false, 200);
        main.bottomNavigationView.setSelectedItemId(R.id.page_1);
        Screens.waitFor(() -> false, 200);
        return main;
    }

    /** From the device tab's list: "more" on the device, then "transfer device"; the transfer dialog. */
    private AlertDialog transferDialog(String gsname) {
        MainActivity main = deviceTab();
        // The "all" page of the device pager holds the list whose rows offer "more".
        HomePagerFragment all = ((HomePagerAdapter) ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter()).allFragment;
        // Waits until the device list has data and is no longer loading, so every row is bound
        // before it is searched.
        assertTrue(Screens.waitFor(() -> all.getView() != null && all.deviceViewModel.devices.getValue() != null
                && !all.deviceViewModel.loading, 5000));
        RecyclerView list = all.requireView().findViewById(R.id.home_pager_list);
        int at = -1;
        // The last adapter item is not searched; at stays -1 when no row matches, and row(list,
        // -1) then fails.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1 && at < 0; i++) {
            if (Screens.texts(row(list, i)).toString().contains(gsname)) at = i;
        }
        row(list, at).findViewById(R.id.device_list_more).performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof AlertDialog && ((AlertDialog) Screens.dialog()).getListView() != null, 5000));
        AlertDialog menu = (AlertDialog) Screens.dialog();
        String transfer = app.getString(R.string.transfer_device);
        int i = 0;
        while (!transfer.equals(String.valueOf(menu.getListView().getAdapter().getItem(i)))) i++;
        // performItemClick needs a view of the row, so one is built from the adapter for that
        // position.
        menu.getListView().performItemClick(menu.getListView().getAdapter().getView(i, null, menu.getListView()), i, i);
        Screens.waitFor(() -> false, 100);
        // After the menu click the dialog on top is the transfer dialog with the receiver field.
        return (AlertDialog) Screens.dialog();
    }

    @Test
    public void ownerOffersADeviceFromTheDeviceMenuAndItWaitsInTheTransferList() {
        Data.User owner = logIn("giver");
        Data.User receiver = user("taker");
        Data.Device d = device(owner, "Genset Gift", "2", "0", "31.0", "121.0");
        int offers = cloud.requests("/transferdevicejson").size();
        AlertDialog transfer = transferDialog("Genset Gift");
        ((EditText) transfer.findViewById(R.id.et_alert_transfer_content)).setText(" " + receiver.account + " ");
        transfer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(() -> cloud.requests("/transferdevicejson").size() > offers, 5000));
        String sent = form(last("/transferdevicejson"));
        // The form is URL-encoded, so "@" in both accounts appears as "%40".
        assertTrue(sent, sent.contains("cutoken=" + owner.utoken) && sent.contains("token=" + d.token)
                && sent.contains("ruserid=" + receiver.account.replace("@", "%40") + "&")
                && sent.contains("cuserid=" + owner.account.replace("@", "%40")));
        assertTrue(Screens.waitFor(() -> "The transfer is waiting for the receiver.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        TransferInfoActivity info = openWaitingTransfer("Genset Gift");
        // The owner sees the waiting transfer with its receiver after "To:" and two spaces.
        assertTrue(Screens.texts(info).contains("To:  " + receiver.account));
    }

    @Test
    public void emptyRepliesShowTheReadErrorAndLaterSearchesStillLoad() throws Exception {
        Data.User owner = logIn("hollow");
        device(owner, "Genset Hollow", "2", "0", "31.0", "121.0");
        int asked = cloud.requests("/gensetmapsearchjson").size();
        MapSearchActivity search;
        // Both paths answer with an empty response while the resources are open; closing them
        // brings back the usual handlers.
        try (AutoCloseable offers = Screens.replace(cloud, "transferdevicejson", c -> new MockResponse());
             AutoCloseable found = Screens.replace(cloud, "gensetmapsearchjson", c -> new MockResponse())) {
            AlertDialog transfer = transferDialog("Genset Hollow");
            ((EditText) transfer.findViewById(R.id.et_alert_transfer_content)).setText(user("hollowto").account);
            transfer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // An empty transfer reply must show the data-parse error toast.
            assertTrue(Screens.waitFor(() -> app.getString(R.string.error_data_parse).equals(ShadowToast.getTextOfLatestToast()), 5000));
            search = Robolectric.buildActivity(MapSearchActivity.class, new Intent(app, MapSearchActivity.class).putExtra("type", "inland")).setup().get();
            assertTrue(Screens.waitFor(() -> cloud.requests("/gensetmapsearchjson").size() > asked, 5000));
            // A never-true condition gives the empty search reply 500 ms to be handled before the
            // handlers are restored.
            Screens.waitFor(() -> false, 500);
        }
        ((EditText) search.findViewById(R.id.map_search_content)).setText("hollow");
        RecyclerView list = search.findViewById(R.id.map_search_list);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void overviewShowsTheReceiverARedDotWhileATransferWaits() {
        Data.User owner = user("dotfrom");
        Data.User receiver = logIn("dotto");
        // The offer is made as the owner over HTTP while the receiver is the logged-in user.
        offer(owner, receiver, device(owner, "Genset Dot", "2", "0", "31.0", "121.0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.iv_message_dot);
        // A waiting transfer to the logged-in user must show the message dot on the main screen.
        assertTrue(Screens.waitFor(() -> dot.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void aBlankReceiverIsNotSent() {
        Data.User owner = logIn("blank");
        device(owner, "Genset Keep", "2", "0", "31.0", "121.0");
        int offers = cloud.requests("/transferdevicejson").size();
        AlertDialog transfer = transferDialog("Genset Keep");
        ((EditText) transfer.findViewById(R.id.et_alert_transfer_content)).setText("   ");
        transfer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> false, 300);
        assertEquals(offers, cloud.requests("/transferdevicejson").size());
        assertEquals(app.getString(R.string.add_transfer_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverAcceptsAndTheDeviceMovesToTheirList() {
        Data.User owner = user("from");
        Data.User receiver = logIn("to");
        Data.Device d = device(owner, "Genset Move", "2", "0", "31.0", "121.0");
        offer(owner, receiver, d);
        TransferInfoActivity info = openWaitingTransfer("Genset Move");
        // The receiver gets accept and reject but no revoke.
        assertEquals(View.VISIBLE, shown(info, R.id.tv_accept));
        assertEquals(View.VISIBLE, shown(info, R.id.tv_reject));
        assertEquals(View.GONE, shown(info, R.id.tv_revoke));

        info.findViewById(R.id.tv_accept).performClick();
        assertTrue(Screens.waitFor(info::isFinishing, 5000));
        assertEquals("The device is yours now.", ShadowToast.getTextOfLatestToast());
        // The accept form must name the receiver as "userid".
        assertTrue(form(last("/receivejson")).contains("userid=" + receiver.account.replace("@", "%40")));
        // Accepting moves the device in the backend's data: its owner and both device lists
        // change.
        assertEquals(receiver.account, d.owner);
        assertTrue(cloud.data.devicesOf(receiver.account).contains(d));
        assertFalse(cloud.data.devicesOf(owner.account).contains(d));
    }

    @Test
    public void onlyTheSenderRevokesAndASettledTransferCannotBeAccepted() {
        Data.User owner = logIn("sender");
        Data.User receiver = user("late");
        Data.Device d = device(owner, "Genset Back", "2", "0", "31.0", "121.0");
        offer(owner, receiver, d);
        TransferInfoActivity mine = openWaitingTransfer("Genset Back");
        // The sender gets only revoke.
        assertEquals(View.VISIBLE, shown(mine, R.id.tv_revoke));
        assertEquals(View.GONE, shown(mine, R.id.tv_accept));
        assertEquals(View.GONE, shown(mine, R.id.tv_reject));

        // The phone switches to the receiver, so the next screen shows the same transfer from
        // their side.
        logIn("late");
        TransferInfoActivity theirs = openWaitingTransfer("Genset Back");
        mine.findViewById(R.id.tv_revoke).performClick();
        assertTrue(Screens.waitFor(mine::isFinishing, 5000));
        assertEquals("The transfer was revoked.", ShadowToast.getTextOfLatestToast());

        // Accepting after the sender revoked must be refused with a toast, and the owner must stay
        // the same.
        theirs.findViewById(R.id.tv_accept).performClick();
        assertTrue(Screens.waitFor(theirs::isFinishing, 5000));
        assertEquals("This transfer has already been dealt with.", ShadowToast.getTextOfLatestToast());
        assertEquals(owner.account, d.owner);
    }

    @Test
    public void aSettledTransferShowsNoActionsAndAnEmptyTabShowsTheServersText() {
        Data.User owner = user("done");
        Data.User receiver = logIn("rejecter");
        Data.Device d = device(owner, "Genset No", "2", "0", "31.0", "121.0");
        offer(owner, receiver, d);
        TransferInfoActivity waitingInfo = openWaitingTransfer("Genset No");
        waitingInfo.findViewById(R.id.tv_reject).performClick();
        assertTrue(Screens.waitFor(waitingInfo::isFinishing, 5000));
        assertEquals("The transfer was rejected.", ShadowToast.getTextOfLatestToast());

        // the screen as the system re-creates it, e.g. after a rotation
        TransferDeviceActivity list = Robolectric.buildActivity(TransferDeviceActivity.class).setup().recreate().get();
        View waiting = transferTab(list, 0);
        // The empty waiting tab shows the text the server sends for no records.
        assertTrue(Screens.waitFor(() -> Screens.texts(waiting).contains("No transfer records."), 5000));
        View done = transferTab(list, 1);
        RecyclerView rows = done.findViewById(R.id.home_pager_list);
        assertTrue(Screens.waitFor(() -> ((app.transfer.adapter.TransferDeviceAdapter) rows.getAdapter()).items != null, 5000));
        row(rows, 0).performClick();
        TransferInfoActivity info = (TransferInfoActivity) Screens.start(Screens.nextStarted());
        // A settled transfer hides the action buttons, shows its deal time and reads "Status:
        // Rejected".
        assertEquals(View.GONE, shown(info, R.id.ll_transfer_oper));
        assertEquals(View.VISIBLE, shown(info, R.id.tv_device_dealtime));
        assertTrue(Screens.texts(info).toString(), Screens.texts(info).contains("Status:  Rejected"));
        assertEquals(owner.account, d.owner);
    }

    // ---- push-message settings and the notification click (J28) ----

    private MessageActivity messages(String alarm, String status, String action) {
        // The three flags are written before the screen is built because it sets its switches from
        // them.
        prefs.edit().putString("alarmflag", alarm).putString("statusflag", status).putString("actionflag", action).apply();
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    @Test
    public void messageSwitchesSendTheirTypeAndKeepTheFlag() {
        Data.User user = logIn("push");
        MessageActivity a = messages("1", "1", "1");
        Switch alarm = a.findViewById(R.id.message_alarm_switch);
        Switch all = a.findViewById(R.id.message_all_switch);
        assertTrue(alarm.isChecked() && all.isChecked());

        tap(alarm);
        // Turning alarms off stores "0", sends type 1 with value 0 and updates the server's user,
        // while the "all" switch stays on.
        assertTrue(Screens.waitFor(() -> "0".equals(prefs.getString("alarmflag", "")), 5000));
        String sent = form(last("/upmessagejson"));
        assertTrue(sent, sent.contains("type=1") && sent.contains("value=0"));
        assertEquals("0", user.alarmflag);
        assertTrue(all.isChecked());

        // Turning "all" off sends type 0 with value 0 and clears the status and action flags, so
        // the remote switch goes off too.
        tap(all);
        assertTrue(Screens.waitFor(() -> "0".equals(prefs.getString("statusflag", "")), 5000));
        sent = form(last("/upmessagejson"));
        assertTrue(sent, sent.contains("type=0") && sent.contains("value=0"));
        assertEquals("0", prefs.getString("actionflag", ""));
        assertFalse(((Switch) a.findViewById(R.id.message_remote_switch)).isChecked());
        assertEquals("0", user.actionflag);

        // two switches turned on before the first answer arrives: both are kept
        tap(alarm);
        tap(a.findViewById(R.id.message_unitStatus_switch));
        assertTrue(Screens.waitFor(() -> "1".equals(prefs.getString("alarmflag", "")) && "1".equals(prefs.getString("statusflag", "")), 5000));
    }

    @Test
    public void aRefusedChangeLeavesTheStoredFlag() {
        // This account is not in the backend's data, so the change is sent but refused.
        prefs.edit().putString("account", prefix + "nobody@example.com").apply();
        MessageActivity a = messages("1", "1", "1");
        int sends = cloud.requests("/upmessagejson").size();
        Switch status = a.findViewById(R.id.message_unitStatus_switch);
        tap(status);
        assertTrue(Screens.waitFor(() -> cloud.requests("/upmessagejson").size() > sends, 5000));
        Screens.waitFor(() -> false, 300);
        // After a refused change the switch goes back off and the stored statusflag stays "1".
        assertFalse(status.isChecked());
        assertEquals("1", prefs.getString("statusflag", ""));
    }

    @Test
    public void theNotificationClickOpensTheDevice() {
        // Device token and module name are given directly as extras.
        Intent push = new Intent(app, MipushTestActivity.class).putExtra("devicetoken", "devH0001").putExtra("modulename", "HGM9510");
        MipushTestActivity a = Robolectric.buildActivity(MipushTestActivity.class, push).setup().get();
        Intent next = Screens.nextStarted();
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("devH0001", next.getStringExtra("devicetoken"));
        assertEquals("HGM9510", next.getStringExtra("modulename"));
        // After starting the device screen the activity finishes itself.
        assertTrue(a.isFinishing());

        Intent body = new Intent(app, MipushTestActivity.class)
                .putExtra("body", "{\"extra\":{\"devicetoken\":\"devH0002\",\"modulename\":\"HGM6120\"}}");
        Robolectric.buildActivity(MipushTestActivity.class, body).setup();
        Screens.waitFor(() -> false, 50);
        next = Screens.nextStarted();
        assertEquals("devH0002", next.getStringExtra("devicetoken"));
        assertEquals("HGM6120", next.getStringExtra("modulename"));

        // With the module name missing, nothing is started and the activity stays open.
        Intent partial = new Intent(app, MipushTestActivity.class).putExtra("devicetoken", "devH0001");
        MipushTestActivity none = Robolectric.buildActivity(MipushTestActivity.class, partial).setup().get();
        assertNull(Screens.nextStarted());
        assertFalse(none.isFinishing());
    }
}
