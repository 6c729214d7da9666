/*
 * Chart marker popup for highlighted line-chart points. It shows the first data set's label and
 * value at the point in one text view and the formatted x value in another, then sits centered
 * above the point.
 */
package ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import com.github.mikephil.charting.components.MarkerView;

import java.text.DecimalFormat;
import java.util.List;

public class ChartMarker extends MarkerView {
    public TextView dateText;
    public TextView valueText;
    public IAxisValueFormatter formatter;
    /**
     * Uses two fixed decimals, so 3.14159 shows as 3.14.
     */
    public DecimalFormat format = new DecimalFormat("0.00");

    public ChartMarker(Context context, IAxisValueFormatter formatter) {
        super(context, R.layout.chart_marker_layout);
        this.formatter = formatter;
        dateText = findViewById(R.id.marker_date);
        valueText = findViewById(R.id.marker_value);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chart = getChartView();

        if (chart instanceof LineChart) {
            LineData lineData = ((LineChart) chart).getLineData();
            List<ILineDataSet> dataSets = lineData.getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {
                LineDataSet set = (LineDataSet) dataSets.get(i);
                // The entry's x is cast to an int and used as an index into each set's values, so
                // x must equal the entry's position; x = 3.0 reads index 3.
                Entry entry = set.getValues().get((int) e.getX());

                float value = entry.getY();
                if (i == 0) {
                    // Only the first data set writes the text; the appended suffix comes from the
                    // highlighted entry's data object.
                    valueText.setText(set.getLabel() + "：" + format.format(value) + e.getData().toString());
                }
            }

            dateText.setText(formatter.getFormattedValue(e.getX(), null));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height; a 101-pixel-wide marker moves
        // 50 left because of integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
