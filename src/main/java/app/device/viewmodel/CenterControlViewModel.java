/*
 * Loads the central-control data for one URL and language and publishes it through LiveData for a
 * screen to observe. loadCenterControl builds a call through the shared HttpClient and enqueues
 * it. The callback runs off the main thread, so every result is sent with postValue. A parsed bean
 * goes to centerControl, and each kind of failure passes its own string resource with message to
 * CommonUtils.showAppString.
 */
package app.device.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import app.common.HttpClient;
import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.CenterControlBean;
import com.example.smartgencloud.model.bean.TransferDeviceBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import androidx.lifecycle.MutableLiveData;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

/**
 * 中控
 */
public final class CenterControlViewModel extends AndroidViewModel {

    public final MutableLiveData<String> message = new MutableLiveData<>();
    public final MutableLiveData<CenterControlBean> centerControl = new MutableLiveData<>();

    /**
     * 中控转发设备列表
     */
    public final MutableLiveData<List<TransferDeviceBean.DataDTO>> transferDevices = new MutableLiveData<>();
    /**
     * Kept for the anonymous callback, which passes it to CommonUtils.showAppString.
     */
    public Application application;

    public CenterControlViewModel(Application application, SavedStateHandle handle) {
        super(application);
        this.application = application;
    }

    public final void loadCenterControl(String url, String language) {
        Call call = null;
        try {
            // The language is sent as the text "think_language=" plus the value, so "en" gives
            // "think_language=en".
            call = HttpClient.Companion.getHttpClient().newCallWithCookie(url,
                    "think_language=" + language);
            // 异步执行请求
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application, R.string.net_name_0001,
                            message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Gson gson = new Gson();
                        String message = null;
                        if (response.body() != null) {
                            message = response.body().string();
                        }
                        CenterControlBean bean = gson.fromJson(message, CenterControlBean.class);
                        // Gson returns null for a null or empty body, so this sends an empty reply
                        // down the same parse-error path as malformed JSON.
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        // The bean is passed on exactly as parsed, with no state check.
                        centerControl.postValue(bean);
                    } catch (JsonSyntaxException e) {
                        // The local String message shadows the LiveData field here, so the outer
                        // instance has to be named to reach it.
                        CommonUtils.showAppString(application, R.string.net_name_0002,
                                CenterControlViewModel.this.message);
                    } catch (IOException e) {
                        // An IOException while reading the body is reported like a network
                        // failure, with net_name_0001.
                        onFailure(call, e);
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if building or enqueuing the call throws; errors after enqueue arrive
            // in the callback instead.
            CommonUtils.showAppString(application, R.string.net_name_0003,
                    message);
        }
    }

}
