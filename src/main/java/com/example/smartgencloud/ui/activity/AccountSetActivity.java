/*
 * Account security screen: it sets the page title and attaches one AccountSetClickListener to each
 * of three views. Index 0 is the back button, 1 the password row and 2 the message row, and the
 * listener maps these indexes to closing, EditPassActivity and ModifyAccountActivity.
 * findCachedView caches findViewById results in a map keyed by view id.
 */
package com.example.smartgencloud.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;

import java.util.HashMap;

/**
 * AccountSetActivity处理账户安全页面
 * 信息展示和点击事件响应
 */
public final class AccountSetActivity extends BaseActivity {
    /**
     * This is a raw map from boxed Integer id to View, created lazily on the first lookup.
     */
    public HashMap viewCache;
    @Override
    public void initView() {
        TextView titleText = (TextView) findCachedView(R.id.base_title_text);
        titleText.setText(this.getResources().getString(R.string.account_safe));
    }

    @Override
    public void initListener() {
        ImageView backButton = (ImageView)this.findCachedView(R.id.language_pager_back);
        // These indexes must match the cases in AccountSetClickListener.onClick.
        backButton.setOnClickListener(new AccountSetClickListener(0, this));
        LinearLayout passLayout = (LinearLayout)this.findCachedView(R.id.account_set_pass);
        passLayout.setOnClickListener(new AccountSetClickListener(1, this));
        LinearLayout messageLayout = (LinearLayout)this.findCachedView(R.id.account_set_message);
        messageLayout.setOnClickListener(new AccountSetClickListener(2, this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_set;
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view;
        view = (View) viewCache.get(id);
        // A lookup that found nothing stores null, which reads as a miss, so that id is searched
        // again on every call.
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

}
