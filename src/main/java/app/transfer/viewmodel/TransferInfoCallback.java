package app.transfer.viewmodel;

import app.util.CommonUtils;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.TransferDeviceBean;
import com.google.gson.Gson;

import java.io.IOException;

import n.j_2;
import n.k0;
import n.k_2;

/**
 * Response handler for the transfer info request. Every outcome ends with a text handed to the
 * view model's message.
 */
public final class TransferInfoCallback implements k_2 {
    public final TransferInfoViewModel viewModel;

    public TransferInfoCallback(TransferInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // Transport failures use request_error. request_failed is kept for a response body that
        // cannot be handled.
        CommonUtils.showAppString(viewModel.application, R.string.request_error, viewModel.message);

    }

    @Override
    public void onResponse(j_2 call, k0 response) {
        try {
            Gson gson = new Gson();
            // A missing body passes null to Gson, which returns a null bean. The getState call
            // then throws and lands in the catch below.
            TransferDeviceBean infoBean = gson.fromJson(response.g != null ? response.g.string() : null, TransferDeviceBean.class);
            if (infoBean.getState().equals("ok")) {
                viewModel.message.a(infoBean.getInfo());
            } else {
                viewModel.message.a(infoBean.getInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors, a null bean and a null state all end here and report request_failed.
            CommonUtils.showAppString(viewModel.application, R.string.request_failed, viewModel.message);
        }
    }
}
