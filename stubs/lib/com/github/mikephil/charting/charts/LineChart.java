// Stand-in for MPAndroidChart (v3.1.0): a line chart that draws its data sets, axes, grid, values,
// legend and the marker of a touched value on the canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends Chart<LineData> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected Paint mGridBackgroundPaint = new Paint();
    protected Paint mBorderPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public LineData getLineData() {
        return mData;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        if (mData == null) {
            return;
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
            yMin = 0f;
            yMax = 1f;
        }
        // A custom minimum only widens the range in this stub: data below it still shows. In the
        // library a custom minimum sets the axis start exactly. The library also adds default
        // space above and below the y data, which this stub leaves out.
        if (mXAxis.isAxisMinCustom()) xMin = Math.min(xMin, mXAxis.getAxisMinimum());
        if (mAxisLeft.isAxisMinCustom()) yMin = Math.min(yMin, mAxisLeft.getAxisMinimum());
        if (xMax == xMin) xMax = xMin + 1f;
        if (yMax == yMin) yMax = yMin + 1f;
    }

    private float px(float x) {
        return mViewPortHandler.contentLeft() + (x - xMin) / (xMax - xMin) * mViewPortHandler.contentWidth();
    }

    private float py(float y) {
        return mViewPortHandler.contentBottom() - (y - yMin) / (yMax - yMin) * mViewPortHandler.contentHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float textSize = mAxisLeft.getTextSize();
        textPaint.setTextSize(textSize);
        float left = mAxisLeft.isEnabled() ? textPaint.measureText("00000") : Utils.convertDpToPixel(8f);
        float right = mAxisRight.isEnabled() ? textPaint.measureText("00000") : Utils.convertDpToPixel(8f);
        float legendHeight = mLegend.isEnabled() ? mLegend.getTextSize() * 2f : 0f;
        float bottom = (mXAxis.isEnabled() ? textSize * 2f : Utils.convertDpToPixel(4f)) + legendHeight;
        mViewPortHandler.restrainViewPort(left, textSize, right, bottom, getWidth(), getHeight());

        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(canvas, mData.getDataSetByIndex(i), i);
        }
        if (mDrawBorders) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.BLACK);
            canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        }
        drawLegend(canvas);
        drawMarker(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        linePaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count; i++) {
            // Labels are always spread evenly, so 6 labels over 0..10 give 0, 2, 4, 6, 8, 10. The
            // library picks rounded steps unless the count is forced.
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                linePaint.setColor(axis.getGridColor());
                linePaint.setStrokeWidth(1f);
                linePaint.setPathEffect(axis.getGridDashPathEffect());
                Path grid = new Path();
                grid.moveTo(mViewPortHandler.contentLeft(), y);
                grid.lineTo(mViewPortHandler.contentRight(), y);
                canvas.drawPath(grid, linePaint);
                linePaint.setPathEffect(null);
            }
            if (axis.isDrawLabelsEnabled()) {
                textPaint.setColor(axis.getTextColor());
                textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                String label = axis.getValueFormatter().getFormattedValue(value, axis);
                float x = isLeft ? mViewPortHandler.contentLeft() - 4f : mViewPortHandler.contentRight() + 4f;
                canvas.drawText(label, x, y + axis.getTextSize() / 3f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(axis.getAxisLineColor());
            linePaint.setStrokeWidth(axis.getAxisLineWidth());
            float x = isLeft ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), linePaint);
        }
        if (axis.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            linePaint.setColor(axis.getZeroLineColor());
            linePaint.setStrokeWidth(axis.getZeroLineWidth());
            canvas.drawLine(mViewPortHandler.contentLeft(), py(0f), mViewPortHandler.contentRight(), py(0f), linePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int count = mXAxis.getLabelCount();
        float step = (xMax - xMin) / (count - 1);
        if (mXAxis.isGranularityEnabled() && step < mXAxis.getGranularity()) {
            step = mXAxis.getGranularity();
        }
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float baseY = top ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        textPaint.setColor(mXAxis.getTextColor());
        textPaint.setTextSize(mXAxis.getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float value = xMin; value <= xMax + step / 2f; value += step) {
            float x = px(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                linePaint.setColor(mXAxis.getGridColor());
                linePaint.setStrokeWidth(1f);
                canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), linePaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getValueFormatter().getFormattedValue(value, mXAxis);
                float y = top ? baseY - 4f : baseY + mXAxis.getTextSize() + 4f;
                canvas.drawText(label, x, y, textPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(mXAxis.getAxisLineColor());
            linePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            canvas.drawLine(mViewPortHandler.contentLeft(), baseY, mViewPortHandler.contentRight(), baseY, linePaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index) {
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX());
            float y = py(e.getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                Entry prev = set.getEntryForIndex(i - 1);
                line.lineTo(x, py(prev.getY()));
                line.lineTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                Entry prev = set.getEntryForIndex(i - 1);
                float midX = (px(prev.getX()) + x) / 2f;
                line.cubicTo(midX, py(prev.getY()), midX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), mViewPortHandler.contentBottom());
            fill.lineTo(px(set.getEntryForIndex(0).getX()), mViewPortHandler.contentBottom());
            fill.close();
            Drawable drawable = set.getFillDrawable();
            int save = canvas.save();
            canvas.clipPath(fill);
            if (drawable != null) {
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(canvas);
            } else {
                // Without a drawable, the fill is the line colour at alpha 85. The library uses
                // the data set's own fill colour, light blue by default, at that alpha.
                canvas.drawColor(Color.argb(85, Color.red(set.getColor()), Color.green(set.getColor()), Color.blue(set.getColor())));
            }
            canvas.restoreToCount(save);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(line, linePaint);

        IValueFormatter formatter = set.getValueFormatter();
        textPaint.setTextSize(set.getValueTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Value text takes the line colour here; the library uses the value text colour, black by
        // default.
        textPaint.setColor(set.getColor());
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX());
            float y = py(e.getY());
            if (set.isDrawCirclesEnabled()) {
                circlePaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, set.getCircleRadius(), circlePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    circlePaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleRadius() / 2f, circlePaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, index, mViewPortHandler)
                        : String.valueOf(e.getY());
                canvas.drawText(text, x, y - set.getCircleRadius() - 4f, textPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        textPaint.setTextSize(mLegend.getTextSize());
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(mLegend.getTextColor());
        float formSize = mLegend.getTextSize();
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? mViewPortHandler.contentLeft() : getWidth() / 2f;
        float y = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? formSize : getHeight() - formSize / 2f;
        for (ILineDataSet set : mData.getDataSets()) {
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(2f));
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawLine(x, y - formSize / 3f, x + formSize, y - formSize / 3f, linePaint);
            } else {
                // Every form other than LINE is drawn as a square outline, because linePaint is
                // left as a stroke. The library fills square forms and draws nothing for NONE.
                canvas.drawRect(x, y - formSize, x + formSize, y, linePaint);
            }
            x += formSize * 1.5f;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, textPaint);
            x += textPaint.measureText(label) + formSize;
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || !mDrawMarkers || !valuesToHighlight()) {
            return;
        }
        Highlight high = mIndicesToHighlight[0];
        ILineDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
        if (set == null) {
            return;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == high.getX()) {
                float x = px(e.getX());
                float y = py(e.getY());
                mMarker.refreshContent(e, high);
                mMarker.draw(canvas, x, y);
                return;
            }
        }
    }

    /** A tap highlights the value nearest to it on the x axis; a second tap on it clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the first data set is searched. The library finds the nearest value across all
            // data sets.
            ILineDataSet set = mData.getDataSetByIndex(0);
            Entry nearest = null;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = Math.abs(px(e.getX()) - event.getX());
                if (d < best) {
                    best = d;
                    nearest = e;
                }
            }
            if (nearest == null) {
                return false;
            }
            if (valuesToHighlight() && mIndicesToHighlight[0].getX() == nearest.getX()) {
                highlightValue(null);
            } else {
                highlightValue(new Highlight(nearest.getX(), nearest.getY(), 0));
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
