/*
 * Shows a web page named by the launching intent in a WebView with JavaScript turned on, using a
 * context already switched to the app language from AppUtils. The back key walks the page history
 * first. Once there is no history left it closes the screen, and opens MainActivity first when the
 * "toMain" extra was true. The inner client keeps http and https links inside the same view and
 * hands every other scheme to other apps as a view intent.
 */
package com.example.smartgencloud.ui.activity;

import android.content.Context;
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

import app.listener.AdBackClickListener;
import app.listener.AdWebChromeClient;

import com.example.smartgencloud.R;

import common.util.AppUtils;

public class ADActivity extends AppCompatActivity {
    public WebView webView;
    public ImageView backButton;
    public TextView titleText;
    public WebSettings webSettings;
    public String adUrl;
    public String language;

    public boolean returnToMain = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // The language is read before super.attachBaseContext so that the context the activity is
        // built on already carries it; the value is also kept in the field.
        language = AppUtils.getLanguage();
        super.attachBaseContext(AppUtils.applyLanguage(newBase, language));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            adUrl = intent.getStringExtra("adUrl");
            intent.getStringExtra("adTitle");
            // When the extra or the intent is absent, returnToMain stays false and back simply
            // closes the screen.
            returnToMain = intent.getBooleanExtra("toMain", false);
        }

        setContentView(R.layout.fragment_ad);

        backButton = findViewById(R.id.base_back_button);
        webView = findViewById(R.id.ad_webview);
        titleText = findViewById(R.id.base_title_text);
        titleText.setText(R.string.ad);

        webView.loadUrl(adUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new AdWebViewClient());
        webView.setWebChromeClient(new AdWebChromeClient(this));
        backButton.setOnClickListener(new AdBackClickListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        // History comes first: after following two links, two back presses return to the first
        // page and a third one leaves the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            if (returnToMain)
                startActivity(new Intent(ADActivity.this, MainActivity.class));
            finish();
            return true;
        }
    }

    public class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Exceptions are caught and false is returned, so the WebView handles the URL
                // itself. One such case is startActivity throwing ActivityNotFoundException
                // because no app accepts the scheme.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    // Links that are not web pages are handed to other apps
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // Returning true marks the URL as handled, so the WebView does not try to load
                    // a non-web scheme itself.
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    }
}
