package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.model.bean.SendActionBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import n.j_2;
import n.k0;
import n.k_2;

//发送指令监听
public final class SendActionCallback implements k_2 {

    public final MonitorViewModel viewModel;

    public SendActionCallback(MonitorViewModel viewModel) {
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

        try {
            // The state field is not checked. Every parsed reply, successful or not, has its info
            // text passed to messageData.
            SendActionBean bean = new Gson().fromJson(response.g == null ? null : response.g.string(), SendActionBean.class);
            this.viewModel.messageData.a(bean.getInfo());
        } catch (JsonSyntaxException e) {
            //解析异常
            CommonUtils.showAppString(this.viewModel.application, 2131820647, this.viewModel.messageData);
        }
    }
}
