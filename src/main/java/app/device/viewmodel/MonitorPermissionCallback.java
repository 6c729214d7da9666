package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.model.bean.DevicePermissionBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import n.j_2;
import n.k0;
import n.k_2;
import n.l0;

//获取发送指令权限监听
public final class MonitorPermissionCallback implements k_2 {

    public final MonitorViewModel viewModel;

    public MonitorPermissionCallback(MonitorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // A network failure shows a different string resource from the one shown when the reply
        // cannot be parsed.
        CommonUtils.showAppString(this.viewModel.application, 2131821019, this.viewModel.messageData);
    }

    @Override
    public void onResponse(j_2 call, k0 response) throws IOException {
        l0 responseBody = response.g;
        String json = responseBody != null ? responseBody.string() : null;

        try {
            DevicePermissionBean bean = new Gson().fromJson(json, DevicePermissionBean.class);
            // Only "ok" changes permissionData. Any other state passes the server's own info text
            // to messageData unchanged.
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                //获取权限成功
                this.viewModel.permissionData.a(bean.getData());
            } else {
                //获取发送指令权限失败
                this.viewModel.messageData.a(bean.getInfo());
            }
        } catch (JsonSyntaxException e) {
            //获取发送指令权限失败
            CommonUtils.showAppString(this.viewModel.application, 2131820647, this.viewModel.messageData);
        }
    }
}
