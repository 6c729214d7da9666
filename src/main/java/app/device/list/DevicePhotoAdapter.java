/*
 * Loads each device's image into a zoomable PhotoView, one page per item of a list submitted
 * through ListAdapter. Changes between lists are found with PhotoDiffCallback. For each row,
 * onBindViewHolder asks Glide to load the item's gsimg into the row's pagerPhoto view, showing a
 * placeholder until it arrives.
 */
package app.device.list;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DeviceList;

import uk.co.senab.photoview.PhotoView;

public final class DevicePhotoAdapter extends ListAdapter<DeviceList.DataBean, PhotoViewHolder> {
    public DevicePhotoAdapter() {
        super(PhotoDiffCallback.instance);
    }

    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View itemView = holder.itemView;
        // Glide bound to the item view, so the request follows that view's lifecycle.
        RequestManager requestManager = Glide.with(itemView);
        DeviceList.DataBean item = this.getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
        // Glide replaces an earlier request on the same target, so a recycled row shows the new
        // item's image and not the old one.
        RequestBuilder<Drawable> request = requestManager.load(item.getGsimg()).placeholder(2131231045);
        View holderView = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(holderView, "holder.itemView");
        request.into((PhotoView)holderView.findViewById(R.id.pagerPhoto));
    }

    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493083, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "this");
        return new PhotoViewHolder(view);
    }

    public static final class PhotoDiffCallback extends DiffUtil.ItemCallback<DeviceList.DataBean> {
        /**
         * The callback holds no state, so one shared instance serves every adapter.
         */
        public static final DevicePhotoAdapter.PhotoDiffCallback instance = new DevicePhotoAdapter.PhotoDiffCallback();

        /**
         * Same item only when it is the same object; a list rebuilt from new objects makes every
         * row count as removed and added.
         */
        public boolean areItemsTheSame(DeviceList.DataBean oldItem, DeviceList.DataBean newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return oldItem == newItem;
        }

        public boolean areContentsTheSame(DeviceList.DataBean oldItem, DeviceList.DataBean newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Contents are judged by id alone, so an item whose image changed under the same id is
            // not rebound.
            return oldItem.getId() == newItem.getId();
        }
    }
}
