/*
 * Turns an x-axis value into the date string of the point at that index in a
 * DeviceHistoryBean.DataBean's point list, so chart labels show times instead of indices.
 */
package app.common;

import com.example.smartgencloud.model.bean.DeviceHistoryBean;

/**
 * 将数据集中索引转换成显示的时间
 */
public class DateAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    public final DeviceHistoryBean.DataBean dataBean;

    public DateAxisFormatter(ChartConfigurator configurator, DeviceHistoryBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {

        // The cast applies before the modulo. For example, a value of 7.8 with 5 points becomes 7
        // % 5 = 2. An empty point list makes the modulo throw.
        int index = (int) value  % this.dataBean.getPoint().size();

        DeviceHistoryBean.DataBean.PointBean pointBean = this.dataBean.getPoint().get(index);
        return pointBean.getDate();
    }
}
