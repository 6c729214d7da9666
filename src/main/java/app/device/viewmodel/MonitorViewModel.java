package app.device.viewmodel;

import android.app.Application;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.ChartSetBean;
import com.example.smartgencloud.model.bean.DevicePermissionBean;
import com.example.smartgencloud.model.bean.MonitorStateBean;
import com.example.smartgencloud.model.bean.StateSocketBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import f.p.a;
import f.p.r_2;
import f.p.x;
import kotlin.jvm.internal.Intrinsics;
import n.f0;
import n.j0;
import n.j_2;
import n.k0;
import n.k_2;
import n.l0;
import n.n0;
import n.o0;

/**
 * 监控ViewModel
 */
public final class MonitorViewModel extends a implements k_2 {

    /**
     * Kept so the permission and send-action callbacks can resolve string resources into
     * messageData through CommonUtils.showAppString.
     */
    public Application application;
    /**
     * Set by the socket listener when it receives a socket, so a reconnect replaces it with the
     * newer one.
     */
    public n0 webSocket;//连接

    /**
     * Shared by the HTTP monitor request and the web socket. Both pass LOADING, then SUCCESS,
     * EMPTY or ERROR here.
     */
    public final r_2<BaseFragment.State> stateData;
    //监控数据
    public final r_2<MonitorStateBean> monitorData;
    //socket监控数据
    public final r_2<StateSocketBean> socketData;
    public final r_2<String> messageData;
    //获取发送指令列表成功
    public final r_2<DevicePermissionBean.DataBean> permissionData;
    /**
     * Chart results use their own chartStateData, so a chart request never changes stateData.
     */
    public final r_2<ChartSetBean> chartData;
    public final r_2<BaseFragment.State> chartStateData;

    public MonitorViewModel(Application application, x handle) {
        super(application);
        this.application = application;
        this.stateData = new r_2<>();
        this.monitorData = new r_2<>();
        this.socketData = new r_2<>();
        this.messageData = new r_2<>();
        this.permissionData = new r_2<>();
        this.chartData = new r_2<>();
        this.chartStateData = new r_2<>();
    }

    /**
     * 发送监控请求
     */
    public final void postState(String url, j0 body) {
        // LOADING is passed before the call is built, so a failure while building still ends in
        // ERROR.
        this.stateData.a(BaseFragment.State.LOADING);
        try {
            j_2 call = HttpClient.Companion.getInstance().newPostCall(url, body);
            // The inner catch covers attaching this view model as the callback. The outer catch
            // covers building the call. Both pass ERROR.
            try {
                ((f0) call).a((k_2) this);
            } catch (Exception e) {
                this.stateData.a(BaseFragment.State.ERROR);
            }
        } catch (Exception e) {
            this.stateData.a(BaseFragment.State.ERROR);
        }
    }

    /**
     * 获取图表设置
     */
    public final void postChartSet(String url, j0 body) {
        // No LOADING is passed for charts. chartStateData only ever gets SUCCESS, EMPTY or ERROR.
        try {
            j_2 call = HttpClient.Companion.getInstance().newPostCall(url, body);
            try {
                ((f0) call).a((k_2) (new k_2() {
                    @Override
                    public void onFailure(j_2 call, IOException e) {
                        chartStateData.a(BaseFragment.State.ERROR);
                    }

                    @Override
                    public void onResponse(j_2 call, k0 response) throws IOException {
                        l0 responseBody = response.g;
                        String json = responseBody != null ? responseBody.string() : null;

                        try {
                            // A state other than "ok" gives EMPTY, not ERROR, and the data is not
                            // checked for size. ERROR comes only from a failed request or
                            // malformed JSON.
                            ChartSetBean bean = new Gson().fromJson(json, ChartSetBean.class);
                            //如果ok
                            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                                chartStateData.a(BaseFragment.State.SUCCESS);
                                chartData.a(bean);
                            } else {
                                chartStateData.a(BaseFragment.State.EMPTY);
                            }
                        } catch (JsonSyntaxException e) {
                            chartStateData.a(BaseFragment.State.ERROR);
                        }

                    }
                }));
            } catch (Exception e) {
                this.chartStateData.a(BaseFragment.State.ERROR);
            }
        } catch (Exception e) {
            this.chartStateData.a(BaseFragment.State.ERROR);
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

        // Only "ok" with at least one data item is SUCCESS. "ok" with null or no items is EMPTY.
        // Any other state is ERROR. Only JsonSyntaxException is caught here.
        try {
            MonitorStateBean bean = new Gson().fromJson(json, MonitorStateBean.class);
            //如果ok
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                if (bean.getData() != null && bean.getData().size() > 0) {
                    this.stateData.a(BaseFragment.State.SUCCESS);
                    this.monitorData.a(bean);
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

    /**
     * 使用web-socket连接
     */
    public final void connectSocket(String url, String para) {
        // Every call, including each reconnect from the listener, passes LOADING again and opens a
        // new socket with a fresh listener.
        this.stateData.a(BaseFragment.State.LOADING);
        HttpClient.Companion.getInstance().openWebSocket(url, (o0) (new MonitorSocketListener(url, para)));
    }

    /**
     * 连接监听
     */
    public final class MonitorSocketListener extends o0 {
        public String message;
        public final String socketType;
        public String url;

        /**
         * para is the text sent on connect. link is kept so a failure can reconnect to the same
         * address with the same text.
         */
        public MonitorSocketListener(String link, String para) {
            super();
            this.url = link;
            this.message = para;
            this.socketType = "WebSocket";
        }

        @Override
        public void a(n0 webSocket, k0 response) {
            //socket已连接
            MonitorViewModel.this.webSocket = webSocket;

            //发送指令
            if (webSocket != null) {
                // The stored message is sent on every connection, so each reconnect repeats the
                // same request.
                webSocket.send(this.message);
            }
        }

        @Override
        public void a(n0 webSocket, String text) {
            try {
                // Each text frame is parsed on its own. A malformed frame passes ERROR but leaves
                // the socket open, so a later frame can pass SUCCESS again.
                StateSocketBean bean = new Gson().fromJson(text, StateSocketBean.class);
                socketData.a(bean);
                stateData.a(BaseFragment.State.SUCCESS);
            } catch (JsonSyntaxException e) {
                MonitorViewModel.this.stateData.a(BaseFragment.State.ERROR);
            }
        }

        @Override
        public void b(n0 webSocket, int code, String reason) {
        }

        @Override
        public void a(n0 webSocket, int code, String reason) {
        }

        @Override
        public void a(n0 webSocket, Throwable throwable, k0 response) {
            throwable.getMessage();
            String failureText = "onFailureResponse:" + response;
            //域名无法解析时不重连
            if (Intrinsics.areEqual((Object) throwable.getMessage(), (Object) "Unable to resolve host \"api.device-portal.example\": No address associated with hostname")) {
                // Only a failure whose message matches that exact host-resolution text stops with
                // ERROR. Any other message, even slightly different wording, reconnects at once
                // with the same url and message.
                MonitorViewModel.this.stateData.a(BaseFragment.State.ERROR);
            } else {
                MonitorViewModel.this.connectSocket(url, message);
            }
        }
    }
}
