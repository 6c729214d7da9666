/*
 * Handles a tap on one chart-setting row by flipping a 0/1 flag on that row's bean and showing or
 * hiding the row's icon to match. The adapter's type string picks the flag: "history" toggles the
 * history flag, "alarm" toggles the alarm flag, and any other type makes the tap do nothing. After
 * the flip, the adapter's listener, if set, receives the bean and its new flag value.
 */
package app.device.list;

import android.view.View;

import com.example.smartgencloud.model.bean.ChartSetBean;

public class ChartItemClickListener implements View.OnClickListener {
    public final ChartSetAdapter adapter;
    public final ChartSetBean.DataBean.ListBean bean;
    public final ChartSetAdapter.ChartViewHolder holder;

    public ChartItemClickListener(ChartSetAdapter chartSetAdapter, ChartSetBean.DataBean.ListBean listBean, ChartSetAdapter.ChartViewHolder chartViewHolder) {
        this.adapter = chartSetAdapter;
        this.bean = listBean;
        this.holder = chartViewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.type.equals("history")) {
            // Only 0 counts as off; any other value, such as 2, takes the else branch and is reset
            // to 0 with the icon hidden.
            if (this.bean.getHistory() == 0) {
                this.holder.iconView.setVisibility(0);
                this.bean.setHistory(1);
            } else {
                this.holder.iconView.setVisibility(4);
                this.bean.setHistory(0);
            }
            ChartSetAdapter.ChartSetListener listener = this.adapter.listener;
            if (listener != null) {
                ChartSetBean.DataBean.ListBean listBean = this.bean;
                listener.onStateChanged(listBean, listBean.getHistory());
            }
        } else if (this.adapter.type.equals("alarm")) {
            if (this.bean.getAlarm() == 0) {
                this.holder.iconView.setVisibility(0);
                this.bean.setAlarm(1);
            } else {
                this.holder.iconView.setVisibility(4);
                this.bean.setAlarm(0);
            }
            ChartSetAdapter.ChartSetListener listener2 = this.adapter.listener;
            if (listener2 != null) {
                ChartSetBean.DataBean.ListBean listBean2 = this.bean;
                listener2.onStateChanged(listBean2, listBean2.getAlarm());
            }
        }
    }
}
