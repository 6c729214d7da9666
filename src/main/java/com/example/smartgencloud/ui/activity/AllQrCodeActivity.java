package com.example.smartgencloud.ui.activity;

import android.Manifest;

import com.hjq.permissions.XXPermissions;

import app.listener.AllQrCodePermissionCallback;

/**
 * The scanner opened from the menu: it scans like ScanQrCodeActivity and asks for the camera with
 * its own permission callback.
 */
public final class AllQrCodeActivity extends ScanQrCodeActivity {

    @Override
    protected void requestCameraPermission() {
        XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new AllQrCodePermissionCallback(this));
    }
}
