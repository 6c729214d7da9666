package app.device.list

import android.view.View
import com.example.smartgencloud.model.bean.DeviceList
import kotlin.jvm.internal.Ref

class ItemLongClickListener
/**
 * [ItemLongClickListener] initializer
 *
 * @param adapter   parent [PagedDeviceListAdapter] reference
 * @param item      [DeviceList.DataBean] reference
 * @param position  adapter position of the item that was long clicked
 */(
    private val adapter: PagedDeviceListAdapter,
    private val item: DeviceList.DataBean,
    ref: Int,
    position: Int
) : View.OnLongClickListener {
    // Returning false leaves the long press unconsumed, so the view may still deliver its click on
    // release.
    override fun onLongClick(v: View): Boolean {
        if (adapter.listener != null) {
            adapter.listener!!.onItemMoreClick(item)
        }
        return false
    }
}
