package app.device.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds only the row view; the adapter looks up the photo view on every bind.
 */
public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public PhotoViewHolder(View itemView) {
        super(itemView);
        k.r.b.o_2.d(itemView, "itemView");
    }
}
