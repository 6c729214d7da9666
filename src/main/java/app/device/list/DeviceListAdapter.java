/*
 * Shows a list of devices; each row has a labelled name, status, alarm count and address, plus a
 * round image loaded with Glide. As a ListAdapter it takes its rows from the list handed to it.
 * DeviceDiffCallback decides what changed: the same id means the same device, and equal beans mean
 * there is nothing to redraw. Each bound row gets a tap listener that opens the device's details
 * and a long-press listener, both holding that row's device.
 */
package app.device.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.ui.custom.CircleImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

/**
 * Declared as a raw ListAdapter, so getItem returns Object and each bind casts it back to
 * DeviceList.DataBean.
 */
public final class DeviceListAdapter extends ListAdapter {
    public DeviceItemClickListener listener = null;

    public DeviceListAdapter(Context context) {
        // Rows read resources and start activities from their own item view's context.
        super(DeviceDiffCallback.diffCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        DeviceList.DataBean photoItem = (DeviceList.DataBean)this.getItem(position);
        View itemView = viewHolder.itemView;
        TextView gs_name = itemView.findViewById(R.id.device_list_item_name);
        // Each label appends the localised caption, a full-width colon and the value to the
        // builder bindTextView returns for that view, and the result replaces the view's text.
        StringBuilder output1 = CommonUtils.bindTextView(gs_name, "device_list_item_name");
        Context itemContext = itemView.getContext();
        output1.append(itemContext.getResources().getString(R.string.device_name)+"：");
        gs_name.setText(output1.append(photoItem.getGsname()).toString());

        TextView state = itemView.findViewById(R.id.device_list_item_state);
        StringBuilder output2 = CommonUtils.bindTextView(state, "device_list_item_state");
        itemContext = itemView.getContext();
        output2.append(itemContext.getResources().getString(R.string.state)+"：");
        state.setText(output2.append(photoItem.getStatus()).toString());

        TextView alarmCount = itemView.findViewById(R.id.device_list_item_alarm);
        StringBuilder output3 = CommonUtils.bindTextView(alarmCount, "device_list_item_alarm");
        itemContext = itemView.getContext();
        output3.append(itemContext.getResources().getString( R.string.alarm_count)+"：");
        alarmCount.setText(output3.append(photoItem.getAlarmnum()).toString());

        TextView gsaddress = itemView.findViewById(R.id.device_list_item_location);
        StringBuilder output4 = CommonUtils.bindTextView(gsaddress, "device_list_item_location");
        itemContext = itemView.getContext();
        output4.append(itemContext.getResources().getString(R.string.address)+"：");
        gsaddress.setText(output4.append(photoItem.getGsaddress()).toString());

        // A later Glide load into the same view replaces the earlier request, so a recycled row
        // shows the new device's image.
        Glide.with(itemView.getContext()).load(photoItem.getGsimg()).into((CircleImageView) itemView.findViewById(R.id.device_item_img));

        final DeviceList.DataBean device = photoItem;
        // Both listeners are set again on every bind, so a recycled row acts on the device it now
        // shows.
        itemView.setOnClickListener(new DeviceClickListener(itemView,this, device));
        itemView.setOnLongClickListener(new DevicePhotoLongClickListener(this, device));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Holds no view references; onBindViewHolder looks up each view by id on every bind.
     */
    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public DeviceViewHolder(View v) {
            super(v);
        }
    }

    public static final class DeviceDiffCallback extends DiffUtil.ItemCallback {
        /**
         * Identity rests on the device id alone, so a device whose fields change keeps its row and
         * is redrawn in place.
         */
        @Override
        public boolean areItemsTheSame(Object oldObject, Object newObject) {
            DeviceList.DataBean oldItem = (DeviceList.DataBean) oldObject;
            DeviceList.DataBean newItem = (DeviceList.DataBean) newObject;
            return oldItem.getId() == newItem.getId();
        }

        /**
         * Kotlin's areEqual is null-safe and otherwise uses the bean's equals, so a row is skipped
         * only when that equals says the beans match.
         */
        @Override
        public boolean areContentsTheSame(Object oldObject, Object newObject) {
            DeviceList.DataBean oldItem = (DeviceList.DataBean) oldObject;
            DeviceList.DataBean newItem = (DeviceList.DataBean) newObject;
            return Intrinsics.areEqual(oldItem, newItem);
        }

        /**
         * One shared instance, passed to the superclass by the constructor.
         */
        public static final DeviceListAdapter.DeviceDiffCallback diffCallback  = new DeviceListAdapter.DeviceDiffCallback();
    }

    public interface DeviceItemClickListener{
        void onDeviceClick(DeviceList.DataBean device);
    }
}
