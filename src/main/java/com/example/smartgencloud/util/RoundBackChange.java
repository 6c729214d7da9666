/*
 * View that fills a circle in one color, taken from the first RoundBackChange attribute or the
 * default, and repaints it whenever setBackColor is called.
 */
package com.example.smartgencloud.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.smartgencloud.R;

public class RoundBackChange extends View {

    public int backColor = 0xDDFFFFFF;

    public Paint paint = new Paint();

    public RoundBackChange(Context context) {
        this(context, null);
    }

    public RoundBackChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundBackChange);
        backColor = typedArray.getColor(0, backColor);
        typedArray.recycle();

        paint.setColor(backColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // The center is at half the width and half the height, and the radius is a third of the
        // width: a 90 × 60 view gets center (45, 30) and radius 30, and the 10 px stroke widens
        // the circle by 5 px.
        canvas.drawCircle(getRight() - getLeft() - (getMeasuredWidth() / 2),
                getMeasuredHeight() / 2,
                getMeasuredWidth() / 3,
                paint);
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        paint.setColor(backColor);
        // invalidate must run on the UI thread, so this setter must be called from it.
        invalidate();
    }
}
