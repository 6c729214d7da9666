/*
 * Splash-screen countdown that writes the remaining seconds onto the skip button on each tick.
 * When the countdown ends, it opens the main screen and finishes the splash page, unless the
 * page's skipped flag shows the user already left.
 */
package app.listener;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Button;

import com.example.smartgencloud.R;
import com.example.smartgencloud.ui.activity.HomePage;
import com.example.smartgencloud.ui.activity.MainActivity;

public final class SplashCountDownTimer extends CountDownTimer {
    public final HomePage page;

    @Override
    public void onFinish() {
        // The text is set to 0s explicitly, since the last tick may not have shown zero.
        Button button = (Button) this.page.getCachedView(R.id.splash_bn);
        StringBuilder builder = new StringBuilder();
        button.setText(builder.append(page.getResources().getString(R.string.splash_skip)).append("0s").toString());
        HomePage page = this.page;
        // The skipped flag stops a second launch of the main screen when the user already skipped.
        if (!page.skipped) {
            page.startActivity(new Intent(page, MainActivity.class));
            page.finish();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        Button button = (Button) page.getCachedView(R.id.splash_bn);
        StringBuilder builder = new StringBuilder();
        // Integer division drops the remainder, so 2999 ms shows 2s and 999 ms shows 0s.
        button.setText(builder.append(page.getResources().getString(R.string.splash_skip)).append(millisUntilFinished / 1000L).append("s").toString());
    }

    public SplashCountDownTimer(HomePage page, long millisInFuture, long countDownInterval) {
        // The total duration and tick interval are passed straight to CountDownTimer, and nothing
        // runs until start() is called.
        super(millisInFuture, countDownInterval);
        this.page = page;
    }
}
