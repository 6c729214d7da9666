/*
 * Publishes the transfer-device list from a reply into CenterControlViewModel.transferDevices.
 * Replies with state "ok" or "error" both post their data. Any other state, and any failure,
 * leaves the LiveData unchanged.
 */
package app.device.viewmodel;

import com.example.smartgencloud.model.bean.TransferDeviceBean;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public final class TransferDeviceCallback implements Callback {

    public final CenterControlViewModel viewModel;

    public TransferDeviceCallback(CenterControlViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            TransferDeviceBean bean =
                    new Gson().fromJson(response.body() != null ? response.body().string() : null,
                            TransferDeviceBean.class);
            // A null bean or null state throws here and is caught below, so an empty body only
            // prints a stack trace.
            if (bean.getState().equals("ok")) {
                viewModel.transferDevices.postValue(bean.getData());
            } else if (bean.getState().equals("error")) {
                viewModel.transferDevices.postValue(bean.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so observers of transferDevices get no signal that the request failed.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // 获取失败
    }
}
