package app.device.list;

import android.view.View;

/**
 * Forwards any click to onFooterClick of the adapter's listener, read at click time. With no
 * listener it does nothing.
 */
public final class ItemViewClickListener implements View.OnClickListener {
    public final DeviceListAdapter2 holder;

    @Override
    public final void onClick(View view) {
        DeviceListAdapter2.ItemActionListener listener = this.holder.getListener();
        if (listener != null) {
            listener.onFooterClick(view);
        }
    }

    public ItemViewClickListener(DeviceListAdapter2 deviceListAdapter2) {
        this.holder = deviceListAdapter2;
    }
}
