/*
 * Passes the device permission reply to RunPagerViewModel: the data on an ok state, otherwise a
 * message. OkHttp calls it on a background thread, so it posts values or uses
 * CommonUtils.showAppString to fill messageData. Every failure path ends in messageData, so
 * permissionData changes only on success.
 */
package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.model.bean.DevicePermissionBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.ResponseBody;

//设备权限检测回调
public final class RunPagerPermissionCallback implements Callback {

    /**
     * Handles replies the same way as MonitorPermissionCallback, but writes to
     * RunPagerViewModel's permissionData and messageData.
     */
    public final RunPagerViewModel viewModel;

    /**
     * Keeps the view model whose permissionData and messageData the callbacks fill.
     */
    public RunPagerPermissionCallback(RunPagerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        // A network failure shows a different string resource from the one shown when the reply
        // cannot be parsed.
        CommonUtils.showAppString(this.viewModel.application, 2131821019, this.viewModel.messageData);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            ResponseBody responseBody = response.body();
            String json = responseBody != null ? responseBody.string() : null;
            DevicePermissionBean bean = new Gson().fromJson(json, DevicePermissionBean.class);
            // A null result from Gson, as for an empty body, is sent to the same string resource
            // as malformed JSON.
            if (bean == null) throw new JsonSyntaxException("empty reply");
            // Only "ok" passes data on. Any other state passes the server's info text to
            // messageData unchanged.
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                //获取权限成功
                this.viewModel.permissionData.postValue(bean.getData());
            } else {
                //获取发送指令权限失败
                this.viewModel.messageData.postValue(bean.getInfo());
            }
        } catch (JsonSyntaxException e) {
            //获取发送指令权限失败
            CommonUtils.showAppString(this.viewModel.application, 2131820647, this.viewModel.messageData);
        } catch (IOException e) {
            // An IOException while reading the body reuses onFailure, so it shows the
            // network-failure string.
            onFailure(call, e);
        }
    }
}
