/*
 * Drives the spin animation of a LoadingView. Each run turns the view 10 degrees and redraws it,
 * then posts itself again after 20 ms while the view is visible and attached. Otherwise it removes
 * its pending callbacks, which ends the loop.
 */
package app.common;

import android.view.View;

import com.example.smartgencloud.util.LoadingView;

/**
 * 圆形进度条
 */
public class SpinnerRunnable implements Runnable {
    public final LoadingView view;

    public SpinnerRunnable(LoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.angle += 10;
        // From 360 the angle goes to 370, which resets it to 0. A full turn therefore takes 37
        // frames, about 740 ms.
        if (view.angle > 360) {
            view.angle = 0;
        }
        view.invalidate();

        if (view.getVisibility() == View.VISIBLE && view.attached) {
            view.postDelayed(this, 20);
        } else {
            view.removeCallbacks(this);
        }
    }
}
