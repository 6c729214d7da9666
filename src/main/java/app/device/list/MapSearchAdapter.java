/*
 * Lists search results as a diffed list followed by one footer row. DeviceDiffCallback compares
 * submitted items. Each device row shows a name and a labelled host id, and the footer shows the
 * load state chosen by footerState. Device taps go to a DeviceItemClickListener and footer taps to
 * a FooterClickListener, each built with this adapter. After changing footerState, the caller must
 * rebind the last position before the footer changes.
 */
package app.device.list;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DeviceList;

import app.util.CommonUtils;

/**
 * The type parameters tie list items to DeviceList.DataBean and every row, footer included, to the
 * plain ItemViewHolder.
 */
public final class MapSearchAdapter extends ListAdapter<DeviceList.DataBean, MapSearchAdapter.ItemViewHolder> {
    /**
     * May stay null; the click handlers read it on every tap and do nothing while it is null.
     */
    public DeviceClickListener listener;
    /**
     * Only 0 to 3 change the footer; other values leave it as last bound. Setting this does not
     * rebind, so the last position must be refreshed separately.
     */
    public int footerState;

    /**
     * The context is only checked for null and is not kept; rows take their context from their own
     * views.
     */
    public MapSearchAdapter(Context context) {
        super(DeviceDiffCallback.instance);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Never zero: an empty list still yields one row, the footer, at position 0.
     */
    public final int getItemCount() {
        // one extra row for the load-more footer
        return super.getItemCount() + 1;
    }

    /**
     * Type 1 is the footer at the last position and type 0 is everything else, e.g. with 4 devices
     * positions 0 to 3 are type 0 and position 4 is type 1.
     */
    public final int getItemViewType(int position) {
        // getItemCount is recomputed on each call, so the footer type follows the list as soon as
        // a new list is committed.
        return position != this.getItemCount() - 1?0:1;
    }

    /**
     * Both branches choose by position, not by holder type, and rely on getItemViewType having
     * given the last position the footer layout.
     */
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Only state 2 leaves the footer clickable, so only then can a tap reach the footer
        // listener attached in onCreateViewHolder.
        if(position == this.getItemCount() - 1) {
            View itemView = holder.itemView;
            switch(this.footerState) {
                // State 0 is the only one that shows the progress bar; the other states hide it.
                case 0: {
                    // The footer views are looked up on every bind because the holder caches
                    // nothing. The Intrinsics checks throw if the footer layout lacks either id.
                    ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.foot_progress);
                    Intrinsics.checkNotNullExpressionValue(progressBar, "foot_progress");
                    progressBar.setVisibility(View.VISIBLE);
                    TextView loadingView = (TextView)itemView.findViewById(R.id.foot_loading);
                    Intrinsics.checkNotNullExpressionValue(loadingView, "foot_loading");
                    // Every state sets its text from a string resource through the footer's
                    // context, so each state fully replaces the previous text.
                    loadingView.setText(itemView.getContext().getString(2131820980));
                    // Clickability is reset in every case because the footer holder is reused and
                    // state 2 may have left it clickable.
                    itemView.setClickable(false);
                    break;
                }
                case 1: {
                    ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.foot_progress);
                    Intrinsics.checkNotNullExpressionValue(progressBar, "foot_progress");
                    // 8 is View.GONE, so the hidden bar takes no space, unlike the VISIBLE bar in
                    // case 0.
                    progressBar.setVisibility(8);
                    TextView loadingView = (TextView)itemView.findViewById(R.id.foot_loading);
                    Intrinsics.checkNotNullExpressionValue(loadingView, "foot_loading");
                    loadingView.setText(itemView.getContext().getString(2131820754));
                    itemView.setClickable(false);
                    break;
                }
                case 2: {
                    ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.foot_progress);
                    Intrinsics.checkNotNullExpressionValue(progressBar, "foot_progress");
                    progressBar.setVisibility(8);
                    TextView loadingView = (TextView)itemView.findViewById(R.id.foot_loading);
                    Intrinsics.checkNotNullExpressionValue(loadingView, "foot_loading");
                    loadingView.setText(itemView.getContext().getString(2131820819));
                    itemView.setClickable(true);
                    break;
                }
                case 3: {
                    ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.foot_progress);
                    Intrinsics.checkNotNullExpressionValue(progressBar, "foot_progress");
                    progressBar.setVisibility(8);
                    TextView loadingView = (TextView)itemView.findViewById(R.id.foot_loading);
                    Intrinsics.checkNotNullExpressionValue(loadingView, "foot_loading");
                    loadingView.setText(itemView.getContext().getString(2131820827));
                    itemView.setClickable(false);
                    break;
                }
            }

        } else {
            // The click listener is attached again on each bind because holders are reused and the
            // listener holds the item bound to this position.
            DeviceList.DataBean photoItem = this.getItem(position);
            View itemView = holder.itemView;
            TextView titleView = (TextView)itemView.findViewById(R.id.map_search_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "map_search_title");
            Intrinsics.checkNotNullExpressionValue(photoItem, "photoItem");
            // getGsname goes straight into setText, so a null name shows an empty title.
            titleView.setText(photoItem.getGsname());
            TextView catView = (TextView)itemView.findViewById(R.id.map_search_cat);
            StringBuilder builder = CommonUtils.newBuilder(catView, "map_search_cat");
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Builds the label, a full-width colon, then the host id, e.g. "label：42".
            catView.setText(builder.append(context.getResources().getString(2131820601)).append('：').append(photoItem.getHostid()).toString());
            itemView.setOnClickListener(new DeviceItemClickListener(this, photoItem));
        }

    }

    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemViewHolder holder;
        // View type 0 inflates a device row; any other type inflates the footer, which gets its
        // click listener once here.
        if(viewType == 0) {
            // attachToRoot is false, so RecyclerView adds the row itself while the parent's layout
            // params still apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493035, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…arch_item, parent, false)");
            holder = new MapSearchAdapter.ItemViewHolder(view);
        } else {
            View view = CommonUtils.inflateView(parent, 2131493010, parent, false);
            view.setOnClickListener(new FooterClickListener(this));
            Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…          }\n            }");
            holder = new MapSearchAdapter.ItemViewHolder(view);
        }

        return holder;
    }

    /**
     * Two rows are the same item when their ids match, and nothing changes when the objects
     * compare as a match.
     */
    public static final class DeviceDiffCallback extends DiffUtil.ItemCallback<DeviceList.DataBean> {
        /**
         * A single stateless instance is passed to the superclass constructor, so every adapter
         * shares the same callback.
         */
        public static final MapSearchAdapter.DeviceDiffCallback instance = new MapSearchAdapter.DeviceDiffCallback();

        public boolean areItemsTheSame(DeviceList.DataBean oldItem, DeviceList.DataBean newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // When ids match but contents differ, DiffUtil treats the pair as a change and rebinds
            // the row in place instead of removing and inserting it.
            return oldItem.getId() == newItem.getId();
        }

        public boolean areContentsTheSame(DeviceList.DataBean oldItem, DeviceList.DataBean newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // DiffUtil calls this only for pairs that areItemsTheSame has already matched.
            return Intrinsics.areEqual(oldItem, newItem);
        }
    }

    /**
     * Device taps pass the bound item, and footer taps pass the footer view.
     */
    public interface DeviceClickListener {
        void onItemClick(DeviceList.DataBean item);
        void onFooterClick(View view);
    }

    /**
     * Adds no fields; rows look up their views with findViewById on each bind.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }
    }
}
