/*
 * Applies a fixed look to an MPAndroidChart LineChart and keeps references to its axes, legend and
 * chart so the formatters built with it can use them. All setup happens in the constructor, so the
 * chart must already be inflated when it is passed in. It uses a white background and no border or
 * description. It shows dashed horizontal grid lines from the left axis only, whole-number steps
 * on a bottom x axis, and zero as the lowest value on every axis.
 */
package app.common;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class ChartConfigurator {
    public XAxis xAxis;
    public YAxis leftAxis;
    public YAxis rightAxis;
    public Legend legend;
    public LineChart chart;

    public ChartConfigurator(LineChart lineChart) {
        this.chart = lineChart;//获取所在控件
        this.leftAxis = lineChart.getAxisLeft();
        this.rightAxis = lineChart.getAxisRight();
        this.xAxis = lineChart.getXAxis();
        lineChart.setDrawGridBackground(false);//表格颜色
        lineChart.setBackgroundColor(Color.WHITE);//表格背景
        lineChart.setDrawBorders(false);//表格边框
        lineChart.setDoubleTapToZoomEnabled(false);//取消双击缩放
        // no description text
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        // 样式
        xAxis = chart.getXAxis();
        leftAxis = chart.getAxisLeft();
        rightAxis = chart.getAxisRight();

        xAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(true);
        // The dash pattern draws 10-pixel dashes separated by 10-pixel gaps, starting at phase 0.
        leftAxis.setGridDashedLine(new DashPathEffect(new float[]{10f, 10f}, 0f));
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);

        xAxis.setAxisMinimum((float) 0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 stops the x axis from placing labels between indices. For example, a
        // zoom that would give 0.5 steps still gives labels at 0, 1, 2, which DateAxisFormatter
        // relies on to map labels to points.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        //设置左侧y轴的刻度
        leftAxis.setAxisMinimum((float) 0);
        //设置右侧y轴的刻度
        rightAxis.setAxisMinimum((float) 0);

        //获取图例说明
        legend = lineChart.getLegend();
        //设置图例的形状
        legend.setForm(Legend.LegendForm.LINE);
        //设置图例的文字大小
        legend.setTextSize(12);
        //图例在哪一侧上下排列
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //X坐标轴的图例放在左侧
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // The legend ends up disabled, so the form, text size and alignment set above only show if
        // a caller enables it again.
        legend.setEnabled(false);
    }
}
