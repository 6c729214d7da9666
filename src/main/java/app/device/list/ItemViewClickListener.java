/*
 * Forwards a click to the adapter's listener as onFooterClick, passing the clicked view, and does
 * nothing while no listener is set.
 */
package app.device.list;

import android.view.View;

public final class ItemViewClickListener implements View.OnClickListener {
    public final PagedDeviceListAdapter adapter;

    @Override
    public final void onClick(View view) {
        PagedDeviceListAdapter.ItemActionListener listener = this.adapter.getListener();
        if (listener != null) {
            listener.onFooterClick(view);
        }
    }

    public ItemViewClickListener(PagedDeviceListAdapter adapter) {
        this.adapter = adapter;
    }
}
