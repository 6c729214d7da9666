package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DeviceHistoryBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import n.j_2;
import n.k0;
import n.k_2;

/**
 * Passes the parsed history on without checking any state field and never touches viewModel.state.
 * Errors show only through message.
 */
public final class DeviceHistoryCallback implements k_2 {

    public final DeviceHistoryViewModel viewModel;

    public DeviceHistoryCallback(DeviceHistoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.net_name_0001,
                viewModel.message);
    }

    @Override
    public void onResponse(j_2 call, k0 response) throws IOException {
        // Only parse errors are caught, so an IOException from reading the body leaves this
        // method.
        try {
            Gson gson = new Gson();
            String message = null;
            if (response.g != null) {
                message = response.g.string();
            }
            DeviceHistoryBean bean = gson.fromJson(message, DeviceHistoryBean.class);
            viewModel.history.a(bean);
        } catch (JsonSyntaxException e) {
            CommonUtils.showAppString(viewModel.application, R.string.net_name_0002,
                    viewModel.message);
        }
    }
}
