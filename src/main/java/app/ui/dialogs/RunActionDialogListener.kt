/*
 * Handles a choice in the run page's device action dialog by comparing the tapped entry's text
 * with two fixed labels. A match opens either the edit screen or the code screen for the
 * fragment's current device, identified by its token.
 */
package app.ui.dialogs

import android.content.DialogInterface
import android.content.Intent
import com.example.smartgencloud.ui.activity.EditInfoActivity
import com.example.smartgencloud.ui.activity.SubscribeConcodeActivity
import com.example.smartgencloud.ui.fragment.RunPagerFragment
import kotlin.jvm.internal.Ref

class RunActionDialogListener
/**
 * [RunActionDialogListener] initializer.
 *
 * @param owner parent [RunPagerFragment.DeviceMenuListener] listener
 */(
    private val owner: RunPagerFragment.DeviceMenuListener,
    private val ref: Ref.ObjectRef<*>
) : DialogInterface.OnClickListener {
    // Menu entries are read from the shared reference on every click
    private val items: List<String>
        get() = ref.element as List<String>
    // dialog may be null and is not used; which indexes the list read from ref at click time, and
    // text that matches neither label is ignored.
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (items[which] == "查看/修改") {
            val intent = Intent(
                owner.fragment.requireContext(),
                EditInfoActivity::class.java
            )
            intent.putExtra("token", owner.fragment.currentDataBean.token)
            // Started for a result with request code 2, so the fragment is called back when the
            // screen closes.
            owner.fragment.startActivityForResult(
                intent,
                2
            )
        } else if (items[which] == "订阅码/控制码") {
            val intent = Intent(
                owner.fragment.requireContext(),
                SubscribeConcodeActivity::class.java
            )
            intent.putExtra("token", owner.fragment.currentDataBean.token)
            owner.fragment.startActivityForResult(
                intent,
                2
            )
        }
    }
}
