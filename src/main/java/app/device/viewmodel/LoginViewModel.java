/*
 * Sends login and follow-up requests over HTTP and turns each reply into LiveData updates for the
 * UI. login POSTs the given body and request GETs the url. Both pass "think_language=" plus
 * language as the second argument. Their OkHttp callbacks run off the main thread, parse the reply
 * as LoginResultBean and post to the fields. Send or read failures and unparseable replies each
 * post their own resource string through CommonUtils.postString. login reports through
 * errorMessage and toastMessage, request through errorMessage only.
 */
package app.device.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.example.smartgencloud.model.bean.LoginResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import app.common.HttpClient;
import app.util.CommonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LoginViewModel extends AndroidViewModel {
    /**
     * Kept so it can be passed to CommonUtils.postString along with each resource id.
     */
    public Application application;
    /**
     * Posted by login for both accepted and rejected replies, so observers must check the bean's
     * state.
     */
    public final MutableLiveData<LoginResultBean> loginResult;
    /**
     * Posted by request only when the reply state is "ok".
     */
    public final MutableLiveData<LoginResultBean> requestResult;
    public final MutableLiveData<String> errorMessage;
    /**
     * Written only by login; it mirrors errorMessage except on success.
     */
    public final MutableLiveData<String> toastMessage;

    public LoginViewModel(@NotNull Application application, @NotNull SavedStateHandle handle) {
        super(application);
        this.application = application;
        loginResult = new MutableLiveData<>();
        requestResult = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
        toastMessage = new MutableLiveData<>();
    }

    public final void login(@NotNull String url, @NotNull String language, @NotNull RequestBody body) {
        try {
            Call call = HttpClient.Companion.getInstance().post(url, "think_language=" + language, body);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    CommonUtils.postString(application, 2131820951, errorMessage);
                    CommonUtils.postString(application, 2131820951, toastMessage);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        Gson gson = new Gson();
                        ResponseBody responseBody = response.body();
                        LoginResultBean bean = gson.fromJson(responseBody != null ? responseBody.string() : null, LoginResultBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        // "ok".equals(...) treats a null state as a rejection rather than
                        // throwing.
                        if ("ok".equals(bean.getState())) {
                            errorMessage.postValue(bean.getInfo());
                            loginResult.postValue(bean);
                            // On success the toast shows a fixed text instead of the server's
                            // info, while errorMessage still receives the info.
                            toastMessage.postValue("\u767b\u5f55\u6210\u529f");
                        } else {
                            loginResult.postValue(bean);
                            errorMessage.postValue(bean.getInfo());
                            toastMessage.postValue(bean.getInfo());
                        }
                    } catch (JsonSyntaxException e) {
                        // An unparseable or empty reply uses a different resource id from the
                        // network-failure message.
                        CommonUtils.postString(application, 2131820647, errorMessage);
                        CommonUtils.postString(application, 2131820647, toastMessage);
                    } catch (IOException e) {
                        // Body-read failures reuse onFailure, so both errorMessage and
                        // toastMessage get the network-failure message.
                        onFailure(call, e);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueueing the call, before any callback
            // is registered.
            CommonUtils.postString(application, 2131820951, errorMessage);
            CommonUtils.postString(application, 2131820951, toastMessage);
        }
    }

    /**
     * Works like login but uses a GET and shows no toast; a successful reply goes only to
     * requestResult.
     */
    public final void request(@NotNull String url, @NotNull String language) {
        try {
            Call call = HttpClient.Companion.getInstance().get(url, "think_language=" + language);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    CommonUtils.postString(application, 2131820951, errorMessage);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        Gson gson = new Gson();
                        ResponseBody responseBody = response.body();
                        LoginResultBean bean = gson.fromJson(responseBody != null ? responseBody.string() : null, LoginResultBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        if ("ok".equals(bean.getState())) {
                            requestResult.postValue(bean);
                        } else {
                            // A rejected reply shows only its info text, and requestResult keeps
                            // its previous value.
                            errorMessage.postValue(bean.getInfo());
                        }
                    } catch (JsonSyntaxException e) {
                        CommonUtils.postString(application, 2131820647, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.postString(application, 2131820951, errorMessage);
        }
    }
}
