/*
 * Checks for an app update by requesting a URL and publishing the parsed update data. checkUpdate
 * uses the shared HttpClient to make a plain call with no language cookie, parses the reply into
 * an UpdateBean, and posts its data to updateData only when the state is ok and data is present.
 * Every other outcome ends as a localized message on errorMessage. dataanalysisFailed covers bad
 * or empty JSON and an ok reply without data. getDateFailed covers network failures, failed reads,
 * a non-ok state and exceptions while building the call.
 */
package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.UpdateBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class UpdateViewModel extends AndroidViewModel {

    /**
     * Used inside the callback to resolve string resources and to pass the context to
     * CommonUtils.showAppString.
     */
    public Application application;
    /**
     * Holds only the data part of an ok reply, never the whole bean.
     */
    public final MutableLiveData<UpdateBean.DataBean> updateData;

    public final MutableLiveData<String> errorMessage;

    public UpdateViewModel(Application appContext, SavedStateHandle handle) {
        super(appContext);
        application = appContext;
        errorMessage = new MutableLiveData<>();
        updateData = new MutableLiveData<>();
    }


    /**
     * 检测更新
     *
     * @param url      路径
     */
    public final void checkUpdate(String url) {

        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            Call call = httpClient.newCall(url);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.body() == null ? null : response.body().string();

                        UpdateBean bean = gson.fromJson(json, UpdateBean.class);
                        // A null body or empty text parses to a null bean, which is reported like
                        // malformed JSON.
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            // An ok reply without data is treated as unparseable, and its message
                            // is resolved directly from resources.
                            if (bean.getData() == null) {
                                errorMessage.postValue(application.getResources().getString(R.string.dataanalysisFailed));
                            } else {
                                updateData.postValue(bean.getData());
                            }
                        } else {
                            // A non-ok state posts the generic getDateFailed text instead of the
                            // server's info, unlike DeviceViewModel.
                            errorMessage.postValue(application.getResources().getString(R.string.getDateFailed));
                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    } catch (IOException e) {
                        // A failed body read reuses onFailure, so it reports getDateFailed just
                        // like a network failure.
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while getting the client or creating and
            // enqueuing the call.
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }


    }


}
