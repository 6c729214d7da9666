/*
 * Shows a paged device list as a diffed ListAdapter whose footer row always follows the last
 * device. Device rows take their colours from status and the parsed alarm count, fill four
 * labelled text lines, and load the device image with Glide. Each device row also gets click,
 * more, image and long-press handlers. The footer's look and clickability come from footState,
 * which takes effect only when the last position is rebound. DiffCallback is both the companion
 * holding the view-type and footer-state constants and the item comparer passed to ListAdapter.
 */
package app.device.list

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.smartgencloud.R
import com.example.smartgencloud.model.bean.DeviceList
import com.example.smartgencloud.model.bean.DeviceList.DataBean
import com.example.smartgencloud.ui.custom.CircleImageView
import app.util.CommonUtils

/**
 * Shows the devices plus one trailing footer row that reports the load state.
 */
class PagedDeviceListAdapter(context: Context) :
    ListAdapter<DeviceList.DataBean, PagedDeviceListAdapter.ItemViewHolder>(DiffCallback) {
    /**
     * Items are the same when their ids match. Contents depend on DataBean equality, so if that
     * were identity-based every new instance would count as changed.
     */
    companion object DiffCallback : DiffUtil.ItemCallback<DataBean>() {
        /**
         * These two values match what getItemViewType returns.
         */
        const val TYPE_ITEM = 0
        const val TYPE_FOOTER = 1

        /**
         * These values are the only ones footState should hold. Any other value leaves the footer
         * unchanged.
         */
        const val LOADING = 0
        const val LOADING_COMPLETE = 1
        const val LOADING_FAIL = 2
        const val LOADING_END = 3

        override fun areItemsTheSame(oldItem: DataBean, newItem: DataBean): Boolean {
            // Equal ids mark the same device across list updates, so DiffUtil can show a move or
            // change instead of a removal plus an insertion.
            return oldItem.id == newItem.id
        }

        /**
         * == calls DataBean.equals, and DiffUtil asks this only for pairs whose ids already
         * matched.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: DataBean, newItem: DataBean): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * The row lambdas and ItemImageClickListener read this at tap time, so it can be set or
     * replaced after rows are bound. While it is null, row and more taps do nothing.
     */
    var listener: ItemActionListener? = null

    /**
     * Holds no view references; every bind looks up its views with findViewById.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Footer state: LOADING, LOADING_COMPLETE, LOADING_FAIL or LOADING_END
    var footState: Int = LOADING

    // One extra row for the footer
    override fun getItemCount(): Int = super.getItemCount() + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder: ItemViewHolder

        // Only TYPE_ITEM inflates device_list_item. Any other type, including an unexpected one,
        // becomes a footer.
        if (viewType == TYPE_ITEM) {
            // attachToRoot is false, so RecyclerView adds the view itself while the parent's
            // layout params still apply.
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.device_list_item, parent, false)
            holder = ItemViewHolder(view)
        } else {
            val view = CommonUtils.inflateView(parent, R.layout.foot_view, parent, false)
            // The footer's click listener is attached once, at creation. Whether taps register is
            // decided at bind time from footState.
            view.setOnClickListener(ItemViewClickListener(this))
            holder = ItemViewHolder(view)
        }

        return holder;
    }

    override fun getItemViewType(position: Int): Int {
        // itemCount includes the footer, so the last index is always the footer. With no devices,
        // position 0 is the footer.
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The footer branch is chosen by position, matching getItemViewType, so this holder was
        // inflated from foot_view.
        if (position == itemCount - 1) {
            // with makes the footer view the receiver, so findViewById, context and isClickable
            // all refer to that view.
            with(holder.itemView) {
                when (footState) {
                    LOADING -> {
                        // The progress bar shows only while LOADING; the other states use GONE so
                        // the text takes its space.
                        findViewById<ProgressBar>(R.id.foot_progress).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.foot_loading).text =
                            context.getString(R.string.loading)
                        // Only LOADING_FAIL makes the footer accept taps. Every other state turns
                        // clicks off again, because the footer view is reused.
                        isClickable = false
                    }
                    LOADING_COMPLETE -> {
                        findViewById<ProgressBar>(R.id.foot_progress).visibility = View.GONE
                        findViewById<TextView>(R.id.foot_loading).text =
                            context.getString(R.string.to_be_continued)
                        isClickable = false
                    }

                    LOADING_FAIL -> {
                        findViewById<ProgressBar>(R.id.foot_progress).visibility = View.GONE
                        findViewById<TextView>(R.id.foot_loading).text =
                            context.getString(R.string.click_to_load_data)
                        // With taps enabled, a tap on this message reaches the
                        // ItemViewClickListener attached in onCreateViewHolder.
                        isClickable = true
                    }
                    LOADING_END -> {
                        findViewById<ProgressBar>(R.id.foot_progress).visibility = View.GONE
                        findViewById<TextView>(R.id.foot_loading).text =
                            context.getString(R.string.d)
                        isClickable = false
                    }
                }
            }
        } else {
            // The same receiver is used for device rows, so resources and context below belong to
            // the row view.
            with(holder.itemView) {
                // Positions here are below itemCount - 1, so the index stays within the submitted
                // list.
                val item = super.getItem(position)
                // Any failure to parse alarmnum counts as zero alarms, so "abc" gives 0 and shows
                // the no-alarm style.
                val alarm = try {
                    // toInt accepts only a plain decimal within Int range. "12" gives 12, while "
                    // 12", "1.5", "99999999999" or a null alarmnum all fall back to 0.
                    item.alarmnum.toInt()
                } catch (e: Exception) {
                    0
                }
                // Status "0" and "1" get the same gray style. "2" and "3" turn red when alarm > 0,
                // and otherwise use item_bg2 with gray_500 or item_bg1 with yellow. Any other
                // status sets no colors, so a recycled row keeps its previous style.
                when (item.status) {
                    "0" -> {
                        findViewById<TextView>(R.id.device_list_item_alarm).setTextColor(Color.GRAY)
                        // getDrawable with a null theme loads the drawable without resolving theme
                        // attributes.
                        findViewById<CircleImageView>(R.id.device_item_img_bg).background =
                            resources.getDrawable(R.drawable.item_bg3, null)
                        // getColor returns the resolved colour int that is used for the divider
                        // background.
                        findViewById<View>(R.id.v_list_item_line).setBackgroundColor(
                            resources.getColor(
                                R.color.gray_600
                            )
                        )
                    }
                    "1" -> {
                        // Status "1" sets the same three styles as "0", only in a different order,
                        // so the result is identical.
                        findViewById<View>(R.id.v_list_item_line).setBackgroundColor(
                            resources.getColor(
                                R.color.gray_600
                            )
                        )
                        findViewById<TextView>(R.id.device_list_item_alarm).setTextColor(Color.GRAY)
                        findViewById<CircleImageView>(R.id.device_item_img_bg).background =
                            resources.getDrawable(R.drawable.item_bg3, null)
                    }
                    "2" -> {
                        // alarm comes from the guarded parse above, so a non-numeric count can
                        // never select the red style.
                        if (alarm > 0) {
                            findViewById<CircleImageView>(R.id.device_item_img_bg).background =
                                resources.getDrawable(R.drawable.item_bg, null)
                            findViewById<TextView>(R.id.device_list_item_alarm).setTextColor(Color.RED)
                            findViewById<View>(R.id.v_list_item_line).setBackgroundColor(
                                resources.getColor(
                                    R.color.semi_transparent_red_160
                                )
                            )
                        } else {
                            findViewById<CircleImageView>(R.id.device_item_img_bg).background =
                                resources.getDrawable(R.drawable.item_bg2, null)
                            findViewById<TextView>(R.id.device_list_item_alarm).setTextColor(Color.GRAY)
                            findViewById<View>(R.id.v_list_item_line).setBackgroundColor(
                                resources.getColor(
                                    R.color.gray_500
                                )
                            )
                        }
                    }
                    "3" -> {
                        if (alarm > 0) {
                            findViewById<CircleImageView>(R.id.device_item_img_bg).background =
                                resources.getDrawable(R.drawable.item_bg, null)
                            findViewById<TextView>(R.id.device_list_item_alarm).setTextColor(Color.RED)
                            findViewById<View>(R.id.v_list_item_line).setBackgroundColor(
                                resources.getColor(
                                    R.color.semi_transparent_red_160
                                )
                            )
                        } else {
                            val alarmView: TextView =
                                findViewById<TextView>(R.id.device_list_item_alarm)
                            alarmView.setTextColor(Color.GRAY)
                            findViewById<View>(R.id.v_list_item_line).setBackgroundColor(
                                resources.getColor(
                                    R.color.yellow
                                )
                            )
                            findViewById<CircleImageView>(R.id.device_item_img_bg).background =
                                resources.getDrawable(R.drawable.item_bg1, null)
                        }
                    }
                }
                // The builder starts empty, and the text is label, full-width colon, then value. A
                // null value appears as "null".
                CommonUtils.bindTextView(findViewById<TextView>(R.id.device_list_item_name), "device_list_item_name").append(
                    context.resources.getString(R.string.devicename)
                ).append('：').append(item?.gsname).toString().let {
                    findViewById<TextView>(R.id.device_list_item_name).text = it
                }
                CommonUtils.bindTextView(findViewById<TextView>(R.id.device_list_item_state), "device_list_item_state").append(
                    context.resources.getString(R.string.device_status)
                )
                    .append('：').append(item?.statustext).toString().let {
                        findViewById<TextView>(R.id.device_list_item_state).text = it
                    }
                CommonUtils.bindTextView(findViewById<TextView>(R.id.device_list_item_alarm), "device_list_item_alarm").append(
                    context.resources.getString(R.string.gmaillog_alarmtext)
                ).append('：').append(item?.alarmnum).toString().let {
                    // This line shows alarmnum as received, not the parsed alarm, so "abc" is
                    // printed here even though the styling treated it as 0.
                    findViewById<TextView>(R.id.device_list_item_alarm).text = it
                }
                // With no address the row shows only the label, with no colon.
                if (item?.gsaddress != null) {
                    CommonUtils.bindTextView(findViewById<TextView>(R.id.device_list_item_location), "device_list_item_location").append(
                        context.resources.getString(
                            R.string.remotephoto_location
                        )
                    )
                        .append('：').append(item?.gsaddress).toString().let {
                            findViewById<TextView>(R.id.device_list_item_location).text = it
                        }
                } else {
                    findViewById<TextView>(R.id.device_list_item_location).text = context.resources.getString(
                        R.string.remotephoto_location
                    ).toString()
                }
                // Glide ties the load to the row's context and replaces any earlier request on the
                // same ImageView, so a recycled row stops loading the previous device's image.
                Glide.with(context).load(item?.gsimg).into(findViewById<CircleImageView>(R.id.device_item_img))
                // Listeners are set again on every bind so a recycled view reports its current
                // item, not an earlier one.
                setOnClickListener { listener?.onItemClick(item!!) }
                // item is non-null when these handlers run, because item.status above would
                // already have thrown for a null item. The more icon's own listener sends its taps
                // to onItemMoreClick, not to the row's onItemClick.
                findViewById<ImageView>(R.id.device_list_more).setOnClickListener { listener?.onItemMoreClick(item!!) }
                // The image tap and the long press both get the parsed alarm count and the
                // position along with the item.
                findViewById<CircleImageView>(R.id.device_item_img).setOnClickListener(ItemImageClickListener(this@PagedDeviceListAdapter, item, alarm, position))
                setOnLongClickListener(ItemLongClickListener(this@PagedDeviceListAdapter, item, alarm, position))
            }
        }
    }

    /**
     * onPositionSelected receives the row position captured by ItemImageClickListener when the row
     * was bound.
     */
    interface ItemActionListener {
        fun onItemClick(item: DataBean)
        fun onPositionSelected(size: Int)
        fun onItemMoreClick(item: DataBean)
        fun onFooterClick(view: View)
    }
}
