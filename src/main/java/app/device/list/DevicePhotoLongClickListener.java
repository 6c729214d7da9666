/*
 * Forwards a long press on a device row to the owning adapter's listener as onDeviceClick, passing
 * the row's bean.
 */
package app.device.list;

import android.view.View;

import com.example.smartgencloud.model.bean.DeviceList;

public final class DevicePhotoLongClickListener implements View.OnLongClickListener {
    public final DeviceListAdapter adapter;
    public final DeviceList.DataBean item;

    @Override
    public final boolean onLongClick(View view) {
        DeviceListAdapter.DeviceItemClickListener listener = this.adapter.listener;
        if (listener == null) {
            return false;
        }
        DeviceList.DataBean dataBean = this.item;
        listener.onDeviceClick(dataBean);
        // False is returned whether or not a listener exists, so the long press is never reported
        // as consumed.
        return false;
    }

    public DevicePhotoLongClickListener(DeviceListAdapter deviceListAdapter, DeviceList.DataBean dataBean) {
        this.adapter = deviceListAdapter;
        this.item = dataBean;
    }
}
