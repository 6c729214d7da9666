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
 * Handles the transfer list response. resultState gets 1 for a non-empty list, and 2 for an empty
 * list or a non-ok state.
 */
public final class TransferDataCallback implements k_2 {
    public final TransferDeviceViewModel viewModel;

    public TransferDataCallback(TransferDeviceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.request_error, viewModel.infoMessage);

    }

    @Override
    public void onResponse(j_2 call, k0 response) {
        try {
            Gson gson = new Gson();
            TransferDeviceBean infoBean = gson.fromJson(response.g != null ? response.g.string() : null, TransferDeviceBean.class);
            if (infoBean.getState().equals("ok")) {
                // A null or empty data list counts as no result, and dataList is not touched.
                if (infoBean.getData() != null && infoBean.getData().size() > 0) {
                    viewModel.dataList.a(infoBean.getData());
                    viewModel.resultState.a(Integer.valueOf(1));
                } else {
                    viewModel.resultState.a(Integer.valueOf(2));
                }
            } else {
                // On a non-ok state the server's info text is passed on together with state 2.
                viewModel.infoMessage.a(infoBean.getInfo());
                viewModel.resultState.a(Integer.valueOf(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including a null bean from a missing body, report request_failed and
            // leave resultState unchanged.
            CommonUtils.showAppString(viewModel.application, R.string.request_failed, viewModel.infoMessage);
        }
    }
}
