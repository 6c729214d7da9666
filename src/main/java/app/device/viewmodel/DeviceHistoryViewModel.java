package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceHistoryBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import f.p.r_2;
import n.f0;
import n.j0;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * 历史
 */
public final class DeviceHistoryViewModel extends f.p.a {
    public final r_2<BaseFragment.State> state;

    public final r_2<String> message;
    public final r_2<DeviceHistoryBean> history;
    public Application application;

    public DeviceHistoryViewModel(Application application, f.p.x handle) {
        super(application);
        this.state = new r_2<>();
        this.history = new r_2<>();
        this.message = new r_2<>();
        this.application = application;
    }

    /**
     * Posts body to url asynchronously. state goes LOADING, then SUCCESS or ERROR. message is
     * never written on this path.
     */
    public final void fetchHistory(String url, j0 body) {
        state.a(BaseFragment.State.LOADING);
        n.j_2 call = null;
        try {
            call = HttpClient.Companion.getHttpClient().newPostCall(url, body);
            // 异步执行请求
            ((f0) call).a(new k_2() {
                @Override
                public void onFailure(j_2 call, IOException e) {
                    state.a(BaseFragment.State.ERROR);
                }

                @Override
                public void onResponse(j_2 call, k0 response) throws IOException {
                    // The body is read outside the inner try, so an IOException here is not turned
                    // into ERROR.
                    String message = null;
                    if (response.g != null) {
                        message = response.g.string();
                    }
                    try {
                        DeviceHistoryBean bean = new Gson().fromJson(message, DeviceHistoryBean.class);
                        // SUCCESS is set before history gets the bean, whatever the bean holds. An
                        // empty body makes Gson return null, and history gets that null.
                        state.a(BaseFragment.State.SUCCESS);
                        history.a(bean);
                    } catch (JsonSyntaxException e) {
                        state.a(BaseFragment.State.ERROR);
                    }
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or enqueuing the call, including a failed
            // cast to f0.
            state.a(BaseFragment.State.ERROR);
        }
    }
}
