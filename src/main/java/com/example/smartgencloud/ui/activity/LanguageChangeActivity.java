/*
 * Lets the user pick one of three languages with radio buttons. initData reads the current code
 * from a string resource and checks the matching button. initListener saves a new choice under
 * "language" in the "login" preferences and restarts MainActivity in a fresh task. The listener
 * uses fields assigned in initData, so initData must run first.
 */
package com.example.smartgencloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;

public class LanguageChangeActivity extends BaseActivity{
    @Override
    public int getLayoutId() {
        return R.layout.activity_language_change;
    }

    public RadioGroup languageGroup;

    public RadioButton  zhCnButton,enUsButton,zhTwButton;
    public SharedPreferences preferences;
    public String language = null;

    public TextView captionText;
    public ImageView backImage;

    @Override
    public void initData() {
        preferences = getSharedPreferences("login", Context.MODE_PRIVATE);

        // Trimmed so stray whitespace in the resource does not break the equals checks below; a
        // code matching none of the three leaves every button unchecked.
        language = getResources().getString(R.string.language_code).trim();


        languageGroup = (RadioGroup) findViewById(R.id.rg_language);

        zhCnButton = (RadioButton) findViewById(R.id.language_chinese);
        enUsButton = (RadioButton) findViewById(R.id.language_english);
        zhTwButton = (RadioButton) findViewById(R.id.language_traditional);

        captionText = (TextView) findViewById(R.id.title_tv);
        backImage = (ImageView) findViewById(R.id.back_img);
        captionText.setText(R.string.language_title);

        // The checked-change listener must not be attached before these calls, or checking the
        // current language would save it and restart the app at once.
        if ("zh-cn".equals(language)) {
            zhCnButton.setChecked(true);
        }
        if ("en-us".equals(language)) {
            enUsButton.setChecked(true);
        }
        if ("zh-tw".equals(language)) {
            zhTwButton.setChecked(true);
        }
    }

    @Override
    public void initListener() {
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the three, such as -1 when the group is cleared, keeps the
                // previous code, and that code is saved again.
                switch (checkedId) {
                    case R.id.language_chinese:
                        language = "zh-cn";
                        break;
                    case R.id.language_english:
                        language = "en-us";
                        break;
                    case R.id.language_traditional:
                        language = "zh-tw";
                        break;
                }

                preferences.edit().putString("language", language).apply();

                Intent intent = new Intent(LanguageChangeActivity.this, MainActivity.class);
                // Clearing the task drops every activity beneath it, so the app restarts from
                // MainActivity with nothing to go back to.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back image saves nothing.
                finish();
            }
        });

    }
}
