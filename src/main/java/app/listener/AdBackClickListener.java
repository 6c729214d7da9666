/*
 * Handles the ad page's back control. It steps the web view back if it has history, starts the
 * main screen when the activity's returnToMain flag is set, and then finishes the ad activity.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.activity.MainActivity;

public class AdBackClickListener implements View.OnClickListener {


    public final ADActivity activity;

    @Override
    public void onClick(View view) {
        // The null check covers a click that arrives before the activity has a web view.
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
        if (activity.returnToMain) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }
        // The activity always finishes, whichever branches ran above.
        activity.finish();
    }

    public AdBackClickListener(ADActivity activity) {
        this.activity = activity;
    }
}
