/*
 * Dialog button handler that cancels the main activity's permission dialog.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.smartgencloud.ui.activity.MainActivity;

public class MainCancelClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // It acts on the activity's permissionDialog field, not on the dialog argument.
        activity.permissionDialog.cancel();
    }

    public MainCancelClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
