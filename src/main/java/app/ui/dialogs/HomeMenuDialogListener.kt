/*
 * Dispatches a choice from the home page's device menu by comparing the tapped entry with
 * localized resource strings, so the entries in the shared reference must come from the same
 * resources to match. Edit, code, permission and location choices start activities for a result
 * with request code 2. The share choice starts an activity without a result, and delete,
 * unsubscribe and transfer hand off to static helpers on HomePagerFragment that take the fragment.
 */
package app.ui.dialogs

import android.content.DialogInterface
import android.content.Intent
import com.example.smartgencloud.R
import com.example.smartgencloud.ui.activity.EditInfoActivity
import com.example.smartgencloud.ui.activity.MapStartActivity
import com.example.smartgencloud.ui.activity.SetPermissionActivity
import com.example.smartgencloud.ui.activity.SubscribeConcodeActivity
import com.example.smartgencloud.ui.activity.UnitShareActivity
import com.example.smartgencloud.ui.fragment.HomePagerFragment
import kotlin.jvm.internal.Ref

class HomeMenuDialogListener
/**
 * [HomeMenuDialogListener] initializer
 *
 * @param owner       parent [HomePagerFragment.DeviceMenuListener] listener
 */(
    private val owner: HomePagerFragment.DeviceMenuListener,
    private val ref: Ref.ObjectRef<List<String>>
) : DialogInterface.OnClickListener {
    // Menu entries are read from the shared reference on every click
    private val items: List<String?>
        get() = ref.element as List<String?>
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        // Read once so every comparison below checks the same entry; an index outside the list
        // throws, and a null entry matches no branch.
        val selected = items[i]
        // Branches are tried in order and the first equal string wins; text that matches none of
        // the eight labels does nothing.
        if (selected == owner.fragment.resources.getString(R.string.change_device_info)) {
            val intent =
                Intent(owner.fragment.requireContext(), EditInfoActivity::class.java)
            intent.putExtra("token", owner.fragment.currentDataBean.token)
            owner.fragment.startActivityForResult(
                intent,
                2
            )
        } else if (selected == owner.fragment.resources
                .getString(R.string.subscriber_controller_code)
        ) {
            val intent =
                Intent(owner.fragment.requireContext(), SubscribeConcodeActivity::class.java)
            intent.putExtra("token", owner.fragment.currentDataBean.token)
            owner.fragment.startActivityForResult(
                intent,
                2
            )
        } else if (selected == owner.fragment.resources
                .getString(R.string.delete_unit)
        ) {
            // Deleting, unsubscribing and transferring are done by the fragment's helpers, not by
            // this listener.
            HomePagerFragment.deleteGenset(owner.fragment)
        } else if (selected == owner.fragment.resources.getString(R.string.unsubscribe)) {
            HomePagerFragment.unsubscribeDevice(owner.fragment)
        } else if (selected == owner.fragment.resources
                .getString(R.string.share_Settings)
        ) {
            val intent =
                Intent(owner.fragment.requireContext(), SetPermissionActivity::class.java)
            intent.putExtra("token", owner.fragment.currentDataBean.token)
            owner.fragment.startActivityForResult(intent, 2)
        } else if (selected == owner.fragment.resources
                .getString(R.string.real_location)
        ) {
            val intent =
                Intent(owner.fragment.requireContext(), MapStartActivity::class.java)
            // Unlike the token-based screens, the map screen gets the whole current device object
            // plus a true interout flag.
            intent.putExtra("interout", true)
            intent.putExtra("devicelist", owner.fragment.currentDataBean)
            owner.fragment.startActivityForResult(
                intent,
                2
            )
        } else if (selected == owner.fragment.resources
                .getString(R.string.text_my_share)
        ) {
            val intent = Intent(owner.fragment.requireContext(), UnitShareActivity::class.java)
            intent.putExtra("gsname", owner.fragment.currentDataBean.gsname)
            intent.putExtra("hostid", owner.fragment.currentDataBean.hostid)
            // Plain startActivity, so closing the share screen sends no result back; the screen
            // gets the device's gsname and hostid instead of its token.
            owner.fragment.startActivity(intent)
        } else if (selected == owner.fragment.resources.getString(R.string.transfer_device)) {
            HomePagerFragment.showTransferDialog(owner.fragment)
        }
    }
}
