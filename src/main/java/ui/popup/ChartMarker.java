package ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import h.g.a.a.d.f_2;

import java.text.DecimalFormat;
import java.util.List;

public class ChartMarker extends f_2 {
    public TextView dateText;
    public TextView valueText;
    public h.g.a.a.f.d formatter;
    public DecimalFormat format = new DecimalFormat("0.00");

    public ChartMarker(Context context, h.g.a.a.f.d formatter) {
        super(context, R.layout.chart_marker_layout);
        this.formatter = formatter;
        dateText = findViewById(R.id.marker_date);
        valueText = findViewById(R.id.marker_value);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void a(Entry e, h.g.a.a.g.c highlight) {
        h.g.a.a.c.c chart = getChartView();

        if (chart instanceof LineChart) {
            LineData lineData = ((LineChart) chart).getLineData();
            List<h.g.a.a.h.b.e_2> dataSets = lineData.i;

            for (int i = 0; i < dataSets.size(); i++) {
                LineDataSet set = (LineDataSet) dataSets.get(i);
                Entry entry = set.p.get((int) e.b());

                float value = entry.a();
                if (i == 0) {
                    valueText.setText(set.c + "：" + format.format(value) + e.b.toString());
                }
            }

            dateText.setText(formatter.a(e.b(), null));
        }

        super.a(e, highlight);
    }

    @Override
    public h.g.a.a.k.d getOffset() {
        return new h.g.a.a.k.d(-(getWidth() / 2), -getHeight());
    }
}
