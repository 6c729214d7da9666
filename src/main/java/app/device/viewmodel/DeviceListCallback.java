/*
 * Turns a device-list reply into a state for AlarmPagerViewModel and, when the reply holds
 * devices, into its deviceList. Network, read and parse failures give ERROR. A reply that is not
 * "ok", or that holds no devices, gives EMPTY.
 */
package app.device.viewmodel;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceList;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public final class DeviceListCallback implements Callback {

    public final AlarmPagerViewModel viewModel;

    public DeviceListCallback(AlarmPagerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 加载失败
        viewModel.state.postValue(BaseFragment.State.ERROR);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String message = null;
            if (response.body() != null) {
                message = response.body().string();
            }
            DeviceList list = new Gson().fromJson(message, DeviceList.class);
            if (list == null) throw new JsonSyntaxException("empty reply");
            // Intrinsics.areEqual is null-safe, so a missing state counts as not "ok" and leads to
            // EMPTY.
            if (Intrinsics.areEqual((Object) list.getState(), (Object) "ok")) {
                // 成功
                if (list.getData() != null && list.getData().size() > 0) {
                    // 成功
                    viewModel.state.postValue(BaseFragment.State.SUCCESS);
                    viewModel.deviceList.postValue(list.getData());
                } else {
                    // For example, {"state":"ok","data":[]} lands here: state becomes EMPTY and
                    // deviceList keeps whatever value it held before.
                    viewModel.state.postValue(BaseFragment.State.EMPTY);
                }
            } else {
                viewModel.state.postValue(BaseFragment.State.EMPTY);
            }
        } catch (JsonSyntaxException | IOException e) {
            viewModel.state.postValue(BaseFragment.State.ERROR);
        }
    }
}
