/*
 * Reads a device-permission reply for AlarmPagerViewModel. On an "ok" state the data goes to
 * permission; otherwise the server's info text goes to message. Network and read failures show
 * net_name_0003 and parse failures show net_name_0002, both through message.
 */
package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DevicePermissionBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public final class DevicePermissionCallback implements Callback {

    public final AlarmPagerViewModel viewModel;

    public DevicePermissionCallback(AlarmPagerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.net_name_0003,
                viewModel.message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String message = null;
            if (response.body() != null) {
                message = response.body().string();
            }
            DevicePermissionBean bean = new Gson().fromJson(message, DevicePermissionBean.class);
            if (bean == null) throw new JsonSyntaxException("empty reply");
            // The comparison is null-safe, so a missing state takes the else branch.
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                // Posted even when data is null, so observers of permission receive whatever the
                // reply held.
                viewModel.permission.postValue(bean.getData());
            } else {
                viewModel.message.postValue(bean.getInfo());
            }
        } catch (JsonSyntaxException e) {
            CommonUtils.showAppString(viewModel.application, R.string.net_name_0002,
                    viewModel.message);
        } catch (IOException e) {
            // A failed body read is shown with net_name_0003, the same as a network failure.
            onFailure(call, e);
        }
    }
}
