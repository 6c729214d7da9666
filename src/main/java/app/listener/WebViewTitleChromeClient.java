/*
 * Puts each page title reported by the WebView into the web screen's title view.
 */
package app.listener;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.smartgencloud.ui.activity.WebViewActivity;

/**
 * WebView 监听 标题
 */
public class WebViewTitleChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public WebViewTitleChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A null title leaves the text already shown in place. The superclass call runs first in
        // every case.
        if (title != null) {
            this.activity.titleView.setText(title);
        }
    }
}
