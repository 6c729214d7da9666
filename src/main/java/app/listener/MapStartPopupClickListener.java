/*
 * Click handler that shows the start map's map-type popup and hides the info panel.
 */
package app.listener;

import android.view.Gravity;
import android.view.View;

import com.example.smartgencloud.ui.activity.MapStartActivity;

public class MapStartPopupClickListener implements View.OnClickListener {
    public final MapStartActivity activity;

    @Override
    public void onClick(View view) {
        // The popup is anchored to the info panel's window at the bottom with no offset. It is
        // shown before the panel is hidden, so the anchor is still attached.
        activity.mapTypeSelector.showAtLocation(activity.infoPanel, Gravity.BOTTOM, 0, 0);
        MapStartActivity.hideInfoPanel(activity);
    }

    public MapStartPopupClickListener(MapStartActivity activity) {
        this.activity = activity;
    }
}
