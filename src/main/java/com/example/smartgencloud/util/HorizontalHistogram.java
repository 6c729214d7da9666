/*
 * Custom view that draws one horizontal bar gauge: a gray track, a colored fill that grows toward
 * dataNum over several frames, a label or icon at the left, and the value with its unit, or a bare
 * marker string, at the right. Colors, unit, label and icon come from the styled XML attributes
 * read in the constructor. Setters change the value, unit, maximum or label and ask for a redraw.
 * onDraw moves displayedValue one step per frame and posts another redraw until it reaches
 * dataNum, so each setDataNum call plays a short growing animation.
 */
package com.example.smartgencloud.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.example.smartgencloud.R;

import common.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HorizontalHistogram extends View {

    /**
     * Shared by all drawing stages; onDraw resets it between stages so that settings from one
     * stage do not carry into the next.
     */
    public Paint paint;

    /**
     * 当前条的长度
     */
    public float dataNum = 0.0F;

    /**
     * 条的长度
     */
    public double displayedValue = 0.0;

    /**
     * 数据的最大值
     */
    public int maxValue = 100;

    /**
     * 条的颜色
     */
    public int barColor;

    /**
     * 文本颜色
     */
    public int textColor;

    /**
     * 上一次的画笔颜色
     */
    public int lastColor;

    /**
     * 单位
     */
    public String contentUnit;

    /**
     * 文本内容
     */
    public String textContent;

    /**
     * 条的图标
     */
    public Bitmap iconBitmap;

    /**
     * 圆角大小
     */
    public int roundRadius = 0;

    public Context context;

    public HorizontalHistogram(Context context) {
        this(context, null);
    }

    public HorizontalHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Index 0 feeds textColor, 1 contentUnit, 2 textContent, 3 barColor and 4 iconBitmap.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalHistogram);
        iconBitmap = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(4, 0));
        contentUnit = typedArray.getString(1);
        textColor = typedArray.getColor(0, getResources().getColor(R.color.alphaGray));
        barColor = typedArray.getColor(3, getResources().getColor(R.color.testTitle));
        textContent = typedArray.getString(2);
        // recycle returns the array to the system, so no attribute may be read from it afterwards.
        typedArray.recycle();


        //画笔创建
        paint = new Paint();
        //开启Android抗锯齿效果
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //条的上下边界取高度的四分之一处
        int viewHeight = getHeight();
        // The bar takes the middle half of the height: for a 100 px tall view mHeight is 25, so
        // the bar spans y 25 to 75.
        int mHeight = viewHeight / 4;

        /**
         * 绘制总进度条
         */

        //设置画笔样式及颜色
        lastColor = context.getResources().getColor(R.color.alphaGray);
        paint.setColor(lastColor);

        // Margins are in dp and go through dp2px: the left one leaves room for the label or icon
        // at 10 dp, and the right one for the value text placed 50 dp from the right edge.
        int leftMargin = 40;
        int rightMargin = 60;
        //画背景
        canvas.drawRoundRect(
                new RectF(AppUtils.dp2px(leftMargin), mHeight,
                        getWidth() - AppUtils.dp2px(rightMargin), mHeight * 3),
                AppUtils.dp2px(roundRadius), AppUtils.dp2px(roundRadius), paint);

        /**
         * 绘制运动长度条
         */
        //重置画笔
        paint.reset();
        //开启抗锯齿
        paint.setAntiAlias(true);

        //设置进度条颜色
        lastColor = barColor;
        paint.setColor(lastColor);
        //每单位数据对应的长度
        float percent = 0;
        int barLength = (int) (getWidth() - AppUtils.dp2px(leftMargin) - AppUtils.dp2px(rightMargin));

        // Locale.ROOT keeps '.' as the decimal separator, so Float.parseFloat can read the
        // formatted text back whatever the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        try {
            // Pixels per unit, rounded to two decimals: an 800 px track with maxValue 100 gives
            // 8.00. If the text cannot be parsed, percent stays 0 and the fill has no length.
            percent = Float.parseFloat(decimalFormat.format((float) barLength / maxValue));
        } catch (NumberFormatException ignored) {
        }

        // Step per frame: since dataNum is at most maxValue, this is 1 for non-negative values, or
        // 2 when dataNum equals maxValue; with maxValue 100 and dataNum 50 it is (int) 1.5 = 1.
        int speed = (int) ((dataNum / maxValue) + 1.0);
        //逐步增加显示值以形成动画
        if (displayedValue < dataNum - speed) {
            displayedValue += speed;
        } else {
            displayedValue = dataNum;
        }

        // A negative value draws a fill of zero width rather than one reaching left of the track.
        if (displayedValue < 0) {
            //画进度条
            canvas.drawRoundRect(
                    new RectF(AppUtils.dp2px(leftMargin),
                            mHeight,
                            AppUtils.dp2px(leftMargin) + percent * 0,
                            mHeight * 3),
                    AppUtils.dp2px(roundRadius),
                    AppUtils.dp2px(roundRadius),
                    paint);
        } else {
            //画进度条
            canvas.drawRoundRect(
                    new RectF(AppUtils.dp2px(leftMargin),
                            mHeight,
                            (float) (AppUtils.dp2px(leftMargin) + percent * displayedValue),
                            mHeight * 3),
                    AppUtils.dp2px(roundRadius),
                    AppUtils.dp2px(roundRadius),
                    paint);
        }
        //重置画笔
        paint.reset();
        //开启抗锯齿
        paint.setAntiAlias(true);

        /**
         * 绘制文本
         */

        if (textContent != null) {
            lastColor = context.getResources().getColor(R.color.lightGray);
            paint.setColor(lastColor);
            paint.setTextSize(35);
            // Text size 35 is in raw pixels and not scaled for density; the baseline sits at 2.5 ×
            // mHeight, in the lower part of the bar band.
            canvas.drawText(textContent, AppUtils.dp2px(10), (float) (mHeight * 2.5), paint);
        } else {
            //绘制图标
            lastColor = context.getResources().getColor(R.color.white);
            paint.setColor(lastColor);
            // The icon is stretched into a 20 dp wide box, from 10 to 30 dp, covering the bar's
            // vertical band.
            canvas.drawBitmap(iconBitmap, null,
                    new Rect((int) AppUtils.dp2px(10),
                            mHeight,
                            (int) AppUtils.dp2px(30),
                            mHeight * 3),
                    paint);
        }
        /**
         * 单位和数据的绘制
         */
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        StaticLayout staticLayout;
        // contentUnit must be non-null. The strings "+++" and "###" are drawn on their own,
        // without the value; any other unit is appended to the value, so 42.5 with "kW" shows
        // "42.5kW".
        if (contentUnit.equals("+++") || contentUnit.equals("###")) {
            textPaint.setTextSize(35);
            staticLayout = new StaticLayout(
                    contentUnit, textPaint, getHeight(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        } else {
            //设置画笔样式
            int textSize = 30;
            textPaint.setTextSize(textSize);
            String dataNumFilter = dataNum + contentUnit;
            staticLayout = new StaticLayout(
                    dataNumFilter, textPaint, getWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        }
        canvas.save();
        //将文字移动到制定位置
        canvas.translate(getWidth() - AppUtils.dp2px(50), mHeight);
        //开始画
        staticLayout.draw(canvas);
        canvas.restore();
        //判断动画是否完成
        if (displayedValue != dataNum) {
            postInvalidate();
        }
    }

    public void setContentUnit(String contentUnit) {
        this.contentUnit = contentUnit;
        // postInvalidate lets the setters be called from any thread.
        postInvalidate();
    }

    /**
     * A dataNum set earlier is not capped again: capping happens only in setDataNum, so call this
     * before setting the value.
     */
    public void setContentAndMax(String content,int maxValue){
        this.contentUnit = content;
        this.maxValue=maxValue;
        postInvalidate();
    }

    public void setDataNum(float dataNum) {
        // Values above maxValue are capped; values below zero are kept and drawn as an empty fill.
        if (dataNum > maxValue) {
            this.dataNum = maxValue;
        } else {
            this.dataNum = dataNum;
        }
        postInvalidate();
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        postInvalidate();
    }

}
