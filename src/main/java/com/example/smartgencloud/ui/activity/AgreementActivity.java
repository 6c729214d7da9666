/*
 * Shows the page named by the "agUrl" extra in a WebView with JavaScript enabled and closes
 * through AgreementCloseListener on the back button. Its link client follows the same rule as
 * ADActivity: http and https stay in the view, and other schemes go to other apps. No back-key
 * override exists here, so the system back key leaves the screen without walking the page history.
 */
package com.example.smartgencloud.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.listener.AgreementCloseListener;

import com.example.smartgencloud.R;

public class AgreementActivity extends AppCompatActivity {
    public WebView webView;
    public ImageView backButton;
    public WebSettings webSettings;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // When there is no intent, url stays null and is still passed to loadUrl below.
            url = intent.getStringExtra("agUrl");
        }
        setContentView(R.layout.activity_agreement);
        backButton = findViewById(R.id.ag_back_button);
        webView = findViewById(R.id.ag_fra_webview);
        webView.loadUrl(url);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new AgreementWebViewClient());
        backButton.setOnClickListener(new AgreementCloseListener(this));
    }

    public class AgreementWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Web links load in this view. Failures such as no app accepting a scheme fall to
                // the catch, which returns false so the WebView handles the URL.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    // Links that are not web pages are handed to other apps
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // Returning true tells the WebView the non-web link was handled by the started
                    // activity.
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    }
}
