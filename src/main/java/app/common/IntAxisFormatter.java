package app.common;

/**
 * 将y轴的坐标值显示为整数
 *
 */
public class IntAxisFormatter implements h.g.a.a.f.d {

    public IntAxisFormatter(ChartConfigurator configurator) {
    }

    @Override
    public String a(float value, h.g.a.a.d.a axis) {
        return (int) value + "";
    }
}
