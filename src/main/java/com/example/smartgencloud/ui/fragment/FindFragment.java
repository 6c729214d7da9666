/*
 * Shows a fixed web page inside the fragment and decides how tapped links open. createContentView
 * inflates the layout and keeps it in successView. bindViews then looks up the WebView inside that
 * view, so createContentView must have run first. bindViews starts the page load, turns on
 * JavaScript, keeps the settings object and installs UrlLoadClient, which picks for each
 * navigation whether the WebView or another app handles it. loadData fetches nothing, because the
 * WebView loads its own content.
 */
package com.example.smartgencloud.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseApplication;
import com.example.smartgencloud.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FindFragment extends BaseFragment {
    /**
     * Taken from the WebView in bindViews; it is the view's own settings object, so changes made
     * through it apply to the page.
     */
    public WebSettings webSettings;
    public WebView webView;
    /**
     * Root of the inflated layout, set in createContentView; bindViews throws if it runs while
     * this is still null.
     */
    public View successView;


    @Override
    public void bindViews(View view) {
        View view1 = this.successView;
        if (view1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("successView");
            throw null;
        }
        View findViewById = view1.findViewById(R.id.find_web);
        Intrinsics.checkNotNullExpressionValue(findViewById, "successView.findViewById(R.id.find_web)");
        WebView webView = (WebView) findViewById;
        this.webView = webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView.loadUrl("https://www.company.example/");
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView2.getSettings().setJavaScriptEnabled(true);
        WebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        WebSettings settings = webView3.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webView.getSettings()");
        this.webSettings = settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebSettings");
            throw null;
        }
        settings.setJavaScriptEnabled(true);
        WebView webView4 = this.webView;
        if (webView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Installed as the last step, so navigations from here on go through UrlLoadClient.
        webView4.setWebViewClient(new UrlLoadClient());
    }

    @Override
    public void loadData() {
        // Nothing is fetched here; the fragment reports success at once and leaves all loading to
        // the WebView.
        setState(State.SUCCESS);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        // attachToRoot is false because the caller places the returned view; attaching it here as
        // well would add it twice.
        View inflate = layoutInflater.inflate(R.layout.fragment_find, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026t_find, container, false)");
        this.successView = inflate;
        if (inflate != null) {
            return inflate;
        }
        Intrinsics.throwUninitializedPropertyAccessException("successView");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Sends schemes other than http and https to whichever app handles them, and keeps web links
     * in this WebView.
     */
    public static final class UrlLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Intrinsics.checkNotNullParameter(webView, "view");
            Intrinsics.checkNotNullParameter(url, "url");
            try {
                // 非 http/https 链接交给系统打开
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // For a link such as tel: or mailto:, ACTION_VIEW asks the system for a
                    // matching app.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // The application context is not an activity, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.baseContext.startActivity(intent);
                    // Returning true tells the WebView not to load this link itself.
                    return true;
                }
                // A web link is loaded explicitly into the same view.
                webView.loadUrl(url);
                return false;
            } catch (Exception ignored) {
                return false;
            }
        }
    }
}
