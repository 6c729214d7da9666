package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.UpdateBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import f.p.r_2;
import f.p.x;
import kotlin.jvm.internal.Intrinsics;
import n.f0;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * Checks for an app update. The result goes to updateData, and every failure goes to errorMessage
 * as text.
 */
public final class UpdateViewModel extends f.p.a {

    public Application application;
    public final r_2<UpdateBean.DataBean> updateData;

    public final r_2<String> errorMessage;

    public UpdateViewModel(Application appContext, x handle) {
        super(appContext);
        application = appContext;
        errorMessage = new r_2<>();
        updateData = new r_2<>();
    }


    /**
     * 检测更新
     *
     * @param url      路径
     */
    public final void checkUpdate(String url) {

        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            // Unlike the device requests, this call sends no language cookie.
            j_2 call = httpClient.newCall(url);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();

                        UpdateBean bean = gson.fromJson(json, UpdateBean.class);
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            // An ok reply with null data is reported as dataanalysisFailed, so
                            // updateData only ever receives non-null data.
                            if (bean.getData() == null) {
                                errorMessage.a(application.getResources().getString(R.string.dataanalysisFailed));
                            } else {
                                updateData.a(bean.getData());
                            }
                        } else {
                            // A rejection shows the local getDateFailed string; the server's info
                            // is not used here.
                            errorMessage.a(application.getResources().getString(R.string.getDateFailed));
                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }


    }


}
