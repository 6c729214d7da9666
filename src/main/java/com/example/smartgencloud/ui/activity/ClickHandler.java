package com.example.smartgencloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.example.smartgencloud.R;

import kotlin.text.StringsKt;

/**
 * Click listener for EditNameActivity: id 0 is the back button, id 1 the submit button.
 */
public final class ClickHandler implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                ((EditNameActivity) this.host).finish();
                return;
            case 1:
                EditText editText = (EditText) ((EditNameActivity) this.host).findViewCached(R.id.edit_name_text);
                Editable obj = editText.getText();
                String name = StringsKt.trim(obj).toString();
                // A non-empty name is handed back as "name"; an empty one is not.
                if (name.length() > 0) {
                    ((EditNameActivity) this.host).setResult(Activity.RESULT_OK, new Intent().putExtra("name", name));
                    ((EditNameActivity) this.host).finish();
                }
                return;
            default:
                throw null;
        }
    }

    /**
     * The id picks the branch in onClick; host is cast to EditNameActivity in both branches, so it
     * must be one.
     */
    public ClickHandler(int id, Object host) {
        this.id = id;
        this.host = host;
    }

    public final Object host;
    public final int id;
}
