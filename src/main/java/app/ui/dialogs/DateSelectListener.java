/*
 * Handles a date picked in the history fragment's time picker: it formats the date as yyyy-MM-dd,
 * stores it on the fragment, then shows the stored value in the given text view.
 */
package app.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import com.example.smartgencloud.ui.fragment.HistoryFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateSelectListener implements com.bigkoo.pickerview.listener.OnTimeSelectListener {

    @Override
    public final void onTimeSelect(Date date, View v) {
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");

        this.fragment.setDate(dFormat.format(date));
        // Reads the value back through getDate, so the label shows exactly what the fragment
        // stored.
        this.textView.setText(this.fragment.getDate());
    }

    public DateSelectListener(final HistoryFragment fragment, final TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    public final TextView textView;
    public final HistoryFragment fragment;
}
