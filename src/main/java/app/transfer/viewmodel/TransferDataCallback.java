/*
 * Turns the transfer-list HTTP reply into TransferDeviceViewModel updates. An "ok" reply with
 * records posts them to dataList first and then sets resultState to 1. An "ok" reply with no
 * records, or any other state, sets resultState to 2, and in the second case the server's info
 * also goes to infoMessage. A failed call or unparsable reply instead hands a string resource and
 * infoMessage to CommonUtils.showAppString.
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

public final class TransferDataCallback implements Callback {
    public final TransferDeviceViewModel viewModel;

    public TransferDataCallback(TransferDeviceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.request_error, viewModel.infoMessage);

    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            Gson gson = new Gson();
            TransferDeviceBean infoBean = gson.fromJson(response.body() != null ? response.body().string() : null, TransferDeviceBean.class);
            // This needs a non-null bean with a state; a missing body, bad JSON or an absent state
            // throws into the catch below.
            if (infoBean.getState().equals("ok")) {
                if (infoBean.getData() != null && infoBean.getData().size() > 0) {
                    viewModel.dataList.postValue(infoBean.getData());
                    viewModel.resultState.postValue(Integer.valueOf(1));
                } else {
                    viewModel.resultState.postValue(Integer.valueOf(2));
                }
            } else {
                viewModel.infoMessage.postValue(infoBean.getInfo());
                viewModel.resultState.postValue(Integer.valueOf(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showAppString(viewModel.application, R.string.request_failed, viewModel.infoMessage);
        }
    }
}
