/*
 * Wraps one OkHttp client with 60-second connect and read timeouts and builds GET and POST calls
 * on it, with or without a Cookie header. Each method only creates the Call, so the caller chooses
 * to execute it or enqueue it. The get and post overloads pass straight through to the newCall
 * methods. The shared instance comes from the Companion, which creates it on first use and stores
 * it in the static instance field. WebSockets use a separate client.
 */
package app.common;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocketListener;

public final class HttpClient {

    public OkHttpClient client;

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    public final Call newCall(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        Call call = client.newCall(request);
        return call;
    }

    public final Call newCallWithCookie(String url, String cookie) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        // The cookie string is sent exactly as given, so the caller must format it as a complete
        // Cookie header value.
        builder.addHeader("Cookie", cookie);
        Request request = builder.build();
        Call call = client.newCall(request);
        return call;
    }

    public final Call newPostCall(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        builder.post(body);

        Request request = builder.build();
        Call call = client.newCall(request);
        return call;
    }

    public final Call newPostCallWithCookie(String url, String cookie, RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.addHeader("Cookie", cookie);

        Request request = builder.build();
        Call call = client.newCall(request);
        return call;
    }

    public final Call get(String url) {
        return newCall(url);
    }

    public final Call get(String url, String cookie) {
        return newCallWithCookie(url, cookie);
    }

    public final Call post(String url, RequestBody body) {
        return newPostCall(url, body);
    }

    public final Call post(String url, String cookie, RequestBody body) {
        return newPostCallWithCookie(url, cookie, body);
    }

    public static HttpClient getInstance() {
        return Companion.getInstance();
    }

    public final void openWebSocket(String url, WebSocketListener listener) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Each call builds a new client, so the socket does not get the 60-second timeouts above.
        // It sends a ping every 30 seconds so that a dead connection is detected.
        clientBuilder.pingInterval(30L, TimeUnit.SECONDS);
        OkHttpClient newClient = clientBuilder.build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        // The socket is not returned, so all communication happens through the listener's
        // callbacks.
        newClient.newWebSocket(request, listener);
    }

    // 伴生对象
    public static final class Companion {

        public Companion(Object marker) {
        }

        // 单例
        public final HttpClient getInstance() {
            // Once instance is set, every later call returns the same client without locking. Only
            // the first calls go through the creation path.
            HttpClient result = HttpClient.instance;
            if (result == null) {
                synchronized (this) {
                    result = new HttpClient();
                    HttpClient.instance = result;
                }
            }
            return result;
        }

        public final HttpClient getHttpClient() {
            return getInstance();
        }
    }

    public static final Companion Companion = new Companion(null);
    public static HttpClient instance;

}
