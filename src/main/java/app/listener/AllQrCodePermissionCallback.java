/*
 * Reacts to the result of the camera permission request made from the QR code screen. The same
 * camera-needed toast is shown in every case except a full grant, and the permission page is
 * opened whenever the flag is false.
 */
package app.listener;

import com.example.smartgencloud.R;
import com.example.smartgencloud.ui.activity.AllQrCodeActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import common.util.AppUtils;

/**
 * 二维码 权限申请回调
 */
public class AllQrCodePermissionCallback implements OnPermissionCallback {
    public final AllQrCodeActivity activity;

    public AllQrCodePermissionCallback(AllQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(List<String> list, boolean isAll) {
        // The flag only decides whether the permission page is opened. The toast text is the same
        // in both branches.
        if (isAll) {
            AppUtils.showToast(this.activity.getResources().getString(R.string.camera_permission_needed));
        } else {
            AppUtils.showToast(this.activity.getResources().getString(R.string.camera_permission_needed));
            XXPermissions.startPermissionActivity(this.activity, list);
        }
    }

    @Override
    public void onGranted(List<String> list, boolean isAll) {
        // On a partial grant, the list is passed to startPermissionActivity and then the toast is
        // shown. A full grant does nothing here.
        if (!isAll) {
            XXPermissions.startPermissionActivity(this.activity, list);
            AppUtils.showToast(this.activity.getResources().getString(R.string.camera_permission_needed));
        }
    }
}
