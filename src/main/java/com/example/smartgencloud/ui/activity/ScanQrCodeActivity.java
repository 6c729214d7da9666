/*
 * Camera frames come in through onFrame. Each frame is decoded with ZXing and then shown in the
 * preview on the UI thread. The first text found goes to onScanned, which subclasses override to
 * send it elsewhere. CameraFrameSource is opened in onResume and closed in onPause, so frames
 * arrive only while the screen is in front.
 */
package com.example.smartgencloud.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.permissions.XXPermissions;

import java.util.EnumMap;
import java.util.Map;

import app.listener.ScanQrCodePermissionCallback;
import common.util.AppUtils;
import device.camera.CameraFrameSource;

/**
 * Scans a QR code from the camera preview and returns its text to the caller as the extra
 * "result" with RESULT_OK. The camera permission is asked through XXPermissions; frames are read
 * only while the screen is in front and the permission is granted.
 */
public class ScanQrCodeActivity extends BaseActivity implements CameraFrameSource.FrameListener {
    /**
     * Set on the UI thread at the first success. Frames still decoded after that cannot call
     * onScanned a second time.
     */
    private boolean scanned;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr_code;
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.base_title_text)).setText(getResources().getString(R.string.scan_qr_code_title));
        // Asked as soon as the screen sets up, and before any frame matters, because onFrame drops
        // every frame until the permission is granted.
        requestCameraPermission();
    }

    protected void requestCameraPermission() {
        XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new ScanQrCodePermissionCallback(this));
    }

    @Override
    public void initListener() {
        findViewById(R.id.language_pager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume and closed on every pause, so the camera is held only while the
        // screen is visible.
        CameraFrameSource.open(this);
    }

    @Override
    protected void onPause() {
        // Closed before super.onPause so no frame arrives while the activity is leaving the front.
        CameraFrameSource.close(this);
        super.onPause();
    }

    /**
     * Shows each frame as the preview and returns the first QR code found in one.
     */
    @Override
    public void onFrame(Bitmap frame) {
        // Frames that arrive before the grant, or after a refusal, are dropped without decoding or
        // preview.
        if (!AppUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            return;
        }
        // Decoding runs on whatever thread called onFrame. Only the preview update and the scanned
        // flag move to the UI thread.
        final String text = decode(frame);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageView) findViewById(R.id.capture_preview)).setImageBitmap(frame);
                // A frame with no code still updates the preview. Only the first text found is
                // handed on.
                if (text != null && !scanned) {
                    scanned = true;
                    onScanned(text);
                }
            }
        });
    }

    /**
     * Returns the scanned text to the caller as the extra "result" with RESULT_OK and closes.
     */
    protected void onScanned(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The text of the QR code in the frame, or null when there is none. Transparent parts count as
     * the white screen behind them.
     */
    public static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One int per pixel. A 640 by 480 frame needs 307200 entries.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha below 128 counts as mostly transparent. For example, 0x40000000 (alpha 64)
            // becomes white, while 0xFF000000 stays black. Without this, transparent pixels would
            // read as the dark colour beneath their alpha.
            if (Color.alpha(pixels[i]) < 128) {
                pixels[i] = Color.WHITE;
            }
        }
        // HybridBinarizer picks a local threshold for each region, which copes with uneven light
        // in a camera frame.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for a more thorough search of each frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(bitmap, hints).getText();
        } catch (ReaderException e) {
            // Every ZXing read failure, including a frame with no code, counts as no result.
            return null;
        }
    }
}
