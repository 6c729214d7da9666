/*
 * Robolectric tests that drive MainActivity's home tabs and the search screen against the local
 * HTTP server started by CloudStandIn. Each test first seeds that server's data (users, devices,
 * subscribers, banners, products) and the "login" preferences, and only then builds the activity,
 * because the screens issue their requests while starting. Checks then read what the server
 * recorded, matched by path and query parameter, along with the intents the screens started and
 * the texts they show. A test that swaps a route's handler with cloud.on saves the old one with
 * cloud.handler and puts it back in finally, so later tests get normal replies.
 */
package com.example.smartgencloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.device.list.HomePagerAdapter;

import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.activity.AddDeviceActivity;
import com.example.smartgencloud.ui.activity.AddSubscribeActivity;
import com.example.smartgencloud.ui.activity.DeviceInfoActivity;
import com.example.smartgencloud.ui.activity.EditInfoActivity;
import com.example.smartgencloud.ui.activity.ImageInfoActivity;
import com.example.smartgencloud.ui.activity.MainActivity;
import com.example.smartgencloud.ui.activity.MapStartActivity;
import com.example.smartgencloud.ui.activity.SetPermissionActivity;
import com.example.smartgencloud.ui.activity.StartLoginActivity;
import com.example.smartgencloud.ui.activity.StartSearchActivity;
import com.example.smartgencloud.ui.activity.SubscribeConcodeActivity;
import com.example.smartgencloud.ui.activity.UnitShareActivity;
import com.example.smartgencloud.ui.fragment.HomePagerFragment;
import com.example.smartgencloud.ui.fragment.RunPagerFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.CloudStandIn;
import standin.Data;

/** The home tabs: logged-out showcase, dashboard, device lists, per-device actions, search, header. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Shared account whose 25 devices make a list run past one page of twenty. Each device name
     * and host id carries a zero-padded number, which is what the search test's keyword counts
     * rely on.
     */
    private static final String FLEET = "fleet@example.com";
    /**
     * A new handle is started for every test, but setUp checks for the fleet user before adding
     * it, so the server's data can still hold users and devices from earlier tests.
     */
    private CloudStandIn cloud;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
        // logIn writes the signed-in user into this file, and the tests expect the screens to read
        // the same keys at startup.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Checking for the user and then adding it is not atomic, so the lock keeps the 25 fleet
        // devices from being added twice if tests run at the same time.
        synchronized (HomeTest.class) {
            if (!cloud.data.users.containsKey(FLEET)) {
                cloud.data.addUser(FLEET, "fleet123", "fleet").utoken = "t-fleet";
                for (int i = 1; i <= 25; i++) {
                    // Builds names "Fleet 01" to "Fleet 25" and host ids "F0001" to "F0025".
                    // Because of the padding, the keyword "Fleet 1" matches only Fleet 10 to Fleet
                    // 19, which is ten rows.
                    cloud.data.addDevice(FLEET, String.format("Fleet %02d", i), String.format("F%04d", i));
                }
            }
        }
    }

    // ---- helpers ----

    private Data.User logIn(String account, String utoken) {
        // The user is read from the server's data, so the account must already exist there.
        // Setting its utoken there first means the server accepts the same token the app is about
        // to send.
        Data.User u = cloud.data.users.get(account);
        u.utoken = utoken;
        // These preferences must match the server user before the activity is built, or the
        // screens would start logged out or send a token the server does not know.
        prefs.edit().putBoolean("isLogin", true).putString("account", account).putString("userToken", utoken)
                .putString("userName", u.nickname).putString("userPhoto", u.photo).apply();
        return u;
    }

    /** A fresh account with no devices, logged in. */
    private Data.User newUser(String name) {
        // The nanoTime suffix makes every account new, so its device list holds only what the test
        // itself adds, even though data is shared.
        String account = name + System.nanoTime() + "@example.com";
        cloud.data.addUser(account, "pw", name);
        return logIn(account, "t-" + account);
    }

    /** A device with a host id no other test uses. */
    private Data.Device add(String owner, String gsname) {
        // A nanoTime host id keeps the device from clashing with the fleet's F-numbered ids or
        // with devices added by earlier tests.
        return cloud.data.addDevice(owner, gsname, "HM" + System.nanoTime());
    }

    private MainActivity main() {
        // setup() runs the activity through create, start and resume. The pause that follows uses
        // a condition that never holds, so it only gives the first requests and posted work time
        // to run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> false, 200);
        return main;
    }

    private MainActivity deviceTab() {
        MainActivity main = main();
        // The app opens on page_2, the dashboard, as the dashboard test checks, so the device
        // lists need this switch to page_1.
        main.bottomNavigationView.setSelectedItemId(R.id.page_1);
        Screens.waitFor(() -> false, 200);
        return main;
    }

    private HomePagerAdapter pages(MainActivity main) {
        return (HomePagerAdapter) ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter();
    }

    private RecyclerView rows(HomePagerFragment page) {
        return page.requireView().findViewById(R.id.home_pager_list);
    }

    /** Waits until the page shows a list (or its empty/error view) after the given number of list requests. */
    private boolean loaded(HomePagerFragment page, String tag, int requestsBefore) {
        // Done once the server has counted more requests for this tab than before, the page has a
        // view, and its view model is no longer loading. The short extra pause lets the reply be
        // bound into the list. Returns false if this has not happened within five seconds.
        boolean done = Screens.waitFor(() -> tagged(tag) > requestsBefore
                && page.getView() != null && !page.deviceViewModel.loading, 5000);
        Screens.waitFor(() -> false, 50);
        return done;
    }

    /** How many list requests for this tab the server has had. */
    private int tagged(String tag) {
        int n = 0;
        // Only list requests whose tag parameter matches are counted. The tabs send "all", "alarm"
        // and "3".
        for (RecordedRequest r : cloud.requests("/gensetlistjson")) if (tag.equals(param(r, "tag"))) n++;
        return n;
    }

    /** The count shown on the alarm tab. */
    private TextView badge(MainActivity main) {
        // Tab index 1 is the alarm tab, and its custom view holds the badge.
        return ((TabLayout) main.findViewById(R.id.home_indicator)).getTabAt(1).getCustomView().findViewById(R.id.tab_badge);
    }

    private RecordedRequest last(String tag) {
        RecordedRequest found = null;
        // Keeps overwriting found, so it ends on the latest matching request, or null if there was
        // none.
        for (RecordedRequest r : cloud.requests("/gensetlistjson")) if (tag.equals(param(r, "tag"))) found = r;
        return found;
    }

    private View row(RecyclerView list, int position) {
        // Scrolling first brings a far position into range. Scrolling to the last row also reaches
        // the end of the list, which is how footer() sets off the load of the next page.
        list.scrollToPosition(position);
        // A RecyclerView that has not been measured and laid out binds no view holders, so
        // findViewHolderForAdapterPosition would return null. The fixed 480 by 4000 size gives it
        // room for many rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> footer(RecyclerView list) {
        // Every list has one row more than its devices, and the last one is the footer
        // ("Loading…", the end text, or the empty text).
        return Screens.texts(row(list, list.getAdapter().getItemCount() - 1));
    }

    private int indexOf(RecyclerView list, String gsname) {
        // Stops before the footer row. The match uses the row's own "Name：" label, written with a
        // full-width colon, and returns -1 when no row has that name.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            if (Screens.texts(row(list, i)).contains("Name：" + gsname)) return i;
        }
        return -1;
    }

    private List<String> items(AlertDialog dialog) {
        ListView list = dialog.getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    private void choose(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        // Items are compared by their String.valueOf text, the same text items() returns.
        int i = items(dialog).indexOf(item);
        assertTrue(item + " offered in " + items(dialog), i >= 0);
        // Passes the position as both the position and the id, which is enough for a plain list
        // dialog.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Screens.waitFor(() -> false, 100);
    }

    /** Taps "more" on the named row and returns the action dialog the rights call builds. */
    private AlertDialog actions(RecyclerView list, String gsname) {
        // Tapping "more" first asks the server for the user's rights on the device, and the dialog
        // is built from that reply. Counting the rights requests before the tap lets the wait
        // check that a new one went out, not just that some old dialog is showing.
        int before = cloud.requests("/gensetuserallauthjson").size();
        row(list, indexOf(list, gsname)).findViewById(R.id.device_list_more).performClick();
        assertTrue(Screens.waitFor(() -> cloud.requests("/gensetuserallauthjson").size() > before
                && Screens.dialog() instanceof AlertDialog && ((AlertDialog) Screens.dialog()).getListView() != null, 5000));
        return (AlertDialog) Screens.dialog();
    }

    /** Opens the search screen, which first lists all the user's devices. */
    private StartSearchActivity openSearch() {
        StartSearchActivity search = Robolectric.buildActivity(StartSearchActivity.class).setup().get();
        // The devices LiveData stays null until the first list reply arrives, so both checks are
        // needed before rows can be read.
        assertTrue(Screens.waitFor(() -> !search.viewModel.loading && search.viewModel.devices.getValue() != null, 5000));
        return search;
    }

    private Intent started() {
        Intent next = Screens.nextStarted();
        // Fails the test when no screen was started.
        assertNotNull("a screen was started", next);
        return next;
    }

    private static String param(RecordedRequest request, String name) {
        // A request line looks like "GET /gensetlistjson?tag=all&p=1 HTTP/1.1", and the second
        // part is the target. From that example, param(r, "tag") returns "all".
        String target = request.getRequestLine().split(" ")[1];
        // A path-only target has no scheme or host, which HttpUrl.parse needs, so they are rebuilt
        // from the Host header. A full URL is parsed as it is.
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://" + request.getHeader("Host") + target : target);
        return url.queryParameter(name);
    }

    private static String form(RecordedRequest request) {
        // The body is cloned so it is not used up, and the same recorded request can be read
        // again.
        return request.getBody().clone().readUtf8();
    }

    // ---- jobs ----

    @Test
    public void loggedOutTabsShowTheShowcaseAndOpenTheTappedItem() {
        // No logIn here, so the screens start logged out and show banners and products in place of
        // the user's data.
        Data.Ad firstAd = cloud.data.banners.get(0);
        Data.Product secondProduct = cloud.data.products.get(1);
        int products = cloud.data.products.size();
        MainActivity main = main();
        // The Banner's first child is the ViewPager that holds its pages.
        ViewPager banner = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        RecyclerView grid = main.findViewById(R.id.device_logout_list);
        // The banner and the product grid load separately, so the wait needs both: the grid must
        // hold every product and the pager must have an adapter.
        assertTrue(Screens.waitFor(() -> grid.getAdapter().getItemCount() == products && banner.getAdapter() != null, 5000));
        assertEquals(cloud.data.banners.size(), banner.getAdapter().getCount());
        assertTrue(Screens.texts(row(grid, 1)).containsAll(Arrays.asList(secondProduct.name, secondProduct.feature)));
        // The first banner page belongs to the first ad, and tapping it opens ADActivity with that
        // ad's title and URL.
        banner.getChildAt(0).performClick();
        Intent ad = started();
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(firstAd.title, ad.getStringExtra("adTitle"));
        assertEquals(firstAd.url, ad.getStringExtra("adUrl"));
        row(grid, 1).performClick();
        ad = started();
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(secondProduct.name, ad.getStringExtra("adTitle"));
        assertEquals(secondProduct.url, ad.getStringExtra("adUrl"));

        // The device tab shows the same showcase when logged out, with its own banner and grid
        // inside deviceFragment's view.
        main.bottomNavigationView.setSelectedItemId(R.id.page_1);
        Screens.waitFor(() -> false, 200);
        View device = main.deviceFragment.requireView();
        RecyclerView deviceGrid = device.findViewById(R.id.device_logout_list);
        ViewPager deviceBanner = (ViewPager) ((Banner) device.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(Screens.waitFor(() -> deviceGrid.getAdapter().getItemCount() == products
                && deviceBanner.getAdapter() != null, 5000));
        deviceBanner.getChildAt(0).performClick();
        assertEquals(firstAd.url, started().getStringExtra("adUrl"));
        row(deviceGrid, 1).performClick();
        assertEquals(secondProduct.url, started().getStringExtra("adUrl"));
        device.findViewById(R.id.logInAndRegisterV4).performClick();
        assertEquals(StartLoginActivity.class.getName(), started().getComponent().getClassName());
        // Checks that the latest carousel request still carries a cookie starting with
        // think_language=.
        assertTrue(cloud.requests("/carouseljson").get(cloud.requests("/carouseljson").size() - 1)
                .getHeader("Cookie").startsWith("think_language="));
    }

    @Test
    public void dashboardFeedsTheUsersFiguresToTheThreeCharts() {
        Data.User u = newUser("board");
        // Runner and Second runner keep the default status. Sleeper ("1") and Stopper ("3") make
        // the pie call below read 1 Off, 2 Running, 1 Stopped.
        add(u.account, "Runner");
        add(u.account, "Sleeper").status = "1";
        add(u.account, "Stopper").status = "3";
        add(u.account, "Second runner");
        // Requests are counted first, so get(before) below is this test's dashboard request and
        // not one from an earlier test.
        int before = cloud.requests("/gensetgeneratejson").size();
        MainActivity main = main();
        assertEquals(R.id.page_2, main.bottomNavigationView.getSelectedItemId());
        WebView pie = main.findViewById(R.id.pieChart);
        WebView group = main.findViewById(R.id.lineChart);
        WebView rank = main.findViewById(R.id.rankChart);
        assertTrue(Screens.waitFor(() -> shadowOf(pie).getLastLoadedUrl() != null, 5000));
        assertEquals(u.utoken, param(cloud.requests("/gensetgeneratejson").get(before), "utoken"));
        // A handshake is recorded only for a TLS connection, so null would mean the request went
        // over plain HTTP.
        assertNotNull("sent over TLS", cloud.requests("/gensetgeneratejson").get(before).getHandshake());
        assertEquals("file:///android_asset/devicepie.html", shadowOf(pie).getLastLoadedUrl());
        assertEquals("file:///android_asset/groupchart.html", shadowOf(group).getLastLoadedUrl());
        assertEquals("file:///android_asset/rank.html", shadowOf(rank).getLastLoadedUrl());
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("Units", "Generation", "Ranking")));

        // Once a page has loaded, its chart function is called with the figures.
        pie.getWebViewClient().onPageFinished(pie, "file:///android_asset/devicepie.html");
        assertEquals("javascript:doPie([\"Off\",\"Running\",\"Stopped\"],[\"#9e9e9e\",\"#4caf50\",\"#ffc107\"],"
                + "[{value:'1', name:'Off'}, {value:'2', name:'Running'}, {value:'1', name:'Stopped'}]);",
                shadowOf(pie).getLastLoadedUrl());
        group.getWebViewClient().onPageFinished(group, "file:///android_asset/groupchart.html");
        assertTrue(shadowOf(group).getLastLoadedUrl().startsWith("javascript:doGroup(["));
        rank.getWebViewClient().onPageFinished(rank, "file:///android_asset/rank.html");
        String rankCall = shadowOf(rank).getLastLoadedUrl();
        // The ranking must name these three devices. Sleeper is not checked.
        for (String name : Arrays.asList("Runner", "Stopper", "Second runner")) {
            assertTrue(rankCall, rankCall.contains("\"" + name + "\""));
        }
        // A later page (a link followed in a chart) is left as it is.
        for (WebView chart : Arrays.asList(pie, group, rank)) {
            chart.loadUrl("https://www.company.example/");
            chart.getWebViewClient().onPageFinished(chart, "https://www.company.example/");
            assertEquals("https://www.company.example/", shadowOf(chart).getLastLoadedUrl());
        }

        // The logo leads to the Mine tab.
        main.findViewById(R.id.iv_control_logo).performClick();
        Screens.waitFor(() -> false, 100);
        assertEquals(R.id.page_4, main.bottomNavigationView.getSelectedItemId());
        assertEquals(main.ownFragment, main.currentFragment);
    }

    @Test
    public void anEmptyDashboardReplyShowsTheErrorView() throws Exception {
        newUser("emptyboard");
        // An empty 200 reply has no body to read. replace swaps the handler for the duration of
        // the try and puts it back when closed.
        try (AutoCloseable board = Screens.replace(cloud, "gensetgeneratejson", c -> new MockResponse())) {
            MainActivity main = main();
            assertTrue(Screens.waitFor(() -> main.controlFragment.requireView().findViewById(R.id.base_err_retry).isShown(), 5000));
        }
    }

    @Test
    public void rankingPairsEveryFigureWithItsOwnDevice() throws Exception {
        CloudStandIn.Handler dashboard = cloud.handler("gensetgeneratejson");
        List<String> served = new ArrayList<>();
        // Wraps the normal handler and keeps a copy of every body it serves, so the test can
        // compare the chart call with the exact reply the app received.
        cloud.on("gensetgeneratejson", c -> {
            MockResponse r = dashboard.handle(c);
            served.add(r.getBody().clone().readUtf8());
            return r;
        });
        try {
            // Fewer than ten devices are padded, ten are not; the kWh order differs from the hours order.
            for (int count : new int[] {4, 10}) {
                Data.User u = newUser("rank");
                for (int i = 0; i < count; i++) add(u.account, "Ranked " + i);
                // Cleared after seeding so that served.get(0) is the dashboard reply for this
                // round's user.
                served.clear();
                WebView rank = main().findViewById(R.id.rankChart);
                assertTrue(Screens.waitFor(() -> shadowOf(rank).getLastLoadedUrl() != null, 5000));
                rank.getWebViewClient().onPageFinished(rank, "file:///android_asset/rank.html");
                // Strips the leading javascript:doRank( and the closing ); and splits what is left
                // into top-level arguments. As read here, argument 0 holds the hour figures, 1 the
                // padded kWh figures, 2 the hour names and 7 the kWh names.
                List<String> args = topLevel(shadowOf(rank).getLastLoadedUrl().replaceFirst("^javascript:doRank\\((.*)\\);$", "$1"));
                Map<?, ?> top = (Map<?, ?>) new Gson().fromJson(served.get(0), Map.class).get("toplist");
                // If both lists came in the same order, a swap of names between them would go
                // unnoticed, so the reply must order them differently.
                assertFalse(top.get("timename").equals(top.get("kwhname")));
                assertEquals(10, entries(args.get(1)).size());
                assertEquals(pairs(top.get("time"), top.get("timename")), pairs(figures(args.get(0)), new Gson().fromJson(args.get(2), List.class)));
                assertEquals(pairs(top.get("kwh"), top.get("kwhname")), pairs(figures(args.get(1)), new Gson().fromJson(args.get(7), List.class)));
            }
        } finally {
            // Restores the normal dashboard handler even if an assertion fails, since other tests
            // use the same route.
            cloud.on("gensetgeneratejson", dashboard);
        }
    }

    @Test
    public void dashboardWithoutRankingDataStillDrawsTheRanking() throws Exception {
        newUser("unranked");
        CloudStandIn.Handler dashboard = cloud.handler("gensetgeneratejson");
        cloud.on("gensetgeneratejson", c -> {
            // The normal reply is parsed and sent again without its "toplist" key, so the rank
            // page must still load with no ranking data.
            Map<?, ?> body = new Gson().fromJson(dashboard.handle(c).getBody().readUtf8(), Map.class);
            body.remove("toplist");
            return CloudStandIn.json(200, body);
        });
        try {
            WebView rank = main().findViewById(R.id.rankChart);
            assertTrue(Screens.waitFor(() -> "file:///android_asset/rank.html".equals(shadowOf(rank).getLastLoadedUrl()), 5000));
        } finally {
            cloud.on("gensetgeneratejson", dashboard);
        }
    }

    /** The comma-separated parts of a script's argument list, outside brackets and quotes. */
    private static List<String> topLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Toggling on every quote assumes quotes are never escaped inside strings. Brackets
            // and commas inside quotes are ignored.
            if (ch == '"') quoted = !quoted;
            else if (!quoted && ch == '[') depth++;
            else if (!quoted && ch == ']') depth--;
            else if (!quoted && depth == 0 && ch == ',') {
                parts.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        // The text after the last comma is always added, so an empty input gives one empty part.
        parts.add(text.substring(start).trim());
        return parts;
    }

    /** The entries of a list written as "[a, b, ...]", padding included. */
    private static List<String> entries(String list) {
        // Drops the outer brackets and splits the rest. Padding shows up as empty entries, which
        // is why a four-device list still has ten entries.
        return topLevel(list.substring(1, list.length() - 1));
    }

    /** The figures of a padded ranking list, padding left out, as the page shows them. */
    private static List<String> figures(String list) {
        List<String> out = new ArrayList<>();
        // Leaves out the empty padding entries, so four devices give four figures.
        for (String part : entries(list)) if (!part.isEmpty()) out.add(part);
        return out;
    }

    /** Each figure with the name in the same place, as rows "name=figure". */
    private static List<String> pairs(Object figures, Object names) {
        List<String> out = new ArrayList<>();
        // Pairs by index, so a figure written in the wrong place shows up as a wrong "name=figure"
        // row. The length is taken from the figures, and extra names are ignored.
        for (int i = 0; i < ((List<?>) figures).size(); i++) out.add(((List<?>) names).get(i) + "=" + ((List<?>) figures).get(i));
        return out;
    }

    @Test
    public void deviceListsPageByTwentyAndOpenTheTappedDevice() {
        logIn(FLEET, "t-fleet");
        int before = tagged("all");
        MainActivity main = deviceTab();
        HomePagerFragment all = pages(main).allFragment;
        assertTrue(loaded(all, "all", before));
        RecyclerView list = rows(all);
        // The first page holds twenty devices, plus one footer row.
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        RecordedRequest first = last("all");
        assertEquals("t-fleet", param(first, "utoken"));
        // The first request asks for page "1" with the user's token, and with maptype "inland".
        assertEquals("1", param(first, "p"));
        assertEquals("inland", param(first, "maptype"));

        // Reaching the end of the list loads page 2, and then the list is complete.
        assertEquals(Arrays.asList("Loading…"), footer(list));
        // Page 2 adds the five remaining fleet devices, giving 25 rows plus the footer.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 25 + 1, 5000));
        assertEquals("2", param(last("all"), "p"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitFor(() -> false, 300);
        // Once all 25 devices are shown, the footer switches to the to_be_continued text instead
        // of loading again.
        assertEquals(Arrays.asList(main.getString(R.string.to_be_continued)), footer(list));

        // Position 21 is the 22nd device, Fleet 22, given the fleet's name order.
        row(list, 21).performClick();
        Intent info = started();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        // The device is found by the token the intent carries, so the test checks that this token
        // belongs to the tapped row.
        Data.Device d = cloud.data.device(info.getStringExtra("devicetoken"));
        assertEquals("Fleet 22", d.gsname);
        assertEquals("Fleet 22", info.getStringExtra("gsname"));
        assertEquals(d.modulename, info.getStringExtra("modulename"));

        // Tapping the image opens the gallery at the tapped position, with the whole loaded list
        // of 25 devices.
        row(list, 3).findViewById(R.id.device_item_img).performClick();
        Intent gallery = started();
        assertEquals(ImageInfoActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getIntExtra("position", -1));
        assertEquals(25, ((List<?>) gallery.getSerializableExtra("databean")).size());
    }

    @Test
    public void alarmAndStoppedTabsListOnlyTheirDevicesAndTheAlarmBadgeCountsThem() {
        Data.User u = newUser("tabs");
        add(u.account, "Quiet");
        // Only Loud and Louder have a non-zero alarm count, so the alarm tab lists two devices and
        // the badge reads 2.
        add(u.account, "Loud").alarmnum = "3";
        add(u.account, "Louder").alarmnum = "1";
        // Status "3" is what the stopped tab, tag "3", lists, so it shows only Resting.
        add(u.account, "Resting").status = "3";
        int before = tagged("alarm");
        MainActivity main = deviceTab();
        HomePagerAdapter pages = pages(main);
        assertTrue(loaded(pages.alarmFragment, "alarm", before));
        TextView badge = badge(main);
        assertEquals("2", badge.getText().toString());
        assertTrue(badge.isShown());
        RecyclerView alarms = rows(pages.alarmFragment);
        assertEquals(2 + 1, alarms.getAdapter().getItemCount());
        assertTrue(indexOf(alarms, "Loud") >= 0 && indexOf(alarms, "Louder") >= 0);
        assertEquals(Arrays.asList(main.getString(R.string.to_be_continued)), footer(alarms));

        int more = tagged("3");
        ((ViewPager) main.findViewById(R.id.home_pager)).setCurrentItem(2);
        assertTrue(Screens.waitFor(() -> pages.threeDayFragment != null, 2000));
        // Only the chosen tab shows the selected icon.
        TabLayout tabs = main.findViewById(R.id.home_indicator);
        // Drawables loaded from the same resource share one ConstantState, so comparing by
        // identity shows which tab icon is the selected one.
        Drawable.ConstantState lit = main.getDrawable(R.mipmap.home_page_green_device_selected_icon).getConstantState();
        for (int i = 0; i < 3; i++) {
            ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.home_page_icon);
            assertEquals("tab " + i, i == 2, icon.getDrawable().getConstantState() == lit);
        }
        assertTrue(loaded(pages.threeDayFragment, "3", more));
        RecyclerView stopped = rows(pages.threeDayFragment);
        assertEquals(1 + 1, stopped.getAdapter().getItemCount());
        assertEquals(0, indexOf(stopped, "Resting"));
    }

    @Test
    public void emptyAndRefusedListsShowTheServersTextAndHideTheBadge() {
        // The new user has no devices, so the server answers every tab with its empty text, and no
        // alarm badge shows.
        newUser("empty");
        MainActivity main = deviceTab();
        HomePagerFragment all = pages(main).allFragment;
        HomePagerFragment alarm = pages(main).alarmFragment;
        TextView allText = all.requireView().findViewById(R.id.load_data_empty);
        TextView alarmText = alarm.requireView().findViewById(R.id.load_data_empty);
        assertTrue(Screens.waitFor(() -> "No devices yet".equals(allText.getText().toString())
                && "No devices yet".equals(alarmText.getText().toString()), 5000));
        assertTrue(allText.isShown());
        assertFalse(badge(main).isShown());

        // A token the server no longer knows: its text is shown; "reload" asks again.
        prefs.edit().putString("userToken", "t-stale").apply();
        all.requireView().findViewById(R.id.reload).performClick();
        assertTrue(Screens.waitFor(() -> allText.getText().toString().contains("log in again"), 5000));
        assertEquals("t-stale", param(last("all"), "utoken"));
        assertTrue(allText.isShown());
    }

    @Test
    public void unreachableServerShowsTheErrorViewAndRetryLoadsTheList() throws Exception {
        logIn("demo@example.com", "t-demo");
        CloudStandIn.Handler lists = cloud.handler("gensetlistjson");
        MainActivity main;
        HomePagerFragment all;
        // A status line that cannot be parsed makes the request fail as a whole, so the page shows
        // its error view and not an empty list.
        cloud.on("gensetlistjson", c -> new MockResponse().setStatus("HTTP/1.1 not-a-status"));
        try {
            main = deviceTab();
            all = pages(main).allFragment;
            View retry = all.requireView().findViewById(R.id.base_err_retry);
            assertTrue(Screens.waitFor(retry::isShown, 10000));
        } finally {
            // The normal handler is restored before the retry, so that tapping retry loads the
            // demo account's real list.
            cloud.on("gensetlistjson", lists);
        }
        int before = tagged("all");
        all.requireView().findViewById(R.id.base_err_retry).performClick();
        assertTrue(loaded(all, "all", before));
        assertTrue(rows(all).isShown());
        assertTrue(indexOf(rows(all), "Genset A") >= 0);
    }

    @Test
    public void anEmptyOrCutListReplyEndsTheLoadingWithItsError() throws Exception {
        logIn("demo@example.com", "t-demo");
        CloudStandIn.Handler lists = cloud.handler("gensetlistjson");
        // A 200 reply with no body cannot be read as a list, so the page's empty text shows the
        // reading error.
        cloud.on("gensetlistjson", c -> new MockResponse());
        try {
            HomePagerFragment all = pages(deviceTab()).allFragment;
            TextView allText = all.requireView().findViewById(R.id.load_data_empty);
            assertTrue(Screens.waitFor(() -> allText.getText().toString().startsWith("Could not read the server reply"), 5000));
            // The server sends part of the body and then drops the connection, which counts as a
            // network failure and brings up the error view.
            cloud.on("gensetlistjson", c -> new MockResponse().setBody("{\"state\":\"ok\"}")
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            all.requireView().findViewById(R.id.reload).performClick();
            assertTrue(Screens.waitFor(all.requireView().findViewById(R.id.base_err_retry)::isShown, 5000));
        } finally {
            cloud.on("gensetlistjson", lists);
        }
    }

    @Test
    public void aRefreshWhilePageTwoLoadsShowsTheListFromPageOne() throws Exception {
        logIn(FLEET, "t-fleet");
        CloudStandIn.Handler lists = cloud.handler("gensetlistjson");
        // Only page 2 is held back by a second, which leaves time to start a refresh while it is
        // still pending.
        cloud.on("gensetlistjson", c -> "2".equals(c.param("p"))
                ? lists.handle(c).setHeadersDelay(1, TimeUnit.SECONDS) : lists.handle(c));
        try {
            int before = tagged("all");
            HomePagerFragment all = pages(deviceTab()).allFragment;
            assertTrue(loaded(all, "all", before));
            RecyclerView list = rows(all);
            int pages = tagged("all");
            // Reaching the end of the list here is what sends the delayed request for page 2.
            footer(list);
            assertTrue(Screens.waitFor(() -> tagged("all") > pages, 5000));
            // Reloads from page 1 while page 2 is still pending. After the wait, the list must
            // still start with Fleet 01.
            all.loadDevices();
            Screens.waitFor(() -> false, 2000);
            assertEquals(0, indexOf(list, "Fleet 01"));
        } finally {
            cloud.on("gensetlistjson", lists);
        }
    }

    @Test
    public void actionsFollowTheUsersRightsOnTheDevice() {
        Data.User u = newUser("rights");
        add(u.account, "Mine");
        Data.Device watched = add("other@example.com", "Watched");
        // The two flags {1, 0} leave only the basic actions and Unsubscribe. With {1, 1}, Driven
        // also gets "Transfer device".
        watched.subscribers.put(u.account, new int[] {1, 0});
        Data.Device driven = add("other@example.com", "Driven");
        driven.subscribers.put(u.account, new int[] {1, 1});
        int before = tagged("all");
        MainActivity main = deviceTab();
        HomePagerFragment all = pages(main).allFragment;
        assertTrue(loaded(all, "all", before));
        RecyclerView list = rows(all);

        // The owner's own device offers the full set: transfer, subscription code, delete and
        // permission settings.
        assertEquals(Arrays.asList("Device information", "Location", "Share", "Transfer device",
                "Subscription / control code", "Delete device", "Permission settings"), items(actions(list, "Mine")));
        Screens.dialog().dismiss();
        assertEquals(Arrays.asList("Device information", "Location", "Share", "Unsubscribe"),
                items(actions(list, "Watched")));
        Screens.dialog().dismiss();
        assertEquals(Arrays.asList("Device information", "Location", "Share", "Transfer device", "Unsubscribe"),
                items(actions(list, "Driven")));
        Screens.dialog().dismiss();
    }

    @Test
    public void eachDeviceActionOpensWhatItNames() {
        Data.User u = newUser("opens");
        Data.Device mine = add(u.account, "Mine");
        int before = tagged("all");
        MainActivity main = deviceTab();
        HomePagerFragment all = pages(main).allFragment;
        assertTrue(loaded(all, "all", before));
        RecyclerView list = rows(all);
        // Each action is listed with the screen it must start. The loop below also checks the
        // extras each screen receives.
        Object[][] expected = {
                {"Device information", EditInfoActivity.class},
                {"Subscription / control code", SubscribeConcodeActivity.class},
                {"Permission settings", SetPermissionActivity.class},
                {"Location", MapStartActivity.class},
                {"Share", UnitShareActivity.class}};
        for (Object[] e : expected) {
            choose(actions(list, "Mine"), (String) e[0]);
            Intent next = started();
            assertEquals(e[0].toString(), ((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            // The map screen gets the interout flag and the whole list row. Share gets the name
            // and host id, and the other screens get only the device token.
            if (e[1] == MapStartActivity.class) {
                assertTrue(next.getBooleanExtra("interout", false));
                assertEquals(mine.token, ((DeviceList.DataBean) next.getSerializableExtra("devicelist")).token);
            } else if (e[1] == UnitShareActivity.class) {
                assertEquals("Mine", next.getStringExtra("gsname"));
                assertEquals(mine.hostid, next.getStringExtra("hostid"));
            } else {
                assertEquals(mine.token, next.getStringExtra("token"));
            }
        }
        // Transfer opens a dialog with the transfer title and starts no screen.
        choose(actions(list, "Mine"), "Transfer device");
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView())
                .contains(main.getString(R.string.device_transfer_title)));
    }

    @Test
    public void deleteAndUnsubscribeReachTheServerAndReloadTheList() {
        Data.User u = newUser("drop");
        Data.Device mine = add(u.account, "Mine");
        Data.Device watched = add("other@example.com", "Watched");
        watched.subscribers.put(u.account, new int[] {1, 0});
        int before = tagged("all");
        MainActivity main = deviceTab();
        HomePagerFragment all = pages(main).allFragment;
        assertTrue(loaded(all, "all", before));
        RecyclerView list = rows(all);

        // Unsubscribing must be followed by a new list request, and the reply to it must no longer
        // hold Watched.
        int lists = cloud.requests("/gensetlistjson").size();
        choose(actions(list, "Watched"), "Unsubscribe");
        assertTrue(Screens.waitFor(() -> cloud.requests("/gensetlistjson").size() > lists
                && !all.deviceViewModel.loading && indexOf(list, "Watched") < 0, 5000));
        RecordedRequest unsubscribe = cloud.requests("/unsubscribejson").get(cloud.requests("/unsubscribejson").size() - 1);
        // The form sends the user token, whose "@" is percent-encoded as %40, followed by the
        // device token.
        assertEquals("utoken=" + u.utoken.replace("@", "%40") + "&token=" + watched.token, form(unsubscribe));
        assertFalse(watched.subscribers.containsKey(u.account));
        // Unsubscribing removes only this user's subscription. The device itself stays on the
        // server.
        assertNotNull(cloud.data.device(watched.token));

        choose(actions(list, "Mine"), "Delete device");
        // Deleting removes the device from the server. With no devices left, the reloaded list
        // shows the server's empty text.
        assertTrue(Screens.waitFor(() -> cloud.data.device(mine.token) == null, 5000));
        TextView empty = all.requireView().findViewById(R.id.load_data_empty);
        assertTrue(Screens.waitFor(() -> "No devices yet".equals(empty.getText().toString()), 5000));
    }

    @Test
    public void aDevicePageWhoseViewIsRebuiltOffersNoActionsUnasked() {
        Data.User u = newUser("run");
        add(u.account, "Runner");
        MainActivity main = main();
        RunPagerFragment page = new RunPagerFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, page).commitNow();
        RecyclerView list = page.requireView().findViewById(R.id.home_pager_list);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        // A long press offers the device's actions in a dialog, which is then closed.
        row(list, 0).performLongClick();
        assertTrue(Screens.waitFor(() -> Screens.dialog() != null, 5000));
        Screens.dialog().dismiss();
        // Detaching and then attaching rebuilds the page's view. The earlier long press must not
        // bring the dialog back when the page observes its data again.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Screens.waitFor(() -> false, 300);
        assertNull(Screens.dialog());
    }

    @Test
    public void dashboardAndDeviceListStopReloadingOnceTheirViewsAreGone() {
        logIn("demo@example.com", "t-demo");
        TestScheduler clock = new TestScheduler();
        // Scheduling on the computation scheduler is routed to the test clock, so timed reloads
        // happen only when the clock is moved forward.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            int before = tagged("all");
            MainActivity main = deviceTab();
            HomePagerFragment all = pages(main).allFragment;
            assertTrue(loaded(all, "all", before));
            // Both the device page and the dashboard are detached, so their views are gone before
            // time is moved.
            all.getParentFragmentManager().beginTransaction().detach(all).commitNow();
            main.getSupportFragmentManager().beginTransaction().detach(main.controlFragment).commitNow();
            int lists = tagged("all");
            int boards = cloud.requests("/gensetgeneratejson").size();
            // Five minutes of test time passes at once. If the reload timers were still running,
            // new list or dashboard requests would appear.
            clock.advanceTimeBy(5, TimeUnit.MINUTES);
            Screens.waitFor(() -> false, 500);
            assertEquals(lists, tagged("all"));
            assertEquals(boards, cloud.requests("/gensetgeneratejson").size());
        } finally {
            // Clears the hook so later tests use the real computation scheduler again.
            RxJavaHooks.setOnComputationScheduler(null);
        }
    }

    @Test
    public void searchListsMatchesAsTheUserTypesAndPagesThem() {
        logIn(FLEET, "t-fleet");
        StartSearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.start_search_content);
        RecyclerView list = search.findViewById(R.id.start_search_list);
        // Before any text is typed, the search screen shows the first twenty of the user's devices
        // plus the footer.
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        box.setText("Fleet 1");
        // "Fleet 1" matches Fleet 10 to Fleet 19, which is ten rows, and the text typed is sent as
        // the keyword.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 10 + 1 && !search.viewModel.loading, 5000));
        RecordedRequest last = cloud.requests("/gensetlistjson").get(cloud.requests("/gensetlistjson").size() - 1);
        assertEquals("Fleet 1", param(last, "keyword"));
        assertEquals(Arrays.asList(search.getString(R.string.to_be_continued)), footer(list));
        row(list, 0).performClick();
        Intent info = started();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Fleet 10", info.getStringExtra("gsname"));
        int loads = cloud.requests("/gensetlistjson").size();
        // Returning RESULT_OK from the device screen makes the search ask again with the same
        // keyword.
        shadowOf(search).receiveResult(info, android.app.Activity.RESULT_OK, info);
        assertTrue(Screens.waitFor(() -> cloud.requests("/gensetlistjson").size() > loads && !search.viewModel.loading, 5000));
        assertEquals("Fleet 1", param(cloud.requests("/gensetlistjson").get(loads), "keyword"));
        assertEquals(cloud.data.device(info.getStringExtra("devicetoken")).gsname, "Fleet 10");
        // Row 9 is the last of the ten matches. The gallery gets that position and only the ten
        // matching rows.
        row(list, 9).findViewById(R.id.device_item_img).performClick();
        Intent gallery = started();
        assertEquals(ImageInfoActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(9, gallery.getIntExtra("position", -1));
        assertEquals(10, ((List<?>) gallery.getSerializableExtra("databean")).size());

        // The keyword "f00" matches all 25 fleet devices, so the first page shows twenty and
        // scrolling to the footer loads page 2.
        box.setText("f00");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 20 + 1 && !search.viewModel.loading, 5000));
        list.scrollToPosition(20);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 25 + 1 && !search.viewModel.loading, 5000));
        last = cloud.requests("/gensetlistjson").get(cloud.requests("/gensetlistjson").size() - 1);
        assertEquals("2", param(last, "p"));
        assertEquals("f00", param(last, "keyword"));

        box.setText("nothing like it");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        // With no matches, only the footer row is left, showing the R.string.d text.
        assertEquals(Arrays.asList(search.getString(R.string.d)), footer(list));
    }

    @Test
    public void searchActionsRemoveOrDeleteByRights() {
        Data.User u = newUser("finder");
        Data.Device mine = add(u.account, "Pump house");
        add(u.account, "Boiler room");
        Data.Device watched = add("other@example.com", "Pump yard");
        watched.subscribers.put(u.account, new int[] {1, 1});
        StartSearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.start_search_list);
        ((EditText) search.findViewById(R.id.start_search_content)).setText("pump");
        // "pump" matches Pump house and Pump yard but not Boiler room, which gives two rows plus
        // the footer.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 2 + 1, 5000));

        AlertDialog dialog = actions(list, "Pump yard");
        // The search screen uses its own action names. A subscriber with both flags gets Remove,
        // and only the owner also gets Permissions and Delete.
        assertEquals(Arrays.asList("Locate", "Share", "Control", "Remove"), items(dialog));
        choose(dialog, "Remove");
        // Remove drops the subscription on the server, and the row leaves the list, which goes
        // from two rows to one.
        assertTrue(Screens.waitFor(() -> !watched.subscribers.containsKey(u.account)
                && list.getAdapter().getItemCount() == 1 + 1, 5000));

        dialog = actions(list, "Pump house");
        assertEquals(Arrays.asList("Locate", "Share", "Control", "Permissions", "Delete"), items(dialog));
        choose(dialog, "Delete");
        // Delete removes the device on the server, which leaves only the footer.
        assertTrue(Screens.waitFor(() -> cloud.data.device(mine.token) == null && list.getAdapter().getItemCount() == 1, 5000));

    }

    @Test
    public void headerOffersAddingAndLeadsToMineSearchAndTheMap() {
        logIn("demo@example.com", "t-demo");
        MainActivity main = deviceTab();
        main.findViewById(R.id.deviceAdd).performClick();
        // The add button shows a popup. popup_change starts the subscribe screen and popup_logout
        // starts the add-device screen.
        View popup = main.deviceFragment.devicePopWindow.getContentView();
        assertTrue(main.deviceFragment.devicePopWindow.isShowing());
        popup.findViewById(R.id.popup_change).performClick();
        assertEquals(AddSubscribeActivity.class.getName(), started().getComponent().getClassName());
        main.findViewById(R.id.deviceAdd).performClick();
        popup.findViewById(R.id.popup_logout).performClick();
        assertEquals(AddDeviceActivity.class.getName(), started().getComponent().getClassName());

        main.findViewById(R.id.deviceLinearSearch).performClick();
        assertEquals(StartSearchActivity.class.getName(), started().getComponent().getClassName());

        // Location permission is granted first, so tapping the map area starts MapStartActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.device_map_container).performClick();
        assertEquals(MapStartActivity.class.getName(), started().getComponent().getClassName());

        // The avatar on the device tab also switches to page_4 and the Mine fragment.
        main.findViewById(R.id.avatarDeviceV4).performClick();
        Screens.waitFor(() -> false, 100);
        assertEquals(R.id.page_4, main.bottomNavigationView.getSelectedItemId());
        assertEquals(main.ownFragment, main.currentFragment);
    }
}
