/*
 * Animation listener for the start map's info panel. When an animation ends, it hides the panel
 * and shows the tab bar again; the start and repeat events are ignored.
 */
package app.listener;

import android.view.View;
import android.view.animation.Animation;

import com.example.smartgencloud.ui.activity.MapStartActivity;

public class MapStartAnimationListener implements Animation.AnimationListener {

    public final MapStartActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This undoes the swap made when the panel opens, which hides the tabs and shows the
        // panel.
        activity.tabLayout.setVisibility(View.VISIBLE);
        activity.infoPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public MapStartAnimationListener(MapStartActivity activity){
        this.activity = activity;
    }
}
