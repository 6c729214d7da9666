/*
 * Sends device and login requests over OkHttp and turns each JSON reply into a LiveData update for
 * observing screens. Every request method follows the same path: get the shared HttpClient
 * instance, attach a think_language cookie built from the caller's language, enqueue the call, and
 * in the callback parse the body with Gson into a bean whose state must equal "ok". Results go to
 * a LiveData for each operation. Failures from the device methods share errorMessage, while login
 * reports to loginMessage. Callbacks run on OkHttp worker threads rather than the main thread, so
 * every direct publish here uses postValue.
 */
package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.model.bean.EditInfoBean;
import com.example.smartgencloud.model.bean.LoginResultBean;
import com.example.smartgencloud.model.bean.SetPermissionBean;
import com.example.smartgencloud.model.bean.SubscribeConCodeBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The public final fields are the outputs that callers observe. Each request method can be called
 * repeatedly, and each call posts its own result when its reply arrives.
 */
public final class DeviceViewModel extends AndroidViewModel {

    /**
     * Public so that the anonymous callbacks and EditInfoCallback can resolve string resources and
     * pass the context to CommonUtils.showAppString. It is set once, in the constructor.
     */
    public Application application;
    /**
     * Shared error sink. It receives the server's info text on a non-ok reply, and the
     * getDateFailed or dataanalysisFailed messages for network and parse failures.
     */
    public final MutableLiveData<String> errorMessage;
    /**
     * Receives the ok replies of queryDevice. addDevice posts to addSuccess instead, so observers
     * must pick the right one.
     */
    public final MutableLiveData<AddDeviceBean> addResult;
    public final MutableLiveData<AddDeviceBean> addSuccess;
    /**
     * Receives the bean on an ok reply and null otherwise, so observers must handle null.
     */
    public final MutableLiveData<AddDeviceBean> bindResult;
    public final MutableLiveData<AddDeviceBean> unbindResult;
    /**
     * Message channel used only by login. It carries the server's info text or a failure message,
     * separate from errorMessage.
     */
    public final MutableLiveData<String> loginMessage;
    public final MutableLiveData<LoginResultBean> loginResult;
    /**
     * Written by EditInfoCallback when an edit reply is ok and carries data.
     */
    public final MutableLiveData<EditInfoBean> editInfoResult;
    public final MutableLiveData<SubscribeConCodeBean.DataBean> subscribeConCodeResult;
    public final MutableLiveData<SetPermissionBean> permissionResult;
    /**
     * Receives the ok replies of subscribeDevice.
     */
    public final MutableLiveData<AddDeviceBean> subscribeResult;


    /**
     * Creates every LiveData with no initial value. The SavedStateHandle parameter is not stored.
     */
    public DeviceViewModel(Application appContext, SavedStateHandle handle) {
        super(appContext);

        application = appContext;
        errorMessage = new MutableLiveData<>();
        loginMessage = new MutableLiveData<>();
        addResult = new MutableLiveData<>();
        addSuccess=new MutableLiveData<>();
        bindResult=new MutableLiveData<>();
        unbindResult=new MutableLiveData<>();
        subscribeResult=new MutableLiveData<>();
        loginResult = new MutableLiveData<>();
        editInfoResult = new MutableLiveData<>();
        subscribeConCodeResult = new MutableLiveData<>();
        permissionResult = new MutableLiveData<>();
    }



    /**
     * 请求 AddDeviceBean，成功时发布到 addSuccess，否则发布错误信息
     *
     * @param url      路径
     * @param language 语言设置
     */
    public final void addDevice(String url, String language) {
        // The outer catch handles any exception thrown synchronously while getting the client or
        // creating and enqueuing the call, and reports it as getDateFailed. The request itself
        // runs later on an OkHttp worker thread.
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            // The language travels as a cookie: for language "en" the value is think_language=en.
            String cookie = "think_language=" + language;
            Call call = httpClient.newCallWithCookie(url, cookie);
            call.enqueue(new Callback() {
                // OkHttp calls this for connection errors, timeouts and cancellation, and all of
                // them map to getDateFailed on errorMessage.
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        // A missing body gives a null string, which Gson turns into a null bean.
                        // string() consumes and closes the body, so the body can be read only this
                        // once.
                        String json = response.body() == null ? null : response.body().string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        // A null bean (no body or empty text) is turned into JsonSyntaxException
                        // so that it takes the same dataanalysisFailed path as malformed JSON.
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        // This comparison is null-safe, so a missing state counts as not ok. The
                        // HTTP status code is never checked; only this field decides success.
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            addSuccess.postValue(bean);
                        } else {
                            // A non-ok reply surfaces the server's own info text rather than a
                            // local string.
                            errorMessage.postValue(bean.getInfo());

                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    } catch (IOException e) {
                        // A failed body read is handled like a network failure by reusing
                        // onFailure, so both paths post getDateFailed.
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }

    }



    /**
    * 请求 AddDeviceBean，成功时发布到 bindResult，否则发布 null
    *
    * @param url      路径
    * @param language 语言设置
    */
    public final void bindDevice(String url, String language) {
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            Call call = httpClient.newCallWithCookie(url, cookie);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.body() == null ? null : response.body().string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            bindResult.postValue(bean);
                        } else {
                            // Unlike the other device methods, a non-ok reply posts null here and
                            // drops the server's info text. errorMessage still receives network
                            // and parse failures for this call.
                            bindResult.postValue((AddDeviceBean) null);

                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }

    }



    /**
     * Uses the same request flow as addDevice. An ok reply goes to subscribeResult, and a non-ok
     * reply posts the server's info to errorMessage.
     */
    public final void subscribeDevice(String url, String language) {
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            Call call = httpClient.newCallWithCookie(url, cookie);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.body() == null ? null : response.body().string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            subscribeResult.postValue(bean);
                        } else {
                            errorMessage.postValue(bean.getInfo());

                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }

    }



    /**
     * 请求 AddDeviceBean，成功时发布到 addResult，否则发布错误信息
     *
     * @param url      路径
     * @param language 语言设置
     */
    public final void queryDevice(String url, String language) {
        // Posts ok replies to addResult rather than addSuccess; otherwise it matches addDevice
        // step for step.
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            Call call = httpClient.newCallWithCookie(url, cookie);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.body() == null ? null : response.body().string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            addResult.postValue(bean);
                        } else {
                            errorMessage.postValue(bean.getInfo());

                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }


    }







    /**
     * 请求 AddDeviceBean，成功时发布到 unbindResult，否则发布错误信息
     *
     * @param url      路径
     * @param language 语言设置
     */
    public final void deleteDevice(String url, String language) {
        // An ok reply goes to unbindResult. The reply is parsed as AddDeviceBean, the same bean
        // type used for the add, bind and query replies.
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            Call call = httpClient.newCallWithCookie(url, cookie);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);

                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.body() == null ? null : response.body().string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            unbindResult.postValue(bean);

                        } else {
                            errorMessage.postValue(bean.getInfo());
                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }

    }






    /**
     * 请求 SetPermissionBean，成功时发布到 permissionResult，否则发布错误信息
     *
     * @param url      路径
     * @param language 语言设置
     */
    public final void setPermission(String url, String language) {
        // Same flow as the device methods, but the reply is parsed as SetPermissionBean. Its state
        // and info fields drive the same ok check and error text.
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            Call call = httpClient.newCallWithCookie(url, cookie);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);

                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.body() == null ? null : response.body().string();
                        SetPermissionBean bean = gson.fromJson(json, SetPermissionBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            permissionResult.postValue(bean);

                        } else {
                            errorMessage.postValue(bean.getInfo());
                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }

    }







    /**
     * 提交登录请求，信息发布到 loginMessage，结果发布到 loginResult
     *
     * @param url      路径
     * @param language 语言设置
     * @param body     参数
     */
    public final void login(String url, String language, RequestBody body) {
        // Unlike the other methods, this sends the caller's request body through
        // newPostCallWithCookie. Every outcome reports to loginMessage rather than errorMessage.
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            Call call = httpClient.newPostCallWithCookie(url, cookie, body);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    // Network failures go to loginMessage, so the login flow never reads
                    // errorMessage.
                    CommonUtils.showAppString(application, R.string.getDateFailed, loginMessage);
                }

                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.body() == null ? null : response.body().string();
                        LoginResultBean bean = gson.fromJson(json, LoginResultBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        // There is no state check here. Both the info text and the whole bean are
                        // posted for any reply that parses, so observers of loginResult must
                        // inspect its state themselves. The message is posted before the bean.
                        loginMessage.postValue(bean.getInfo());
                        loginResult.postValue(bean);

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, loginMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the call also go to loginMessage, so every login
            // outcome arrives on one channel.
            CommonUtils.showAppString(application, R.string.getDateFailed, loginMessage);
        }


    }
}
