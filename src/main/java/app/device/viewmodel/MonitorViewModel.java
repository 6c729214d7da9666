package app.device.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.ChartSetBean;
import com.example.smartgencloud.model.bean.DevicePermissionBean;
import com.example.smartgencloud.model.bean.MonitorStateBean;
import com.example.smartgencloud.model.bean.StateSocketBean;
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
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 监控ViewModel
 */
public final class MonitorViewModel extends AndroidViewModel implements Callback {

    /**
     * Kept so the permission and send-action callbacks can resolve string resources into
     * messageData through CommonUtils.showAppString.
     */
    public Application application;
    /**
     * Set by the socket listener when it receives a socket, so a reconnect replaces it with the
     * newer one.
     */
    public WebSocket webSocket;//连接
    /**
     * Set when the view model is cleared. From then on no reconnect is made, and a socket that
     * opens late is closed at once.
     */
    private volatile boolean cleared;
    // runs the delayed reconnects on the main thread
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the HTTP monitor request and the web socket. Both pass LOADING, then SUCCESS,
     * EMPTY or ERROR here.
     */
    public final MutableLiveData<BaseFragment.State> stateData;
    //监控数据
    public final MutableLiveData<MonitorStateBean> monitorData;
    //socket监控数据
    public final MutableLiveData<StateSocketBean> socketData;
    public final MutableLiveData<String> messageData;
    //获取发送指令列表成功
    public final MutableLiveData<DevicePermissionBean.DataBean> permissionData;
    /**
     * Chart results use their own chartStateData, so a chart request never changes stateData.
     */
    public final MutableLiveData<ChartSetBean> chartData;
    public final MutableLiveData<BaseFragment.State> chartStateData;

    public MonitorViewModel(Application application, SavedStateHandle handle) {
        super(application);
        this.application = application;
        this.stateData = new MutableLiveData<>();
        this.monitorData = new MutableLiveData<>();
        this.socketData = new MutableLiveData<>();
        this.messageData = new MutableLiveData<>();
        this.permissionData = new MutableLiveData<>();
        this.chartData = new MutableLiveData<>();
        this.chartStateData = new MutableLiveData<>();
    }

    /**
     * 发送监控请求
     */
    public final void postState(String url, RequestBody body) {
        // LOADING is passed before the call is built, so a failure while building still ends in
        // ERROR.
        this.stateData.postValue(BaseFragment.State.LOADING);
        try {
            Call call = HttpClient.Companion.getInstance().newPostCall(url, body);
            // The inner catch covers attaching this view model as the callback. The outer catch
            // covers building the call. Both pass ERROR.
            try {
                call.enqueue((Callback) this);
            } catch (Exception e) {
                this.stateData.postValue(BaseFragment.State.ERROR);
            }
        } catch (Exception e) {
            this.stateData.postValue(BaseFragment.State.ERROR);
        }
    }

    /**
     * 获取图表设置
     */
    public final void postChartSet(String url, RequestBody body) {
        // No LOADING is passed for charts. chartStateData only ever gets SUCCESS, EMPTY or ERROR.
        try {
            Call call = HttpClient.Companion.getInstance().newPostCall(url, body);
            try {
                call.enqueue((Callback) (new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        chartStateData.postValue(BaseFragment.State.ERROR);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody responseBody = response.body();

                        try {
                            String json = responseBody != null ? responseBody.string() : null;
                            // A state other than "ok" gives EMPTY, not ERROR, and the data is not
                            // checked for size. ERROR comes only from a failed request or read, or
                            // an empty or malformed reply.
                            ChartSetBean bean = new Gson().fromJson(json, ChartSetBean.class);
                            if (bean == null) throw new JsonSyntaxException("empty reply");
                            //如果ok
                            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                                chartStateData.postValue(BaseFragment.State.SUCCESS);
                                chartData.postValue(bean);
                            } else {
                                chartStateData.postValue(BaseFragment.State.EMPTY);
                            }
                        } catch (JsonSyntaxException | IOException e) {
                            chartStateData.postValue(BaseFragment.State.ERROR);
                        }

                    }
                }));
            } catch (Exception e) {
                this.chartStateData.postValue(BaseFragment.State.ERROR);
            }
        } catch (Exception e) {
            this.chartStateData.postValue(BaseFragment.State.ERROR);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.stateData.postValue(BaseFragment.State.ERROR);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();

        // Only "ok" with at least one data item is SUCCESS. "ok" with null or no items is EMPTY.
        // Any other state is ERROR, as are a failed read and an empty or malformed reply.
        try {
            String json = responseBody != null ? responseBody.string() : null;
            MonitorStateBean bean = new Gson().fromJson(json, MonitorStateBean.class);
            if (bean == null) throw new JsonSyntaxException("empty reply");
            //如果ok
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                if (bean.getData() != null && bean.getData().size() > 0) {
                    this.stateData.postValue(BaseFragment.State.SUCCESS);
                    this.monitorData.postValue(bean);
                } else {
                    this.stateData.postValue(BaseFragment.State.EMPTY);
                }
            } else {
                this.stateData.postValue(BaseFragment.State.ERROR);
            }
        } catch (JsonSyntaxException | IOException e) {
            this.stateData.postValue(BaseFragment.State.ERROR);
        }
    }

    /**
     * The screen is gone: the socket is closed and no reconnect is made after this.
     */
    @Override
    protected void onCleared() {
        cleared = true;
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }

    /**
     * 使用web-socket连接
     */
    public final void connectSocket(String url, String para) {
        // Every call, including each reconnect from the listener, passes LOADING again and opens a
        // new socket with a fresh listener.
        this.stateData.postValue(BaseFragment.State.LOADING);
        HttpClient.Companion.getInstance().openWebSocket(url, (WebSocketListener) (new MonitorSocketListener(url, para)));
    }

    /**
     * 连接监听
     */
    public final class MonitorSocketListener extends WebSocketListener {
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
        public void onOpen(WebSocket webSocket, Response response) {
            //socket已连接
            MonitorViewModel.this.webSocket = webSocket;

            //发送指令
            if (cleared) {
                // the view model was cleared while this socket was connecting
                webSocket.close(1000, null);
            } else if (webSocket != null) {
                // The stored message is sent on every connection, so each reconnect repeats the
                // same request.
                webSocket.send(this.message);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                // Each text frame is parsed on its own. A malformed frame passes ERROR but leaves
                // the socket open, so a later frame can pass SUCCESS again.
                StateSocketBean bean = new Gson().fromJson(text, StateSocketBean.class);
                socketData.postValue(bean);
                stateData.postValue(BaseFragment.State.SUCCESS);
            } catch (JsonSyntaxException e) {
                MonitorViewModel.this.stateData.postValue(BaseFragment.State.ERROR);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            throwable.getMessage();
            String failureText = "onFailureResponse:" + response;
            //域名无法解析时不重连
            if (Intrinsics.areEqual((Object) throwable.getMessage(), (Object) "Unable to resolve host \"api.device-portal.example\": No address associated with hostname")) {
                // Only a failure whose message matches that exact host-resolution text stops with
                // ERROR. Any other message, even slightly different wording, reconnects after 5 s
                // with the same url and message, unless the view model is cleared by then.
                MonitorViewModel.this.stateData.postValue(BaseFragment.State.ERROR);
            } else {
                handler.postDelayed(() -> {
                    if (!cleared) {
                        MonitorViewModel.this.connectSocket(url, message);
                    }
                }, 5000);
            }
        }
    }
}
