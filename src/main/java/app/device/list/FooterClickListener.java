/*
 * Passes a footer click and the clicked view to the adapter's listener, read at click time and
 * skipped when it is null.
 */
package app.device.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

public final class FooterClickListener implements android.view.View.OnClickListener {
    public final MapSearchAdapter adapter;

    public final void onClick(View it) {
        MapSearchAdapter.DeviceClickListener listener = this.adapter.listener;
        if(listener != null) {
            Intrinsics.checkNotNullExpressionValue(it, "itemView");
            listener.onFooterClick(it);
        }

    }

    public FooterClickListener(MapSearchAdapter adapter) {
        this.adapter = adapter;
    }
}
