/*
 * Custom View that draws a dial from three inputs. setLabel sets the unit and the full scale, and
 * setValue sets a 0 to 1 fraction. Both setters call invalidate, so onDraw repaints from the
 * fields. Everything is scaled to the smaller side of the view, so the dial stays round in any
 * shape.
 */
package com.example.smartgencloud.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial gauge for the monitor screen: a 270 degree arc track, a coloured arc for the current value,
 * the value in the middle and the unit with the full scale below it.
 */
public class DashBord extends View {

    /**
     * Fraction of the full scale, from 0 to 1.
     */
    public float value = 0f;

    /**
     * Full scale the value fraction refers to.
     */
    public int max = 0;

    /**
     * Never null after setLabel, because null becomes the empty string.
     */
    public String unit = "";

    /**
     * One Paint is reused for every arc and text in onDraw. Each draw therefore sets style, colour
     * and size again before it uses them.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashBord(Context context) {
        this(context, null);
    }

    public DashBord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the unit and the full scale. A null unit shows nothing.
     */
    public void setLabel(String unit, int max) {
        this.unit = unit == null ? "" : unit;
        this.max = max;
        invalidate();
    }

    /**
     * Sets the shown fraction of the full scale; values outside 0..1 are clamped.
     */
    public void setValue(float value) {
        // NaN fails every comparison, so it needs its own check; otherwise it would pass through
        // unclamped. Negative values and NaN become 0, and values above 1 become 1.
        if (Float.isNaN(value) || value < 0f) {
            value = 0f;
        } else if (value > 1f) {
            value = 1f;
        }
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A view not yet laid out has size 0, so it draws nothing.
        if (size <= 0) {
            return;
        }
        // For a 240 by 300 view: size is 240, stroke is 20, left is 20, top is 50 and the oval is
        // 200 square. The stroke is centred on the oval's edge, so insetting by a full stroke
        // keeps it inside the view.
        float stroke = size / 12f;
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        RectF oval = new RectF(left, top, left + size - 2 * stroke, top + size - 2 * stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        // Angles run clockwise from three o'clock. Starting at 135 and sweeping 270 runs from
        // lower left over the top to lower right, leaving a 90 degree gap at the bottom.
        canvas.drawArc(oval, 135f, 270f, false, paint);
        // Above 90 percent of full scale the value arc turns red. At 0.9 exactly it is still blue.
        paint.setColor(value > 0.9f ? Color.RED : Color.rgb(0x2f, 0x80, 0xed));
        // The sweep grows with value: 0.5 draws 135 degrees, and 0 draws nothing but the round
        // cap.
        canvas.drawArc(oval, 135f, 270f * value, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(size / 6f);
        // The number shown is the fraction times the full scale, rounded. A value of 0.5 with max
        // 1500 shows 750, and with max 0 it always shows 0.
        canvas.drawText(String.valueOf(Math.round(value * max)), getWidth() / 2f, getHeight() / 2f, paint);
        paint.setTextSize(size / 10f);
        // Drawn a quarter of the size below the centre, under the number, in smaller text.
        canvas.drawText(unit + " / " + max, getWidth() / 2f, getHeight() / 2f + size / 4f, paint);
    }
}
