/*
 * Shows the incoming "account" extra in an editable field under a title and wires the back and
 * submit buttons to ClickHandler, which finishes the screen or returns the trimmed name. All view
 * lookups go through findViewCached, which keeps found views in a map created on first use.
 */
package com.example.smartgencloud.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;

import java.util.HashMap;

public final class EditNameActivity extends BaseActivity {
    // Looks up a view by id once and caches it for later calls.
    public View findViewCached(int i) {
        // The map stays null until the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A missing id stores null, so it is looked up again on every call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public HashMap viewCache;

    public String account = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    public void initData() {
        TextView textView = (TextView) findViewCached(R.id.base_title_text);
        textView.setText(getResources().getString(R.string.edit_name_title));
        // When the extra is absent this is null, replacing the "" default.
        String stringExtra = getIntent().getStringExtra("account");
        this.account = stringExtra;
        ((EditText) findViewCached(R.id.edit_name_text)).setText(this.account);
    }

    /**
     * ClickHandler casts its host to EditNameActivity, so this activity must be the one passed.
     */
    @Override
    public void initListener() {
        ((ImageView) findViewCached(R.id.language_pager_back)).setOnClickListener(new ClickHandler(0, this));
        ((Button) findViewCached(R.id.edit_name_sub)).setOnClickListener(new ClickHandler(1, this));
    }
}
