/*
 * Walks the app from HomePage through up to eight screens against CloudStandIn and prints the
 * visible texts of each screen and dialog, asserting nothing.
 */
package com.example.smartgencloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.example.smartgencloud.ui.activity.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.CloudStandIn;

/**
 * Starts the app from its launcher in Robolectric against the cloud stand-in and prints, for each
 * screen and dialog it shows, the visible texts. It agrees to what a dialog asks and follows the
 * screens the app opens. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        CloudStandIn.start();
        Activity screen = Robolectric.buildActivity(HomePage.class).setup().get();
        for (int step = 0; step < 8 && screen != null; step++) {
            // Always waits the full 1.5 s of real time so that network replies land before the
            // texts are read.
            Screens.waitFor(() -> false, 1500);
            System.out.println("== screen " + screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
            Dialog dialog = Screens.dialog();
            if (dialog != null) {
                System.out.println("== dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    // Skips looking for a new screen, so the same activity is printed again with
                    // the dialog closed; this still uses one of the eight steps.
                    continue;
                }
            }
            Intent next = null;
            // Up to ten rounds of one looper second plus 200 ms of real time are given for the
            // screen to open another one; if none opens, screen becomes null and the loop ends.
            for (int second = 0; second < 10 && next == null; second++) {
                Screens.pass(Duration.ofSeconds(1));
                Screens.waitFor(() -> false, 200);
                next = Screens.nextStarted();
            }
            screen = next == null ? null : Screens.start(next);
        }
    }
}
