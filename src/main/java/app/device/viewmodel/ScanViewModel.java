package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import app.util.CommonUtils;
import com.example.smartgencloud.model.bean.ScanBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import f.p.a;
import f.p.r_2;
import f.p.x;
import kotlin.jvm.internal.Intrinsics;
import n.f0;
import n.j0;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * 添加设备ViewModel
 */
public final class ScanViewModel extends a {

    public Application application;

    /**
     * Every outcome of postScan ends up here as text. No state field is kept.
     */
    public final r_2<String> messageData;
    //扫描到的二维码
    public final r_2<ScanBean.DataBean> scanData;


    public ScanViewModel(Application application, x handle) {
        super(application);
        this.application = application;
        this.messageData = new r_2<>();
        this.scanData = new r_2<>();
    }

    /**
     * @param url 请求地址
     * @param body 请求参数
     */
    public final void postScan(String url, j0 body) {

        // Building the call and attaching the callback are guarded separately. Both failures show
        // the same string resource, which differs from the network-failure one.
        j_2 call;
        try {
            call = HttpClient.Companion.getInstance().newPostCall(url, body);
        } catch (Exception e) {
            CommonUtils.showAppString(this.application, 2131820951, this.messageData);
            // Returning here means the call is never used when it could not be built.
            return;
        }

        try {
            ((f0) call).a((k_2) (new k_2() {
                @Override
                public void onFailure(j_2 call, IOException e) {

                    CommonUtils.showAppString(ScanViewModel.this.application, 2131821019, messageData);

                }

                @Override
                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        // Only text is reported. "ok" and every other state each map to a fixed
                        // string resource, and scanData is never set on this path.
                        ScanBean bean = new Gson().fromJson(response.g == null ? null : response.g.string(), ScanBean.class);
                        //添加设备
                        if (Intrinsics.areEqual(bean.getState(), "ok")) {
                            messageData.a(application.getResources().getString(2131820675));
                        } else {
                            messageData.a(application.getResources().getString(2131820672));
                        }
                    } catch (JsonSyntaxException e) {
                        //解析异常
                    CommonUtils.showAppString(ScanViewModel.this.application, 2131820647, messageData);
                    }

                }
            }));
        } catch (Exception e) {
            CommonUtils.showAppString(this.application, 2131820951, this.messageData);
        }
    }
}
