/*
 * Map-type switch listener that only stores the start map activity; it declares no methods of its
 * own.
 */
package app.listener;

import com.example.smartgencloud.ui.activity.MapStartActivity;

import ui.popup.MapTypePopup;

public class MapStartCallback implements MapTypePopup.SwitchListener {


    public final MapStartActivity activity;

    public MapStartCallback(MapStartActivity activity) {
        this.activity = activity;
    }
}
