/*
 * Launches HomePage with the "login" preferences set up in advance, then checks which activity it
 * starts and what it wrote back to those preferences. setUp gives each test the CloudStandIn whose
 * recorded requests and data the tests read or change. The welcome test restores the image it
 * clears.
 */
package com.example.smartgencloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.smartgencloud.ui.activity.HomePage;
import com.example.smartgencloud.ui.activity.MainActivity;
import com.example.smartgencloud.ui.activity.StartLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.CloudStandIn;

/** The start-up job: consent, the welcome ad, the returning user's login, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private CloudStandIn cloud;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        cloud = CloudStandIn.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Alternates 300 ms of real time, for network replies, with one second of looper time, for
     * timers, and takes the first activity started. It returns null once the rounds run out, and
     * the callers' getComponent then throws, which fails the test.
     */
    private Intent nextScreenWithin(int seconds) {
        Intent next = null;
        for (int second = 0; second < seconds && next == null; second++) {
            Screens.waitFor(() -> false, 300);
            Screens.pass(Duration.ofSeconds(1));
            next = Screens.nextStarted();
        }
        return next;
    }

    @Test
    public void firstLaunchAgreedShowsTheWelcomeAdThenTheMainScreen() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // The preferences hold no isFirst here, and the test expects the consent dialog to be
        // showing once setup returns.
        AlertDialog consent = (AlertDialog) Screens.dialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View skip = home.findViewById(R.id.splash_bn);
        // The skip button becoming visible is taken as the welcome ad being on screen; up to 10 s
        // of pumping is allowed.
        assertTrue(Screens.waitFor(() -> skip.getVisibility() == View.VISIBLE, 10000));
        // A missing key reads as true here, so this passes only if agreeing stored isFirst as
        // false.
        assertFalse(prefs.getBoolean("isFirst", true));
        assertEquals(MainActivity.class.getName(), nextScreenWithin(5).getComponent().getClassName());
    }

    @Test
    public void refusedConsentClosesTheApp() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing must finish HomePage without storing isFirst as false.
        assertTrue(Screens.waitFor(home::isFinishing, 2000));
        assertTrue(prefs.getBoolean("isFirst", true));
    }

    @Test
    public void returningUserIsLoggedInAgainAndReachesTheMainScreen() {
        // apply updates the in-memory values at once, so the HomePage built below already reads
        // them.
        prefs.edit().putBoolean("isLogin", true).putString("account", "demo@example.com")
                .putString("pass", "demo123").putString("alarmflag", "0").apply();
        // Counts earlier login calls so that the check below asks for exactly one more, for
        // example 0 before and 1 after.
        int logins = cloud.requests("/phoneloginjson").size();
        Robolectric.buildActivity(HomePage.class).setup();

        Intent next = nextScreenWithin(10);
        assertEquals(logins + 1, cloud.requests("/phoneloginjson").size());
        // The login is expected to turn alarmflag from 0 to 1 and to store the token that the
        // cloud data holds for this account.
        assertEquals("1", prefs.getString("alarmflag", ""));
        assertEquals(cloud.data.users.get("demo@example.com").utoken, prefs.getString("userToken", ""));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void welcomeWithoutAnAdOpensTheMainScreen() {
        prefs.edit().putBoolean("isFirst", false).apply();
        // Kept so that finally can put the image back even when an assertion fails.
        String image = cloud.data.welcome.image;
        cloud.data.welcome.image = null;
        try {
            Robolectric.buildActivity(HomePage.class).setup();
            assertEquals(MainActivity.class.getName(), nextScreenWithin(10).getComponent().getClassName());
        } finally {
            cloud.data.welcome.image = image;
        }
    }

    @Test
    public void storedLoginRefusedOpensTheLoginScreen() {
        // The stored password does not match, so the stored login should be refused and the login
        // screen opened.
        prefs.edit().putBoolean("isLogin", true).putString("account", "demo@example.com")
                .putString("pass", "wrong").apply();
        Robolectric.buildActivity(HomePage.class).setup();
        assertEquals(StartLoginActivity.class.getName(), nextScreenWithin(10).getComponent().getClassName());
    }
}
