package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.CenterControlBean;
import com.example.smartgencloud.model.bean.TransferDeviceBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import f.p.r_2;
import n.f0;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * 中控
 */
public final class CenterControlViewModel extends f.p.a {

    public final r_2<String> message = new r_2<>();
    public final r_2<CenterControlBean> centerControl = new r_2<>();

    /**
     * 中控转发设备列表
     */
    public final r_2<List<TransferDeviceBean.DataDTO>> transferDevices = new r_2<>();
    public Application application;

    public CenterControlViewModel(Application application, f.p.x handle) {
        super(application);
        this.application = application;
    }

    /**
     * Requests url with the cookie think_language set to language, so "en" sends
     * "think_language=en". The result goes to centerControl. Failures show net_name_0001 for
     * network, 0002 for parsing and 0003 for setting up the call.
     */
    public final void loadCenterControl(String url, String language) {
        n.j_2 call = null;
        try {
            call = HttpClient.Companion.getHttpClient().newCallWithCookie(url,
                    "think_language=" + language);
            // 异步执行请求
            ((f0) call).a(new k_2() {
                @Override
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application, R.string.net_name_0001,
                            message);
                }

                @Override
                public void onResponse(j_2 call, k0 response) throws IOException {
                    try {
                        Gson gson = new Gson();
                        // This local message shadows the field, which is why the catch below names
                        // CenterControlViewModel.this.message.
                        String message = null;
                        if (response.g != null) {
                            message = response.g.string();
                        }
                        CenterControlBean bean = gson.fromJson(message, CenterControlBean.class);
                        // The bean is passed on exactly as parsed, with no state check. An empty
                        // body yields null.
                        centerControl.a(bean);
                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.net_name_0002,
                                CenterControlViewModel.this.message);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.net_name_0003,
                    message);
        }
    }

}
