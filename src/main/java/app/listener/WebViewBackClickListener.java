/*
 * Handles the close button of the web page screen by stepping the page back when it has history,
 * then finishing the activity.
 */
package app.listener;

import android.view.View;
import android.webkit.WebView;

import com.example.smartgencloud.ui.activity.WebViewActivity;

/**
 * WebView 监听关闭
 */
public class WebViewBackClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击关闭按钮
        WebView webView = this.activity.webView;
        // When webView is null, only finish() runs.
        if (webView != null && webView.canGoBack()) {
            this.activity.webView.goBack();
        }
        this.activity.finish();
    }
}
