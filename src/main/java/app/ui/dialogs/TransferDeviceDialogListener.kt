package app.ui.dialogs

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import app.common.HttpClient
import app.device.viewmodel.LoginCallback
import app.util.CommonUtils
import common.util.AppUtils
import com.example.smartgencloud.R
import com.example.smartgencloud.ui.fragment.HomePagerFragment
import okhttp3.FormBody

/**
 * [TransferDeviceDialogListener] initializer.
 *
 * @param fragment owning [HomePagerFragment].
 * @param view     dialog content view holding the target account input.
 */
class TransferDeviceDialogListener(
    private val fragment: HomePagerFragment,
    private val view: View
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        val editText = view.findViewById<View>(R.id.et_alert_transfer_content) as EditText
        val nameString =
            editText.text.toString()
        // Blank or whitespace-only input shows a toast and returns before any request is built.
        if (nameString.trim() == "") {
            CommonUtils.showToast(fragment.resources.getString(R.string.add_transfer_name))
            return
        }

        // The body is stored on the fragment; ruserid is sent trimmed, matching the value checked
        // above.
        fragment.body = FormBody.Builder()
            .add("cutoken", AppUtils.getUserToken(fragment.requireContext()))
            .add("cuserid", fragment.spTable.getString("account", ""))
            .add(
                "ruserid",
                editText.text.toString().trim()
            )
            .add("token", fragment.currentDataBean.token)
            .build()

        // Post the transfer request; failures are reported through the view model's error message
        val viewModel = fragment.deviceViewModel
        val language = fragment.app.language
        val body = fragment.body
        // Only exceptions thrown while creating or enqueuing the call are caught here; request
        // failures are handled by LoginCallback, which shows the reply's text.
        try {
            HttpClient.getInstance().post(
                "https://www.cloud-service.example/transferdevicejson",
                "think_language=$language",
                body
            ).enqueue(LoginCallback(viewModel))
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.errorMessage.value = viewModel.application.resources.getString(R.string.error_network_request)
        }
    }
}
