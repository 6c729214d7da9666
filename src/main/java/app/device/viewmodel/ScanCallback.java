/*
 * Handles the reply that lists devices to add for a ScanViewModel. An "ok" reply posts its data on
 * scanData, and a reply with any other state posts nothing at all. Request and body-read failures
 * show one string resource on messageData. A missing or malformed reply shows another.
 */
package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.model.bean.ScanBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

//扫描页面添加设备列表监听
public final class ScanCallback implements Callback {

    public final ScanViewModel viewModel;

    public ScanCallback(ScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        CommonUtils.showAppString(this.viewModel.application, 2131821019, this.viewModel.messageData);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            // A missing body passes null to Gson, which gives a null bean and leads to the
            // parse-error path.
            ScanBean bean = new Gson().fromJson(response.body() == null ? null : response.body().string(), ScanBean.class);
            if (bean == null) throw new JsonSyntaxException("empty reply");
            if (Intrinsics.areEqual(bean.getState(), "ok")) {
                //获取添加设备列表成功
                this.viewModel.scanData.postValue(bean.getData());
            }
        } catch (JsonSyntaxException e) {
            //解析异常
            CommonUtils.showAppString(this.viewModel.application, 2131820647, this.viewModel.messageData);
        } catch (IOException e) {
            onFailure(call, e);
        }
    }
}
