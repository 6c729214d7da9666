/*
 * A single instance created when the class loads. Its public list is the only state, and callers
 * change it directly.
 */
package com.example.smartgencloud.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities that leaving the app finishes together.
 */
public final class ExitApplication {
    private static final ExitApplication instance = new ExitApplication();
    public final List<Activity> activities = new ArrayList<>();

    public static ExitApplication getInstance() {
        return instance;
    }
}
