package app.device.viewmodel;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceList;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import k.r.b.o_2;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * Maps the device-list reply onto state. SUCCESS needs state "ok" and a non-empty list. Any other
 * reply gives EMPTY, and network or parse failures give ERROR.
 */
public final class DeviceListCallback implements k_2 {

    public final DeviceViewModel2 viewModel;

    public DeviceListCallback(DeviceViewModel2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // 加载失败
        viewModel.state.a(BaseFragment.State.ERROR);
    }

    @Override
    public void onResponse(j_2 call, k0 response) throws IOException {
        // The body is read outside the try, so an IOException here never becomes ERROR.
        String message = null;
        if (response.g != null) {
            message = response.g.string();
        }
        try {
            DeviceList list = new Gson().fromJson(message, DeviceList.class);
            if (o_2.a((Object) list.getState(), (Object) "ok")) {
                // 成功
                if (list.getData() != null && list.getData().size() > 0) {
                    // 成功
                    viewModel.state.a(BaseFragment.State.SUCCESS);
                    // state turns SUCCESS before deviceList receives the items.
                    viewModel.deviceList.a(list.getData());
                } else {
                    viewModel.state.a(BaseFragment.State.EMPTY);
                }
            } else {
                viewModel.state.a(BaseFragment.State.EMPTY);
            }
        } catch (JsonSyntaxException e) {
            viewModel.state.a(BaseFragment.State.ERROR);
        }
    }
}
