package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DevicePermissionBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import k.r.b.o_2;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * Passes data to permission when state is "ok", even if data is null. Any other state sends info
 * to message.
 */
public final class DevicePermissionCallback implements k_2 {

    public final DeviceViewModel2 viewModel;

    public DevicePermissionCallback(DeviceViewModel2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.net_name_0003,
                viewModel.message);
    }

    @Override
    public void onResponse(j_2 call, k0 response) throws IOException {
        // The body is read outside the try, so a read IOException propagates instead of showing
        // net_name_0002.
        String message = null;
        if (response.g != null) {
            message = response.g.string();
        }
        try {
            DevicePermissionBean bean = new Gson().fromJson(message, DevicePermissionBean.class);
            if (o_2.a((Object) bean.getState(), (Object) "ok")) {
                viewModel.permission.a(bean.getData());
            } else {
                viewModel.message.a(bean.getInfo());
            }
        } catch (JsonSyntaxException e) {
            CommonUtils.showAppString(viewModel.application, R.string.net_name_0002,
                    viewModel.message);
        }
    }
}
