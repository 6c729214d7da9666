/*
 * Handles the camera permission result for the scan screen. The camera-needed toast is shown in
 * every case except a full grant, and the permission page is opened whenever the flag is false.
 */
package app.listener;

import com.example.smartgencloud.R;
import com.example.smartgencloud.ui.activity.ScanQrCodeActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import common.util.AppUtils;

/**
 * 扫一扫 权限申请回调
 */
public class ScanQrCodePermissionCallback implements OnPermissionCallback {
    public final ScanQrCodeActivity activity;

    public ScanQrCodePermissionCallback(ScanQrCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Both branches show the same string. Only when isAll is false is the list also passed to
     * XXPermissions.startPermissionActivity.
     */
    @Override
    public void onDenied(List<String> list, boolean isAll) {
        if (isAll) {
            AppUtils.showToast(this.activity.getResources().getString(R.string.camera_permission_needed));
        } else {
            AppUtils.showToast(this.activity.getResources().getString(R.string.camera_permission_needed));
            XXPermissions.startPermissionActivity(this.activity, list);
        }
    }

    @Override
    public void onGranted(List<String> list, boolean isAll) {
        // A partial grant opens the permission page before the toast is shown. A full grant
        // returns without doing anything here.
        if (!isAll) {
            XXPermissions.startPermissionActivity(this.activity, list);
            AppUtils.showToast(this.activity.getResources().getString(R.string.camera_permission_needed));
        }
    }
}
