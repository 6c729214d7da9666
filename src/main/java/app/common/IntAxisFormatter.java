/*
 * Formats y-axis values as whole numbers by cutting off the fraction, so 2.9 becomes "2" and -0.5
 * becomes "0".
 */
package app.common;

/**
 * 将y轴的坐标值显示为整数
 *
 */
public class IntAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    public IntAxisFormatter(ChartConfigurator configurator) {
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return (int) value + "";
    }
}
