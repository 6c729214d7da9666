package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.SubscribeConCodeBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import k.r.b.o_2;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * Turns the subscription-code reply into subscribeConCodeResult or an errorMessage entry. A state
 * of "ok" with null data still counts as a failure and reports info.
 */
public final class SubscribeCodeCallback implements k_2 {

    public final DeviceViewModel viewModel;

    public SubscribeCodeCallback(DeviceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // 消息展示
        CommonUtils.showAppString(viewModel.application, R.string.net_name_0001,
                viewModel.errorMessage);
    }

    @Override
    public void onResponse(j_2 call, k0 response) throws IOException {
        // Only JsonSyntaxException is caught, so an IOException while reading the body leaves
        // onResponse instead of showing net_name_0002.
        try {
            Gson gson = new Gson();
            String message = null;
            if (response.g != null) {
                message = response.g.string();
            }
            SubscribeConCodeBean bean = gson.fromJson(message, SubscribeConCodeBean.class);
            if (o_2.a((Object) bean.getState(), (Object) "ok")) {
                // 成功
                if (bean.getData() != null) {
                    // 成功返回结果
                    viewModel.subscribeConCodeResult.a(bean.getData());
                } else {
                    // 失败
                    viewModel.errorMessage.a(bean.getInfo());
                }
            } else {
                // 失败
                viewModel.errorMessage.a(bean.getInfo());
            }
        } catch (JsonSyntaxException e) {
            // 消息展示
            CommonUtils.showAppString(viewModel.application, R.string.net_name_0002,
                    viewModel.errorMessage);
        }
    }
}
