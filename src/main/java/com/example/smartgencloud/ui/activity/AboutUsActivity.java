/*
 * Shows the app name, the installed version name, an update check and an optional entry to the
 * suggestion screen. initView gets the views and the UpdateViewModel and observes its errorMessage
 * and updateData. initListener sends taps on the update row to checkUpdate, and the result comes
 * back through the updateData observer. When the server version is higher than the installed
 * version code, a ConfirmDialog is shown with AboutUsUpdateDialogCallback; otherwise a toast is
 * shown. downloadApk writes a package into the cache directory while it updates a ProgressDialog,
 * and installApk hands a file to the system installer.
 */
package com.example.smartgencloud.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.common.ConfirmDialog;
import app.listener.AboutUsUpdateDialogCallback;
import app.device.viewmodel.UpdateViewModel;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;
import com.example.smartgencloud.model.bean.UpdateBean;

import common.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AboutUsActivity关于我们页面
 */
public class AboutUsActivity extends BaseActivity{
    public ImageView backButton;
    public TextView appNameText;
    public TextView versionText;
    public LinearLayout updateLayout;
    public LinearLayout suggestionLayout;
    /**
     * This is false until initView reads AppUtils.isSuggestionEnabled.
     */
    public Boolean showSuggestion = false;
    public UpdateViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.about_us_back_button);
        appNameText = findViewById(R.id.about_us_app_name);
        suggestionLayout = findViewById(R.id.about_us_suggestion_layout);
        appNameText.setText(getResources().getString(R.string.about_us_app_name));
        versionText = findViewById(R.id.about_us_version_text);
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        versionText.setText(new StringBuilder("Version:")
                .append(versionName)
                .toString()
        );
        updateLayout = findViewById(R.id.about_us_update_layout);
        showSuggestion = AppUtils.isSuggestionEnabled(this);
        // Visibility is only switched on here; when suggestions are disabled the layout keeps
        // whatever visibility the XML gives it.
        if(showSuggestion){
            suggestionLayout.setVisibility(View.VISIBLE);
        }

        // initialize view model
        SavedStateViewModelFactory factory = new SavedStateViewModelFactory(getApplication(), this, null);
        ViewModelStore viewModelStore = getViewModelStore();
        String canonicalName = UpdateViewModel.class.getCanonicalName();
        // getCanonicalName is null for local and anonymous classes, and the store key below cannot
        // be built without it.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<UpdateViewModel> modelClass = UpdateViewModel.class;
        // The key uses the same prefix as ViewModelProvider's default key. The lookup therefore
        // yields the same instance as get(UpdateViewModel.class), and it survives configuration
        // changes.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        // reuse the stored view model, otherwise create and store a new one
        ViewModel model = new ViewModelProvider(viewModelStore, factory).get(key, modelClass);
        viewModel = (UpdateViewModel) model;

        // add observer to error message
        viewModel.errorMessage.observe(this, message -> AppUtils.showToast(message));

        // add observer to update data
        viewModel.updateData.observe(this, new Observer<UpdateBean.DataBean>() {
            @Override
            public void onChanged(UpdateBean.DataBean updateData) {
                try {
                    // The server version is compared with the installed version code. For example,
                    // a server version of 12 against installed 11 opens the dialog, while 11 or
                    // lower shows the "not update" toast.
                    if(updateData.getVersion() > AppUtils.getVersionCode(AboutUsActivity.this)){
                        ConfirmDialog confirDialog = new ConfirmDialog(
                                AboutUsActivity.this,
                                R.style.DialogTheme,
                                updateData.getUtext(),
                                new AboutUsUpdateDialogCallback(AboutUsActivity.this, updateData)
                        );
                        confirDialog.title = getResources().getString(R.string.update_confir_dialog_title);
                        confirDialog.show();
                    }else {
                        AppUtils.showToast(getResources().getString(R.string.about_us_not_update));
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListener() {
        // 返回按钮监听器
        backButton.setOnClickListener(v -> finish());

        // 升级页面
        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a new check, and its outcome arrives through the observers set
                // up in initView.
                viewModel.checkUpdate("https://www.cloudservice.example/versioncheckjson");
            }
        });

        suggestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, SuggestionActivity.class));
            }
        });
    }

    //下载安装包
    public static File downloadApk(String url, ProgressDialog pd)throws Exception{
        // When external storage is not mounted, it returns null without connecting, so callers
        // must handle null.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            URL urllink = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urllink.openConnection();
            conn.setConnectTimeout(5*1000);
            // Sizes are counted in whole megabytes by integer division. A 15,728,640-byte body
            // gives a maximum of 15, and after 3,670,016 bytes have been read the progress is 3.
            int apkSize = conn.getContentLength() / 1024 / 1024;
            pd.setMax(apkSize);
            InputStream is = conn.getInputStream();
            // The same name is used on every download, so a new download overwrites the earlier
            // file.
            File file = new File(pd.getContext().getCacheDir(), "soujianzhu.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer =  new byte[1024];
            int len;
            int total = 0;
            while((len = bis.read(buffer)) != -1){
                fos.write(buffer,0,len);
                total += len;
                pd.setProgress(total / 1024 / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            file.setReadable(true, false); // the installer reads it through a file:// link below Android N
            return file;
        }else{
            return null;
        }
    }

    public void installApk(File file) {
        // A missing file gives a toast and no installer intent.
        if (!file.exists()) {
            Toast.makeText(this, getResources().getString(R.string.file_does_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        //通过Intent安装APK文件
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri contentUri = FileProvider.getUriForFile(this, "com.example.smartgencloud.fileProvider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the installer in its own task.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");

            startActivity(install);
        }else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

}
