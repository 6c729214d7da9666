/*
 * Reacts to the about-page update prompt. A positive choice closes the prompt and builds a
 * horizontal progress dialog. A new AboutUsDownloadThread then fetches and installs the APK at the
 * bean's address, sharing that dialog with the download.
 */
package app.listener;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.example.smartgencloud.model.bean.UpdateBean;
import com.example.smartgencloud.ui.activity.AboutUsActivity;

import app.common.ConfirmDialog;

public class AboutUsUpdateDialogCallback implements ConfirmDialog.ConfirmListener {

    public final AboutUsActivity owner;
    public final UpdateBean.DataBean bean;

    @Override
    public void onChoice(Dialog dialog, boolean choice) {
        // A negative choice does nothing here, so no download starts.
        if (choice) {
            dialog.dismiss();
            AboutUsActivity activity = owner;
            String address = bean.getAddress();
            ProgressDialog progressDialog = new ProgressDialog(activity);
            // In ProgressDialog's number format, the first placeholder is the current progress and
            // the second is the maximum, each followed by an M.
            progressDialog.setProgressNumberFormat("%1d M /%2d M");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getResources().getString(2131820663));
            progressDialog.setCanceledOnTouchOutside(false);
            // Back can close the dialog, but touching outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.show();
            // The window width is set after show(), so the dialog spans the screen width and keeps
            // its content height.
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new AboutUsDownloadThread(activity, address, progressDialog).start();
        }
    }

    public AboutUsUpdateDialogCallback(AboutUsActivity owner, UpdateBean.DataBean bean) {
        this.owner = owner;
        this.bean = bean;
    }
}
