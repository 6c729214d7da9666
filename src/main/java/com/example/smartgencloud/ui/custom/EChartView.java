/*
 * A WebView with JavaScript on, a plain WebChromeClient and cache-first loading, measured with a
 * fixed height. PageLoadClient, once set as the WebViewClient, loads its stored url after the
 * first page finishes and then clears it, so later finishes do not load it again. Every finish
 * also registers JsBridge under the name "android". Navigation requests are loaded in the same
 * view.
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

public class EChartView extends WebView {
    public EChartView(Context context) {
        this(context, null);
    }

    public EChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);    //支持JavaScript
        settings.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached content even when it has expired, and goes to the
        // network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight;
        //解决宽高
        measuredWidth = widthMeasureSpec;
        //固定高度
        heightMeasureSpec = 1080;
        measuredHeight = heightMeasureSpec;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Loads the stored url once, after the first finished page, and exposes JsBridge to scripts as "android".
     * An interface added here only shows up from the next page load.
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
            // Nulling the field right after the first use makes this a one-shot load; each later
            // onPageFinished only registers the bridge again.
            if (this.url != null) loadUrl(this.url);
            this.url = null;
            addJavascriptInterface(new JsBridge(), "android");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("url:" + url);
            // Loading the url here and returning true keeps every navigation inside this WebView.
            view.loadUrl(url);

            return true;
        }
    }

    public class JsBridge {
        /**
         * Has no body; page script can call it as android.funAndroid() and nothing happens.
         */
        @JavascriptInterface
        public void funAndroid() {

        }
    }
}
