/*
 * Fetches real-time data with a POST, reports progress through stateData and posts a successful
 * result on latestData. postState marks LOADING, builds the call and enqueues it with the view
 * model itself as the OkHttp callback. onFailure and onResponse below therefore run later on an
 * OkHttp thread and use postValue. This class never writes history; RealDataCallback posts to it.
 */
package app.device.viewmodel;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.RealDataBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.ResponseBody;

//实时数据ViewModel
public final class RealDataViewModel extends ViewModel implements Callback {

    public final MutableLiveData<BaseFragment.State> stateData;

    //获取最近数据成功-最近
    public final MutableLiveData<RealDataBean> latestData;
    //获取历史数据成功-历史
    public final MutableLiveData<RealDataBean> history;

    public RealDataViewModel() {
        this.stateData = new MutableLiveData<>();
        this.latestData = new MutableLiveData<>();
        this.history = new MutableLiveData<>();
    }

    /**
     * @param url  数据请求
     * @param body 参数
     */
    public final void postState(String url, RequestBody body) {

        this.stateData.postValue(BaseFragment.State.LOADING);

        // A failure to build the call and a failure to enqueue it both end as ERROR, so LOADING is
        // not left standing when the request cannot start.
        try {
            Call call = HttpClient.Companion.getInstance().newPostCall(url, body);
            try {
                call.enqueue((Callback) this);
            } catch (Exception e) {
                this.stateData.postValue(BaseFragment.State.ERROR);
            }
        } catch (Exception e) {
            this.stateData.postValue(BaseFragment.State.ERROR);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.stateData.postValue(BaseFragment.State.ERROR);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ResponseBody responseBody = response.body();
            String json = responseBody != null ? responseBody.string() : null;
            RealDataBean bean = new Gson().fromJson(json, RealDataBean.class);
            if (bean == null) throw new JsonSyntaxException("empty reply");
            //如果ok
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                // A null or empty data list is EMPTY rather than ERROR. For example, an "ok" reply
                // with zero items posts EMPTY and leaves latestData unchanged.
                if (bean.getData() != null && bean.getData().size() > 0) {
                    this.stateData.postValue(BaseFragment.State.SUCCESS);
                    this.latestData.postValue(bean);
                } else {
                    this.stateData.postValue(BaseFragment.State.EMPTY);
                }
            } else {
                // Any state other than "ok" is ERROR, a null state included, because
                // Intrinsics.areEqual compares null-safely.
                this.stateData.postValue(BaseFragment.State.ERROR);
            }
        } catch (JsonSyntaxException | IOException e) {
            this.stateData.postValue(BaseFragment.State.ERROR);
        }
    }
}
