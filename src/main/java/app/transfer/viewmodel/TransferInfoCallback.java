/*
 * Reports the reply to a single transfer request through TransferInfoViewModel.message. The
 * server's info text is posted whether or not state is "ok". If the call fails or the reply can't
 * be parsed, request_error or request_failed is handed to CommonUtils.showAppString instead.
 */
package app.transfer.viewmodel;

import app.util.CommonUtils;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.TransferDeviceBean;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public final class TransferInfoCallback implements Callback {
    public final TransferInfoViewModel viewModel;

    public TransferInfoCallback(TransferInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.request_error, viewModel.message);

    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            Gson gson = new Gson();
            // Parsed into the same bean type as the transfer list; only its state and info are
            // read here.
            TransferDeviceBean infoBean = gson.fromJson(response.body() != null ? response.body().string() : null, TransferDeviceBean.class);
            if (infoBean.getState().equals("ok")) {
                viewModel.message.postValue(infoBean.getInfo());
            } else {
                viewModel.message.postValue(infoBean.getInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showAppString(viewModel.application, R.string.request_failed, viewModel.message);
        }
    }
}
