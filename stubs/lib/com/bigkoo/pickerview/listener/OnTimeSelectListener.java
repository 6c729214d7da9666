// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.x), which is not served
// here: only the members this app calls, under the library's real names.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
