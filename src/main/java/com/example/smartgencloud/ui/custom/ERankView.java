/*
 * A WebView with JavaScript on and a plain WebChromeClient, always measured at 1050x1080 px.
 * PageLoadClient, once set as the WebViewClient, loads its stored url after the first page
 * finishes and then drops it. Every finish also registers ERankView.JsBridge under the name
 * "android". Navigation requests are loaded in the same view.
 */
package com.example.smartgencloud.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ERankView extends WebView {
    public ERankView(Context context) {
        this(context, null);
    }

    public ERankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ERankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);    //支持JavaScript
        // A bare WebChromeClient gives default handling for script dialogs and progress.
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight;
        //固定宽高
        measuredWidth = 1050;
        heightMeasureSpec = 1080;
        measuredHeight = heightMeasureSpec;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Loads the stored url once, after the first finished page, and exposes JsBridge to scripts as "android".
     * The interface only shows up from the next page load.
     */
    public class PageLoadClient extends WebViewClient {
        public String url;

        public PageLoadClient(String url) {
            this.url = url;
        }

        @Override
        @SuppressLint("JavascriptInterface")
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The stored url is loaded only while the field is non-null, and it is nulled right
            // away, so only the first finished page triggers it.
            if (this.url != null) loadUrl(this.url);
            this.url = null;
            addJavascriptInterface(new ERankView.JsBridge(), "android");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("url:" + url);
            // Returning true after loading the url in the same view keeps all link navigation
            // inside this WebView.
            view.loadUrl(url);

            return true;
        }
    }

    public class JsBridge {
        /**
         * An empty method scripts can call as android.funAndroid().
         */
        @JavascriptInterface
        public void funAndroid() {

        }
    }
}
