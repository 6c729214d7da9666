package app.device.viewmodel;

import android.os.Handler;
import android.os.Looper;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.AlarmSocketBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import androidx.lifecycle.MutableLiveData;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 报警通信
 */
public final class AlarmViewModel extends androidx.lifecycle.ViewModel {
    /**
     * websocket
     */
    public WebSocket socket;
    /**
     * Set when the view model is cleared. From then on no reconnect is made, and a socket that
     * opens late is closed at once.
     */
    private volatile boolean cleared;
    // runs the delayed reconnects on the main thread
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final MutableLiveData<BaseFragment.State> state = new MutableLiveData<>();
    public final MutableLiveData<AlarmSocketBean> alarm = new MutableLiveData<>();

    /**
     * Sets LOADING and opens a new socket with a fresh listener. Every call, reconnects included,
     * builds a new listener carrying the same url and para.
     */
    public final void connect(String url, String para) {
        // 连接
        state.postValue(BaseFragment.State.LOADING);
        AlarmViewModel.AlarmSocketListener alarmSocketListener = new AlarmSocketListener(url, para);
        HttpClient.Companion.getInstance().openWebSocket(url, alarmSocketListener);
    }

    /**
     * The screen is gone: the socket is closed and no reconnect is made after this.
     */
    @Override
    protected void onCleared() {
        cleared = true;
        handler.removeCallbacksAndMessages(null);
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    /**
     * 连接监听器
     */
    public final class AlarmSocketListener extends WebSocketListener {

        public String url;
        public String para;
        public final String tag = "WebSocket";

        public AlarmSocketListener(String link, String para) {
            this.url = link;
            this.para = para;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // 握手成功
            socket = webSocket;
            // 发送连接参数
            if (cleared) {
                // the view model was cleared while this socket was connecting
                webSocket.close(1000, null);
            } else if (webSocket != null) {
                // para is sent once per handshake, so every reconnect sends it again.
                webSocket.send(para);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // 接收
            try {
                AlarmSocketBean bean = new Gson().fromJson(text, AlarmSocketBean.class);
                alarm.postValue(bean);
                // alarm gets the bean before state turns SUCCESS. A malformed frame only sets
                // ERROR and leaves the connection open.
                state.postValue(BaseFragment.State.SUCCESS);
            } catch (JsonSyntaxException e) {
                state.postValue(BaseFragment.State.ERROR);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // 不处理
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // 不处理
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // 连接失败，重新连接
            t.getMessage();
            String tagLog = "onFailureResponse:" + response;
            // ERROR stays for 5 s, then connect sets LOADING and tries again, unless the view
            // model is cleared by then.
            state.postValue(BaseFragment.State.ERROR);
            handler.postDelayed(() -> {
                if (!cleared) {
                    connect(url, para);
                }
            }, 5000);
        }
    }

}
