/*
 * Drives the app's account screens end to end under Robolectric, against a local HTTPS cloud
 * server from CloudStandIn and a local mail server from SmtpStandIn. Each test builds real
 * activities, fills their fields with type, taps with click, then reads toasts, stored login
 * preferences, started intents and the requests and mails the servers recorded. The servers' Data
 * objects are shared with the tests, so a password or owner the app changes on the server can be
 * checked straight on the Data.User or Data.Device held here. setUp must run first: it points the
 * mail settings at the SMTP server, clears the "login" preferences and drops leftover started
 * intents. Helpers at the end wait for intents, text messages and codes, and read request
 * parameters.
 */
package com.example.smartgencloud;

import static com.example.smartgencloud.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.smartgencloud.base.BaseApplication;
import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.activity.AboutUsActivity;
import com.example.smartgencloud.ui.activity.AccountSetActivity;
import com.example.smartgencloud.ui.activity.EditDataActivity;
import com.example.smartgencloud.ui.activity.EditNameActivity;
import com.example.smartgencloud.ui.activity.EditPassActivity;
import com.example.smartgencloud.ui.activity.ForgetPassActivity;
import com.example.smartgencloud.ui.activity.LanguageChangeActivity;
import com.example.smartgencloud.ui.activity.MainActivity;
import com.example.smartgencloud.ui.activity.MapTypeChangeActivity;
import com.example.smartgencloud.ui.activity.ModifyAccountActivity;
import com.example.smartgencloud.ui.activity.StartLoginActivity;
import com.example.smartgencloud.ui.activity.UserRegisterActivity;
import com.example.smartgencloud.ui.activity.message.MessageActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.AccountPaths;
import standin.CloudStandIn;
import standin.Data;
import standin.SmtpStandIn;

/** The account jobs: log in, register, forgotten password, password and account change, profile, the "Mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static counter shared by every test; joined with System.nanoTime it keeps accounts, phone
     * numbers, device serials and picture file names apart between tests and runs.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    private CloudStandIn cloud;
    private SmtpStandIn smtp;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Both servers start before any activity is built, because the screens send their calls as
        // soon as they are tapped.
        cloud = CloudStandIn.start();
        smtp = SmtpStandIn.start();
        // The app's mail settings (assets/mail.properties) pointed at the SMTP stand-in.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        // The port comes from the running SMTP server, so the mail code reaches it instead of any
        // configured host.
        System.setProperty("mail.smtp.port", String.valueOf(smtp.port));
        // Auth and STARTTLS are off, so the mail session connects with no credentials and no TLS
        // upgrade.
        System.setProperty("mail.smtp.auth", "false");
        System.setProperty("mail.smtp.starttls.enable", "false");
        // Fixes the host name the mail client announces in its greeting.
        System.setProperty("mail.smtp.localhost", "localhost");
        // The same preferences file the app writes its login to, so tests can read and seed the
        // session directly.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Cleared and committed synchronously, so every test starts as a guest whatever an earlier
        // test stored.
        prefs.edit().clear().commit();
        // Started intents queue up in Screens across tests; draining them here keeps awaitStarted
        // from returning one left by another test.
        drainStarted();
    }

    // ---- Job 1: log in ----

    @Test
    public void logInNeedsTheAgreementThenStoresTheLoginAndOpensTheMainScreen() {
        Data.User user = newUser("login", "secret1");
        // Calls are counted before the tap, so the checks below look only at the request this
        // login makes.
        int logins = cloud.requests("/phoneloginjson").size();
        StartLoginActivity login = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        type(login, R.id.welcome_account, user.account);
        type(login, R.id.welcome_pass, "secret1");
        click(login, R.id.start_login);
        // The first tap, with the agreement box unchecked, only shows the agreement toast.
        assertEquals(login.getString(R.string.agree_user_xieyi), ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.agree_user_xieyi)).setChecked(true);
        click(login, R.id.start_login);
        // awaitStarted returns the next started intent, so its class tells which screen the login
        // opened.
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(logins + 1, cloud.requests("/phoneloginjson").size());
        // MockWebServer records a handshake only for TLS connections, so a non-null one proves the
        // password went over HTTPS.
        assertNotNull("sent over TLS", cloud.requests("/phoneloginjson").get(logins).getHandshake());
        // Every value the login stored is compared with the server's Data.User, showing the app
        // keeps what the server replied.
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals(user.account, prefs.getString("account", ""));
        assertEquals("secret1", prefs.getString("pass", ""));
        assertEquals(user.utoken, prefs.getString("userToken", ""));
        assertEquals(user.nickname, prefs.getString("userName", ""));
        assertEquals(user.photo, prefs.getString("userPhoto", ""));
    }

    /**
     * Covers two refusals: a missing password is caught on the phone, and a wrong one is refused
     * by the server.
     */
    @Test
    public void logInRefusedShowsTheServersMessageAndEmptyFieldsSendNothing() {
        Data.User user = newUser("refused", "secret1");
        int logins = cloud.requests("/phoneloginjson").size();
        StartLoginActivity login = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.agree_user_xieyi)).setChecked(true);
        type(login, R.id.welcome_account, user.account);
        click(login, R.id.start_login);
        // Only the account is typed, so the empty-field check fires and no request leaves the
        // phone.
        assertEquals(login.getString(R.string.account_password_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(logins, cloud.requests("/phoneloginjson").size());

        type(login, R.id.welcome_pass, "wrong1");
        click(login, R.id.start_login);
        // The server's refusal text is shown as it arrives; waitFor polls up to 10 seconds because
        // the reply comes back asynchronously.
        assertTrue(Screens.waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(prefs.getBoolean("isLogin", false));
        // nextStarted returning null means no screen was opened after the refusal.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void anEmptyLoginReplyShowsTheReadError() throws Exception {
        Data.User user = newUser("empty", "secret1");
        StartLoginActivity login = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.agree_user_xieyi)).setChecked(true);
        type(login, R.id.welcome_account, user.account);
        type(login, R.id.welcome_pass, "secret1");
        // Screens.replace swaps the login handler for an empty 200 reply; try-with-resources
        // closes it, restoring the handler even if an assertion fails.
        try (AutoCloseable logins = Screens.replace(cloud, "phoneloginjson", c -> new MockResponse())) {
            click(login, R.id.start_login);
            // A reply with no body cannot be parsed, so the app shows error_data_parse and stores
            // no login.
            assertTrue(Screens.waitFor(() -> login.getString(R.string.error_data_parse).equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
        assertFalse(prefs.getBoolean("isLogin", false));
    }

    // ---- Job 2: register ----

    @Test
    public void registerMailsACodeThenCreatesTheAccountThatCanLogIn() {
        // A fresh mail account not yet on the server, so the sign-up can create it.
        String account = "new" + SEQ.incrementAndGet() + "x" + System.nanoTime() + "@example.com";
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.register_account, account);
        click(register, R.id.register_send_num);
        // Both conditions must hold together: exactly one mail to the account and the code_success
        // toast.
        assertTrue(Screens.waitFor(() -> smtp.mailsTo(account).size() == 1
                && register.getString(R.string.code_success).equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The send tap first asks /registerjson about the account, passing it as userid.
        assertEquals(account, param(last("/registerjson"), "userid"));
        SmtpStandIn.Mail mail = smtp.mailsTo(account).get(0);
        assertEquals(register.getString(R.string.verify_code_subject), mail.subject());

        // codeIn pulls the four-digit code out of the mail body.
        type(register, R.id.user_register_code, codeIn(mail.text()));
        type(register, R.id.user_register_pass, "fresh1");
        ((CheckBox) register.findViewById(R.id.register_user_xieyi)).setChecked(true);
        click(register, R.id.user_register_login);
        // A finished sign-up returns to the login screen rather than logging in.
        assertEquals(StartLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The server's user map is keyed by account, so this reads the account the sign-up
        // created.
        assertEquals("fresh1", cloud.data.users.get(account).password);
        // The default here is true, so the check passes only if the app explicitly stored false.
        assertFalse(prefs.getBoolean("isLogin", true));
        // logsIn runs a whole new login, proving the created account and password work.
        assertTrue(logsIn(account, "fresh1"));
    }

    /**
     * A phone account gets its code by text message, and the submit is rejected, in order, for a
     * wrong code, a four-character password, an unchecked agreement and an expired code.
     */
    @Test
    public void registerByPhoneTextsTheCodeAndChecksCodePasswordAgreementAndTime() {
        String phone = newPhone();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.register_account, phone);
        click(register, R.id.register_send_num);
        String code = awaitSms(phone);
        // Only POSTs are counted, so the four rejected submissions below must add none.
        int posts = posts("/registerjson");

        // wrong turns the real code into another one, so the code check fails before anything
        // else.
        submitRegister(register, wrong(code), "fresh1", true);
        assertEquals(register.getString(R.string.account_code_mismatch), ShadowToast.getTextOfLatestToast());
        // With the right code, the four-character "abcd" trips the length check.
        submitRegister(register, code, "abcd", true);
        assertEquals(register.getString(R.string.pas_length), ShadowToast.getTextOfLatestToast());
        submitRegister(register, code, "fresh1", false);
        assertEquals(register.getString(R.string.enter_check_agreement), ShadowToast.getTextOfLatestToast());
        // Screens.pass moves time on 61 seconds, so the code that was right a moment ago is now
        // refused as code_error.
        Screens.pass(Duration.ofSeconds(61));
        submitRegister(register, code, "fresh1", true);
        assertEquals(register.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        // No submission reached the server, and no account was made for the phone.
        assertEquals(posts, posts("/registerjson"));
        assertFalse(cloud.data.users.containsKey(phone));
    }

    @Test
    public void registerRefusesABadOrTakenAccountBeforeSendingACode() {
        Data.User taken = newUser("taken", "secret1");
        int checks = cloud.requests("/registerjson").size();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // Text that is neither mail nor phone is refused by the field's own error before any
        // request.
        type(register, R.id.register_account, "not an account");
        click(register, R.id.register_send_num);
        assertEquals(register.getString(R.string.enter_account_new),
                String.valueOf(((EditText) register.findViewById(R.id.register_account)).getError()));
        assertEquals(checks, cloud.requests("/registerjson").size());

        type(register, R.id.register_account, taken.account);
        click(register, R.id.register_send_num);
        // The server's "already registered" text shows that the check ran on the server.
        assertTrue(Screens.waitFor(() -> "This account is already registered.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The condition is never true, so this just waits 500 ms, giving a late mail time to
        // arrive before the check below.
        Screens.waitFor(() -> false, 500);
        assertTrue(smtp.mailsTo(taken.account).isEmpty());
    }

    // ---- Job 3: forgotten password ----

    @Test
    public void forgottenPasswordMailsACodeAndTheNewPasswordLogsIn() {
        Data.User user = newUser("forgot", "secret1");
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(forget, R.id.forget_pass_account, user.account);
        click(forget, R.id.forget_pass_num);
        assertTrue(Screens.waitFor(() -> smtp.mailsTo(user.account).size() == 1, 15000));
        // After a send, the code button turns unclickable.
        assertTrue(Screens.waitFor(() -> !forget.findViewById(R.id.forget_pass_num).isClickable(), 5000));

        type(forget, R.id.forget_pass_code, codeIn(smtp.mailsTo(user.account).get(0).text()));
        type(forget, R.id.forget_old_pass, "renewed1");
        click(forget, R.id.forget_pass_reset);
        assertEquals(StartLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The server updated the same Data.User object this test holds, so its password field
        // shows the reset.
        assertEquals("renewed1", user.password);
        assertFalse(prefs.getBoolean("isLogin", true));
        assertTrue(logsIn(user.account, "renewed1"));
    }

    /**
     * An unknown phone is refused by the server; for a known one, a wrong code and a short
     * password are caught on the phone without a reset request.
     */
    @Test
    public void forgottenPasswordChecksTheAccountTheCodeAndTheLength() {
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(forget, R.id.forget_pass_account, newPhone());
        click(forget, R.id.forget_pass_num);
        assertTrue(Screens.waitFor(() -> "This account is not registered.".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // A phone account is used so the code comes by text message and awaitSms can read it.
        Data.User user = cloud.data.addUser(newPhone(), "secret1", "phone");
        type(forget, R.id.forget_pass_account, user.account);
        click(forget, R.id.forget_pass_num);
        String code = awaitSms(user.account);
        int posts = posts("/findpasswordjson");
        type(forget, R.id.forget_pass_code, wrong(code));
        type(forget, R.id.forget_old_pass, "renewed1");
        click(forget, R.id.forget_pass_reset);
        // s881 is the toast for a code that does not match the one sent.
        assertEquals(forget.getString(R.string.s881), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.forget_pass_code, code);
        type(forget, R.id.forget_old_pass, "abcd");
        click(forget, R.id.forget_pass_reset);
        // d405 is the toast for a new password that is too short.
        assertEquals(forget.getString(R.string.d405), ShadowToast.getTextOfLatestToast());
        assertEquals(posts, posts("/findpasswordjson"));
        // The stored password is untouched, as no reset reached the server.
        assertEquals("secret1", user.password);
    }

    // ---- Job 4: account settings, change password, change account ----

    @Test
    public void changePasswordFromAccountSettingsLogsOutToTheLoginScreen() {
        // loggedIn seeds the preferences, so the settings screen opens as this user without a real
        // login.
        Data.User user = loggedIn(newUser("change", "secret1"));
        AccountSetActivity settings = Robolectric.buildActivity(AccountSetActivity.class).setup().get();
        click(settings, R.id.account_set_pass);
        // Screens.start launches the activity the intent names and returns it, so the next screen
        // can be driven too.
        Activity edit = Screens.start(awaitStarted());
        assertTrue(edit instanceof EditPassActivity);
        // The change-password screen shows the logged-in account read from the stored login.
        assertEquals(user.account, text(edit, R.id.edit_pass_account));

        type(edit, R.id.edit_pass_old_pass, "secret1");
        type(edit, R.id.edit_pass_new_pass, "changed1");
        type(edit, R.id.edit_pass_confirm_pass, "changed1");
        click(edit, R.id.edit_pass_submit);
        assertEquals(StartLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("changed1", user.password);
        // Changing the password ends the session, so the user must log in again with the new one.
        assertFalse(prefs.getBoolean("isLogin", true));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() {
        Data.User user = loggedIn(newUser("checks", "secret1"));
        EditPassActivity edit = Robolectric.buildActivity(EditPassActivity.class).setup().get();
        int posts = cloud.requests("/changepwjson").size();
        // Each submit below fails a different local check: empty new fields, a four-character
        // password, then a mismatched confirmation.
        submitPasswords(edit, "secret1", "", "");
        assertEquals(edit.getString(R.string.pleaseCompleteData), ShadowToast.getTextOfLatestToast());
        submitPasswords(edit, "secret1", "abcd", "abcd");
        assertEquals(edit.getString(R.string.verificationFalse), ShadowToast.getTextOfLatestToast());
        submitPasswords(edit, "secret1", "changed1", "changed2");
        assertEquals(edit.getString(R.string.repeatFail), ShadowToast.getTextOfLatestToast());
        assertEquals(posts, cloud.requests("/changepwjson").size());

        // A wrong old password passes every local check and is refused only by the server, which
        // leaves the password and the session as they were.
        submitPasswords(edit, "wrong1", "changed1", "changed1");
        assertTrue(Screens.waitFor(() -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("secret1", user.password);
        assertTrue(prefs.getBoolean("isLogin", false));
        assertNull(Screens.nextStarted());
    }

    @Test
    public void changeAccountMailsACodeToTheNewAccountAndMovesTheUserWithItsDevices() {
        Data.User user = loggedIn(newUser("move", "secret1"));
        String oldAccount = user.account;
        // The device is owned by the old account, so the move must carry it to the new one.
        Data.Device device = cloud.data.addDevice(oldAccount, "Genset M", "HM" + SEQ.incrementAndGet());
        String newAccount = "moved" + SEQ.incrementAndGet() + "x" + System.nanoTime() + "@example.com";
        AccountSetActivity settings = Robolectric.buildActivity(AccountSetActivity.class).setup().get();
        click(settings, R.id.account_set_message);
        Activity modify = Screens.start(awaitStarted());
        assertTrue(modify instanceof ModifyAccountActivity);
        assertEquals(oldAccount, text(modify, R.id.modify_account_userid));

        type(modify, R.id.modify_edit_account, newAccount);
        click(modify, R.id.modify_account_code);
        // Waits for one mail to the new account and for the code button to lock, proving the code
        // went to the new address, not the old one.
        assertTrue(Screens.waitFor(() -> smtp.mailsTo(newAccount).size() == 1
                && !modify.findViewById(R.id.modify_account_code).isClickable(), 15000));
        type(modify, R.id.modify_account_receive_code, codeIn(smtp.mailsTo(newAccount).get(0).text()));
        click(modify, R.id.modify_account_submit);
        assertEquals(StartLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The move request names the account being replaced as olduserid.
        assertEquals(oldAccount, param(last("/upaccountjson"), "olduserid"));
        assertFalse(cloud.data.users.containsKey(oldAccount));
        // The server moved the device to the new account, which Data.Device.owner shows.
        assertEquals(newAccount, device.owner);
        assertFalse(prefs.getBoolean("isLogin", true));
        // The password carries over, so the old one logs in under the new account.
        assertTrue(logsIn(newAccount, "secret1"));
    }

    @Test
    public void changeAccountSubmittedBeforeAnyCodeWasMadeAsksForTheCode() {
        loggedIn(newUser("nocode", "secret1"));
        ModifyAccountActivity modify = Robolectric.buildActivity(ModifyAccountActivity.class).setup().get();
        // An invalid account means no code is made, so any code typed afterwards must be refused.
        type(modify, R.id.modify_edit_account, "not an account");
        click(modify, R.id.modify_account_code);
        type(modify, R.id.modify_account_receive_code, "1234");
        click(modify, R.id.modify_account_submit);
        // Submitting with no code made shows login_error_input_code instead of sending the move.
        assertEquals(modify.getString(R.string.login_error_input_code), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each of the three code senders (register, forgotten password, change account) is tapped
     * three times, and at least one code in each set must break the rising pattern.
     */
    @Test
    public void verificationCodesAreNotJustFourRisingDigits() {
        String phone = newPhone();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.register_account, phone);
        assertTrue(someCodeNotRising(register, R.id.register_send_num, phone));
        Data.User user = cloud.data.addUser(newPhone(), "secret1", "phone");
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(forget, R.id.forget_pass_account, user.account);
        assertTrue(someCodeNotRising(forget, R.id.forget_pass_num, user.account));
        // Changing an account needs a session, so one is seeded before the screen is built.
        loggedIn(newUser("codes", "secret1"));
        ModifyAccountActivity modify = Robolectric.buildActivity(ModifyAccountActivity.class).setup().get();
        String other = newPhone();
        type(modify, R.id.modify_edit_account, other);
        assertTrue(someCodeNotRising(modify, R.id.modify_account_code, other));
    }

    // ---- Job 5: profile ----

    @Test
    public void profilePhotoFromThePickerIsUploadedAndStoredAndTheNameOpensItsEditor() throws IOException {
        Data.User user = loggedIn(newUser("photo", "secret1"));
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(edit);
        click(edit, R.id.edit_data_tou);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The photo row opens the picker for a result with request code 188, and the result below
        // comes back through that request.
        assertEquals(188, picker.requestCode);

        int uploads = cloud.requests("/upuserphotojson").size();
        // Hands the profile screen a picker result holding one cropped PNG, as if the user had
        // chosen and cropped it.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, pickerResult(picture()));
        // Waits for the upload, then for the server to store a path under /upload/ and the app to
        // save that same path as userPhoto.
        assertTrue(Screens.waitFor(() -> cloud.requests("/upuserphotojson").size() > uploads
                && user.photo.contains("/upload/") && user.photo.equals(prefs.getString("userPhoto", "")), 10000));
        RecordedRequest upload = last("/upuserphotojson");
        assertEquals(user.account, param(upload, "userid"));
        // The photo travels in the photo parameter and must not be empty.
        assertTrue(param(upload, "photo").length() > 0);
        assertTrue(user.photo.contains("/upload/"));
        // The new picture is shown in the profile's photo view.
        assertNotNull(((ImageView) edit.findViewById(R.id.edit_data_photo)).getDrawable());

        click(edit, R.id.edit_data_handle_name);
        ShadowActivity.IntentForResult name = shadow.getNextStartedActivityForResult();
        // The name row opens its editor for a result with request code 3.
        assertEquals(3, name.requestCode);
        Activity editor = Screens.start(name.intent);
        assertTrue(editor instanceof EditNameActivity);
        // The editor opens holding the nickname the profile shows.
        assertEquals(text(edit, R.id.edit_data_nicheng), text(editor, R.id.edit_name_text));
    }

    @Test
    public void nicknameEditedFromTheProfileIsStoredAndShownOnTheMineTab() {
        Data.User user = loggedIn(newUser("nick", "secret1"));
        // The Mine tab's profile row opens the profile screen as a started intent.
        click(mineTab(), R.id.own_edit_data);
        EditDataActivity edit = (EditDataActivity) Screens.start(awaitStarted());
        assertEquals(user.nickname, text(edit, R.id.edit_data_nicheng));
        click(edit, R.id.edit_data_handle_name);
        ShadowActivity.IntentForResult name = shadowOf(edit).getNextStartedActivityForResult();
        Activity editor = Screens.start(name.intent);
        assertEquals(user.nickname, text(editor, R.id.edit_name_text));

        // An empty name is not handed back; a new one is stored and shown.
        type(editor, R.id.edit_name_text, "  ");
        click(editor, R.id.edit_name_sub);
        // A name of spaces only keeps the editor open, handing nothing back.
        assertFalse(editor.isFinishing());
        type(editor, R.id.edit_name_text, " Night shift ");
        // The name is trimmed, so " Night shift " is stored as "Night shift" and the editor
        // finishes.
        click(editor, R.id.edit_name_sub);
        assertTrue(editor.isFinishing());
        // The two activities were built apart, so the editor's result code and intent are passed
        // to the profile by hand.
        shadowOf(edit).receiveResult(name.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Night shift", text(edit, R.id.edit_data_nicheng));
        // A freshly built Mine tab reads the stored name, showing the change outlives the profile
        // screen.
        assertEquals("Night shift", text(mineTab(), R.id.own_head_name));
    }

    @Test
    public void cancelledPickerShowsCancelledAndUploadsNothing() {
        loggedIn(newUser("cancel", "secret1"));
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        int uploads = cloud.requests("/upuserphotojson").size();
        click(edit, R.id.edit_data_tou);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // A cancelled picker returns RESULT_CANCELED with no data intent.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(edit.getString(R.string.modify_cancel), ShadowToast.getTextOfLatestToast());
        // Waits 300 ms so a stray upload would have had time to show in the count.
        Screens.waitFor(() -> false, 300);
        assertEquals(uploads, cloud.requests("/upuserphotojson").size());
    }

    // ---- Job 6: the "Mine" tab ----

    @Test
    public void mineTabRowsOpenTheirScreens() {
        Data.User user = loggedIn(newUser("mine", "secret1"));
        MainActivity main = mineTab();
        assertEquals(user.nickname, text(main, R.id.own_head_name));
        // A logged-in user sees the account-settings and log-out rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.own_account_set).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.own_log_out).getVisibility());
        // opened taps a row and returns the class of the screen it starts, so each row is checked
        // against its screen.
        assertEquals(AboutUsActivity.class.getName(), opened(main, R.id.own_about_us));
        assertEquals(AccountSetActivity.class.getName(), opened(main, R.id.own_account_set));
        assertEquals(EditDataActivity.class.getName(), opened(main, R.id.own_edit_data));
        assertEquals(LanguageChangeActivity.class.getName(), opened(main, R.id.own_language_change));
        assertEquals(MapTypeChangeActivity.class.getName(), opened(main, R.id.own_map_change));
        assertEquals(MessageActivity.class.getName(), opened(main, R.id.own_message_change));
        click(main, R.id.own_guide);
        Intent guide = awaitStarted();
        // The guide row opens ADActivity with the help page's address in the adUrl extra.
        assertEquals(ADActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("https://203.0.113.10/Public/cloud/apphelp.html", guide.getStringExtra("adUrl"));
    }

    @Test
    public void mineTabForAGuestHidesTheAccountRowsAndAsksToLogIn() {
        // No session is seeded, and setUp cleared the stored login, so the tab opens for a guest.
        MainActivity main = mineTab();
        assertEquals(View.GONE, main.findViewById(R.id.own_account_set).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.own_log_out).getVisibility());
        // For a guest, the profile row leads to the login screen instead.
        assertEquals(StartLoginActivity.class.getName(), opened(main, R.id.own_edit_data));
    }

    @Test
    public void logOutEndsTheSessionResetsTheStoredLoginAndOpensTheLoginScreen() {
        Data.User user = loggedIn(newUser("logout", "secret1"));
        String token = user.utoken;
        MainActivity main = mineTab();
        ((BaseApplication) main.getApplication()).deviceToken = "push-" + token;
        click(main, R.id.own_log_out);
        assertEquals(StartLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        RecordedRequest logout = last("/phonelogoutjson");
        // The logout sends the session token as utoken and the push token as devicetoken.
        assertEquals(token, param(logout, "utoken"));
        assertEquals("push-" + token, param(logout, "devicetoken"));
        // The server cleared the session, so the user's token on its side is now null.
        assertNull(user.utoken);
        assertFalse(prefs.getBoolean("isLogin", true));
        // The display name and photo go back to the guest defaults.
        assertEquals("guest", prefs.getString("userName", ""));
        assertEquals("https://www.portal.example/Public/pic/user.jpg", prefs.getString("userPhoto", ""));
        // The code leaves the account, password and token stored.
        assertEquals(user.account, prefs.getString("account", ""));
        assertEquals(token, prefs.getString("userToken", ""));
    }

    @Test
    public void logOutThatFailsKeepsTheUserLoggedIn() {
        loggedIn(newUser("offline", "secret1"));
        MainActivity main = mineTab();
        // A 500 error reply makes logout fail, so the app must show s_network_anomalies and keep
        // the session.
        cloud.on("phonelogoutjson", c -> CloudStandIn.json(500, CloudStandIn.map("state", "error")));
        try {
            click(main, R.id.own_log_out);
            assertTrue(Screens.waitFor(() -> main.getString(R.string.s_network_anomalies)
                    .equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // Runs in finally, so the failing logout handler is replaced even when an assertion
            // fails.
            AccountPaths.register(cloud);
        }
        assertTrue(prefs.getBoolean("isLogin", false));
        assertNull(Screens.nextStarted());
    }

    @Test
    public void logOutAnsweredAfterTheAppIsClosedIsDropped() {
        loggedIn(newUser("late", "secret1"));
        // The controller is kept so the screen can be paused, stopped and destroyed while the
        // logout is still pending.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) c.get().findViewById(R.id.bottomnavigationview)).setSelectedItemId(R.id.page_4);
        Screens.waitFor(() -> c.get().findViewById(R.id.own_log_out) != null, 5000);
        // Headers are held back one second, so the reply lands after the screen is destroyed.
        cloud.on("phonelogoutjson", call -> CloudStandIn.reply("ok", "Logged out", null).setHeadersDelay(1, TimeUnit.SECONDS));
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // A handler on the test thread catches any exception the late reply throws there, instead
        // of letting it kill the thread unnoticed.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            int before = cloud.requests("/phonelogoutjson").size();
            click(c.get(), R.id.own_log_out);
            // The request must reach the server before the screen closes, or there would be no
            // late reply to test.
            assertTrue(Screens.waitFor(() -> cloud.requests("/phonelogoutjson").size() > before, 5000));
            c.pause().stop().destroy();
            // Waits two seconds, past the one-second delay, so the reply arrives and is handled
            // after destroy.
            Screens.waitFor(() -> false, 2000);
        } finally {
            // The handler is removed and the logout handler replaced even if an assertion fails.
            Thread.currentThread().setUncaughtExceptionHandler(null);
            AccountPaths.register(cloud);
        }
        assertNull(crash.get());
        // The dropped reply changed nothing: no crash and the stored login is still set.
        assertTrue(prefs.getBoolean("isLogin", false));
    }

    // ---- helpers ----

    private Data.User newUser(String name, String password) {
        // Account is name, counter and nanoTime under a mail domain, so no two calls make the same
        // user.
        return cloud.data.addUser(name + SEQ.incrementAndGet() + "x" + System.nanoTime() + "@example.com", password, name);
    }

    private static String newPhone() {
        // Microseconds plus the counter, kept to eight digits and zero-padded after "139":
        // nanoTime/1000 of 5123456789 plus 7 gives 5123456796, mod 100000000 is 23456796, so
        // "13923456796".
        return String.format("139%08d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 100000000L);
    }

    /** Stores the login the way StartLoginActivity does and makes the stand-in know the token. */
    private Data.User loggedIn(Data.User user) {
        // The token is set on the shared Data.User, so the server accepts it from the app.
        user.utoken = "t-" + user.account;
        // The keys match those a real login stores, so screens read it as a live session; commit
        // writes them before any activity is built.
        prefs.edit().putBoolean("isLogin", true).putString("account", user.account).putString("pass", user.password)
                .putString("userToken", user.utoken).putString("userName", user.nickname)
                .putString("userPhoto", user.photo).commit();
        return user;
    }

    private boolean logsIn(String account, String password) {
        // Drained first so awaitStarted below sees only the intent from this login.
        drainStarted();
        StartLoginActivity login = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        type(login, R.id.welcome_account, account);
        type(login, R.id.welcome_pass, password);
        ((CheckBox) login.findViewById(R.id.agree_user_xieyi)).setChecked(true);
        click(login, R.id.start_login);
        Intent next = awaitStarted();
        // True only if the main screen was started and the stored login names this account; a null
        // intent after the 10-second wait gives false.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())
                && prefs.getBoolean("isLogin", false) && account.equals(prefs.getString("account", ""));
    }

    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomnavigationview)).setSelectedItemId(R.id.page_4);
        // The tab's views are added after selection, so this waits until the log-out row exists.
        Screens.waitFor(() -> main.findViewById(R.id.own_log_out) != null, 5000);
        // Drops intents the main screen started while opening, so the next awaitStarted sees only
        // one from a tapped row.
        drainStarted();
        return main;
    }

    private String opened(Activity activity, int row) {
        click(activity, row);
        Intent next = awaitStarted();
        // Null when no screen was started within the wait.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void submitRegister(Activity register, String code, String password, boolean agreed) {
        type(register, R.id.user_register_code, code);
        type(register, R.id.user_register_pass, password);
        ((CheckBox) register.findViewById(R.id.register_user_xieyi)).setChecked(agreed);
        click(register, R.id.user_register_login);
    }

    private void submitPasswords(Activity edit, String old, String fresh, String confirm) {
        type(edit, R.id.edit_pass_old_pass, old);
        type(edit, R.id.edit_pass_new_pass, fresh);
        type(edit, R.id.edit_pass_confirm_pass, confirm);
        click(edit, R.id.edit_pass_submit);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // View.performClick returns true only when a click listener ran, so a row with no handler
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
        // The condition is already true, so this returns at once after one pass of
        // Screens.waitFor; callers assert right after the click.
        Screens.waitFor(() -> true, 0);
    }

    private static void drainStarted() {
        // Takes intents until nextStarted returns null, leaving the queue empty.
        while (Screens.nextStarted() != null) {
            // dropped: started before the step under test
        }
    }

    private static Intent awaitStarted() {
        // A one-element array lets the lambda store the intent it took, as a lambda can only read
        // effectively final locals.
        Intent[] next = new Intent[1];
        // Taking and testing in one step keeps the intent from being lost between the check and
        // the return; null comes back after 10 seconds with none.
        Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null, 10000);
        return next[0];
    }

    /** Waits for the text message the app sends through SmsManager and returns the code in it. */
    private static String awaitSms(String phone) {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Waits up to 10 seconds for the last text sent to go to this number; an earlier text to
        // another number does not count.
        assertTrue(Screens.waitFor(() -> sms.getLastSentTextMessageParams() != null
                && phone.equals(sms.getLastSentTextMessageParams().getDestinationAddress()), 10000));
        return codeIn(sms.getLastSentTextMessageParams().getText());
    }

    /** Whether one of three codes the screen texts, one per tap on its send button, is not four rising digits. */
    private static boolean someCodeNotRising(Activity screen, int send, String phone) {
        boolean some = false;
        for (int i = 0; i < 3; i++) {
            // The same number gets every text, so the last one is cleared first to make awaitSms
            // wait for the new code instead of the previous one.
            shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            click(screen, send);
            String c = awaitSms(phone);
            // "1234" is strictly rising and adds nothing; "1324" breaks at the second pair and
            // sets some to true for good.
            some |= !(c.charAt(0) < c.charAt(1) && c.charAt(1) < c.charAt(2) && c.charAt(2) < c.charAt(3));
        }
        return some;
    }

    private static String codeIn(String message) {
        // Word boundaries keep the match to a run of exactly four digits; the first such run is
        // taken.
        Matcher m = Pattern.compile("\\b(\\d{4})\\b").matcher(message);
        // With no code in the message, the test fails showing the whole message.
        assertTrue(message, m.find());
        return m.group(1);
    }

    /** Another 4-digit code than the given one. */
    private static String wrong(String code) {
        // "0000" maps to "1111"; any other code is reversed, so "4821" becomes "1284".
        return code.equals("0000") ? "1111" : new StringBuilder(code).reverse().toString();
    }

    private int posts(String path) {
        int n = 0;
        for (RecordedRequest r : cloud.requests(path)) {
            // Only POSTs count, leaving out any other calls on the same path.
            if ("POST".equals(r.getMethod())) {
                n++;
            }
        }
        return n;
    }

    private RecordedRequest last(String path) {
        List<RecordedRequest> list = cloud.requests(path);
        // Fails with the path in the message when nothing was called, instead of an index error.
        assertFalse(path + " was not called", list.isEmpty());
        // The requests come in arrival order, so the last one is the newest.
        return list.get(list.size() - 1);
    }

    /** A query or form parameter of a recorded request. */
    private static String param(RecordedRequest request, String name) {
        // The request line is method, target and protocol, so the second field is the target.
        String target = request.getRequestLine().split(" ")[1];
        // A relative target is put under a placeholder host so HttpUrl can parse its query.
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://host" + target : target);
        if (url != null && url.queryParameter(name) != null) {
            return url.queryParameter(name);
        }
        // A form body has the same shape as a query string, so it is parsed as one; clone reads a
        // copy, leaving the recorded body unread for later calls.
        HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().clone().readUtf8());
        return form == null ? null : form.queryParameter(name);
    }

    /** A cropped picture on disk, as the picker leaves it. */
    private static File picture() throws IOException {
        // Written to the app's cache folder under a unique name, so pictures made in one run never
        // clash.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop" + SEQ.incrementAndGet() + ".png");
        // A small 24 by 24 bitmap of one colour is enough for the app to read and upload.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The result Intent PictureSelector returns for one cropped picture. */
    private static Intent pickerResult(File cropped) {
        LocalMedia media = new LocalMedia();
        // The original and cropped paths both point at the one file, and setCut marks it cropped,
        // so the screen can read either.
        media.setPath(cropped.getAbsolutePath());
        media.setCutPath(cropped.getAbsolutePath());
        media.setCut(true);
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // The list goes under the selection extra PictureConfig defines, which is where the picker
        // puts its result.
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
    }
}
