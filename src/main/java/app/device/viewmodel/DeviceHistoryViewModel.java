/*
 * Fetches device history with a POST, and exposes the request's progress as state and the parsed
 * reply as history. fetchHistory posts LOADING first, and each outcome its callback handles ends
 * in ERROR or SUCCESS. postValue is used throughout because OkHttp runs the callback off the main
 * thread. message and application are public so DeviceHistoryCallback can report failures through
 * this view model.
 */
package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceHistoryBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import androidx.lifecycle.MutableLiveData;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

/**
 * 历史
 */
public final class DeviceHistoryViewModel extends androidx.lifecycle.AndroidViewModel {
    public final MutableLiveData<BaseFragment.State> state;

    public final MutableLiveData<String> message;
    public final MutableLiveData<DeviceHistoryBean> history;
    public Application application;

    public DeviceHistoryViewModel(Application application, androidx.lifecycle.SavedStateHandle handle) {
        super(application);
        this.state = new MutableLiveData<>();
        this.history = new MutableLiveData<>();
        this.message = new MutableLiveData<>();
        this.application = application;
    }

    public final void fetchHistory(String url, RequestBody body) {
        state.postValue(BaseFragment.State.LOADING);
        Call call = null;
        try {
            call = HttpClient.Companion.getInstance().newPostCall(url, body);
            // 异步执行请求
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only changes state to ERROR; no message text is set.
                    state.postValue(BaseFragment.State.ERROR);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String message = null;
                        if (response.body() != null) {
                            message = response.body().string();
                        }
                        DeviceHistoryBean bean = new Gson().fromJson(message, DeviceHistoryBean.class);
                        // Gson returns null for a null or empty body, so an empty reply becomes
                        // ERROR instead of SUCCESS with no data.
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        // SUCCESS is set before history gets the bean, whatever the bean holds.
                        state.postValue(BaseFragment.State.SUCCESS);
                        history.postValue(bean);
                    } catch (JsonSyntaxException | IOException e) {
                        // Parse errors and failed body reads both end in ERROR, so observers
                        // cannot tell them apart from state alone.
                        state.postValue(BaseFragment.State.ERROR);
                    }
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or enqueuing the call.
            state.postValue(BaseFragment.State.ERROR);
        }
    }
}
