package app.ui.dialogs;

import android.app.AlertDialog;
import android.view.View;

import app.common.HttpClient;
import app.device.viewmodel.MonitorViewModel;
import app.device.viewmodel.SendActionCallback;
import com.example.smartgencloud.ui.fragment.MonitorFragment;
import com.example.smartgencloud.util.LiveDataUtils;

import n.f0;
import n.x;

public final class SendActionClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View it) {
        x.a formBuilder = new x.a();
        formBuilder.a("token", this.fragment.token);
        formBuilder.a("act", this.action);
        formBuilder.a("address", this.address);
        formBuilder.a("language", this.fragment.getApp().language);
        formBuilder.a("utoken", f.w.r_2.q(this.fragment.requireContext()));
        x body = formBuilder.a();
        MonitorViewModel viewModel = this.fragment.monitorViewModel;

        try {
            n.j_2 call = HttpClient.Companion.getInstance().post("http://portal.example:8080/devicedata/sendaction", body);
            SendActionCallback callback = new SendActionCallback(viewModel);
            ((f0) call).a(callback);
        } catch (Exception e) {
            // the request could not be sent: report it through the view model
            f.p.r_2<String> errorMessage = viewModel.errorMessage;
            LiveDataUtils.postString(viewModel.application, 2131820951, errorMessage);
        }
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
