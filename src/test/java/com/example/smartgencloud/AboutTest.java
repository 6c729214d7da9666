/*
 * Robolectric tests of the update check, the about and feedback screens, the language choice and
 * the web page screens. They run against a local server, cloud, which records each request by path
 * and serves replies from cloud.data. A test usually counts the requests on a path, acts on a
 * screen, waits for a new request and then checks the screen's toast, dialog or started intent.
 * setUp and tearDown reset the shared version, release text, locale and FileProvider cache, so
 * tests do not depend on their order.
 */
package com.example.smartgencloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.activity.AboutUsActivity;
import com.example.smartgencloud.ui.activity.AgreementActivity;
import com.example.smartgencloud.ui.activity.HomePage;
import com.example.smartgencloud.ui.activity.LanguageChangeActivity;
import com.example.smartgencloud.ui.activity.MainActivity;
import com.example.smartgencloud.ui.activity.SuggestionActivity;
import com.example.smartgencloud.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.common.ConfirmDialog;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.CloudStandIn;

/** Update check and install, about and feedback, language, web pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * The order must match the array the app requests, because assertArrayEquals compares it
     * element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private CloudStandIn cloud;
    private Application app;
    private SharedPreferences prefs;
    /**
     * Saved because some tests change the JVM default locale, and tearDown puts it back.
     */
    private Locale systemLocale;
    private String releaseText;

    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
        // Version 1 is the baseline: the tests treat it as the same as the installed app, so no
        // update is offered.
        cloud.data.version = 1;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("login", Context.MODE_PRIVATE);
        // External storage starts mounted. One test unmounts it to make the download fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        systemLocale = Locale.getDefault();
        releaseText = cloud.data.utext;
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps the storage roots it read in a static cache, which outlives the test whose
     * storage directory they name; a phone has one storage for its lifetime, so each test starts clean.
     */
    private static void forgetFileProviderRoots() {
        try {
            // sCache is a private field of the library, read by reflection. If it goes missing,
            // the test fails loudly instead of passing on stale roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        // Put back, along with the locale below, so a later test sees the baseline values again.
        cloud.data.version = 1;
        cloud.data.utext = releaseText;
        Locale.setDefault(systemLocale);
    }

    private void logIn() {
        // The token is set on the server and in the preferences alike, so the server accepts the
        // token the app sends.
        cloud.data.users.get("demo@example.com").utoken = "t-demo";
        // apply writes to disk later, but the in-memory values change at once, so screens built
        // next read the login.
        prefs.edit().putBoolean("isLogin", true).putString("account", "demo@example.com")
                .putString("userToken", "t-demo").putString("userName", "demo").apply();
    }

    /** Waits until a request on the path arrives beyond the count seen before, then lets the screen handle it. */
    private RecordedRequest nextRequest(String path, int before) {
        // Only a request beyond the count seen before counts, so earlier requests on the same path
        // do not satisfy the wait.
        assertTrue(path, Screens.waitFor(() -> cloud.requests(path).size() > before, 10000));
        // The condition never holds, so this simply spends 300 ms while the screen handles the
        // reply.
        Screens.waitFor(() -> false, 300);
        List<RecordedRequest> list = cloud.requests(path);
        // The newest request is the one this wait was for.
        return list.get(list.size() - 1);
    }

    private ConfirmDialog updateDialog() {
        assertTrue(Screens.waitFor(() -> Screens.dialog() instanceof ConfirmDialog, 10000));
        return (ConfirmDialog) Screens.dialog();
    }

    /** The next started screen whose action is the given one (other screens started meanwhile are passed over). */
    private Intent started(String action, long millis) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        Screens.waitFor(() -> {
            // Reads started intents until one has the action, dropping the others on the way.
            for (Intent next = Screens.nextStarted(); next != null; next = Screens.nextStarted()) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, millis);
        // Null when no matching intent came before the time ran out.
        return found[0];
    }

    private void assertInstallsTheDownloadedApk(File folder) {
        Intent install = started(Intent.ACTION_VIEW, 10000);
        assertNotNull(install);
        // The APK is handed to the installer through the app's FileProvider authority, not as a
        // plain file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.smartgencloud.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("soujianzhu.apk"));
        File apk = new File(folder, "soujianzhu.apk");
        // A non-empty file shows the download actually wrote bytes.
        assertTrue(apk.length() > 0);
    }

    private MainActivity mainScreenOfferingVersion2() {
        // Set before the screen is built, so its start-up check sees version 2 and the new release
        // text.
        cloud.data.version = 2;
        cloud.data.utext = "Faster alarms.";
        // Counted before the screen exists, because building it sends the check.
        int checks = cloud.requests("/versioncheckjson").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A recorded handshake exists only for a TLS connection.
        assertNotNull("asked over TLS", nextRequest("/versioncheckjson", checks).getHandshake());
        ConfirmDialog dialog = updateDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Faster alarms."));
        assertEquals("New Version Available", dialog.titleView.getText().toString());
        dialog.confirmButton.performClick();
        // Confirming the update first asks for storage.
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        return main;
    }

    // J2: a newer version asks to update; granted storage downloads the APK and installs it.
    @Test
    public void newerVersionOnTheMainScreenIsDownloadedAndInstalled() {
        MainActivity main = mainScreenOfferingVersion2();
        // Counts downloads so far, to prove exactly one more follows.
        int downloads = cloud.requests("/Public/app/app-release.apk").size();
        shadowOf(app).grantPermissions(STORAGE);
        // The test grants the storage permission itself, then delivers the grant result by calling
        // onRequestPermissionsResult with request code 100.
        main.onRequestPermissionsResult(100, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The APK is expected in the main screen's cache directory.
        assertInstallsTheDownloadedApk(main.getCacheDir());
        assertEquals(downloads + 1, cloud.requests("/Public/app/app-release.apk").size());
    }

    // J2: a download that fails closes the progress dialog and says so.
    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() {
        MainActivity main = mainScreenOfferingVersion2();
        // Unmounted after the dialog, so the check still runs and only the download fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(app).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(100, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(Screens.waitFor(() -> "The download failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // No dialog left showing means the progress dialog was closed.
        assertNull(Screens.dialog());
    }

    // J2: refused storage offers the settings page of the app's own package.
    @Test
    public void refusedStoragePermissionOffersTheAppSettings() {
        MainActivity main = mainScreenOfferingVersion2();
        main.onRequestPermissionsResult(100, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // permissionDialog is read straight from the activity, so the test can press its positive
        // button.
        AlertDialog offer = main.permissionDialog;
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Other intents started meanwhile are skipped, so only the settings intent is checked.
        Intent settings = started("android.settings.APPLICATION_DETAILS_SETTINGS", 1000);
        assertEquals("package:com.example.smartgencloud", settings.getDataString());
        assertFalse(offer.isShowing());
    }

    // J2 + the version rule: the same or an older version asks nothing.
    @Test
    public void sameOrOlderVersionAsksNothing() {
        // Both the equal version and an older one are checked on fresh screens.
        for (int version : new int[]{1, 0}) {
            cloud.data.version = version;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for the parsed reply, not just the request, so the missing dialog is checked
            // after the app has decided.
            assertTrue(Screens.waitFor(() -> main.updateViewModel.updateData.getValue() != null, 10000));
            assertFalse(Screens.dialog() instanceof ConfirmDialog);
        }
    }

    // J2: back once warns and stays; a second back within two seconds closes every screen and exits.
    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Three seconds is past the two-second window, so the next press counts as a first press
        // again.
        Screens.pass(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("the warning lapses after two seconds", main.isFinishing());

        // Only the third press, made within the window of the second, reaches the exit.
        assertTrue(exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(main.isFinishing());
    }

    /** Runs the action and tells whether it asked the JVM to exit (the exit itself is refused). */
    @SuppressWarnings("removal")
    private static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Every other permission check is let through, so the rest of the test run is unaffected
        // while this is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit is turned into an exception, so the JVM keeps running and exits can
                // report it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Restored even when the action throws something else.
            System.setSecurityManager(before);
        }
    }

    // J30: About shows the version; "check update" with a newer version downloads and installs it.
    @Test
    public void aboutChecksForUpdateAndInstallsTheNewerVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about screen must show the installed version as text.
        assertTrue(Screens.texts(about).contains("Version:1.0"));
        cloud.data.version = 2;
        int checks = cloud.requests("/versioncheckjson").size();
        about.updateLayout.performClick();
        // The Host header shows which server the check was sent to.
        assertEquals("www.cloudservice.example",
                nextRequest("/versioncheckjson", checks).getHeader("Host"));

        updateDialog().confirmButton.performClick();
        // Kept in the app's own cache, which other apps cannot write to.
        assertInstallsTheDownloadedApk(about.getCacheDir());
    }

    // J30: a download that fails closes the progress dialog and says so.
    @Test
    public void aboutSaysAFailedDownloadFailed() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        cloud.data.version = 2;
        about.updateLayout.performClick();
        // While the try block runs, .apk requests get status 500. Closing apk restores the normal
        // reply.
        try (AutoCloseable apk = Screens.replace(cloud, ".apk", c -> new MockResponse().setResponseCode(500))) {
            updateDialog().confirmButton.performClick();
            assertTrue(Screens.waitFor(() -> "The download failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertNull(Screens.dialog());
        }
    }

    // J30 + the version rule: the same version says it is already the newest.
    @Test
    public void aboutSaysAlreadyNewestForTheSameVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        int checks = cloud.requests("/versioncheckjson").size();
        about.updateLayout.performClick();
        // Waits for the check to reach the server before looking for the toast.
        nextRequest("/versioncheckjson", checks);
        assertTrue(Screens.waitFor(() -> "You already have the latest version.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Screens.dialog());
    }

    // J30: an empty reply to the check says the data could not be read.
    @Test
    public void aboutSaysAnEmptyUpdateReplyCouldNotBeRead() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // A default MockResponse is status 200 with an empty body, so the reply arrives but has
        // nothing to parse.
        try (AutoCloseable update = Screens.replace(cloud, "versioncheckjson", c -> new MockResponse())) {
            about.updateLayout.performClick();
            assertTrue(Screens.waitFor(() -> about.getString(R.string.dataanalysisFailed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
    }

    // J30: the feedback row is offered only when logged in, and opens the feedback screen.
    @Test
    public void feedbackRowOnlyWhenLoggedIn() {
        AboutUsActivity guest = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Built before logIn, so this screen sees a guest.
        assertEquals(View.GONE, guest.suggestionLayout.getVisibility());

        logIn();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.suggestionLayout.getVisibility());
        about.suggestionLayout.performClick();
        assertEquals(SuggestionActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    private int sendFeedback(Activity screen, String text) {
        // Returns the count from before sending, ready to pass to nextRequest.
        int sent = cloud.requests("/feedbackaddjson").size();
        ((EditText) screen.findViewById(R.id.suggestion_content)).setText(text);
        screen.findViewById(R.id.suggest_sub).performClick();
        return sent;
    }

    // J30: the feedback text reaches the server with the user's token, and its answer is shown.
    @Test
    public void feedbackReachesTheServerAndItsAnswerIsShown() {
        logIn();
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The text is padded with spaces on both sides.
        RecordedRequest sent = nextRequest("/feedbackaddjson", sendFeedback(screen, "  Please add a dark theme.  "));

        // Cloned so reading the body does not use up the recorded buffer.
        String form = sent.getBody().clone().readUtf8();
        assertTrue(form, form.contains("utoken=t-demo"));
        // The padding is gone, and the inner spaces are sent as %20.
        assertTrue(form, form.contains("info=Please%20add%20a%20dark%20theme."));
        assertTrue(Screens.waitFor(screen::isFinishing, 5000));
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
    }

    // J30: blank feedback is refused on the phone; a refusal from the server is shown as it says.
    @Test
    public void blankFeedbackStaysAndRefusalIsShown() {
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        int before = sendFeedback(screen, "   ");
        // Gives any wrongly sent request time to show up before the count is compared.
        Screens.waitFor(() -> false, 300);
        assertEquals(before, cloud.requests("/feedbackaddjson").size());
        assertEquals("Please enter your feedback.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Logged out: the server refuses the missing token.
        nextRequest("/feedbackaddjson", sendFeedback(screen, "Hello"));
        assertTrue(Screens.waitFor(screen::isFinishing, 5000));
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
    }

    // J29: the choice is stored, the app restarts in it, and the next request carries it.
    @Test
    public void chosenLanguageIsStoredRestartsTheAppAndIsSent() {
        logIn();
        LanguageChangeActivity screen = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        // With no stored choice and an English test locale, English is checked.
        assertTrue(screen.enUsButton.isChecked());
        screen.zhTwButton.performClick();

        assertEquals("zh-tw", prefs.getString("language", ""));
        assertTrue(screen.isFinishing());
        Intent restart = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly these two flags: the old task is cleared and the main screen starts fresh.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        Activity main = Screens.start(restart);
        // The restarted main screen must show its text in the chosen language.
        assertTrue(Screens.texts(main).contains("設備"));

        SuggestionActivity feedback = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        RecordedRequest sent = nextRequest("/feedbackaddjson", sendFeedback(feedback, "Hello"));
        // The chosen language travels to the server as a cookie on later requests.
        assertEquals("think_language=zh-tw", sent.getHeader("Cookie"));
        assertTrue(Screens.waitFor(feedback::isFinishing, 5000));
        assertEquals("感謝您的回饋", ShadowToast.getTextOfLatestToast());
    }

    /** The language the language screen shows as chosen, by its checked button. */
    private String checkedLanguage() {
        LanguageChangeActivity screen = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        int checked = screen.languageGroup.getCheckedRadioButtonId();
        // Maps the checked button back to its code. Null means no known button is checked.
        return checked == R.id.language_chinese ? "zh-cn" : checked == R.id.language_english ? "en-us"
                : checked == R.id.language_traditional ? "zh-tw" : null;
    }

    // Language rules: the stored choice wins; without one, the system language decides.
    @Test
    public void storedLanguageWinsOtherwiseTheSystemLanguageDecides() {
        // No language is stored yet, so each default locale decides alone.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh-tw", checkedLanguage());
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals("zh-tw", checkedLanguage());
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh-cn", checkedLanguage());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("en-us", checkedLanguage());

        // Once a choice is stored, a Taiwan locale no longer decides.
        prefs.edit().putString("language", "zh-cn").apply();
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh-cn", checkedLanguage());
    }

    // Language rules: in Chinese the start-up consent still links the agreement and the privacy policy.
    @Test
    public void chineseConsentLinksTheAgreementAndThePrivacyPolicy() {
        prefs.edit().putString("language", "zh-cn").apply();
        // With the language stored as zh-cn, the home page opens the consent dialog in Chinese.
        Robolectric.buildActivity(HomePage.class).setup();
        AlertDialog consent = (AlertDialog) Screens.dialog();
        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.dialog_user_privacy)).getText();
        List<String> links = new ArrayList<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        }
        // Exactly two links, in this order, and no others.
        assertEquals(List.of("用户协议", "隐私政策"), links);
        assertEquals("同意", consent.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page's link handler given a link that is not a web page hands it to the system. */
    private void assertHandsOnNonWebLinks(WebView web) {
        String before = loaded(web);
        // true means the page's client took the link itself instead of loading it in the view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent view = started(Intent.ACTION_VIEW, 1000);
        assertEquals("tel:4000000000", view.getDataString());
        // The page in the view must not change.
        assertEquals(before, loaded(web));

        // A web link stays in the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.company.example/news.html");
        assertEquals("https://www.company.example/news.html", loaded(web));
    }

    // J31: the ad page loads its address, hands other links on, and back opens the main screen.
    @Test
    public void adPageLoadsItsAddressAndBackOpensTheMainScreen() {
        // With toMain set, back from the ad must open the main screen.
        Intent intent = new Intent(app, ADActivity.class).putExtra("adUrl", "http://www.portal.example/Public/cloud/welcome.html")
                .putExtra("adTitle", "Welcome").putExtra("toMain", true);
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        assertEquals("http://www.portal.example/Public/cloud/welcome.html", loaded(ad.webView));
        assertHandsOnNonWebLinks(ad.webView);

        // A key other than back must leave the ad open.
        ad.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(ad.isFinishing());
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    // J31: the agreement page loads the address it is given and closes with its back button.
    @Test
    public void agreementPageLoadsItsAddress() {
        String page = "https://www.platform-web.example/Public/cloud/agreement.html";
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class,
                new Intent(app, AgreementActivity.class).putExtra("agUrl", page)).setup().get();
        assertEquals(page, loaded(screen.webView));
        assertHandsOnNonWebLinks(screen.webView);
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    // J31: the Find tab loads the company page and hands other links on.
    @Test
    public void findTabLoadsTheCompanyPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigationView.setSelectedItemId(R.id.page_3);
        // The find tab's web view exists only after the tab is selected, so the test waits for it.
        Screens.waitFor(() -> main.findFragment.webView != null, 2000);
        assertEquals("https://www.company.example/", loaded(main.findFragment.webView));
        assertHandsOnNonWebLinks(main.findFragment.webView);
    }

    // J31: the web page screen loads its address, takes the page's title, and back closes it.
    @Test
    public void webViewScreenShowsThePageTitle() {
        String page = "https://203.0.113.10/Public/cloud/apphelp.html";
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("adUrl", page)).setup().get();
        assertEquals(page, loaded(screen.webView));
        // The title callback is called by hand to stand for the page reporting its title.
        shadowOf(screen.webView).getWebChromeClient().onReceivedTitle(screen.webView, "apphelp");
        assertEquals("apphelp", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertHandsOnNonWebLinks(screen.webView);

        // Back closes this screen and opens nothing else.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
