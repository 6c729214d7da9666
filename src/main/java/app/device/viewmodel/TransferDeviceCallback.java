package app.device.viewmodel;

import com.example.smartgencloud.model.bean.TransferDeviceBean;
import com.google.gson.Gson;

import java.io.IOException;

import n.j_2;
import n.k0;
import n.k_2;

/**
 * Fills transferDevices from the reply. data is passed on when state is "ok" or "error" and
 * dropped for any other state.
 */
public final class TransferDeviceCallback implements k_2 {

    public final CenterControlViewModel viewModel;

    public TransferDeviceCallback(CenterControlViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(j_2 call, k0 response) {
        try {
            TransferDeviceBean bean =
                    new Gson().fromJson(response.g != null ? response.g.string() : null,
                            TransferDeviceBean.class);
            if (bean.getState().equals("ok")) {
                viewModel.transferDevices.a(bean.getData());
            } else if (bean.getState().equals("error")) {
                viewModel.transferDevices.a(bean.getData());
            }
        } catch (Exception e) {
            // Every exception, read failures included, is only printed, and transferDevices keeps
            // its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // 获取失败
    }
}
