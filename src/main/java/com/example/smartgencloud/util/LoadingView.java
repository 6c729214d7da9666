/*
 * Image view that shows the loading icon rotated by angle around its center. Attaching to a window
 * sets attached and posts a SpinnerRunnable for this view to its message queue. Detaching clears
 * the flag again.
 */
package com.example.smartgencloud.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.common.SpinnerRunnable;

import com.example.smartgencloud.R;

/**
 * Loading View
 */
public class LoadingView extends androidx.appcompat.widget.AppCompatImageView {
    public LoadingView(Context context) {
        this(context, null);
    }

    public float angle = 0;
    public boolean attached = true;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        post(new SpinnerRunnable(this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rotation is applied before the image is drawn, so each redraw shows the icon at the
        // current angle.
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.mipmap.loading_icon);
    }

}
