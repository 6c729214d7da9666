/*
 * Draws the view's bitmap clipped to a circle whose diameter is the smaller measured side.
 * onMeasure squares the view and stores the radius. onDraw then scales the bitmap through a shader
 * matrix so its shorter side matches that diameter, and paints a filled circle with it. With no
 * drawable, the normal image drawing is used.
 */
package com.example.smartgencloud.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

    /**
     * Half the square side, set in onMeasure and read in onDraw.
     */
    public int radius;
    public Paint paint;
    public float scale;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        paint = new Paint();

        Drawable drawble = getDrawable();

        if (drawble != null) {
            // 获取了原图片
            Bitmap bmp = ((BitmapDrawable) drawble).getBitmap();

            // 获取一个BitmapShader
            BitmapShader mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            //因为图片不是正方形，所以我们这里求缩放比时根据比较小的宽高来
            scale = (radius * 2 * 1.0f) / (Math.min(bmp.getHeight(), bmp.getWidth()));

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            mBitmapShader.setLocalMatrix(matrix);
            paint.setShader(mBitmapShader);

            // The circle is centred at (radius, radius) and the shader is not shifted, so in the
            // example it shows the top-left 120x120 of the 160x120 scaled bitmap.
            canvas.drawCircle(radius, radius, radius, paint);

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int mWidth = Math.min(width, height);
        radius = mWidth / 2;
        // Example: a measured 200x120 becomes 120x120, with radius 60.
        setMeasuredDimension(mWidth, mWidth);
    }

}
