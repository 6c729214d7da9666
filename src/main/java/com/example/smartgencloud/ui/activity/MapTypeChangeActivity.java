/*
 * Lets the user choose between two map types, stored as "inland" or "outland" under "maptype" in
 * the private "login" preferences. initData sets the title and reads the stored type. If none is
 * stored, it derives one from the stored language. It then checks the matching radio button.
 * initListener saves each new choice at once and shows a success toast. Views are found through
 * findCachedView, which memoizes findViewById results.
 */
package com.example.smartgencloud.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;

import common.util.AppUtils;

import java.util.HashMap;

public final class MapTypeChangeActivity extends BaseActivity {
    public HashMap viewCache;
    public SharedPreferences sharedPreferences;
    /**
     * Set only by the radio listener and written to preferences there; starts empty.
     */
    public String mapType = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_type_change;
    }

    @Override
    public void initData() {
        ((TextView) findCachedView(R.id.base_title_text)).setText(R.string.map_select);
        // Kept in the field because the check listener writes the chosen type through it.
        SharedPreferences sharedPreferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        this.sharedPreferences = sharedPreferences;
        SharedPreferences preferences = this.sharedPreferences;
        String string = preferences.getString("maptype", "");
        if ("".equals(string)) {
            // No stored map type yet: pick one from the stored language
            preferences = this.sharedPreferences;
            String string_language = preferences.getString("language", "");
            // Only the exact value "en-us" selects "outland"; an empty or any other language gives
            // "inland".
            if (!"".equals(string_language) && "en-us".equals(string_language)) {
                string = "outland";
            } else {
                string = "inland";
            }
        }
        String maptype = string;
        if (maptype != null) {
            // The hash test only narrows the branch and the equals call decides, so a stored value
            // other than the two known strings checks no button.
            int hashCode = maptype.hashCode();
            if (hashCode == -1184004976) {
                if (maptype.equals("inland")) {
                    RadioButton radioButton = (RadioButton) findCachedView(R.id.radio_baidu);
                    radioButton.setChecked(true);
                }
            } else if (hashCode == -1106253255 && maptype.equals("outland")) {
                RadioButton radioButton = (RadioButton) findCachedView(R.id.radio_google);
                radioButton.setChecked(true);
            }
        }
    }

    @Override
    public void initListener() {
        ((ImageView) findCachedView(R.id.language_pager_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MapTypeChangeActivity.this.finish();
            }
        });
        ((RadioGroup) findCachedView(R.id.radioGroup_Map)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other id leaves mapType unchanged, so its previous value, possibly the
                // initial empty string, is written again below.
                switch (i) {
                    case R.id.radio_baidu:
                        MapTypeChangeActivity activity = MapTypeChangeActivity.this;
                        String type = "inland";
                        activity.mapType = type;
                        break;
                    case R.id.radio_google:
                        MapTypeChangeActivity activity2 = MapTypeChangeActivity.this;
                        String type2 = "outland";
                        activity2.mapType = type2;
                        break;
                }

                SharedPreferences sharedPreferences = MapTypeChangeActivity.this.sharedPreferences;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String type3 = MapTypeChangeActivity.this.mapType;
                editor.putString("maptype", type3);
                // apply() updates the in-memory preferences at once and writes the file in the
                // background, so a later initData reads the new value.
                editor.apply();
                String string = MapTypeChangeActivity.this.getResources().getString(R.string.operation_successful);
                AppUtils.showToast(string);
            }
        });
    }

    /**
     * Finds a view by id once and keeps it in viewCache, which is created on first use; a null
     * result is stored but still counts as a miss, so that id is searched again on each call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
