/*
 * Holder for a photo page that keeps only itemView; DevicePhotoAdapter looks up the PhotoView on
 * every bind.
 */
package app.device.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public PhotoViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }
}
