/*
 * Robolectric tests that drive the device detail screen (DeviceInfoActivity) and the screens it
 * opens against CloudStandIn, which answers the app's HTTP and socket calls and records every
 * request by path. Each test seeds a device in cloud.data and opens the screen with that device's
 * token. It then picks tabs or presses buttons and waits through Screens.waitFor for new recorded
 * requests, socket events or texts. Assertions read form fields or JSON bodies of the last request
 * and what the lists show. setUp must run before any screen opens, because the login preferences
 * and the user's utoken have to agree. Every opened controller is kept in `opened` so tearDown can
 * close it.
 */
package com.example.smartgencloud;

import static com.example.smartgencloud.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.smartgencloud.ui.activity.AlarmHistoryActivity;
import com.example.smartgencloud.model.bean.ChartSetBean;
import com.example.smartgencloud.ui.activity.ChartSetActivity;
import com.example.smartgencloud.ui.activity.CustomItemsActivity;
import com.example.smartgencloud.ui.activity.DeviceInfoActivity;
import com.example.smartgencloud.ui.custom.DashBord;
import com.example.smartgencloud.util.HorizontalHistogram;
import com.example.smartgencloud.ui.fragment.AlarmFragment;
import com.example.smartgencloud.ui.fragment.ULogFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.device.list.DeviceHistoryAdapter;
import com.example.smartgencloud.model.bean.DeviceHistoryBean;
import com.github.mikephil.charting.charts.LineChart;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import standin.CloudStandIn;
import standin.Data;
import standin.DetailPaths;

/** Device detail: monitor and commands, real-time data, alarms, history charts, the operation log. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    /**
     * Account key used both for the user record in cloud.data and for the saved login, so requests
     * from the app map to this user.
     */
    private static final String DEMO = "demo@example.com";
    private CloudStandIn cloud;
    /**
     * Controllers of every screen a test opened, newest at index 0; a test that closes a screen
     * itself removes index 0 so tearDown does not destroy it twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
        // Gives the user the token "t-demo", which tests later expect as the utoken field of every
        // request.
        cloud.data.users.get(DEMO).utoken = "t-demo";
        // The "login" preferences are written before any screen is built, so the detail screens
        // start as signed in with the same token the cloud knows.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("account", DEMO).putString("userToken", "t-demo")
                .putString("userName", "demo").putString("userPhoto", "").apply();
    }

    @After
    public void tearDown() {
        // Newest screens are paused, stopped and destroyed first, which also closes their sockets.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // The condition never holds, so this is a plain 200 ms pause that lets closing sockets and
        // pending replies settle before the next test.
        Screens.waitFor(() -> false, 200);
    }

    /** The stand-in's handler for a path, to be put back after a test replaces it. */
    private Data.Device newDevice(String owner) {
        // Builds a host id from "DT" and the first 8 characters of a random UUID (for example
        // "DT3f2a9c1b"), so every test gets its own device even though data may be shared; the
        // returned record is what tests later change (status, alarmnum, subscribers, modulename).
        String host = "DT" + UUID.randomUUID().toString().substring(0, 8);
        return cloud.data.addDevice(owner, "Genset " + host, host);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and making it visible before the
        // test touches any view.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Added at the front so `opened.remove(0)` in a test always takes the screen it opened
        // last.
        opened.add(0, c);
        return c.get();
    }

    private DeviceInfoActivity open(Data.Device d) {
        // The detail screen gets the device only through these three extras, so a record changed
        // before this call (such as a new modulename) is what the screen sees.
        return start(DeviceInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                .putExtra("devicetoken", d.token).putExtra("modulename", d.modulename).putExtra("gsname", d.gsname));
    }

    /** Picks a tab of the detail screen as the user does and lets it load. */
    private static void tab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.device_info_tab)).getTabAt(index).select();
        // Always waits the full 100 ms, giving the newly selected page time to load.
        Screens.waitFor(() -> false, 100);
    }

    /** The fragment of a detail tab. */
    private static Fragment page(DeviceInfoActivity a, int index) {
        // Pages are taken from the activity's adapter by tab index; the tests use 0 for monitor, 1
        // for real-time data, 2 for alarms, 3 for history and 4 for the operation log.
        return a.deviceInfoAdapter.fragments.get(index);
    }

    /** Lays a list out on a tall screen and returns the texts of each row. */
    private static List<List<String>> rows(RecyclerView list) {
        // A list is not laid out on its own here, so it is measured and laid out at exactly 480 by
        // 4000 pixels to bind as many rows as fit; rows beyond that height are not seen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // One entry per bound child in on-screen order, each being all texts of that row.
            out.add(Screens.texts(list.getChildAt(i)));
        }
        return out;
    }

    private static View row(RecyclerView list, String text) {
        // Lays the list out again first so the children reflect the latest data; returns the first
        // row with a view whose whole text equals `text`, or null, which callers then dereference.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(RecyclerView list, String... texts) {
        List<String> all = new ArrayList<>();
        // Texts of all rows are flattened, so the wanted texts may come from different rows.
        for (List<String> r : rows(list)) all.addAll(r);
        for (String t : texts) {
            // `contains` on a list compares whole strings, so "1500" and "rpm" must each be the
            // full text of some view.
            if (!all.contains(t)) return false;
        }
        return true;
    }

    private static String form(RecordedRequest r, String name) {
        return HttpUrl.parse("http://x/?" + r.getBody().clone().readUtf8()).queryParameter(name);
    }

    private static String body(RecordedRequest r) {
        // Raw body for requests that send JSON rather than a form.
        return r.getBody().clone().readUtf8();
    }

    private RecordedRequest last(String path) {
        // Throws when no request has reached this path yet, so callers first wait with `arrives`.
        List<RecordedRequest> list = cloud.requests(path);
        return list.get(list.size() - 1);
    }

    private boolean arrives(String path, int before) {
        // `before` is a count taken before the action, so only a new request counts; with before =
        // 3 this holds once a fourth request to the path is recorded within 5 seconds.
        return Screens.waitFor(() -> cloud.requests(path).size() > before, 5000);
    }

    /** Waits until the monitor page shows the device's status and the user's rights have arrived. */
    private void monitorLoaded(DeviceInfoActivity a, Data.Device d, int rightsBefore) {
        // The status text matching the device record shows the monitor page has received data for
        // this device.
        assertTrue(Screens.waitFor(() -> d.statustext().equals(text(a, R.id.monitor_state_chart_s100)), 5000));
        // Command buttons depend on the user's rights, so tests wait for the rights request before
        // pressing one.
        assertTrue(arrives("/gensetuserallauthjson", rightsBefore));
        // Extra pause so the rights reply is handled before a command is pressed.
        Screens.waitFor(() -> false, 300);
    }

    /** Presses a command button and confirms it in the dialog. */
    private void command(Activity a, int button) {
        a.findViewById(button).performClick();
        // Screens.dialog gives the dialog now shown; null here means the command went out or was
        // refused without asking.
        Dialog confirm = Screens.dialog();
        assertNotNull("a command asks for confirmation", confirm);
        confirm.findViewById(R.id.caveat_confirm).performClick();
    }

    /**
     * Checks the header and five tabs, that opening sends a monitor subscription over the socket
     * and requests the chart setup with device and user tokens, which tab shows the edit and
     * chart-setting buttons, and that leaving closes the socket.
     */
    @Test
    public void detailShowsFiveTabsAndTheNameOpensTheMonitorSocketAndClosesItOnLeaving() {
        Data.Device d = newDevice(DEMO);
        // Counted before opening so the chart setup request made by the new screen can be told
        // apart.
        int chartSets = cloud.requests("/devicedata/getmonitorwithselect").size();
        DeviceInfoActivity a = open(d);

        assertEquals(d.gsname, text(a, R.id.device_info_name));
        assertEquals(5, ((TabLayout) a.findViewById(R.id.device_info_tab)).getTabCount());
        // Exactly one open monitor socket for this token, so a second subscription for the same
        // device would fail this.
        assertTrue(Screens.waitFor(() -> DetailPaths.openSockets(d.token, "monitor") == 1, 5000));
        // The first message on the socket is a JSON object whose method is "monitor", followed by
        // this device's token.
        assertTrue(DetailPaths.SOCKET_EVENTS.stream()
                .anyMatch(m -> m.startsWith("{\"method\":\"monitor\",\"token\":\"" + d.token + "\"")));
        assertTrue(arrives("/devicedata/getmonitorwithselect", chartSets));
        assertEquals(d.token, form(last("/devicedata/getmonitorwithselect"), "token"));
        assertEquals("t-demo", form(last("/devicedata/getmonitorwithselect"), "utoken"));
        tab(a, 1);
        // The edit button belongs to the real-time tab (index 1) and is hidden on history (index
        // 3), which shows the chart setting button instead.
        assertEquals(View.VISIBLE, a.findViewById(R.id.device_info_edit).getVisibility());
        tab(a, 3);
        assertEquals(View.GONE, a.findViewById(R.id.device_info_edit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chart_setting).getVisibility());

        a.findViewById(R.id.device_info_back).performClick();
        // The back button finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The controller is taken out of `opened` and destroyed here, since leaving is what closes
        // the socket.
        opened.remove(0).pause().stop().destroy();
        assertTrue(Screens.waitFor(() -> DetailPaths.openSockets(d.token, "monitor") == 0, 5000));
        // 1000 is the normal-closure code of the WebSocket protocol.
        assertTrue(DetailPaths.SOCKET_EVENTS.contains("close monitor " + d.token + " 1000"));
    }

    /**
     * Checks the monitor values from the socket (gauge, lamps, voltage bar), then that a confirmed
     * Stop command is posted over TLS with action, address and both tokens, and that the new state
     * arrives back over the socket.
     */
    @Test
    public void monitorShowsTheStatusFromTheSocketAndAConfirmedCommandIsSentAndSeen() {
        Data.Device d = newDevice(DEMO);
        int rights = cloud.requests("/gensetuserallauthjson").size();
        DeviceInfoActivity a = open(d);
        monitorLoaded(a, d, rights);
        assertEquals("Stop", text(a, R.id.monitor_text_c2));
        // The gauge shows 0.5 for this device's seeded data and falls to 0 after the stop.
        assertEquals(0.5f, ((DashBord) a.findViewById(R.id.monitor_state_chart_g200)).getValue(), 0.001f);
        assertEquals(View.GONE, a.findViewById(R.id.monitor_state_c10_container).getVisibility());
        // Lamps are compared by the colour of their plain ColorDrawable background.
        assertEquals(Color.parseColor("#00C853"), lamp(a, R.id.monitor_state_s101_light));
        assertEquals(Color.parseColor("#9E9E9E"), lamp(a, R.id.monitor_state_s102_light));
        // The voltage bar has its length where the decimal separator is a comma too.
        HorizontalHistogram ua = a.findViewById(R.id.monitor_state_chart_g201);
        ua.layout(0, 0, 480, 40);
        // Sets the shown value to the data value so the bar is drawn at its full length in this
        // one draw call.
        ua.displayedValue = ua.dataNum;
        Canvas canvas = new Canvas();
        Locale locale = Locale.getDefault();
        // The default locale is switched to German only for the draw and put back in `finally`, so
        // a failed assertion inside cannot leave later tests with a comma decimal separator.
        Locale.setDefault(Locale.GERMANY);
        try {
            ua.draw(canvas);
        } finally {
            Locale.setDefault(locale);
        }
        // The second rounded rectangle drawn is the value bar; it must be more than 100 pixels
        // wide for a positive value.
        assertTrue(ua.dataNum > 0 && shadowOf(canvas).getDrawnRoundRect(1).right > shadowOf(canvas).getDrawnRoundRect(1).left + 100);

        int sent = cloud.requests("/devicedata/sendaction").size();
        command(a, R.id.monitor_state_c2);
        assertTrue(arrives("/devicedata/sendaction", sent));
        RecordedRequest r = last("/devicedata/sendaction");
        // A non-null handshake proves the request came over TLS.
        assertNotNull("sent over TLS", r.getHandshake());
        assertEquals("stop", form(r, "act"));
        assertEquals("cmd.stop", form(r, "address"));
        assertEquals(d.token, form(r, "token"));
        assertEquals("t-demo", form(r, "utoken"));
        // The toast joins a fixed prefix with the button's label "Stop".
        assertTrue(Screens.waitFor(() -> "Command sent: Stop".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the new state comes back through the socket
        assertTrue(Screens.waitFor(() -> "Stopped".equals(text(a, R.id.monitor_state_chart_s100)), 5000));
        // The socket itself is checked for TLS the same way, through its upgrade request on "/ws".
        assertNotNull("socket over TLS", last("/ws").getHandshake());
        assertEquals(0f, ((DashBord) a.findViewById(R.id.monitor_state_chart_g200)).getValue(), 0.001f);
        // After the stop the second lamp turns green as well.
        assertEquals(Color.parseColor("#00C853"), lamp(a, R.id.monitor_state_s102_light));
    }

    /**
     * Throws ClassCastException if the view's background is not a ColorDrawable.
     */
    private static int lamp(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * The user subscribes to another owner's device. With the pair {1, 0} a command is refused
     * inside the app: no dialog, a toast, nothing sent. With {1, 1} the command is sent, but
     * withdrawing the right after loading makes the service refuse it.
     */
    @Test
    public void commandsNeedTheControlRight() {
        Data.Device d = newDevice("other@example.com");
        // Entries in `subscribers` are read by the cloud when it answers the rights request, so
        // the change must come before the screen opens.
        d.subscribers.put(DEMO, new int[]{1, 0});
        int rights = cloud.requests("/gensetuserallauthjson").size();
        int sent = cloud.requests("/devicedata/sendaction").size();
        DeviceInfoActivity a = open(d);
        monitorLoaded(a, d, rights);
        a.findViewById(R.id.monitor_state_c1).performClick();
        // No confirmation dialog appears at all without the right.
        assertNull("no confirmation without the right", Screens.dialog());
        assertEquals(a.getString(R.string.alert_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, cloud.requests("/devicedata/sendaction").size());

        // with the right the command goes out; taken away meanwhile, the service refuses it
        d.subscribers.put(DEMO, new int[]{1, 1});
        rights = cloud.requests("/gensetuserallauthjson").size();
        DeviceInfoActivity b = open(d);
        monitorLoaded(b, d, rights);
        // Changed after `monitorLoaded`, so the app still holds the old rights and sends the
        // command.
        d.subscribers.put(DEMO, new int[]{1, 0});
        command(b, R.id.monitor_state_c2);
        // `sent` was counted before the first screen, which sent nothing, so it still marks where
        // new requests begin.
        assertTrue(arrives("/devicedata/sendaction", sent));
        assertTrue(Screens.waitFor(() -> "You have no control right on this device"
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refused command leaves the device status as it was.
        assertEquals("2", d.status);
    }

    /**
     * Checks that the real-time page makes one tab per non-empty list, in a fixed order, and that
     * a value pushed over the socket replaces the one shown.
     */
    @Test
    public void realTimeShowsOneTabPerNonEmptyListAndTakesValuesFromTheSocket() {
        Data.Device d = newDevice(DEMO);
        DeviceInfoActivity a = open(d);
        tab(a, 1);
        View page = page(a, 1).requireView();
        TabLayout lists = page.findViewById(R.id.real_data_tab);
        // The tabs are filled only after the data arrives, so the count is awaited.
        assertTrue(Screens.waitFor(() -> lists.getTabCount() == 5, 5000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lists.getTabCount(); i++) titles.add(String.valueOf(lists.getTabAt(i).getText()));
        assertEquals(List.of("Mains", "Generator", "Load", "Engine", "IO"), titles);

        lists.getTabAt(3).select();
        Screens.waitFor(() -> false, 200);
        RecyclerView engine = engineList(page, 3);
        assertTrue(Screens.waitFor(() -> shows(engine, "Engine speed", "1500", "rpm"), 5000));
        // The device record is changed and DetailPaths.push sends it to the open socket, which is
        // the only way the row can change here.
        d.status = "3";
        DetailPaths.push(d);
        assertTrue(Screens.waitFor(() -> Screens.texts(row(engine, "Engine speed")).contains("0"), 5000));
    }

    private static RecyclerView engineList(View realTimePage, int index) {
        ViewPager pager = realTimePage.findViewById(R.id.real_data_pager);
        // The pager is moved to the page first so its fragment exists and has a view.
        pager.setCurrentItem(index);
        Screens.waitFor(() -> false, 100);
        // Pages are read from the pager's EnginePagerAdapter; `requireView` throws if the page at
        // `index` has not been created.
        List<? extends Fragment> pages = ((app.device.list.EnginePagerAdapter) pager.getAdapter()).fragments;
        return pages.get(index).requireView().findViewById(R.id.engine_recycler);
    }

    /**
     * Renames an engine item, checks the JSON sent to "/deviceitems/edit", and that the detail
     * screen fetches the list again after the editor returns. Restoring then sends the item's
     * address to "/deviceitems/reset" and the original name comes back.
     */
    @Test
    public void customItemNamesAreSavedAndRestoredAndTheDataIsFetchedAgain() {
        Data.Device d = newDevice(DEMO);
        DeviceInfoActivity a = open(d);
        tab(a, 1);
        View page = page(a, 1).requireView();
        TabLayout lists = page.findViewById(R.id.real_data_tab);
        assertTrue(Screens.waitFor(() -> lists.getTabCount() == 5, 5000));
        lists.getTabAt(3).select();
        RecyclerView engine = engineList(page, 3);

        CustomItemsActivity edit = editItems(a);
        assertEquals("Edit Engine", text(edit, R.id.base_title_text));
        RecyclerView items = edit.findViewById(R.id.custom_item_content);
        // The first row of the editor is the group heading of the tab being edited.
        assertEquals(List.of("Engine"), rows(items).get(0));
        ((EditText) row(items, "Engine speed").findViewById(R.id.custom_data_first)).setText("Motor speed");
        int edits = cloud.requests("/deviceitems/edit").size();
        edit.findViewById(R.id.custom_item_submit).performClick();
        assertTrue(arrives("/deviceitems/edit", edits));
        String json = body(last("/deviceitems/edit"));
        // The JSON keeps the item's address and unit and carries only the new name.
        assertTrue(json, json.contains("\"address\":\"eng.speed\",\"item\":\"Motor speed\",\"unit\":\"rpm\""));
        assertTrue(json.contains("\"utoken\":\"t-demo\""));
        assertTrue(Screens.waitFor(edit::isFinishing, 5000));
        assertEquals(a.getString(R.string.repair_success), ShadowToast.getTextOfLatestToast());
        // The result of the editor has to be handed back by hand before the detail screen
        // refreshes its list.
        returnFrom(a, edit);
        assertTrue(Screens.waitFor(() -> shows(engine, "Motor speed"), 5000));

        CustomItemsActivity restore = editItems(a);
        int resets = cloud.requests("/deviceitems/reset").size();
        restore.findViewById(R.id.custom_item_restore).performClick();
        assertTrue(arrives("/deviceitems/reset", resets));
        assertTrue(body(last("/deviceitems/reset")).contains("{\"address\":\"eng.speed\"}"));
        assertTrue(Screens.waitFor(restore::isFinishing, 5000));
        returnFrom(a, restore);
        assertTrue(Screens.waitFor(() -> shows(engine, "Engine speed"), 5000));
    }

    private CustomItemsActivity editItems(DeviceInfoActivity a) {
        a.findViewById(R.id.device_info_edit).performClick();
        // The click only records the intent to start the editor, so the test builds that screen
        // itself from the same intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomItemsActivity.class.getName(), next.getComponent().getClassName());
        // Kept so `returnFrom` can deliver the result for exactly this request.
        pending = next;
        return start(CustomItemsActivity.class, next);
    }

    /**
     * Intent of the last child screen started from the detail screen. It must be set before
     * `returnFrom`, which matches the result to it.
     */
    private Intent pending;

    /** Hands a finished screen's result back to the detail screen that started it. */
    private void returnFrom(DeviceInfoActivity a, Activity done) {
        // Delivers the child's result code and data to the detail screen as if the child had been
        // started for a result.
        shadowOf(a).receiveResult(pending, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Screens.waitFor(() -> false, 100);
    }

    /**
     * Checks that current and history alarms arrive over the socket with their counts, and that a
     * pushed change adds an alarm. It also checks that each alarm's coloured dot is centred, and
     * that tapping an alarm opens its history with the alarm id and the charts of related values.
     */
    @Test
    public void alarmsComeFromTheSocketAndAnAlarmOpensItsHistoryChart() {
        Data.Device d = newDevice(DEMO);
        // The alarm count is set before opening because the socket reports alarms from the device
        // record.
        d.alarmnum = "2";
        DeviceInfoActivity a = open(d);
        tab(a, 2);
        RecyclerView alarms = a.findViewById(R.id.alarm_fragment_recycler);
        assertTrue(Screens.waitFor(() -> shows(alarms, "Current alarms: 2", "Low oil pressure",
                "High water temperature", "History alarms: 2", "Fail to start"), 5000));
        d.alarmnum = "3";
        DetailPaths.push(d);
        assertTrue(Screens.waitFor(() -> shows(alarms, "Current alarms: 3", "Over speed"), 5000));
        View dot = row(alarms, "Low oil pressure").findViewById(R.id.alarm_color);
        Canvas canvas = new Canvas();
        dot.draw(canvas);
        // The circle's centre must be half the dot view's height, within half a pixel.
        assertEquals("the dot is centred in its own box", dot.getHeight() / 2f, shadowOf(canvas).getDrawnCircle(0).centerY, 0.5f);

        int before = cloud.requests("/devicedata/getalarmhistory").size();
        row(alarms, "Low oil pressure").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmHistoryActivity.class.getName(), next.getComponent().getClassName());
        Activity history = start(AlarmHistoryActivity.class, next);
        assertTrue(arrives("/devicedata/getalarmhistory", before));
        // The alarm id is the host id followed by "-1", for example "DT3f2a9c1b-1" for the first
        // alarm.
        assertEquals(d.hostid + "-1", form(last("/devicedata/getalarmhistory"), "alarmid"));
        assertTrue(text(history, R.id.alarm_his_text).startsWith("Low oil pressure:"));
        RecyclerView charts = history.findViewById(R.id.alarm_his_list);
        // Chart titles join the group and the item with "-".
        assertTrue(Screens.waitFor(() -> shows(charts, "Engine-Oil pressure", "Engine-Water temperature"), 5000));
    }

    /**
     * Checks that history asks for today's date, asks again for a picked date, and keeps that date
     * after the chart items change. It also checks that one selected group stays highlighted after
     * rows are bound again, and that a series without points shows its title without a chart.
     */
    @Test
    public void historyChartsFollowThePickedDateAndTheChosenItems() {
        Data.Device d = newDevice(DEMO);
        DeviceInfoActivity a = open(d);
        int before = cloud.requests("/devicedata/gethistory").size();
        tab(a, 3);
        assertTrue(arrives("/devicedata/gethistory", before));
        // `LocalDate.toString` gives ISO form such as "2024-05-01", the form the request must
        // carry.
        assertEquals(LocalDate.now().toString(), form(last("/devicedata/gethistory"), "datestr"));
        RecyclerView charts = a.findViewById(R.id.history_fragment_recycler);
        assertTrue(Screens.waitFor(() -> shows(charts, "Generator-Generator voltage UA", "Engine-Engine speed"), 5000));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        pick(a, yesterday);
        assertEquals(yesterday.toString(), text(a, R.id.history_time));
        assertTrue(Screens.waitFor(() -> yesterday.toString().equals(form(last("/devicedata/gethistory"), "datestr")), 5000));

        // Lets the history reply for the picked day settle before the chart setting screen opens.
        Screens.waitFor(() -> false, 300);
        a.findViewById(R.id.chart_setting).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The setting screen is told which chart list it edits through the "type" extra.
        assertEquals("history", next.getStringExtra("type"));
        ChartSetActivity set = start(ChartSetActivity.class, next);
        // a picked group stays the only highlighted one when the rows are bound again
        RecyclerView groups = set.findViewById(R.id.device_info_head);
        row(groups, "Engine").performClick();
        // Rebinding every row checks that the highlight comes from the stored selection and not
        // from the clicked view.
        groups.getAdapter().notifyDataSetChanged();
        rows(groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            // A row is selected exactly when it shows "Engine".
            assertEquals(Screens.texts(groups.getChildAt(i)).contains("Engine"), groups.getChildAt(i).isSelected());
        }
        row(groups, "Mains").performClick();
        row(set.findViewById(R.id.device_info_content), "Mains voltage UA").performClick();
        int selects = cloud.requests("/deviceitems/selectphone").size();
        int histories = cloud.requests("/devicedata/gethistory").size();
        set.findViewById(R.id.base_title_send).performClick();
        assertTrue(arrives("/deviceitems/selectphone", selects));
        String json = body(last("/deviceitems/selectphone"));
        // The JSON names the list as "history" and marks the picked item's address with select 1.
        assertTrue(json, json.contains("\"tag\":\"history\"") && json.contains("{\"address\":\"mains.ua\",\"select\":1}"));
        assertTrue(Screens.waitFor(set::isFinishing, 5000));
        // This child was started through `start` and not `editItems`, so `pending` is set here.
        pending = next;
        returnFrom(a, set);
        assertTrue(arrives("/devicedata/gethistory", histories));
        // The refetch after the setting change keeps the picked day, not today.
        assertEquals(yesterday.toString(), form(last("/devicedata/gethistory"), "datestr"));
        assertTrue(Screens.waitFor(() -> shows(charts, "Mains-Mains voltage UA", "Engine-Engine speed"), 5000));

        // a series without points bound to a used chart row shows its own title and no chart
        DeviceHistoryBean.DataBean none = new DeviceHistoryBean.DataBean();
        none.setValtype("Mains");
        none.setItem("Idle");
        none.setPoint(new ArrayList<>());
        ((DeviceHistoryAdapter) charts.getAdapter()).items.set(0, none);
        charts.getAdapter().notifyDataSetChanged();
        // A LineChart without data returns null here, so the row must not keep the chart of the
        // earlier item.
        assertNull(((LineChart) row(charts, "Mains-Idle").findViewById(R.id.chart)).getData());
    }

    private static void pick(Activity a, LocalDate day) {
        a.findViewById(R.id.history_time).performClick();
        AlertDialog picker = (AlertDialog) Screens.dialog();
        DatePicker dates = Screens.find(picker.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months start at 0, so May (5) is passed as 4.
        dates.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date starts a new history load, which gets 100 ms before the caller
        // checks it.
        Screens.waitFor(() -> false, 100);
    }

    /**
     * Checks that a sent Stop command shows as the newest operation log entry, with the user's
     * name, above the entry for adding the device.
     */
    @Test
    public void operationLogListsTheCommandsSent() {
        Data.Device d = newDevice(DEMO);
        int rights = cloud.requests("/gensetuserallauthjson").size();
        DeviceInfoActivity a = open(d);
        monitorLoaded(a, d, rights);
        int sent = cloud.requests("/devicedata/sendaction").size();
        command(a, R.id.monitor_state_c2);
        assertTrue(arrives("/devicedata/sendaction", sent));
        // Pause so the command is logged before the log tab loads.
        Screens.waitFor(() -> false, 300);

        tab(a, 3);
        tab(a, 4);
        RecyclerView log = a.findViewById(R.id.u_log_list);
        // Exactly two rows: the command and the device creation.
        assertTrue(Screens.waitFor(() -> rows(log).size() == 2, 5000));
        String newest = String.join(" ", rows(log).get(0));
        assertTrue(newest, newest.contains("Remote command: Stop") && newest.contains("demo"));
        assertTrue(String.join(" ", rows(log).get(1)).contains("Device added"));
    }

    /**
     * Checks empty and error states: a future day with no history, a module that reports nothing,
     * lists that are all empty and a device that no longer exists. It also checks the setting page
     * with no items and an empty status reply.
     */
    @Test
    public void emptyAndErrorStates() throws Exception {
        // a future day has no history
        Data.Device d = newDevice(DEMO);
        DeviceInfoActivity a = open(d);
        tab(a, 3);
        RecyclerView charts = a.findViewById(R.id.history_fragment_recycler);
        assertTrue(Screens.waitFor(() -> shows(charts, "Engine-Engine speed"), 5000));
        pick(a, LocalDate.now().plusDays(2));
        // The empty-day text is shown as a row of the history list itself.
        assertTrue(Screens.waitFor(() -> shows(charts, a.getString(R.string.history_day_empty)), 5000));

        // a module that reports nothing: monitor and real-time pages are empty
        Data.Device mute = newDevice(DEMO);
        // Changed before opening because the screen reads the module name only from the intent.
        mute.modulename = "XY-100";
        DeviceInfoActivity b = open(mute);
        assertTrue(Screens.waitFor(() -> visible(page(b, 0), R.id.load_data_empty), 5000));
        tab(b, 1);
        assertTrue(Screens.waitFor(() -> visible(page(b, 1), R.id.load_data_empty), 5000));

        // lists that are all empty: the real-time page shows no tabs
        try (AutoCloseable monitor = Screens.replace(cloud, "getmonitor",
                call -> CloudStandIn.reply("ok", "Real-time data", CloudStandIn.map("mainlist", List.of())))) {
            DeviceInfoActivity e = open(newDevice(DEMO));
            tab(e, 1);
            // The tab strip stays visible but gets no tabs when every list is empty.
            assertTrue(Screens.waitFor(() -> visible(page(e, 1), R.id.real_data_tab), 5000));
            Screens.waitFor(() -> false, 200);
            assertEquals(0, ((TabLayout) page(e, 1).requireView().findViewById(R.id.real_data_tab)).getTabCount());
        }

        // a device that is gone: the monitor page offers a retry, the log tells why it is empty
        Data.Device gone = newDevice(DEMO);
        // Removing the device from the data makes the cloud treat its token as unknown.
        cloud.data.devices.remove(gone);
        DeviceInfoActivity c = open(gone);
        assertTrue(Screens.waitFor(() -> visible(page(c, 0), R.id.base_err_retry), 5000));
        int statuses = cloud.requests("/devicedata/getstatus").size();
        // A retry must send a new status request rather than only redraw the error.
        page(c, 0).requireView().findViewById(R.id.base_err_retry).performClick();
        assertTrue(arrives("/devicedata/getstatus", statuses));
        // Tab 3 is visited on the way to tab 4, as a user would tap along.
        tab(c, 3);
        tab(c, 4);
        assertTrue(Screens.waitFor(() -> visible(page(c, 4), R.id.load_data_empty)
                && "This device does not exist".equals(text(page(c, 4).requireView(), R.id.load_data_empty)), 5000));

        // chart items where no group has an entry: the setting page opens with nothing to pick
        ChartSetBean none = new ChartSetBean();
        ChartSetBean.DataBean group = new ChartSetBean.DataBean();
        group.list = new ArrayList<>();
        // One group with an empty list and one left as built; neither adds a row to pick.
        none.data = new ArrayList<>(Arrays.asList(group, new ChartSetBean.DataBean()));
        ChartSetActivity set = start(ChartSetActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChartSetActivity.class)
                .putExtra("histitle", "History").putExtra("type", "history").putExtra("token", d.token).putExtra("hiscontent", none));
        assertEquals(0, ((RecyclerView) set.findViewById(R.id.device_info_content)).getAdapter().getItemCount());

        // an empty status reply also offers the retry
        try (AutoCloseable status = Screens.replace(cloud, "getstatus", x -> new MockResponse())) {
            DeviceInfoActivity e = open(gone);
            assertTrue(Screens.waitFor(() -> visible(page(e, 0), R.id.base_err_retry), 5000));
        }
    }

    /**
     * Empty bodies for rights, real-time data and the log, and a history reply cut off while its
     * body is sent, must each end in the parse-error toast or a retry button.
     */
    @Test
    public void emptyOrCutRepliesShowTheError() throws Exception {
        Data.Device d = newDevice(DEMO);
        try (AutoCloseable rights = Screens.replace(cloud, "gensetuserallauthjson", c -> new MockResponse());
             AutoCloseable real = Screens.replace(cloud, "getmonitor", c -> new MockResponse());
             AutoCloseable history = Screens.replace(cloud, "gethistory", c -> new MockResponse()
                     .setBody("{\"state\":\"ok\",\"data\":[]}").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
             AutoCloseable log = Screens.replace(cloud, "gensetlogjson", c -> new MockResponse())) {
            DeviceInfoActivity a = open(d);
            // The rights reply is requested on opening, so its parse error shows as a toast before
            // any tab is picked.
            assertTrue(Screens.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.error_data_parse)), 5000));
            // Tab 1 loads real-time data, 3 history and 4 the log, the three replaced paths.
            for (int i : new int[] {1, 3, 4}) {
                tab(a, i);
                assertTrue(Screens.waitFor(() -> visible(page(a, i), R.id.base_err_retry), 5000));
            }
        }
    }

    /**
     * Every socket upgrade fails with HTTP 500. The monitor socket and the alarm socket each try
     * once, then both try again after a pause, and none try after the screen is gone.
     */
    @Test
    public void aFailingSocketIsTriedAgainAfterAPauseAndNotAfterLeaving() throws Exception {
        try (AutoCloseable ws = Screens.replace(cloud, "ws", x -> new MockResponse().setResponseCode(500))) {
            int before = cloud.requests("/ws").size();
            // Tab 2 is the alarm page, which opens the second socket.
            tab(open(newDevice(DEMO)), 2);
            // the monitor and the alarm socket each fail once, and wait
            Screens.waitFor(() -> false, 1000);
            // One failed attempt per socket within the first second, so the pause before retrying
            // is longer than that.
            assertEquals(before + 2, cloud.requests("/ws").size());
            // Screens.pass moves 5 seconds on, past the retry pause.
            Screens.pass(Duration.ofSeconds(5));
            assertTrue(Screens.waitFor(() -> cloud.requests("/ws").size() == before + 4, 5000));
            // Leaving destroys the screen, which must also cancel the next retry.
            opened.remove(0).pause().stop().destroy();
            Screens.pass(Duration.ofSeconds(5));
            Screens.waitFor(() -> false, 1000);
            // The count stays at four after another pause, so destroying the screen stopped both
            // sockets.
            assertEquals(before + 4, cloud.requests("/ws").size());
        }
    }

    /** A bare screen with the detail screen's alarm chart button, to host pages. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle saved) {
            super.onCreate(saved);
            // AlarmFragment takes the chart button as a view, so the host gives it one with that
            // id.
            ImageView chart = new ImageView(this);
            chart.setId(R.id.chart_alarm);
            setContentView(chart);
        }
    }

    /**
     * Hosts the log and alarm pages for one device in Host and recreates the activity. The
     * fragment manager then brings the pages back, and they must still load the right device's log
     * (one entry) and alarms.
     */
    @Test
    public void logAndAlarmPagesComeBackForTheirDeviceWhenTheSystemRecreatesThem() {
        Data.Device d = newDevice(DEMO);
        d.alarmnum = "2";
        ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
        opened.add(0, c);
        // Both pages go into the same content container and are added at once with commitNow.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ULogFragment(d.token))
                .add(android.R.id.content, new AlarmFragment(d.token, c.get().findViewById(R.id.chart_alarm))).commitNow();
        // `recreate` destroys and rebuilds the activity, so the pages checked below are the
        // rebuilt ones, not the ones built above.
        c.recreate();
        Activity a = c.get();
        assertTrue(Screens.waitFor(() -> rows(a.findViewById(R.id.u_log_list)).size() == 1
                && shows(a.findViewById(R.id.alarm_fragment_recycler), "Current alarms: 2"), 5000));
    }

    private static boolean visible(Fragment f, int id) {
        // Null when the fragment has no view yet or the id is not in it.
        View v = f.getView() == null ? null : f.getView().findViewById(id);
        // Walks from the view up to the fragment's root; if any of them is not VISIBLE the view
        // counts as hidden, while the root's own visibility is not checked.
        for (View p = v; p != null && p != f.getView(); p = (View) p.getParent()) {
            if (p.getVisibility() != View.VISIBLE) return false;
        }
        return v != null;
    }
}
