/*
 * Handles the reply to a sent command for a MonitorViewModel and reports it only as text on
 * messageData. Any parsed reply posts its info field, whatever its state. A request or body-read
 * failure and a missing or malformed reply each show a string resource instead.
 */
package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.model.bean.SendActionBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

//发送指令监听
public final class SendActionCallback implements Callback {

    public final MonitorViewModel viewModel;

    public SendActionCallback(MonitorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        CommonUtils.showAppString(this.viewModel.application, 2131821019, this.viewModel.messageData);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            SendActionBean bean = new Gson().fromJson(response.body() == null ? null : response.body().string(), SendActionBean.class);
            if (bean == null) throw new JsonSyntaxException("empty reply");
            // The state is not checked here, so success and refusal reach the screen only through
            // the info text.
            this.viewModel.messageData.postValue(bean.getInfo());
        } catch (JsonSyntaxException e) {
            //解析异常
            CommonUtils.showAppString(this.viewModel.application, 2131820647, this.viewModel.messageData);
        } catch (IOException e) {
            onFailure(call, e);
        }
    }
}
