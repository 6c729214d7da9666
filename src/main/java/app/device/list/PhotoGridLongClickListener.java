/*
 * Passes a long press on a simple device row to the adapter's listener through onSimpleDeviceClick
 * with the row's bean; it has no effect while the listener is null.
 */
package app.device.list;

import android.view.View;

import com.example.smartgencloud.model.bean.DeviceList;

public final class PhotoGridLongClickListener implements View.OnLongClickListener {
    public final SimpleDeviceListAdapter adapter;
    public final DeviceList.DataBean item;

    @Override
    public final boolean onLongClick(View view) {
        SimpleDeviceListAdapter.SimpleDeviceItemClickListener listener = this.adapter.listener;
        if (listener == null) {
            return false;
        }
        DeviceList.DataBean dataBean = this.item;
        listener.onSimpleDeviceClick(dataBean);
        // Returning false in every case leaves the long press unconsumed.
        return false;
    }

    public PhotoGridLongClickListener(SimpleDeviceListAdapter simpleDeviceListAdapter, DeviceList.DataBean dataBean) {
        this.adapter = simpleDeviceListAdapter;
        this.item = dataBean;
    }
}
