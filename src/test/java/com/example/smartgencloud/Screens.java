/*
 * Test helpers that drive the app's activities under Robolectric. They read the visible text of
 * view trees, find views and the dialog that is showing, and idle the main looper while real time
 * passes so that network replies posted back from other threads get run. They also move the
 * looper's clock forward for timers and start whichever activity the app last asked to open. Swap
 * a handler with replace inside try-with-resources so that the old handler comes back.
 */
package com.example.smartgencloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens in Robolectric as the system would: starts activities, lets the main
 * thread work while the network answers, and reads what a screen shows.
 */
public final class Screens {
    private Screens() {
    }

    /** The texts a person sees in a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks depth first, parent before children, so the order follows each group's child order. A
     * view that is not VISIBLE drops its whole subtree, and texts that are blank after trimming
     * are skipped.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of the TextView with the given id. */
    public static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the type in a view tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself is checked first, so find(view, View.class) returns view; null means
        // nothing in the tree matched.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        // Only the most recently created dialog is looked at, so once it is dismissed this returns
        // null even if an older dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lets the main thread run what is due, and what the network posts, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // It idles and tests the condition before checking the clock, so a zero or negative
        // timeout still gets one pass. With () -> false it is simply a pause of about millis, plus
        // up to 20 ms, during which posted work runs.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // This is a real sleep, not looper time, so background threads such as network
                // calls can finish and post back.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, reporting the condition as not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Puts a stand-in handler in place of a path's own; closing puts the old one back. */
    public static AutoCloseable replace(CloudStandIn cloud, String key, CloudStandIn.Handler handler) {
        // The current handler is read before the new one is set. Close nested replacements of the
        // same key in reverse order, or the wrong handler is restored.
        CloudStandIn.Handler old = cloud.handler(key);
        cloud.on(key, handler);
        return () -> cloud.on(key, old);
    }

    /** Lets time pass on the main thread (timers, delayed posts). */
    public static void pass(Duration duration) {
        // Moves the main looper's clock forward and runs tasks that fall due in that span, with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The next activity the app started, if any. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so the next call gives the following one, or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible as the system
            // would, and passing the intent lets getIntent see its extras.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
