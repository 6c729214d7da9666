/*
 * Sends an add-device POST and reports each outcome as a text message on messageData, shown by
 * CommonUtils.showAppString or read from the application's resources. postScan builds the call
 * first, then enqueues an anonymous callback that reads the reply on an OkHttp thread. State "ok"
 * and any other state each post a different resource string. A failed request or body read and a
 * parse failure each give their own resource string, and a failure to build or to enqueue the call
 * share one.
 */
package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import app.util.CommonUtils;
import com.example.smartgencloud.model.bean.ScanBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

/**
 * 添加设备ViewModel
 */
public final class ScanViewModel extends AndroidViewModel {

    public Application application;

    public final MutableLiveData<String> messageData;
    //扫描到的二维码
    public final MutableLiveData<ScanBean.DataBean> scanData;


    public ScanViewModel(Application application, SavedStateHandle handle) {
        super(application);
        this.application = application;
        this.messageData = new MutableLiveData<>();
        this.scanData = new MutableLiveData<>();
    }

    /**
     * @param url 请求地址
     * @param body 请求参数
     */
    public final void postScan(String url, RequestBody body) {

        Call call;
        // If building the call throws, the method stops here, since there is no call to enqueue.
        try {
            call = HttpClient.Companion.getInstance().newPostCall(url, body);
        } catch (Exception e) {
            CommonUtils.showAppString(this.application, 2131820951, this.messageData);
            return;
        }

        try {
            call.enqueue((Callback) (new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    CommonUtils.showAppString(ScanViewModel.this.application, 2131821019, messageData);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        // A missing body or an empty parse result lands in the parse-error branch
                        // through the null check below.
                        ScanBean bean = new Gson().fromJson(response.body() == null ? null : response.body().string(), ScanBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        //添加设备
                        if (Intrinsics.areEqual(bean.getState(), "ok")) {
                            messageData.postValue(application.getResources().getString(2131820675));
                        } else {
                            messageData.postValue(application.getResources().getString(2131820672));
                        }
                    } catch (JsonSyntaxException e) {
                        //解析异常
                    CommonUtils.showAppString(ScanViewModel.this.application, 2131820647, messageData);
                    } catch (IOException e) {
                        // This calls the anonymous callback's own onFailure, so a body-read
                        // failure shows the same message as a failed request.
                        onFailure(call, e);
                    }

                }
            }));
        } catch (Exception e) {
            CommonUtils.showAppString(this.application, 2131820951, this.messageData);
        }
    }
}
