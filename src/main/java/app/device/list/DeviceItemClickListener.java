/*
 * Click handler tied to one device item: it reads the adapter's listener at click time, so one set
 * or cleared after binding still counts, and passes the stored item to onItemClick.
 */
package app.device.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.example.smartgencloud.model.bean.DeviceList;

public final class DeviceItemClickListener implements android.view.View.OnClickListener {
    public final DeviceList.DataBean item;
    public final MapSearchAdapter adapter;

    public final void onClick(View it) {
        MapSearchAdapter.DeviceClickListener listener = this.adapter.listener;
        if(listener != null) {
            DeviceList.DataBean photoItem = this.item;
            // Kotlin null check that throws if item is null instead of passing it on.
            Intrinsics.checkNotNullExpressionValue(photoItem, "photoItem");
            listener.onItemClick(photoItem);
        }

    }

    public DeviceItemClickListener(MapSearchAdapter adapter, DeviceList.DataBean item) {
        this.adapter = adapter;
        this.item = item;
    }
}
