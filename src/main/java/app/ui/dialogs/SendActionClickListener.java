/*
 * Sends a device action when its dialog button is clicked. It posts the fragment's token, the
 * action, the address, the app language and the stored user token as a form to the send-action
 * endpoint. SendActionCallback then reports the outcome through the monitor view model, and the
 * dialog closes.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.view.View;

import app.common.HttpClient;
import app.device.viewmodel.MonitorViewModel;
import app.device.viewmodel.SendActionCallback;
import com.example.smartgencloud.R;
import com.example.smartgencloud.ui.fragment.MonitorFragment;
import app.util.CommonUtils;

import common.util.AppUtils;
import okhttp3.FormBody;

public final class SendActionClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View it) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("token", this.fragment.getPToken());
        formBuilder.add("act", this.action);
        formBuilder.add("address", this.address);
        formBuilder.add("language", this.fragment.getApp().language);
        formBuilder.add("utoken", AppUtils.getUserToken(this.fragment.requireContext()));
        FormBody body = formBuilder.build();
        MonitorViewModel viewModel = this.fragment.monitorViewModel;

        try {
            // enqueue runs the request off the main thread; the callback handles the response
            // later, not this method.
            okhttp3.Call call = HttpClient.Companion.getInstance().post("https://portal.example:8080/devicedata/sendaction", body);
            SendActionCallback callback = new SendActionCallback(viewModel);
            call.enqueue(callback);
        } catch (Exception e) {
            // the request could not be sent: report it through the view model
            androidx.lifecycle.MutableLiveData<String> errorMessage = viewModel.messageData;
            CommonUtils.postString(viewModel.application, R.string.error_network_request, errorMessage);
        }
        // The dialog is dismissed in both paths and before any response arrives, so it never waits
        // for the result.
        this.dialog.dismiss();
    }

    public SendActionClickListener(final MonitorFragment fragment, final String action, final String address, final AlertDialog dialog) {
        this.fragment = fragment;
        this.action = action;
        this.address = address;
        this.dialog = dialog;
    }

    public final MonitorFragment fragment;
    public final String action;
    public final String address;
    public final AlertDialog dialog;
}
