/*
 * Reads the adapter's listener at tap time, so a listener set after binding still receives the
 * tap. A null listener makes the tap do nothing.
 */
package app.device.list

import android.view.View
import com.example.smartgencloud.model.bean.DeviceList
import kotlin.jvm.internal.Ref

class ItemImageClickListener
(
    private val adapter: PagedDeviceListAdapter,
    item: DeviceList.DataBean,
    ref: Int,
    private val position: Int
) : View.OnClickListener {
    // Forwards only the adapter position captured when this listener was created.
    override fun onClick(v: View) {
        if (adapter.listener != null) {
            adapter.listener!!.onPositionSelected(position)
        }
    }
}
