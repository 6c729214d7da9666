/*
 * Lists chart-setting items, with each row showing the item's name and an icon that is visible
 * when the flag chosen by type equals 1. Binding attaches a ChartItemClickListener that holds the
 * adapter, bean and holder, so a tap toggles that flag and reports it through listener. type has
 * to be set, and items filled, before rows are bound.
 */
package app.device.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.model.bean.ChartSetBean;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class ChartSetAdapter extends RecyclerView.Adapter {
    public List<ChartSetBean.DataBean.ListBean> items = new ArrayList();
    public ChartSetListener listener = null;
    // "history" or "alarm": selects which flag of the item is shown and toggled
    public String type;

    public interface ChartSetListener {
        void onStateChanged(ChartSetBean.DataBean.ListBean listBean, int state);
    }

    public class ChartViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view), so itemView is already set when these lookups
         * run.
         */
        public ImageView iconView = ((ImageView) this.itemView.findViewById(2131296463));
        public TextView titleView = ((TextView) this.itemView.findViewById(2131296464));

        public ChartViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ChartViewHolder chartViewHolder = (ChartViewHolder) holder;
        ChartSetBean.DataBean.ListBean listBean = this.items.get(i);
        chartViewHolder.titleView.setText(listBean.getItem());
        if (this.type.equals("history")) {
            // Visibility 0 is VISIBLE and 4 is INVISIBLE, so a hidden icon still keeps its space;
            // a flag of 2 hides the icon just as 0 does.
            chartViewHolder.iconView.setVisibility(listBean.getHistory() == 1 ? 0 : 4);
        } else if (this.type.equals("alarm")) {
            chartViewHolder.iconView.setVisibility(listBean.getAlarm() == 1 ? 0 : 4);
        }
        chartViewHolder.itemView.setOnClickListener(new ChartItemClickListener(this, listBean, chartViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChartViewHolder(CommonUtils.inflateView(viewGroup, 2131492950, viewGroup, false));
    }
}
