/*
 * Reacts to the main screen's update prompt. A positive choice closes the prompt, stores the
 * bean's address as the activity's downloadUrl and starts the permission check that leads to the
 * download.
 */
package app.listener;

import android.app.Dialog;

import com.example.smartgencloud.model.bean.UpdateBean;
import com.example.smartgencloud.ui.activity.MainActivity;

import app.common.ConfirmDialog;

public class UpdateDialogCallback implements ConfirmDialog.ConfirmListener {
    public final MainActivity owner;
    public final UpdateBean.DataBean bean;

    @Override
    public void onChoice(Dialog dialog, boolean choice) {
        // A negative choice does nothing, so no address is stored.
        if (choice) {
            dialog.dismiss();
            // The address is also stored on the activity, so it remains available after this call
            // returns, beyond the argument passed below.
            owner.downloadUrl = bean.getAddress();
            owner.checkPermissionsAndDownload(bean.getAddress());
        }

    }

    public UpdateDialogCallback(MainActivity owner, UpdateBean.DataBean bean) {
        this.owner = owner;
        this.bean = bean;
    }
}
