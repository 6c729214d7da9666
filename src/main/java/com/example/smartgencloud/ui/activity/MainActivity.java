/*
 * Shows the app's four main tabs and checks for and installs app updates. initView builds the tab
 * fragments and shows Control first, and it asks UpdateViewModel for update data. A newer version
 * opens a ConfirmDialog. checkPermissionsAndDownload needs both storage permissions before it
 * starts MainApkDownloadThread with a progress dialog. If any permission is missing it asks for
 * the missing ones under request code 100, and onRequestPermissionsResult either shows a settings
 * prompt or retries with the downloadUrl field. switchFragment keeps one fragment visible in
 * R.id.container, tracked by currentFragment, and a second back press within two seconds finishes
 * every activity registered with ExitApplication.
 */
package com.example.smartgencloud.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.base.ExitApplication;
import com.example.smartgencloud.model.bean.UpdateBean;
import com.example.smartgencloud.ui.fragment.ControlFragment;
import com.example.smartgencloud.ui.fragment.DeviceFragment;
import com.example.smartgencloud.ui.fragment.FindFragment;
import com.example.smartgencloud.ui.fragment.OwnFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import common.util.AppUtils;

import app.common.ConfirmDialog;
import app.listener.MainApkDownloadThread;
import app.listener.MainCancelClickListener;
import app.listener.MainOpenSettingsListener;
import app.listener.UpdateDialogCallback;
import app.device.viewmodel.UpdateViewModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Main application activity that manages bottom navigation and fragment switching.
 * Handles updates, permissions, and app exit behavior.
 */
public class MainActivity extends BaseActivity {

    public BottomNavigationView bottomNavigationView;
    public AlertDialog permissionDialog; // Dialog shown when a requested permission is denied
    public String downloadUrl; // URL for downloading updates
    /**
     * Both storage permissions are checked on every download attempt, and only the ones not yet
     * granted are put in the request.
     */
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public List<String> deniedPermissions = new ArrayList<>(); // List of denied permissions
    public DeviceFragment deviceFragment; // Fragment for the "Device" tab
    public ControlFragment controlFragment; // Fragment for the "Control" tab
    public FindFragment findFragment; // Fragment for the "Find" tab
    public OwnFragment ownFragment; // Fragment for the "Own" tab
    public FragmentManager fragmentManager; // Manages fragment lifecycle
    /**
     * Stays null until the first switchFragment call, so that first call has nothing to hide.
     */
    public BaseFragment currentFragment = null; // Current active fragment
    public UpdateViewModel updateViewModel; // ViewModel for update handling
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable, so only a second
     * press inside that window exits.
     */
    public boolean exitPressed = false; // Tracks back button press for app exit

    /**
     * Downloads the APK from the given URL to external storage.
     *
     * @param path           The URL of the APK file.
     * @param progressDialog The progress dialog to show download progress.
     * @return The downloaded APK file.
     * @throws Exception If an error occurs during the download process.
     */
    public static File downloadApk(String path, ProgressDialog progressDialog) throws Exception {
        // Returns null without opening a connection unless external storage reports MEDIA_MOUNTED,
        // even though the file itself goes into the cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // The maximum is in whole megabytes by integer division, so a 5,242,880-byte body
            // gives 5, and anything under 1 MB, or an unknown length of -1, gives 0.
            progressDialog.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream inputStream = conn.getInputStream();
            // The file name is fixed, so each download overwrites the previous APK in the cache
            // directory of the dialog's context.
            File file = new File(progressDialog.getContext().getCacheDir(), "soujianzhu.apk");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int total = 0;
            byte[] buffer = new byte[1024];
            int len;
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            // The loop copies 1024 bytes at a time and reports progress in the same whole-megabyte
            // units as the maximum, so after 3,145,728 bytes the bar reads 3.
            while ((len = bis.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                total += len;
                // Update progress dialog
                progressDialog.setProgress(total / 1024 / 1024);
            }
            fileOutputStream.close();
            bis.close();
            inputStream.close();
            file.setReadable(true, false); // the installer reads it through a file:// link below Android N
            return file;
        } else {
            // The caller gets null here, not an exception, when storage is not mounted.
            return null;
        }
    }

    /**
     * Checks for permissions and starts downloading the APK if all permissions are granted.
     *
     * @param downloadUrl The URL of the APK file.
     */
    public final void checkPermissionsAndDownload(String downloadUrl) {
        // The list is rebuilt on every call, so permissions granted since the last attempt drop
        // out of it.
        deniedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0) {
            // Request code 100 is the only code onRequestPermissionsResult acts on, so the two
            // values must stay the same.
            ActivityCompat.requestPermissions(MainActivity.this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 100);
        } else {
            // Start download if no permissions are denied
            ProgressDialog progressDialog = new ProgressDialog(this);
            // The two placeholders are filled with the progress and the maximum, both in the
            // megabyte units set by downloadApk.
            progressDialog.setProgressNumberFormat("%1d M /%2d M");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(this.getResources().getString(R.string.onUpdateInProgress));
            progressDialog.setCanceledOnTouchOutside(false);
            // Back can dismiss the dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.show();
            // The layout is set after show() because the dialog's window is only sized at that
            // point; it stretches the dialog to full width.
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The URL and the dialog go to a separate thread, which keeps the network work off the
            // main thread.
            MainApkDownloadThread downloadThread = new MainApkDownloadThread(this, downloadUrl, progressDialog);
            downloadThread.start();
        }
    }

    /**
     * Handles the result of the permission request.
     *
     * @param requestCode  The request code passed during the permission request.
     * @param permissions  The permissions requested.
     * @param grantResults The results of the permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // True if at least one of the results is a denial, whatever order the results come
                // in.
                boolean is = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        is = true;
                    }
                }
                // A single denied permission is enough to show the settings prompt instead of
                // starting the download.
                if (is) {
                    // The dialog is built once and then reused on every later denial.
                    if (permissionDialog == null) {
                        permissionDialog = new AlertDialog.Builder(MainActivity.this)
                                .setMessage(this.getResources().getString(R.string.soujianzhuNeedPermission))
                                .setPositiveButton(this.getResources().getString(R.string.soujianzhuToSetting), new MainOpenSettingsListener(MainActivity.this))
                                .setNegativeButton(this.getResources().getString(R.string.onCancel), new MainCancelClickListener(MainActivity.this))
                                .create();
                    }
                    permissionDialog.show();
                } else {
                    // The retry reads the downloadUrl field, not the URL passed to
                    // checkPermissionsAndDownload, so it only happens when that field has been
                    // set.
                    if (downloadUrl != null) {
                        checkPermissionsAndDownload(downloadUrl);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets up the bottom navigation view and other UI components.
     */
    @Override
    public void initView() {
        // The activity is registered so the double-back exit in onKeyDown can finish it together
        // with the others.
        ExitApplication.getInstance().activities.add(this);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomnavigationview);
        bottomNavigationView.setItemIconTintList(null);
        // ownFragment is created first because the Device and Control fragments take it in their
        // constructors, along with the navigation view.
        ownFragment = new OwnFragment();
        deviceFragment = new DeviceFragment(bottomNavigationView, ownFragment);
        controlFragment = new ControlFragment(bottomNavigationView, ownFragment);
        findFragment = new FindFragment();
        fragmentManager = getSupportFragmentManager();
        switchFragment(controlFragment); // Default fragment is Control
        // This highlights the Control tab so the bar matches the fragment that was just shown.
        bottomNavigationView.setSelectedItemId(R.id.page_2);

        // Obtain UpdateViewModel from the activity's ViewModelStore
        SavedStateViewModelFactory factory = new SavedStateViewModelFactory(getApplication(), this, null);
        // Because the model is tied to this activity's ViewModelStore, the same instance survives
        // configuration changes for as long as the store lives.
        updateViewModel = new ViewModelProvider(getViewModelStore(), factory).get(UpdateViewModel.class);
        updateViewModel.checkUpdate("https://www.update-server.example/versioncheckjson");
        // Error messages from the update check appear as toasts.
        updateViewModel.errorMessage.observe(this, msg -> {
            AppUtils.showToast(msg);
        });
        updateViewModel.updateData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                UpdateBean.DataBean dataBean = (UpdateBean.DataBean) o;
                try {
                    // The dialog opens only when the remote version is strictly higher; for
                    // example, remote 12 against installed 11 shows it, and 11 against 11 does
                    // nothing.
                    if (dataBean.getVersion() > AppUtils.getVersionCode(MainActivity.this)) {
                        ConfirmDialog updateDialog = new ConfirmDialog
                                (MainActivity.this, R.style.SimpleDialog, dataBean.getUtext(), new UpdateDialogCallback(MainActivity.this, dataBean));
                        updateDialog.title = MainActivity.this.getResources().getString(R.string.updateverson);
                        updateDialog.show();
                    }
                } catch (Exception e) {
                    // A failed cast, null data or a failed version lookup is printed and no dialog
                    // appears.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets up listeners for the bottom navigation view.
     */
    @Override
    public void initListener() {
        // Returning true marks the tapped item as selected; ids not matched by the switch are
        // still selected but change no fragment.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.page_1:
                    switchFragment(deviceFragment);
                    break;
                case R.id.page_2:
                    switchFragment(controlFragment);
                    break;
                case R.id.page_3:
                    switchFragment(findFragment);
                    break;
                case R.id.page_4:
                    switchFragment(ownFragment);
                    break;
            }
            return true;
        });
    }

    /**
     * Handles the back button press to exit the app.
     *
     * @param keyCode The key code of the pressed key.
     * @param event   The key event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press inside the 2000 ms window finishes every registered activity and then
            // ends the process.
            if (exitPressed) {
                for (Activity act : ExitApplication.getInstance().activities) {
                    act.finish();
                }
                System.exit(0);
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.onDoubleClickToout), Toast.LENGTH_SHORT).show();
                exitPressed = true;
                // The Handler is bound to the main looper, so the flag is cleared on the UI
                // thread.
                new Handler().postDelayed(() -> exitPressed = false, 2000);
            }
            return true;
        }
        // Keys other than back go through normal handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Installs the downloaded APK file.
     *
     * @param file The downloaded APK file.
     */
    public void installApk(File file) {
        // If the file is missing, a toast appears and no install is attempted.
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and above the file must go through a content URI; the authority has
                // to match a FileProvider declared with that name.
                Uri data = FileProvider.getUriForFile(MainActivity.this, "com.example.smartgencloud.fileProvider", file);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This flag lets the installer read the content URI that this app owns.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(data, "application/vnd.android.package-archive");
                startActivity(installIntent);
            } else {
                // Below N the raw file URI is passed to the installer.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.fileDownloadError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches the displayed fragment in the container.
     *
     * @param fragment The fragment to switch to.
     */
    public final void switchFragment(BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first visit adds the fragment to the container; later visits only show it, so each
        // fragment keeps its state between tabs.
        if (!fragment.isAdded()) {
            transaction.add(R.id.container, fragment);
        } else {
            transaction.show(fragment);
        }
        // Reselecting the current tab only shows it again, with nothing hidden.
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        // commit() schedules the transaction, so the switch takes effect on a later pass of the
        // main thread and not inside this call.
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain both R.id.bottomnavigationview and R.id.container for initView
        // and switchFragment.
        return R.layout.main_activity;
    }
}
