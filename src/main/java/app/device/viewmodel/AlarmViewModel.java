package app.device.viewmodel;

import app.common.HttpClient;
import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.AlarmSocketBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import f.p.r_2;
import n.k0;
import n.n0;
import n.o0;

/**
 * 报警通信
 */
public final class AlarmViewModel extends f.p.a0 {
    /**
     * websocket
     */
    public n0 socket;

    public final r_2<BaseFragment.State> state = new r_2<>();
    public final r_2<AlarmSocketBean> alarm = new r_2<>();

    /**
     * Sets LOADING and opens a new socket with a fresh listener. Every call, reconnects included,
     * builds a new listener carrying the same url and para.
     */
    public final void connect(String url, String para) {
        // 连接
        state.a(BaseFragment.State.LOADING);
        AlarmViewModel.AlarmSocketListener alarmSocketListener = new AlarmSocketListener(url, para);
        HttpClient.Companion.getHttpClient().openWebSocket(url, alarmSocketListener);
    }

    /**
     * 连接监听器
     */
    public final class AlarmSocketListener extends o0 {

        public String url;
        public String para;
        public final String tag = "WebSocket";

        public AlarmSocketListener(String link, String para) {
            this.url = link;
            this.para = para;
        }

        @Override
        public void a(n0 webSocket, k0 response) {
            // 握手成功
            socket = webSocket;
            // 发送连接参数
            if (webSocket != null) {
                // para is sent once per handshake, so every reconnect sends it again.
                webSocket.send(para);
            }
        }

        @Override
        public void a(n0 webSocket, String text) {
            // 接收
            try {
                AlarmSocketBean bean = new Gson().fromJson(text, AlarmSocketBean.class);
                alarm.a(bean);
                // alarm gets the bean before state turns SUCCESS. A malformed frame only sets
                // ERROR and leaves the connection open.
                state.a(BaseFragment.State.SUCCESS);
            } catch (JsonSyntaxException e) {
                state.a(BaseFragment.State.ERROR);
            }
        }

        @Override
        public void a(n0 webSocket, int code, String reason) {
            // 不处理
        }

        @Override
        public void b(n0 webSocket, int code, String reason) {
            // 不处理
        }

        @Override
        public void a(n0 webSocket, Throwable t, k0 response) {
            // 连接失败，重新连接
            t.getMessage();
            String tagLog = "onFailureResponse:" + response;
            // ERROR is replaced at once by the LOADING that connect sets, with no pause before the
            // next attempt.
            state.a(BaseFragment.State.ERROR);
            connect(url, para);
        }
    }

}
