/*
 * Loads a list of ULog entries and reports the outcome of the load as a BaseFragment.State
 * alongside the data. loadULog sends a request with a think_language cookie, parses the reply into
 * a ULogBean and maps it to one of three states. SUCCESS means a non-empty list. EMPTY, with the
 * server's info text, covers a missing or empty list and a non-ok state. ERROR covers network
 * failures, unreadable bodies, bad JSON and exceptions while building the call. The list is posted
 * only on SUCCESS, so a previous list stays in uLogList after a later EMPTY or ERROR.
 */
package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.ULogBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public final class ULogViewModel extends androidx.lifecycle.AndroidViewModel {

    public final MutableLiveData<List<ULogBean.DataBean>> uLogList;

    public final MutableLiveData<String> errorMessage;

    /**
     * Holds SUCCESS, EMPTY or ERROR as set by loadULog, and starts with no value.
     */
    public final MutableLiveData<BaseFragment.State> state;

    public ULogViewModel(Application appContext, SavedStateHandle handle) {
        super(appContext);
        uLogList = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
        state = new MutableLiveData<>();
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
            Call call = httpClient.newCallWithCookie(url, cookie);
            call.enqueue(new Callback() {
                // Connection errors, timeouts and cancellation all become ERROR, with no message
                // on errorMessage.
                public void onFailure(Call call, IOException e) {
                    state.postValue(BaseFragment.State.ERROR);
                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        String json = response.body() == null ? null : response.body().string();
                        Gson gson = new Gson();
                        ULogBean bean = gson.fromJson(json, ULogBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            // Both null and size 0 count as empty: a data array of [] leads to
                            // EMPTY, not SUCCESS.
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                // The state is posted before the list, and both go through
                                // postValue because this runs on an OkHttp worker thread.
                                state.postValue(BaseFragment.State.SUCCESS);
                                uLogList.postValue(bean.getData());

                            } else {
                                state.postValue(BaseFragment.State.EMPTY);
                                errorMessage.postValue(bean.getInfo());


                            }
                        } else {
                            // A non-ok reply is shown as EMPTY with the server's info rather than
                            // as ERROR. ERROR is reserved for transport and parsing failures.
                            state.postValue(BaseFragment.State.EMPTY);
                            errorMessage.postValue(bean.getInfo());
                        }

                    } catch (JsonSyntaxException | IOException e) {
                        // A JSON syntax error or a failed read maps to ERROR here.
                        ULogViewModel.this.state.postValue(BaseFragment.State.ERROR);
                    }

                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while getting the client or creating and
            // enqueuing the call.
            state.postValue(BaseFragment.State.ERROR);
        }


    }


}
