package app.common;

import com.github.mikephil.charting.data.Entry;

/**
 * 设置曲线上点的label显示
 *
 */
public class EntryValueFormatter implements h.g.a.a.f.e_2 {

	public EntryValueFormatter(ChartConfigurator configurator)
	{
	}
	@Override
    public String a(float value, Entry entry, int dataSetIndex, h.g.a.a.k.i_2 viewPortHandler) {
        return value + entry.b.toString();
    }
}
