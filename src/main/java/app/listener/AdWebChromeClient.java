/*
 * Chrome client for the ad page that passes title events to the default handling; the activity
 * given to the constructor is not stored.
 */
package app.listener;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.smartgencloud.ui.activity.ADActivity;

public class AdWebChromeClient extends WebChromeClient
{
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public AdWebChromeClient(ADActivity activity) {
    }
}
