package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.ULogBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import f.p.r_2;
import f.p.x;
import kotlin.jvm.internal.Intrinsics;
import n.f0;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * Loads ULog entries and drives the screen state: ERROR, EMPTY or SUCCESS all come from here.
 */
public final class ULogViewModel extends f.p.a {

    public final r_2<List<ULogBean.DataBean>> uLogList;

    public final r_2<String> errorMessage;

    public final r_2<BaseFragment.State> state;

    public ULogViewModel(Application appContext, x handle) {
        super(appContext);
        uLogList = new r_2<>();
        errorMessage = new r_2<>();
        state = new r_2<>();
    }


    /**
     * 请求 ULog 数据，并发布加载状态
     *
     * @param url      路径
     * @param language 语言设置
     */
    public final void loadULog(String url, String language) {

        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            j_2 call = httpClient.newCallWithCookie(url, cookie);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    // A transport failure sets only ERROR; no text goes to errorMessage.
                    state.a(BaseFragment.State.ERROR);
                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    // This read sits outside the try, so an exception from it is not turned into
                    // ERROR.
                    String json = response.g == null ? null : response.g.string();
                    try {
                        Gson gson = new Gson();
                        ULogBean bean = gson.fromJson(json, ULogBean.class);
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            // A null or empty list is handled like a rejection: EMPTY plus the
                            // server's info. uLogList only receives a non-empty list.
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                state.a(BaseFragment.State.SUCCESS);
                                uLogList.a(bean.getData());

                            } else {
                                state.a(BaseFragment.State.EMPTY);
                                errorMessage.a(bean.getInfo());


                            }
                        } else {
                            state.a(BaseFragment.State.EMPTY);
                            errorMessage.a(bean.getInfo());
                        }

                    } catch (JsonSyntaxException e) {
                        // Only a JSON syntax error maps to ERROR here.
                        ULogViewModel.this.state.a(BaseFragment.State.ERROR);
                    }

                }
            });
        } catch (Exception e) {
            state.a(BaseFragment.State.ERROR);
        }


    }


}
