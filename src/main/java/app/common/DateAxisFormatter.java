package app.common;

import com.example.smartgencloud.model.bean.DeviceHistoryBean;

/**
 * 将数据集中索引转换成显示的时间
 */
public class DateAxisFormatter implements h.g.a.a.f.d {

    public final DeviceHistoryBean.DataBean dataBean;

    public DateAxisFormatter(ChartConfigurator configurator, DeviceHistoryBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public String a(float value, h.g.a.a.d.a axis) {

        int index = (int) value  % this.dataBean.getPoint().size();

        DeviceHistoryBean.DataBean.PointBean pointBean = this.dataBean.getPoint().get(index);
        return pointBean.getDate();
    }
}
