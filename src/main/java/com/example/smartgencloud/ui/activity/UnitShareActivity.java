/*
 * Shows a QR code for the host id passed in the "hostid" extra, titled with the "gsname" extra.
 * initData encodes the id with ZXing into a 240x240 bit matrix, copies it into an ARGB bitmap and
 * shows it in the image view. initListener makes the back button finish the activity. Views come
 * from findCachedView, which memoizes findViewById results.
 */
package com.example.smartgencloud.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;

public final class UnitShareActivity extends BaseActivity {
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unit_share;
    }

    @Override
    public void initData() {
        String content = getIntent().getStringExtra("hostid");
        String gsname = this.getIntent().getStringExtra("gsname");
        TextView base_title_text = (TextView) findCachedView(R.id.base_title_text);
        base_title_text.setText(gsname);

        // Render the host id as a 240x240 QR code
        Bitmap bitmap = null;
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            // Row-major buffer; entries for unset modules stay 0, which is fully transparent in
            // ARGB_8888.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules get a value with full alpha; the index y * w + x matches the
                        // stride w passed to setPixels below.
                        pixels[y * w + x] = -0x1000000;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            ((ImageView) findCachedView(R.id.unit_share_img)).setImageBitmap(bitmap);
        }

    }

    @Override
    public void initListener() {
        ((ImageView) findCachedView(R.id.language_pager_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UnitShareActivity.this.finish();
            }
        });
    }

    /**
     * Finds a view by id once and stores it in the lazily created viewCache; a null result is
     * stored but still treated as a miss.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
