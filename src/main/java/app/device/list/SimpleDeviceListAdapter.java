/*
 * Shows devices in the compact device_simple_list_item row layout, with the same labelled name,
 * status, alarm count and address and the same Glide-loaded round image as the full device list.
 * SimpleDeviceDiffCallback treats equal ids as the same device and equal beans as unchanged, so
 * ListAdapter redraws only rows whose bean differs. Binding a row sets a tap listener that opens
 * the device's details and a long-press listener, both tied to that row's device.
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
 * Declared as a raw ListAdapter, so getItem yields Object and each bind casts it back to
 * DeviceList.DataBean.
 */
public final class SimpleDeviceListAdapter extends ListAdapter {
    public SimpleDeviceItemClickListener listener = null;

    public SimpleDeviceListAdapter(Context context) {
        // Rows take resources and start activities from their own item view's context.
        super(SimpleDeviceDiffCallback.diffCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleDeviceViewHolder viewHolder = (SimpleDeviceViewHolder) holder;
        DeviceList.DataBean photoItem = (DeviceList.DataBean) this.getItem(position);
        View itemView = viewHolder.itemView;
        TextView gs_name = itemView.findViewById(R.id.device_list_item_name);
        // Each line of text is the builder from bindTextView plus the localised caption, a
        // full-width colon and the device's value; the joined string replaces the view's text.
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

        // Loading into the same view again supersedes Glide's earlier request, so a recycled row
        // shows the new device's picture.
        Glide.with(itemView.getContext()).load(photoItem.getGsimg()).into((CircleImageView) itemView.findViewById(R.id.device_item_img));


        final DeviceList.DataBean device = photoItem;
        // Set on each bind, so a reused row never keeps the previous device's listeners.
        itemView.setOnClickListener(new SimpleDeviceClickListener(itemView,this, device));
        itemView.setOnLongClickListener(new PhotoGridLongClickListener(this, device));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_simple_list_item, parent, false);
        return new SimpleDeviceListAdapter.SimpleDeviceViewHolder(view);
    }

    /**
     * Keeps no view fields; each view is found by id every time the row is bound.
     */
    public static final class SimpleDeviceViewHolder extends RecyclerView.ViewHolder {
        public SimpleDeviceViewHolder(View v) {
            super(v);
        }
    }

    public static final class SimpleDeviceDiffCallback extends DiffUtil.ItemCallback {
        /**
         * Only the id decides identity, so changed fields on the same id redraw the existing row.
         */
        @Override
        public boolean areItemsTheSame(Object oldObject, Object newObject) {
            DeviceList.DataBean oldItem = (DeviceList.DataBean) oldObject;
            DeviceList.DataBean newItem = (DeviceList.DataBean) newObject;
            return oldItem.getId() == newItem.getId();
        }

        /**
         * Null-safe equality through the bean's equals; a row is left untouched only when that
         * returns true.
         */
        @Override
        public boolean areContentsTheSame(Object oldObject, Object newObject) {
            DeviceList.DataBean oldItem = (DeviceList.DataBean) oldObject;
            DeviceList.DataBean newItem = (DeviceList.DataBean) newObject;
            return Intrinsics.areEqual(oldItem, newItem);
        }

        /**
         * Shared by every SimpleDeviceListAdapter through its constructor.
         */
        public static final SimpleDeviceListAdapter.SimpleDeviceDiffCallback diffCallback  = new SimpleDeviceListAdapter.SimpleDeviceDiffCallback();
    }

    public interface SimpleDeviceItemClickListener{
        void onSimpleDeviceClick(DeviceList.DataBean device);
    }
}
