/*
 * Shows a device's alarms as one RecyclerView list with four kinds of row: a title with the
 * current-alarm count, one row per current alarm, a title with the history count, then one row per
 * history alarm. setData stores the bean, token and state, recomputes both counts and the history
 * offset, and redraws. getItemCount and getItemViewType work out the row layout from those counts,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder fills each holder from the
 * bean's two lists. Tapping any alarm row, current or history, calls openAlarmHistory, which opens
 * AlarmHistoryActivity with the token, the tapped bean and the state.
 */
package app.device.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.AlarmSocketBean;
import com.example.smartgencloud.ui.activity.AlarmHistoryActivity;
import com.example.smartgencloud.util.RoundBackChange;

public class AlarmHistoryAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Context context;
    /**
     * Null until setData runs with a non-null bean; both counts are zero until then, so only the
     * two title rows exist and no row reads it.
     */
    public AlarmSocketBean alarmData;
    public int alarmCount = 0;
    public int hisAlarmCount = 0;
    /**
     * First list position that holds a history alarm; a history row at position p shows
     * getHisalarm().get(p - hisAlarmOffset). setData sets it to alarmCount + 2, and binding the
     * history title sets it to that title's position + 1, which is the same value.
     */
    public int hisAlarmOffset = 0;
    public String token;
    /**
     * Stays -1 until setData supplies a value, and is passed on unchanged as the "state" extra.
     */
    public int state = -1;

    public AlarmHistoryAdapter(Context context){
        this.context = context;
    }

    /**
     * Puts the extras under the keys "token", "hisararm" and "state" and starts the activity from
     * the adapter's context; the bean comes from whichever list the tapped row was bound from.
     */
    public static void openAlarmHistory(AlarmHistoryAdapter adapter, AlarmSocketBean.HisalarmBean bean) {
        Intent intent = new Intent(adapter.context, AlarmHistoryActivity.class);
        intent.putExtra("token", adapter.token);
        intent.putExtra("hisararm", bean);
        intent.putExtra("state", adapter.state);
        adapter.context.startActivity(intent);
    }

    public class AlarmTitleViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public AlarmTitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.alarm_title_layout_text);
        }
    }

    public class AlarmViewHolder extends RecyclerView.ViewHolder{
        public TextView itemText;
        public TextView timeText;
        public RoundBackChange colorView;
        public AlarmViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.alarm_title_text);
            timeText = itemView.findViewById(R.id.alarm_time_text);
            colorView = itemView.findViewById(R.id.alarm_color);
        }
    }

    public class HisAlarmTitleViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout container;
        public TextView titleText;
        public HisAlarmTitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.alarm_title_layout_text);
            container = itemView.findViewById(R.id.alarm_title_layout_container);
        }
    }

    public class HisAlarmViewHolder extends RecyclerView.ViewHolder{
        public TextView itemText;
        public TextView timeText;
        public RoundBackChange colorView;
        public HisAlarmViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.alarm_title_text);
            timeText = itemView.findViewById(R.id.alarm_time_text);
            colorView = itemView.findViewById(R.id.alarm_color);
        }
    }

    @Override
    public int getItemCount() {
        // Both title rows are always counted, so with no alarms at all the list still has 2 rows;
        // with 2 current and 3 history alarms it has 2 + 1 + 1 + 3 = 7.
        return alarmCount+1+1+hisAlarmCount;
    }

    // 1: current alarm title, 2: current alarm, 3: history alarm title, 4: history alarm
    @Override
    public int getItemViewType(int position) {
        // Worked with alarmCount 2: position 0 is type 1, positions 1 and 2 are type 2, position 3
        // (alarmCount + 1) is type 3, and every later position is type 4.
        if (position == 0){
            return 1;
        }else if(position <=alarmCount){
            return 2;
        }else if(position == alarmCount+1){
            return 3;
        }else{
            return 4;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding a row, such as Color.parseColor rejecting a colour string,
        // stops that row's binding where it is thrown, and the rest of the row keeps whatever it
        // showed before.
        try {
            if (holder instanceof AlarmTitleViewHolder) {
                ((AlarmTitleViewHolder) holder).titleText.setText(context.getResources().getString(R.string.now_alarm)+alarmCount);
            }else if(holder instanceof AlarmViewHolder){
                // Position 0 is the title, so current alarm k sits at position k + 1; position 1
                // reads index 0.
                final AlarmSocketBean.HisalarmBean hisAlarm = alarmData.getAlarm().get(position-1);
                ((AlarmViewHolder) holder).itemText.setText(hisAlarm.getItem());
                ((AlarmViewHolder) holder).colorView.setBackColor(Color.parseColor(hisAlarm.getColor()));
                ((AlarmViewHolder) holder).timeText.setText(hisAlarm.getStarttime());
                ((AlarmViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // hisAlarm was captured when the row was bound, so a tap opens the alarm
                        // that this row showed.
                        openAlarmHistory(AlarmHistoryAdapter.this, hisAlarm);
                    }
                });
            }
            else if(holder instanceof HisAlarmTitleViewHolder){
                // The title sits at alarmCount + 1, so this yields alarmCount + 2, the same value
                // setData stored; with 2 current alarms the title is at 3 and the first history
                // row, at 4, reads index 0.
                hisAlarmOffset = position+1;
                ((HisAlarmTitleViewHolder) holder).titleText.setText(context.getResources().getString(R.string.history_alarm)+hisAlarmCount);
                ((HisAlarmTitleViewHolder) holder).container.setBackgroundColor(context.getResources().getColor(R.color.gray_line));
            }
            else {
                // Reached for history rows (type 4); with hisAlarmOffset 4, position 6 reads
                // history index 2.
                final AlarmSocketBean.HisalarmBean hisAlarm = alarmData.getHisalarm().get(position-hisAlarmOffset);
                ((HisAlarmViewHolder) holder).itemText.setText(hisAlarm.getItem());
                ((HisAlarmViewHolder) holder).timeText.setText(hisAlarm.getStarttime());
                ((HisAlarmViewHolder) holder).colorView.setBackColor(Color.parseColor(hisAlarm.getColor()));
                ((HisAlarmViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAlarmHistory(AlarmHistoryAdapter.this, hisAlarm);
                    }
                });
            }
        }catch (Exception e){
            e.toString();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType only returns 1 to 4, so each row this adapter produces gets a holder and
        // the null default is not returned for them.
        RecyclerView.ViewHolder holder = null;
        // Both title kinds share alarm_title_layout and both alarm kinds share alarm_item_layout;
        // only the holder class differs, and onBindViewHolder chooses its branch by that class.
        if(i == 1){
            View view = CommonUtils.inflateView(viewGroup,R.layout.alarm_title_layout,viewGroup,false);
            holder = new AlarmTitleViewHolder(view);
        }else if(i == 2){
            View view = CommonUtils.inflateView(viewGroup,R.layout.alarm_item_layout,viewGroup,false);
            holder = new AlarmViewHolder(view);
        }else if(i == 3){
            View view = CommonUtils.inflateView(viewGroup,R.layout.alarm_title_layout,viewGroup,false);
            holder = new HisAlarmTitleViewHolder(view);
        }else if(i == 4){
            View view = CommonUtils.inflateView(viewGroup,R.layout.alarm_item_layout,viewGroup,false);
            holder = new HisAlarmViewHolder(view);
        }
        return holder;
    }

    /**
     * A null bean is ignored, which leaves the previous data, token, state and counts in place.
     */
    public void setData(AlarmSocketBean bean,String token,int state){
        if(bean != null) {
            this.token = token;
            alarmData = bean;
            this.state = state;
            // A null or empty list counts as zero rows, so no row is created that would read from
            // a missing list.
            if(alarmData.getAlarm() != null && alarmData.getAlarm().size() > 0){
                alarmCount = alarmData.getAlarm().size();
            }else{
                alarmCount = 0;
            }

            if(alarmData.getHisalarm() != null && alarmData.getHisalarm().size() > 0){
                hisAlarmCount = alarmData.getHisalarm().size();
            }else{
                hisAlarmCount = 0;
            }
            // history alarms start right after the history title
            hisAlarmOffset = alarmCount+2;
            // Redraws every row, because both counts and the offset can change at once.
            notifyDataSetChanged();
        }
    }
}
