/*
 * Shows a web page whose address arrives as the "adUrl" intent extra, in a WebView with a back
 * arrow and a title view. onCreate reads the extra, inflates the layout, configures the WebView,
 * and installs UrlRedirectClient, a title chrome client and a back-click listener. The hardware
 * back key steps back through the WebView history first. It closes the activity only when no
 * history is left. Links whose scheme is neither http nor https are handed to the system as a
 * browsable view intent instead of being loaded here.
 */
package com.example.smartgencloud.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.smartgencloud.R;

import app.listener.WebViewBackClickListener;
import app.listener.WebViewTitleChromeClient;

public class WebViewActivity extends AppCompatActivity {

    public ImageView backButton;
    public WebView webView;
    public WebSettings webSettings;
    public TextView titleView;
    public String adUrl;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key keeps the default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Both branches return true, so the default back handling does not also run and finish the
        // activity a second time.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            this.finish();
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递的参数
        Intent intent = getIntent();
        // adUrl stays null when there is no intent or no such extra.
        if (intent != null) {
            adUrl = intent.getStringExtra("adUrl");
        }
        setContentView(R.layout.activity_webview);

        // 获取 Button
        backButton = findViewById(R.id.iv_back);
        // 获取 WebView
        webView = findViewById(R.id.web);
        titleView = findViewById(R.id.title);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.loadUrl(adUrl);
        //打开js支持
        webView.getSettings().setJavaScriptEnabled(true);
        //获取webView配置对象
        webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        //缩放操作
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        //设置webViewClient
        webView.setWebViewClient(new UrlRedirectClient());
        //设置WebChromeClient
        webView.setWebChromeClient(new WebViewTitleChromeClient(this));

        // 为 Button 设置点击事件监听器
        backButton.setOnClickListener(new WebViewBackClickListener(this));
    }

    //设置重定向client
    public class UrlRedirectClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent
                            = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // Adding CATEGORY_BROWSABLE and clearing the component and selector limits the
                    // intent to activities that accept browsable links, so the URI alone cannot
                    // aim it at a chosen component.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
            } catch (Exception e) {
            }
            return false;
        }
    }
}
