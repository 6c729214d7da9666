/*
 * Dialog button handler that opens the system app-details settings screen for this app and then
 * cancels the main activity's permission dialog.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.smartgencloud.ui.activity.MainActivity;

public class MainOpenSettingsListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A package URI built from the app's own package name points the settings screen at this
        // app.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
        activity.startActivity(intent);
        // The permission dialog is cancelled after the settings screen is started, so it is not
        // shown again on return.
        activity.permissionDialog.cancel();
    }

    public MainOpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }
}
