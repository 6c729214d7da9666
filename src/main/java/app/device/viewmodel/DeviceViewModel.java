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

import f.p.r_2;
import f.p.x;
import kotlin.jvm.internal.Intrinsics;
import n.f0;
import n.j0;
import n.j_2;
import n.k0;
import n.k_2;

/**
 * Device requests. Each method sends one call, and each outcome goes to one holder field: the
 * method's own result field on success, errorMessage (loginMessage for login) otherwise.
 * bindDevice differs: a rejected bind goes to bindResult as null.
 */
public final class DeviceViewModel extends f.p.a {

    /**
     * Used to resolve string resources for messages. It is public because EditInfoCallback reads
     * it from outside.
     */
    public Application application;
    public final r_2<String> errorMessage;
    public final r_2<AddDeviceBean> addResult;
    public final r_2<AddDeviceBean> addSuccess;
    public final r_2<AddDeviceBean> bindResult;
    public final r_2<AddDeviceBean> unbindResult;
    public final r_2<String> loginMessage;
    public final r_2<LoginResultBean> loginResult;
    public final r_2<EditInfoBean> editInfoResult;
    public final r_2<SubscribeConCodeBean.DataBean> subscribeConCodeResult;
    public final r_2<SetPermissionBean> permissionResult;
    public final r_2<AddDeviceBean> subscribeResult;


    public DeviceViewModel(Application appContext, x handle) {
        super(appContext);

        // All holders are created here, so none is null when a request method runs.
        application = appContext;
        errorMessage = new r_2<>();
        loginMessage = new r_2<>();
        addResult = new r_2<>();
        addSuccess=new r_2<>();
        bindResult=new r_2<>();
        unbindResult=new r_2<>();
        subscribeResult=new r_2<>();
        loginResult = new r_2<>();
        editInfoResult = new r_2<>();
        subscribeConCodeResult = new r_2<>();
        permissionResult = new r_2<>();
    }



    /**
     * 请求 AddDeviceBean，成功时发布到 addSuccess，否则发布错误信息
     *
     * @param url      路径
     * @param language 语言设置
     */
    public final void addDevice(String url, String language) {
        // This catch covers only building and enqueuing the call. Exceptions raised later inside
        // the callback never reach it.
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            // The language travels as a cookie. For example, "en" gives "think_language=en", and a
            // null language gives "think_language=null".
            String cookie = "think_language=" + language;
            j_2 call = httpClient.newCallWithCookie(url, cookie);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        String beanState = bean.getState();
                        // areEqual accepts null, so a missing state counts as failure. The match
                        // is exact, so "OK" also counts as failure.
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            addSuccess.a(bean);
                        } else {
                            // A rejection shows the server's own info text, not a local resource
                            // string.
                            errorMessage.a(bean.getInfo());

                        }

                    } catch (JsonSyntaxException e) {
                        // Malformed JSON maps to dataanalysisFailed, while transport failures map
                        // to getDateFailed. This lets a bad reply be told apart from no reply.
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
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
            j_2 call = httpClient.newCallWithCookie(url, cookie);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            bindResult.a(bean);
                        } else {
                            // A rejection sends null to bindResult, and the server's info is
                            // dropped. Observers of bindResult must treat null as a failed bind.
                            bindResult.a((AddDeviceBean) null);

                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);
        }

    }



    /**
     * Requests AddDeviceBean. On success it goes to subscribeResult; otherwise the server's info
     * goes to errorMessage.
     */
    public final void subscribeDevice(String url, String language) {
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            j_2 call = httpClient.newCallWithCookie(url, cookie);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            subscribeResult.a(bean);
                        } else {
                            errorMessage.a(bean.getInfo());

                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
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
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            j_2 call = httpClient.newCallWithCookie(url, cookie);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application,R.string.getDateFailed,errorMessage);
                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            // queryDevice fills addResult, not addSuccess. Both carry
                            // AddDeviceBean, so observers of one must not assume they see the
                            // other's results.
                            addResult.a(bean);
                        } else {
                            errorMessage.a(bean.getInfo());

                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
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
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            j_2 call = httpClient.newCallWithCookie(url, cookie);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);

                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();
                        AddDeviceBean bean = gson.fromJson(json, AddDeviceBean.class);
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            // unbindResult is filled by deleteDevice; no other method here writes
                            // to it.
                            unbindResult.a(bean);

                        } else {
                            errorMessage.a(bean.getInfo());
                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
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
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            j_2 call = httpClient.newCallWithCookie(url, cookie);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    CommonUtils.showAppString(application, R.string.getDateFailed, errorMessage);

                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();
                        // This is the same flow as the device calls, but the reply is parsed as
                        // SetPermissionBean.
                        SetPermissionBean bean = gson.fromJson(json, SetPermissionBean.class);
                        String beanState = bean.getState();
                        boolean isOk = Intrinsics.areEqual(beanState, "ok");
                        if (isOk) {
                            permissionResult.a(bean);

                        } else {
                            errorMessage.a(bean.getInfo());
                        }

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, errorMessage);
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
    public final void login(String url, String language, j0 body) {
        try {
            HttpClient httpClient = HttpClient.Companion.getInstance();
            String cookie = "think_language=" + language;
            // This is the only POST here; body is sent as given, along with the language cookie.
            j_2 call = httpClient.newPostCallWithCookie(url, cookie, body);
            ((f0) call).a(new k_2() {
                public void onFailure(j_2 call, IOException e) {
                    // Login failures go to loginMessage, and errorMessage is never touched by
                    // login.
                    CommonUtils.showAppString(application, R.string.getDateFailed, loginMessage);
                }

                public void onResponse(j_2 call, k0 response) throws IOException {

                    try {
                        Gson gson = new Gson();
                        String json = response.g == null ? null : response.g.string();
                        LoginResultBean bean = gson.fromJson(json, LoginResultBean.class);
                        // Info and bean are both sent whatever the state, info first. Observers of
                        // loginResult must check the state themselves.
                        loginMessage.a(bean.getInfo());
                        loginResult.a(bean);

                    } catch (JsonSyntaxException e) {
                        CommonUtils.showAppString(application, R.string.dataanalysisFailed, loginMessage);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.showAppString(application, R.string.getDateFailed, loginMessage);
        }


    }
}
