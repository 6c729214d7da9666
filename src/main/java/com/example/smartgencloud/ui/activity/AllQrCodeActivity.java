/*
 * Reuses the parent's camera, preview and decoding, and changes only how the permission is asked
 * and where the decoded text goes.
 */
package com.example.smartgencloud.ui.activity;

import android.Manifest;
import android.content.Intent;

import com.hjq.permissions.XXPermissions;

import app.listener.AllQrCodePermissionCallback;

/**
 * The scanner opened from the menu: it scans like ScanQrCodeActivity and asks for the camera with
 * its own permission callback. The code it reads is a shared device's host id, which it hands to
 * the subscription form.
 */
public final class AllQrCodeActivity extends ScanQrCodeActivity {

    @Override
    protected void requestCameraPermission() {
        // Same camera request as the parent, but the grant or refusal goes to
        // AllQrCodePermissionCallback instead.
        XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new AllQrCodePermissionCallback(this));
    }

    @Override
    protected void onScanned(String text) {
        // Starts the form instead of calling setResult, so a caller that started this screen for a
        // result gets none.
        startActivity(new Intent(this, AddSubscribeActivity.class).putExtra("result", text));
        // Closing here means back from the form does not return to the scanner.
        finish();
    }
}
