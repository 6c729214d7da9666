/*
 * Routes a tap in a device's action dialog to an edit screen or a code screen. It compares the
 * tapped entry's text with two fixed labels, then starts the matching activity for a result,
 * passing the current device's token.
 */
package app.ui.dialogs

import android.content.DialogInterface
import android.content.Intent
import com.example.smartgencloud.ui.activity.EditInfoActivity
import com.example.smartgencloud.ui.activity.SubscribeConcodeActivity
import com.example.smartgencloud.ui.fragment.AlarmPagerFragment
import kotlin.jvm.internal.Ref

class AlarmActionDialogListener(
        private val owner: AlarmPagerFragment.DeviceMenuListener,
        private val ref: Ref.ObjectRef<*>
) : DialogInterface.OnClickListener {
    // Menu entries are read from the shared reference on every click
    private val items: List<String>
        get() = ref.element as List<String>
    /**
     * which indexes the entry list, so it must be within its bounds; an entry that matches neither
     * label does nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (items[which] == "查看/修改") {
            val intent = Intent(
                    owner.fragment.requireContext(),
                    EditInfoActivity::class.java
            )
            intent.putExtra("token", owner.fragment.getCurrentDataBean().token)
            // Request code 2 brings the result back to the fragment's onActivityResult.
            owner.fragment.startActivityForResult(
                    intent,
                    2
            )
        } else if (items[which] == "订阅码/控制码") {
            val intent: Intent = Intent(
                    owner.fragment.requireContext(),
                    SubscribeConcodeActivity::class.java
            )
            intent.putExtra("token", owner.fragment.getCurrentDataBean().token)
            owner.fragment.startActivityForResult(
                    intent,
                    2
            )
        }
    }
}
