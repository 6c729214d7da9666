/*
 * Downloads an update APK for the main screen on its own thread, installs it and closes the
 * progress dialog. If any step throws, it closes the dialog and shows an error toast on the main
 * thread instead.
 */
package app.listener;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.smartgencloud.R;

import com.example.smartgencloud.ui.activity.MainActivity;

import java.io.File;

public class MainApkDownloadThread extends Thread {

    public final MainActivity activity;
    public final String url;
    public final ProgressDialog progressDialog;

    @Override
    public void run() {
        try {
            // This call blocks until the whole file is on disk and receives the dialog along with
            // the URL. A failure here skips the install.
            File apkFile = MainActivity.downloadApk(url, progressDialog);
            // The dialog is closed only after installApk returns, so it stays up through the
            // install hand-off.
            activity.installApk(apkFile);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
            // close the progress and tell the user, on the main thread
            activity.runOnUiThread(() -> {
                progressDialog.dismiss();
                Toast.makeText(activity, activity.getResources().getString(R.string.fileDownloadError), Toast.LENGTH_SHORT).show();
            });
        }

    }

    public MainApkDownloadThread(MainActivity activity, String url, ProgressDialog progressDialog) {
        this.activity = activity;
        this.url = url;
        this.progressDialog = progressDialog;
    }
}
