/*
 * Drives the device-management screens under Robolectric against a test cloud server that each
 * test starts fresh, then checks both what the screens show and what the server received or
 * stored. Each test builds an activity, waits for its asynchronous loads with await, acts through
 * views, then reads the server's recorded requests and its in-memory user and device data. Helpers
 * open screens and wait until their lists settle, fill forms, answer started activities, confirm
 * dialogs and pause after spinner selections so selection listeners have run. QR tests render a
 * share code on one screen and feed that bitmap to the scanner as a camera frame.
 */
package com.example.smartgencloud;

import static com.example.smartgencloud.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.ui.activity.AddDeviceActivity;
import com.example.smartgencloud.ui.activity.AddSubscribeActivity;
import com.example.smartgencloud.ui.activity.EditInfoActivity;
import com.example.smartgencloud.ui.activity.MainActivity;
import com.example.smartgencloud.ui.activity.MapSelectActivity;
import com.example.smartgencloud.ui.activity.ScanQrCodeActivity;
import com.example.smartgencloud.ui.activity.SetPermissionActivity;
import com.example.smartgencloud.ui.activity.SubscribeConcodeActivity;
import com.example.smartgencloud.ui.activity.UnitShareActivity;

import device.camera.CameraFrameSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.CloudStandIn;
import standin.Data;

/** Device management: add a device, edit it, its codes, follow a device, user rights, QR share and scan. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {
    /**
     * Account that is logged in for every test; OTHER owns the devices that this account follows
     * or is given rights to.
     */
    private static final String DEMO = "demo@example.com";
    private static final String OTHER = "other@example.com";
    /**
     * Counter appended by newHost so that host ids made in one run never match, even when the
     * clock part repeats.
     */
    private static final AtomicInteger HOSTS = new AtomicInteger();
    /**
     * Recreated in setUp, so each test starts from the server's initial device and subscriber
     * data.
     */
    private CloudStandIn cloud;
    private Application app;

    /**
     * Gives DEMO the token t-demo on the server and writes the same token into the "login"
     * preferences, so screens start as that logged-in user; the rights form check later expects
     * utoken=t-demo.
     */
    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
        cloud.data.users.get(DEMO).utoken = "t-demo";
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("account", DEMO).putString("userToken", "t-demo").putString("userName", "demo").apply();
    }

    // ---- jobs ----

    @Test
    public void addDeviceWithListsLocationAndScannedHostIdBindsItToTheUser() {
        // Fills every add-device choice, takes the host id from a scanned result and the location
        // from the map screen, then checks the submitted form and the device the server lists for
        // the user.
        AddDeviceActivity a = openAddDevice();
        String host = newHost();
        // Spinner positions 2, 2, 1, 1 and 2 chosen below come back in the form as modemid=2,
        // brandid=2, moduleid=21, mdport=2 and mdbaud=3; brand 2's first real module sits at
        // position 1 and is sent as 21.
        select(a, R.id.device_pop_product, 2);
        Spinner module = chooseBrand(a, 2, "Module B-200");
        select(a, R.id.add_device_control_product, 1);
        select(a, R.id.device_add_communicate, 1);
        select(a, R.id.add_device_baud, 2);
        a.findViewById(R.id.device_pop_sao).performClick();
        // The scan button starts the scanner with request code 1; answering with a "result" extra
        // puts the host id into the form without any camera.
        answer(a, ScanQrCodeActivity.class, 1, new Intent().putExtra("result", host));
        a.findViewById(R.id.add_device_location).performClick();
        // The map screen is request code 2 and returns address and coordinates under googleadd,
        // googlelatitude and googlelongtude, keys spelled as the screen reads them.
        answer(a, MapSelectActivity.class, 2, new Intent().putExtra("googleadd", "1 Harbour Road")
                .putExtra("googlelatitude", "22.5").putExtra("googlelongtude", "114.1"));
        fillAddForm(a, "Genset new", "7", "5678", "8765");
        // Counted before submitting, so the later check proves this click sent exactly one add
        // request.
        int sent = cloud.requests("/gensetaddjson").size();
        a.findViewById(R.id.add_device_submit).performClick();

        // The add request completes asynchronously, so the test waits for the screen to finish
        // before reading its result code and the server data.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String form = lastForm("/gensetaddjson");
        assertEquals(sent + 1, cloud.requests("/gensetaddjson").size());
        assertTrue(form, form.contains("modemid=2&brandid=2&moduleid=21&mdsubaddr=7&mdport=2&mdbaud=3"));
        // deviceOf searches the user's device list on the server, so null here means the host id
        // was never bound to DEMO.
        Data.Device d = deviceOf(DEMO, host);
        assertNotNull("the new device is in the user's list", d);
        assertEquals("Genset new", d.gsname);
        assertEquals("1 Harbour Road", d.gsaddress);
        assertEquals("22.5", d.latitude);
        assertEquals("8765", d.concode);
        assertEquals("5678", d.subcode);
    }

    @Test
    public void editInfoShowsTheStoredChoicesAndSavesAPickedDate() {
        // Stored details chosen so the edit screen must select matching entries: modemid 3,
        // brandid 2 and moduleid 22 should show as the Wi-Fi modem, brand B and module B-300.
        Data.Device d = cloud.data.addDevice(DEMO, "Edit me", newHost());
        d.details.put("modemid", "3");
        d.details.put("brandid", "2");
        d.details.put("moduleid", "22");
        d.details.put("mdport", "2");
        d.details.put("mdbaud", "2");
        d.details.put("mdsubaddr", "9");
        d.details.put("egbrand", "Engine maker");
        EditInfoActivity a = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent(app, EditInfoActivity.class).putExtra("token", d.token)).setup().get();
        Spinner module = a.findViewById(R.id.edit_device_control_product);
        // Waits until every list and the host id have loaded: 3 modules for brand B (the no-module
        // entry plus two), 3 bauds, 3 brands and 4 modems; selections checked earlier could still
        // be defaults.
        await(() -> module.getCount() == 3 && text(a, R.id.edit_host_id).equals(d.hostid)
                && ((Spinner) a.findViewById(R.id.edit_device_baud)).getCount() == 3
                && ((Spinner) a.findViewById(R.id.edit_brand_id)).getCount() == 3
                && ((Spinner) a.findViewById(R.id.edit_mod_mid_product)).getCount() == 4);
        assertEquals("Module B-300", module.getSelectedItem());
        assertEquals("Controller brand B", ((Spinner) a.findViewById(R.id.edit_brand_id)).getSelectedItem());
        assertEquals("Wi-Fi modem", ((Spinner) a.findViewById(R.id.edit_mod_mid_product)).getSelectedItem());
        assertEquals("9", text(a, R.id.edit_mdsubaddr));
        assertEquals("Engine maker", text(a, R.id.edit_eg_brand));

        // DatePicker months are zero-based, so updateDate with month 2 appears in the field as
        // month 03, written year-month-day with zero padding.
        a.findViewById(R.id.edit_gs_exp).performClick();
        AlertDialog picker = (AlertDialog) Screens.dialog();
        Screens.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2027, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(a, R.id.edit_gs_exp).equals("2027-03-05"));
        ((EditText) a.findViewById(R.id.edit_gs_name)).setText("Edited genset");
        a.findViewById(R.id.edit_info_submit).performClick();

        // The checks on moduleid, mdbaud and egbrand show that saving after changing only the name
        // and date leaves the other stored details as they were.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Edited genset", d.gsname);
        assertEquals("2027-03-05", d.details.get("gsexp"));
        assertEquals("22", d.details.get("moduleid"));
        assertEquals("2", d.details.get("mdbaud"));
        assertEquals("Engine maker", d.details.get("egbrand"));
    }

    @Test
    public void subscribeAndControlCodesAreShownAndChanged() {
        Data.Device d = cloud.data.addDevice(DEMO, "Codes", newHost());
        d.subcode = "1111";
        d.concode = "2222";
        SubscribeConcodeActivity a = openCodes(d);
        assertEquals("2222", text(a, R.id.control_code));
        ((EditText) a.findViewById(R.id.subscribe_code)).setText("3333");
        ((EditText) a.findViewById(R.id.control_code)).setText("4444");
        // Both codes go out in one save; after the screen finishes, both are checked on the
        // server.
        a.findViewById(R.id.sub_code_edit).performClick();

        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("3333", d.subcode);
        assertEquals("4444", d.concode);
    }

    @Test
    public void addSubscriptionWithTheSubscriptionCodeFollowsTheDevice() {
        // Owned by OTHER, so DEMO reaches it only by subscribing; type position 0 with the
        // subscription code grants subscribe rights only, stored as [1, 0], and adds the device to
        // DEMO's list.
        Data.Device d = cloud.data.addDevice(OTHER, "Followed", newHost());
        d.subcode = "5151";
        AddSubscribeActivity a = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
        subscribe(a, d.hostid, 0, "5151");

        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Subscribed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, d.subscribers.get(DEMO)[0]);
        assertEquals(0, d.subscribers.get(DEMO)[1]);
        assertNotNull(deviceOf(DEMO, d.hostid));
    }

    @Test
    public void emptyRepliesShowTheReadError() throws Exception {
        Data.Device d = cloud.data.addDevice(DEMO, "Empty", newHost());
        // Each replacement makes one route answer with an empty MockResponse, and
        // try-with-resources closes all three when the block ends; every screen below must report
        // the unreadable reply with a toast.
        try (AutoCloseable edit = Screens.replace(cloud, "genseteditjson", c -> new MockResponse());
             AutoCloseable codes = Screens.replace(cloud, "codeeditjson", c -> new MockResponse());
             AutoCloseable brands = Screens.replace(cloud, "brandjson", c -> new MockResponse())) {
            Robolectric.buildActivity(EditInfoActivity.class, new Intent(app, EditInfoActivity.class).putExtra("token", d.token)).setup();
            await(() -> ShadowToast.showedToast(app.getString(R.string.dataanalysisFailed)));
            // Reset so the next await needs a fresh toast from the add-device screen, not the one
            // the edit screen already showed.
            ShadowToast.reset();
            Robolectric.buildActivity(AddDeviceActivity.class).setup();
            await(() -> ShadowToast.showedToast(app.getString(R.string.dataanalysisFailed)));
            // The codes screen reports an empty reply with net_name_0002 instead of the parse
            // message the other two show.
            Robolectric.buildActivity(SubscribeConcodeActivity.class, new Intent(app, SubscribeConcodeActivity.class).putExtra("token", d.token)).setup();
            await(() -> ShadowToast.showedToast(app.getString(R.string.net_name_0002)));
        }
    }

    @Test
    public void ownerGivesAFollowerControlThroughTheRightsList() {
        // Subscriber entries are [subscribe, control] flags, so {1, 0} is a follower with the
        // subscribe right only.
        Data.Device d = cloud.data.addDevice(DEMO, "Shared", newHost());
        d.subscribers.put(OTHER, new int[] {1, 0});
        SetPermissionActivity a = openRights(d);
        RecyclerView list = a.findViewById(R.id.set_permission_list);
        // The list holds one entry besides the followers at position 0, so child 1 is OTHER's row;
        // it exists only because openRights laid the list out.
        View row = list.getChildAt(1);
        assertEquals(OTHER, ((TextView) row.findViewById(R.id.set_per_item_text)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.set_per_item_sub)).isChecked());
        assertFalse(((CheckBox) row.findViewById(R.id.set_per_item_con)).isChecked());
        // After confirming, the test waits for one more list load, taking it as the sign that the
        // edit request has completed.
        int loads = cloud.requests("/gensetalluserauthjson").size();
        ((CheckBox) row.findViewById(R.id.set_per_item_con)).setChecked(true);
        row.findViewById(R.id.set_permission_sub).performClick();
        // The confirmation text is the isBind string followed by a question mark.
        confirm(string("isBind") + "?");

        await(() -> cloud.requests("/gensetalluserauthjson").size() == loads + 1);
        assertEquals(1, d.subscribers.get(OTHER)[1]);
        String form = lastForm("/gensetusereditjson");
        assertTrue(form, form.contains("subscribe=1&control=1&utoken=t-demo&token=" + d.token));
    }

    @Test
    public void aSharedQrCodeScannedFillsTheHostIdToFollow() {
        // The share screen renders a QR image for the host id and shows the name; that bitmap
        // becomes the camera frame below.
        Intent share = new Intent(app, UnitShareActivity.class).putExtra("hostid", "H0004").putExtra("gsname", "Genset D");
        UnitShareActivity shown = Robolectric.buildActivity(UnitShareActivity.class, share).setup().get();
        assertTrue(Screens.texts(shown).contains("Genset D"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.unit_share_img)).getDrawable()).getBitmap();

        AddSubscribeActivity a = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
        a.findViewById(R.id.add_subscribe_sao).performClick();
        // The recorded request code is needed by receiveResult to route the scanner's answer back
        // to this screen.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // Granted before the scanner starts so it does not take the denied path tested further
        // down.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = Screens.start(scan.intent);
        assertTrue(CameraFrameSource.deliver(qr));
        await(scanner::isFinishing);
        // Copies the finished scanner's result code and intent back into the subscribe screen, as
        // Android would on return.
        shadowOf(a).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("H0004", text(a, R.id.add_subscribe_edit));
    }

    @Test
    public void scanningFromTheDevicesMenuOpensTheSubscriptionWithTheScannedHostId() {
        Data.Device d = cloud.data.addDevice(OTHER, "Scanned", newHost());
        d.subcode = "6161";
        Bitmap qr = ((BitmapDrawable) ((ImageView) Robolectric.buildActivity(UnitShareActivity.class,
                new Intent(app, UnitShareActivity.class).putExtra("hostid", d.hostid)).setup().get()
                .findViewById(R.id.unit_share_img)).getDrawable()).getBitmap();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows the devices page; the 200 ms pause lets the fragment attach before its add button
        // and popup are used.
        main.bottomNavigationView.setSelectedItemId(R.id.page_1);
        Screens.waitFor(() -> false, 200);
        main.findViewById(R.id.deviceAdd).performClick();
        main.deviceFragment.devicePopWindow.getContentView().findViewById(R.id.popup_scan).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // nextStarted is the scanner launched by the popup; Screens.start brings it up so frames
        // can reach it.
        Activity scanner = Screens.start(Screens.nextStarted());

        // A blank frame does nothing; the shared code opens the form with its host id.
        assertTrue(CameraFrameSource.deliver(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // waitFor with a never-true condition serves as a fixed 50 ms pause, giving the scanner
        // time to handle the blank frame before checking it stayed open.
        Screens.waitFor(() -> false, 50);
        assertFalse(scanner.isFinishing());
        assertTrue(CameraFrameSource.deliver(qr));
        await(scanner::isFinishing);
        // From this menu the scanner itself starts the subscribe screen, with the scanned host id
        // already in its field.
        AddSubscribeActivity a = (AddSubscribeActivity) Screens.start(Screens.nextStarted());
        assertEquals(d.hostid, text(a, R.id.add_subscribe_edit));
        subscribe(a, text(a, R.id.add_subscribe_edit), 0, "6161");
        await(a::isFinishing);
        assertEquals(1, d.subscribers.get(DEMO)[0]);
    }

    // ---- rules ----

    @Test
    public void addDeviceRefusesMissingChoicesBadSubAddressesShortCodesAndUsedHostIds() {
        // Name, codes, host id and location are filled, so at first only the brand and module
        // choice is missing, which gives add_device_failed.
        AddDeviceActivity a = openAddDevice();
        fillAddForm(a, "Checked", "7", "5678", "8765");
        ((EditText) a.findViewById(R.id.device_id_edit)).setText(newHost());
        ((TextView) a.findViewById(R.id.add_device_weizhi)).setText("Somewhere");
        int sent = cloud.requests("/gensetaddjson").size();
        assertRefused(a, string("add_device_failed"));
        // Brand 1 with module position 2 is a complete choice, so each bad row below fails only on
        // its own field.
        Spinner module = chooseBrand(a, 1, "Module A-9510");
        select(a, R.id.add_device_control_product, 2);
        // Rows are sub address, subscribe code, control code: addresses 0 and 255 lie outside 1 to
        // 254, and the last two rows each have a three-character code; all give address_valid.
        for (String[] bad : new String[][] {{"0", "5678", "8765"}, {"255", "5678", "8765"}, {"7", "5678", "876"},
                {"7", "567", "8765"}}) {
            fillAddForm(a, "Checked", bad[0], bad[1], bad[2]);
            assertRefused(a, string("address_valid"));
        }
        // None of the refused submissions reached the server.
        assertEquals(sent, cloud.requests("/gensetaddjson").size());

        fillAddForm(a, "Checked", "7", "5678", "8765");
        ((EditText) a.findViewById(R.id.device_id_edit)).setText("H0001");
        a.findViewById(R.id.add_device_submit).performClick();
        await(() -> "This host ID is already bound".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.add_device_submit).isClickable());
        assertEquals(DEMO, deviceOf(DEMO, "H0001").owner);
    }

    @Test
    public void theModuleListFollowsTheChosenBrand() {
        AddDeviceActivity a = openAddDevice();
        Spinner module = a.findViewById(R.id.add_device_control_product);
        // Before a brand is picked the module list holds only the no_about_pro entry.
        assertEquals(string("no_about_pro"), module.getItemAtPosition(0));
        chooseBrand(a, 1, "Module A-9510");
        select(a, R.id.add_device_control_product, 2);
        // Brand 1 with module position 2 gives moduleId 12.
        assertEquals(12, a.moduleId);
        // Position 0 means no brand, which must shrink the module list to that single entry and
        // reset both ids to 0.
        select(a, R.id.add_device_brand, 0);
        await(() -> module.getCount() == 1);
        assertEquals(string("no_about_pro"), module.getItemAtPosition(0));
        assertEquals(0, a.brandId);
        assertEquals(0, a.moduleId);
    }

    @Test
    public void editInfoKeepsTheSubAddressWithin1To254() {
        Data.Device d = cloud.data.addDevice(DEMO, "Range", newHost());
        EditInfoActivity a = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent(app, EditInfoActivity.class).putExtra("token", d.token)).setup().get();
        Spinner module = a.findViewById(R.id.edit_device_control_product);
        // A device added without details loads with module id 11; waiting for it means the screen
        // has applied its loaded values before any submit.
        await(() -> module.getCount() == 3 && a.moduleId == 11);
        int sent = cloud.requests("/genseteditjson").size();
        // 0 and 255 are outside 1 to 254 and "x" is not a number, each giving str_sub_adr_cue; an
        // empty field instead gives str_information, and none of these sends a request.
        for (String bad : new String[] {"0", "255", "x"}) {
            ((EditText) a.findViewById(R.id.edit_mdsubaddr)).setText(bad);
            a.findViewById(R.id.edit_info_submit).performClick();
            assertEquals(string("str_sub_adr_cue"), ShadowToast.getTextOfLatestToast());
        }
        ((EditText) a.findViewById(R.id.edit_mdsubaddr)).setText("");
        a.findViewById(R.id.edit_info_submit).performClick();
        assertEquals(string("str_information"), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, cloud.requests("/genseteditjson").size());
    }

    @Test
    public void codesNeedAtLeastFourCharacters() {
        Data.Device d = cloud.data.addDevice(DEMO, "Short codes", newHost());
        SubscribeConcodeActivity a = openCodes(d);
        int sent = cloud.requests("/codeeditjson").size();
        ((EditText) a.findViewById(R.id.control_code)).setText("");
        a.findViewById(R.id.sub_code_edit).performClick();
        assertEquals(app.getString(0x7f110140), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.control_code)).setText("123");
        a.findViewById(R.id.sub_code_edit).performClick();
        assertEquals(string("code_too_short"), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, cloud.requests("/codeeditjson").size());
        assertEquals("1234", d.concode);

        AddSubscribeActivity s = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
        int subs = cloud.requests("/subscribejson").size();
        // The subscribe screen applies its own length rule, answering a three-character code with
        // scan_text_4 and sending nothing.
        subscribe(s, "H0004", 0, "123");
        assertEquals(string("scan_text_4"), ShadowToast.getTextOfLatestToast());
        assertEquals(subs, cloud.requests("/subscribejson").size());
    }

    @Test
    public void aSubscriptionNeedsTheCodeOfItsType() {
        Data.Device d = cloud.data.addDevice(OTHER, "Guarded", newHost());
        d.subcode = "6161";
        d.concode = "7171";
        AddSubscribeActivity a = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
        // Type position 1 asks for control rights, so the subscription code 6161 is refused with
        // "Wrong code"; the form shows type and code were sent, and no subscriber entry is made.
        subscribe(a, d.hostid, 1, "6161");
        await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(d.subscribers.get(DEMO));
        assertTrue(lastForm("/subscribejson").contains("type=1&code=6161"));

        ((EditText) a.findViewById(R.id.add_subscribe_code)).setText("7171");
        a.findViewById(R.id.add_subscribe_submit).performClick();
        await(a::isFinishing);
        assertEquals(1, d.subscribers.get(DEMO)[1]);
    }

    @Test
    public void clearingBothRightsRemovesTheFollowerAfterConfirming() {
        Data.Device d = cloud.data.addDevice(DEMO, "Unshared", newHost());
        d.subscribers.put(OTHER, new int[] {1, 1});
        SetPermissionActivity a = openRights(d);
        RecyclerView list = a.findViewById(R.id.set_permission_list);
        View row = list.getChildAt(1);
        ((CheckBox) row.findViewById(R.id.set_per_item_sub)).setChecked(false);
        ((CheckBox) row.findViewById(R.id.set_per_item_con)).setChecked(false);
        row.findViewById(R.id.set_permission_sub).performClick();
        confirm(string("isUnbind") + "?");

        await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(d.subscribers.containsKey(OTHER));
    }

    @Test
    public void withoutTheCameraPermissionTheScannerSaysSoAndIgnoresFrames() {
        // setup runs onCreate, which asks for the camera permission; the test answers with -1,
        // PackageManager.PERMISSION_DENIED.
        ActivityController<ScanQrCodeActivity> c = Robolectric.buildActivity(ScanQrCodeActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        Screens.waitFor(() -> false, 50);
        // Checked after a short pause so the denial has been handled; the toast is compared
        // through its raw resource id.
        assertEquals(app.getString(0x7f110141), ShadowToast.getTextOfLatestToast());
        Bitmap qr = ((BitmapDrawable) ((ImageView) Robolectric.buildActivity(UnitShareActivity.class,
                new Intent(app, UnitShareActivity.class).putExtra("hostid", "H0002")).setup().get()
                .findViewById(R.id.unit_share_img)).getDrawable()).getBitmap();
        // Even a valid QR frame must leave the scanner open when the permission was denied.
        assertTrue(CameraFrameSource.deliver(qr));
        Screens.waitFor(() -> false, 50);
        assertFalse(c.get().isFinishing());
    }

    // ---- helpers ----

    private AddDeviceActivity openAddDevice() {
        // Every test using the add form starts from the settled state awaited here, so its
        // selections never race the list loads.
        AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        Spinner module = a.findViewById(R.id.add_device_control_product);
        // The four lists, and the module list of "no brand" (none), have arrived.
        await(() -> count(a, R.id.device_pop_product) == 4 && count(a, R.id.add_device_brand) == 3
                && count(a, R.id.device_add_communicate) == 2 && count(a, R.id.add_device_baud) == 3
                && module.getCount() == 1);
        return a;
    }

    /**
     * Chooses a controller brand and waits for its modules. The spinner may report one choice twice,
     * so the module list is taken as settled once it has stayed the same for a moment.
     */
    private static Spinner chooseBrand(AddDeviceActivity a, int position, String firstModule) {
        select(a, R.id.add_device_brand, position);
        Spinner module = a.findViewById(R.id.add_device_control_product);
        Object shown;
        do {
            shown = module.getAdapter();
            await(() -> module.getCount() > 1 && firstModule.equals(module.getItemAtPosition(1)));
            Screens.waitFor(() -> false, 300);
        } while (shown != module.getAdapter());
        return module;
    }

    private SubscribeConcodeActivity openCodes(Data.Device d) {
        SubscribeConcodeActivity a = Robolectric.buildActivity(SubscribeConcodeActivity.class,
                new Intent(app, SubscribeConcodeActivity.class).putExtra("token", d.token)).setup().get();
        // Waiting for the stored subscription code means both codes have loaded, so later checks
        // never read an empty field.
        await(() -> text(a, R.id.subscribe_code).equals(d.subcode));
        return a;
    }

    private SetPermissionActivity openRights(Data.Device d) {
        SetPermissionActivity a = Robolectric.buildActivity(SetPermissionActivity.class,
                new Intent(app, SetPermissionActivity.class).putExtra("token", d.token)).setup().get();
        RecyclerView list = a.findViewById(R.id.set_permission_list);
        // One entry besides the followers, plus one row per subscriber.
        await(() -> list.getAdapter().getItemCount() == 1 + d.subscribers.size());
        // Without a measure and layout pass a RecyclerView creates no child views, so getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return a;
    }

    private void subscribe(AddSubscribeActivity a, String host, int type, String code) {
        ((EditText) a.findViewById(R.id.add_subscribe_edit)).setText(host);
        // Position 0 requests subscribe rights and position 1 control rights, matching subscriber
        // flags 0 and 1.
        select(a, R.id.add_subscribe_type, type);
        ((EditText) a.findViewById(R.id.add_subscribe_code)).setText(code);
        a.findViewById(R.id.add_subscribe_submit).performClick();
    }

    private static void fillAddForm(Activity a, String name, String subAddress, String subscribeCode, String controlCode) {
        ((EditText) a.findViewById(R.id.add_device_name)).setText(name);
        ((EditText) a.findViewById(R.id.add_device_address)).setText(subAddress);
        ((EditText) a.findViewById(R.id.add_device_dingyue)).setText(subscribeCode);
        ((EditText) a.findViewById(R.id.add_device_control_code)).setText(controlCode);
    }

    private static void assertRefused(Activity a, String toast) {
        // Reset first, so an earlier toast with the same text cannot satisfy the check.
        ShadowToast.reset();
        a.findViewById(R.id.add_device_submit).performClick();
        // Read right after the click without waiting, so the refusal must come from the screen's
        // own checks before any request.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Checks the screen the activity started for a result, then hands it the given answer. */
    private static void answer(Activity a, Class<?> screen, int requestCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Always answers RESULT_OK; replaying the started intent lets the screen's result handler
        // see its own request code.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static void confirm(String message) {
        // The rights screen's confirmation is an androidx AlertDialog, unlike the platform dialog
        // of the date picker; the cast fails if another dialog type is on top.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) Screens.dialog();
        // Looks for the whole confirmation text, so a bind prompt cannot pass for an unbind one.
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // setSelection reports the choice to listeners later, not during the call, so the pause
        // lets that callback run.
        Screens.waitFor(() -> false, 50);
    }

    private static int count(Activity a, int spinner) {
        return ((Spinner) a.findViewById(spinner)).getCount();
    }

    private String string(String name) {
        // Looks a string up by name so messages are compared in the test's locale; an unknown name
        // gives id 0, and getString then throws.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private String lastForm(String path) {
        java.util.List<RecordedRequest> list = cloud.requests(path);
        // Reads a clone of the recorded body buffer, so the original stays unread and the same
        // request can be read again.
        return list.get(list.size() - 1).getBody().clone().readUtf8();
    }

    private Data.Device deviceOf(String account, String host) {
        for (Data.Device d : cloud.data.devicesOf(account)) {
            // Returns the first device with that host id, or null when the account lists none.
            if (d.hostid.equals(host)) return d;
        }
        return null;
    }

    private static String newHost() {
        // A clock value ending in 12345 on the third call gives "M12345-3"; the M prefix keeps
        // these apart from fixed ids such as H0001.
        return "M" + System.nanoTime() % 100000 + "-" + HOSTS.incrementAndGet();
    }

    private static void await(BooleanSupplier condition) {
        // Gives each asynchronous step up to 10 seconds; on timeout the test fails with "timed
        // out" instead of hanging.
        assertTrue("timed out", Screens.waitFor(condition, 10000));
    }
}
