/*
 * Shows device history in a RecyclerView: one line chart per DataBean in items, or a single
 * placeholder row when items is empty. getItemCount and getItemViewType both branch on whether
 * items is empty, so the list always has at least one row. onCreateViewHolder picks the chart or
 * placeholder layout from that view type. setState clears items and stores a code that only the
 * placeholder row reads to choose its message. Each chart bind builds a fresh ChartConfigurator,
 * data set, axis formatters and marker from that row's points, while direct changes to the public
 * items list show only after the adapter is notified.
 */
package app.device.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DeviceHistoryBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import app.common.ChartConfigurator;
import app.common.DateAxisFormatter;
import app.common.EntryValueFormatter;
import app.common.IntAxisFormatter;
import app.util.CommonUtils;
import ui.popup.ChartMarker;

/**
 * 图表
 **/
public class DeviceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type that getItemViewType returns while items is empty; onCreateViewHolder compares
     * against it, so any other type builds a chart holder.
     */
    private final int NO_DATA = 2;

    /**
     * Read only by the placeholder row: -1 and 0 each pick their own message, any other value
     * picks a third, and only -1 also sets the icon.
     */
    public int state = -1;

    /**
     * Clearing items first means the next layout shows a single placeholder row bound with the new
     * state; for example setState(0) with three charts drops getItemCount from 3 to 1.
     */
    public void setState(int state) {
        items.clear();
        this.state = state;
        notifyDataSetChanged();
    }

    /**
     * Rows for the charts, one DataBean per chart; while it is empty the adapter shows one
     * placeholder row instead of none.
     */
    public List<DeviceHistoryBean.DataBean> items = new ArrayList<>();

    public Context context;

    public DeviceHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Returns 1 rather than 0 on an empty list so the placeholder row has a position to bind.
        if (items.size() > 0)
            return items.size();
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Every position gets the same type: 1 while items has entries, NO_DATA otherwise.
        if (items.size() > 0) {
            return 1;
        } else {
            return 2;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ChartViewHolder) {
            // Position i indexes items directly, which holds because chart holders are only
            // created while items is non-empty.
            DeviceHistoryBean.DataBean model = items.get(i);
            // A model with no points gets an empty chart, so a reused holder does not keep the
            // chart it showed before. The title is always this model's.
            if (model.getPoint().size() > 0) {
                ChartConfigurator config = new ChartConfigurator(((ChartViewHolder) viewHolder).chart);
                List<Entry> yVals1 = new ArrayList<Entry>();
                String name = model.getValtype();
                int color = context.getResources().getColor(2131099733);

                // Each point becomes an entry at x = j with y = its rate and the model's unit as
                // entry data, so three points sit at x 0, 1 and 2; DateAxisFormatter, built with
                // the model, turns those positions into axis labels.
                for (int j = 0; j < model.getPoint().size(); j++) {
                    DeviceHistoryBean.DataBean.PointBean bean = model.getPoint().get(j);
                    Entry entry = new Entry(j, (float) bean.getRate(), model.getUnit());
                    yVals1.add(entry);
                }
                XAxis xAxis = config.xAxis;
                // At most six x labels; false lets the chart place them instead of forcing exactly
                // six.
                xAxis.setLabelCount(6, false);
                xAxis.setDrawAxisLine(false);
                xAxis.setValueFormatter(new DateAxisFormatter(config, model));

                YAxis leftAxis = config.leftAxis;
                leftAxis.setLabelCount(8);
                // A gray line marks y = 0 so rates that reach or cross zero are easy to read.
                leftAxis.setDrawZeroLine(true);
                leftAxis.setZeroLineColor(Color.GRAY);
                leftAxis.setZeroLineWidth(1f);
                leftAxis.setAxisLineWidth(1f);
                leftAxis.setAxisLineColor(Color.GRAY);
                leftAxis.setValueFormatter(new IntAxisFormatter(config));


                // The model's valtype becomes the label of the only data set in this chart.
                LineDataSet lineDataSet = new LineDataSet(yVals1, name);

                LineDataSet.Mode mode = LineDataSet.Mode.LINEAR;
                // The set holds exactly one line color and one circle color.
                lineDataSet.setColor(color);

                lineDataSet.setCircleColor(color);
                lineDataSet.setLineWidth(1f);
                lineDataSet.setCircleRadius(3f);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setValueTextSize(10f);
                lineDataSet.setDrawFilled(false);
                lineDataSet.setFormLineWidth(1f);
                lineDataSet.setFormSize(15f);
                if (mode == null) {
                    lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                } else {
                    lineDataSet.setMode(mode);
                }
                lineDataSet.setValueFormatter(new EntryValueFormatter(config));
                // create a data object with the data sets
                LineData data = new LineData(lineDataSet);
                config.chart.setData(data);


                // Loaded on every bind and attached below as the fill drawable under the line.
                Drawable drawable = context.getResources().getDrawable(2131230895);

                if (config.chart.getData() != null &&
                        config.chart.getData().getDataSetCount() > 0) {

                    // Index 0 is the set just passed to setData, the only one in the data; fill is
                    // switched on here with the drawable.
                    LineDataSet set1 = (LineDataSet) config.chart.getData().getDataSetByIndex(0);

                    // set the gradient fill object as the fill drawable
                    set1.setDrawFilled(true);
                    set1.setFillDrawable(drawable);

                    config.chart.invalidate();

                }

                // The marker gets the same x formatter as the axis, and setChartView lets it keep
                // itself inside the chart's bounds.
                ChartMarker mv = new ChartMarker(context, config.xAxis.getValueFormatter());
                mv.setChartView(config.chart); // For bounds control
                config.chart.setMarker(mv); // Set the marker to the chart


                config.chart.invalidate();
            } else {
                ((ChartViewHolder) viewHolder).chart.setData(null);
                ((ChartViewHolder) viewHolder).chart.invalidate();
            }
            ((ChartViewHolder) viewHolder).titleView.setText(model.getValtype() + "-" + model.getItem());

        } else if (viewHolder instanceof EmptyViewHolder) {
            switch (state) {
                // Initial state; only this case sets the icon, so the other cases keep whatever
                // icon the layout or an earlier bind left.
                case -1:
                    ((EmptyViewHolder) viewHolder).messageView.setText(context.getResources().getString(2131821058));
                    ((EmptyViewHolder) viewHolder).iconView.setImageResource(2131230925);

                    ((EmptyViewHolder) viewHolder).actionView.setVisibility(View.GONE);
                    break;
                case 0:

                    ((EmptyViewHolder) viewHolder).messageView.setText(context.getResources().getString(2131820826));
                    ((EmptyViewHolder) viewHolder).actionView.setVisibility(View.GONE);
                    break;
                default:
                    ((EmptyViewHolder) viewHolder).messageView.setText(context.getResources().getString(2131820832));
                    ((EmptyViewHolder) viewHolder).actionView.setVisibility(View.GONE);
            }


        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // i is the view type from getItemViewType, so only NO_DATA selects the placeholder layout.
        if (i == NO_DATA) {

            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = CommonUtils.inflateView(viewGroup, 2131492909, viewGroup, false);


            return new EmptyViewHolder(view);

        } else {
            View view = CommonUtils.inflateView(viewGroup, 2131493039, viewGroup, false);
            return new ChartViewHolder(view);
        }
    }


    /**
     * Finds the chart and title views once per inflated row so binds can reuse them.
     */
    public class ChartViewHolder extends RecyclerView.ViewHolder {
        public LineChart chart;
        public TextView titleView;

        public ChartViewHolder(@NonNull View itemView) {
            super(itemView);
            chart = (LineChart) itemView.findViewById(R.id.chart);
            titleView = (TextView) itemView.findViewById(R.id.title);

        }
    }

    /**
     * actionView is hidden in every state that onBindViewHolder handles.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;
        public TextView actionView;
        public ImageView iconView;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.emptyMessage);
            actionView = (TextView) itemView.findViewById(R.id.retry);
            iconView = (ImageView) itemView.findViewById(R.id.image);

        }
    }
}
