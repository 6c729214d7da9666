/*
 * Builds a data label by joining the entry's value with the text of the object attached to the
 * entry. For example, value 3.5 with data "x" gives "3.5x". An entry with no data object makes
 * toString throw.
 */
package app.common;

import com.github.mikephil.charting.data.Entry;

/**
 * 设置曲线上点的label显示
 *
 */
public class EntryValueFormatter implements com.github.mikephil.charting.formatter.IValueFormatter {

	public EntryValueFormatter(ChartConfigurator configurator)
	{
	}
	@Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        return value + entry.getData().toString();
    }
}
