package app.device.viewmodel;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.RealDataBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import f.p.a0;
import f.p.r_2;
import kotlin.jvm.internal.Intrinsics;
import n.f0;
import n.j0;
import n.j_2;
import n.k0;
import n.k_2;
import n.l0;

//实时数据ViewModel
public final class RealDataViewModel extends a0 implements k_2 {

    /**
     * One state serves both the latest and the history results, so whichever reply arrives last
     * decides what it holds.
     */
    public final r_2<BaseFragment.State> stateData;

    //获取最近数据成功-最近
    public final r_2<RealDataBean> latestData;
    //获取历史数据成功-历史
    public final r_2<RealDataBean> history;

    public RealDataViewModel() {
        this.stateData = new r_2<>();
        this.latestData = new r_2<>();
        this.history = new r_2<>();
    }

    /**
     * @param url  数据请求
     * @param body 参数
     */
    public final void postState(String url, j0 body) {

        // LOADING comes first. Building the call and attaching this view model as its callback are
        // guarded separately, and both failures end in ERROR.
        this.stateData.a(BaseFragment.State.LOADING);

        try {
            j_2 call = HttpClient.Companion.getInstance().newPostCall(url, body);
            try {
                ((f0) call).a((k_2) this);
            } catch (Exception e) {
                this.stateData.a(BaseFragment.State.ERROR);
            }
        } catch (Exception e) {
            this.stateData.a(BaseFragment.State.ERROR);
        }
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        this.stateData.a(BaseFragment.State.ERROR);
    }

    @Override
    public void onResponse(j_2 call, k0 response) throws IOException {
        l0 responseBody = response.g;
        String json = responseBody != null ? responseBody.string() : null;

        // Same rules as RealDataCallback, but the bean goes to latestData. "ok" with at least one
        // item is SUCCESS, "ok" with null or no items is EMPTY, and anything else is ERROR.
        try {
            RealDataBean bean = new Gson().fromJson(json, RealDataBean.class);
            //如果ok
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                if (bean.getData() != null && bean.getData().size() > 0) {
                    this.stateData.a(BaseFragment.State.SUCCESS);
                    this.latestData.a(bean);
                } else {
                    this.stateData.a(BaseFragment.State.EMPTY);
                }
            } else {
                this.stateData.a(BaseFragment.State.ERROR);
            }
        } catch (JsonSyntaxException e) {
            this.stateData.a(BaseFragment.State.ERROR);
        }
    }
}
