/*
 * Handles a click in a device action dialog by matching the chosen label against localized
 * resource strings and acting on the activity reached through owner.activity. Four labels open
 * another screen with startActivityForResult and request code 2. Three of those pass the token of
 * currentDataBean under "token", while the map screen gets the whole currentDataBean instead. Two
 * labels call the static delete or unsubscribe helpers on StartSearchActivity. The label list is
 * read from the Ref on every click, so it may be set or replaced after the listener is built.
 */
package app.listener

import android.content.DialogInterface
import android.content.Intent
import com.example.smartgencloud.R
import com.example.smartgencloud.ui.activity.EditInfoActivity
import com.example.smartgencloud.ui.activity.MapStartActivity
import com.example.smartgencloud.ui.activity.SetPermissionActivity
import com.example.smartgencloud.ui.activity.StartSearchActivity
import com.example.smartgencloud.ui.activity.SubscribeConcodeActivity
import kotlin.jvm.internal.Ref

class ActionDialogListener(private val owner: StartSearchActivity.DeviceItemListener, val items: Ref.ObjectRef<*>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

        // The first matching branch wins, and a label that matches none of the six strings does
        // nothing. items.element must hold a List<String> that can be indexed by which, or the
        // cast or the lookup throws.
        if (((items.element as List<String>)[which]) == (owner.activity.getResources().getString(R.string.editor_inf))) {
            val editor = Intent(owner.activity, EditInfoActivity::class.java)
            editor.putExtra("token", owner.activity.currentDataBean.token)
            owner.activity.startActivityForResult(editor, 2)
        } else if (((items.element as List<String>)[which]) == (owner.activity.getResources().getString(R.string.renew_period))) {
            val intent = Intent(owner.activity, SubscribeConcodeActivity::class.java)
            intent.putExtra("token", owner.activity.currentDataBean.token)
            owner.activity.startActivityForResult(intent, 2)
        } else if (((items.element as List<String>)[which]) == (owner.activity.getResources().getString(R.string.delete_device))) {
            StartSearchActivity.deleteDevice(owner.activity)
        } else if (((items.element as List<String>)[which]) == (owner.activity.getResources().getString(R.string.deactive))) {
            StartSearchActivity.unsubscribeDevice(owner.activity)
        } else if (((items.element as List<String>)[which]) == (owner.activity.getResources().getString(R.string.user_authority))) {
            val authority = Intent(owner.activity, SetPermissionActivity::class.java)
            authority.putExtra("token", owner.activity.currentDataBean.token)
            owner.activity.startActivityForResult(authority, 2)
        } else if (((items.element as List<String>)[which]) == (owner.activity.getResources().getString(R.string.locate_layout))) {
            val intent = Intent(owner.activity, MapStartActivity::class.java)
            intent.putExtra("interout", true)
            intent.putExtra("devicelist", owner.activity.currentDataBean)
            owner.activity.startActivityForResult(intent, 2)
        }
    }
}
