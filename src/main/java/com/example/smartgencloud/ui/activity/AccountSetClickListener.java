/*
 * Serves the three clickable views of AccountSetActivity with one class and picks the action by
 * the index given at construction. On every click the owner is cast to AccountSetActivity, so any
 * other owner type fails with ClassCastException when clicked.
 */
package com.example.smartgencloud.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * AccountSetClickListener账户安全页面的响应事件
 * 三个不同组件的监听事件并调用
 */
public final class AccountSetClickListener implements View.OnClickListener {

    public final int index;
    public final Object owner;


    @Override
    public final void onClick(View it) {
        switch (index)
        {
            case 0: {
                ((AccountSetActivity)owner).finish();
                break;
            }
            case 1: {
                ((AccountSetActivity)owner).startActivity(new Intent((AccountSetActivity)owner, EditPassActivity.class));
                break;
            }
            case 2: {
                ((AccountSetActivity)owner).startActivity(new Intent((AccountSetActivity)owner, ModifyAccountActivity.class));
                break;
            }
            default:
                // An index outside 0 to 2 is accepted by the constructor and only fails here, on
                // the first click.
                throw new NullPointerException();
        }
    }
    public AccountSetClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }


}
