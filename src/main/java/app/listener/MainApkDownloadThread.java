package app.listener;

import android.app.ProgressDialog;

import com.example.smartgencloud.ui.activity.MainActivity;

import java.io.File;

public class MainApkDownloadThread extends Thread {

    public final MainActivity activity;
    public final String url;
    public final ProgressDialog progressDialog;

    @Override
    public void run() {
        try {
            File apkFile = MainActivity.downloadApk(url, progressDialog);
            activity.installApk(apkFile);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }

    }

    public MainApkDownloadThread(MainActivity activity, String url, ProgressDialog progressDialog) {
        this.activity = activity;
        this.url = url;
        this.progressDialog = progressDialog;
    }
}
