/*
 * Fills DeviceHistoryViewModel.history with the parsed reply to a device-history request and
 * reports failures as strings through its message LiveData. It never touches the view model's
 * state, unlike the callback built inside fetchHistory.
 */
package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DeviceHistoryBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public final class DeviceHistoryCallback implements Callback {

    public final DeviceHistoryViewModel viewModel;

    public DeviceHistoryCallback(DeviceHistoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.net_name_0001,
                viewModel.message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            Gson gson = new Gson();
            String message = null;
            if (response.body() != null) {
                message = response.body().string();
            }
            DeviceHistoryBean bean = gson.fromJson(message, DeviceHistoryBean.class);
            // Gson turns a null or empty body into null, and this sends that case to the
            // parse-error message.
            if (bean == null) throw new JsonSyntaxException("empty reply");
            viewModel.history.postValue(bean);
        } catch (JsonSyntaxException e) {
            CommonUtils.showAppString(viewModel.application, R.string.net_name_0002,
                    viewModel.message);
        } catch (IOException e) {
            // A failed body read falls back to the network-failure message, net_name_0001.
            onFailure(call, e);
        }
    }
}
