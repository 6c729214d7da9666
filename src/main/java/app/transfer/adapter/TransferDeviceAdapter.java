/*
 * Lists transfer records; each row shows the device name, two user ids and a time, each after a
 * localised label. mode, fixed at construction, chooses whether the time is captioned as an add
 * time (0) or a data time (any other value); both show getAddtime. items must be assigned before
 * the list is laid out, because getItemCount reads its size. A tap passes the row's record to the
 * listener set through setOnclickListener.
 */
package app.transfer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.TransferDeviceBean;

import java.util.List;

public class TransferDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Assigned directly by callers and read in place, so a caller that replaces or changes it must
     * notify the adapter itself.
     */
    public List<TransferDeviceBean.DataDTO> items;
    public OnTransferDeviceClickListener listener;
    public int mode;

    public TransferDeviceAdapter(Context context,int mode){
        this.context = context;
        this.mode = mode;
    }

    public interface OnTransferDeviceClickListener{
        void onItemClick(TransferDeviceBean.DataDTO item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TransferDeviceViewHolder extends RecyclerView.ViewHolder{
        public TextView gsNameText;
        public TextView cUserIdText;
        public TextView rUserIdText;
        public TextView addTimeText;
        public TransferDeviceViewHolder(View itemView){
            super(itemView);
            gsNameText = itemView.findViewById(R.id.transfer_device_gs_name);
            cUserIdText = itemView.findViewById(R.id.transfer_device_device_id);
            rUserIdText = itemView.findViewById(R.id.transfer_device_receive_user);
            addTimeText = itemView.findViewById(R.id.transfer_device_add_time);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferDeviceViewHolder transferHolder = (TransferDeviceViewHolder) holder;
        transferHolder.gsNameText.setText(context.getResources().getString(R.string.transfer_device_gs_name)+
                ": "+" "+items.get(position).getGsname());
        transferHolder.cUserIdText.setText(context.getResources().getString(R.string.transfer_device_device_id)+
                ": "+" "+items.get(position).getCuserid());
        transferHolder.rUserIdText.setText(context.getResources().getString(R.string.transfer_device_receive_user)+
                ": "+" "+items.get(position).getRuserid());
        if (mode == 0){
            transferHolder.addTimeText.setText(context.getResources().getString(R.string.transfer_device_add_time)+
                    ": "+" "+items.get(position).getAddtime());
        }else{
            transferHolder.addTimeText.setText(context.getResources().getString(R.string.transfer_device_data_time)+
                    ": "+" "+items.get(position).getAddtime());
        }
        // The lambda captures the position from bind time and calls listener directly, so
        // setOnclickListener must be called before any row can be tapped.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = CommonUtils.inflateView(parent,R.layout.transfer_device_item,parent,false);
        return new TransferDeviceViewHolder(v);
    }

    public void setOnclickListener(OnTransferDeviceClickListener listener){
        this.listener = listener;
    }
}
