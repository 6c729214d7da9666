/*
 * Downloads an update APK on its own thread, then hands the file to the activity's installer and
 * closes the progress dialog. If the download or install throws, the dialog is closed and an error
 * toast is shown. That failure branch goes through runOnUiThread because the toast and dialog
 * calls belong on the main thread.
 */
package app.listener;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.smartgencloud.R;

import com.example.smartgencloud.ui.activity.AboutUsActivity;

public class AboutUsDownloadThread extends Thread {
    public final AboutUsActivity activity;
    public final String url;
    public final ProgressDialog dialog;

    @Override
    public void run() {
        try {
            // downloadApk is static and blocks until it returns a file. The progress dialog is
            // passed in with the URL. installApk runs only if that call returns without throwing.
            activity.installApk(AboutUsActivity.downloadApk(url, dialog));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
            // close the progress and tell the user, on the main thread
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                Toast.makeText(activity, activity.getResources().getString(R.string.fileDownloadError), Toast.LENGTH_SHORT).show();
            });
        }
    }

    public AboutUsDownloadThread(AboutUsActivity activity, String url, ProgressDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }
}
