package app.common;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import k.r.b.m_2;

import n.e0;
import n.g0;
import n.j0;
import n.o0;

import okhttp3.internal.Util;
import okhttp3.internal.ws.RealWebSocket;

@k.c
public final class HttpClient {

    public e0 client;

    public HttpClient() {
        e0.b builder = new e0.b();
        builder.z = Util.checkDuration("timeout", 60000L, TimeUnit.MILLISECONDS);
        builder.y = Util.checkDuration("timeout", 60000L, TimeUnit.MILLISECONDS);
        client = new e0(builder);
    }

    public final n.j_2 newCall(String url) {
        g0.a builder = new g0.a();
        builder.a(url);
        builder.b();
        g0 request = builder.a();
        n.j_2 call = client.a(request);
        return call;
    }

    public final n.j_2 newCallWithCookie(String url, String cookie) {
        g0.a builder = new g0.a();
        builder.a(url);
        builder.b();
        builder.c.a("Cookie", cookie);
        g0 request = builder.a();
        n.j_2 call = client.a(request);
        return call;
    }

    public final n.j_2 newPostCall(String url, j0 body) {
        g0.a builder = new g0.a();
        builder.a(url);

        builder.a("POST", body);

        g0 request = builder.a();
        n.j_2 call = client.a(request);
        return call;
    }

    public final n.j_2 newPostCallWithCookie(String url, String cookie, j0 body) {
        g0.a builder = new g0.a();
        builder.a(url);
        builder.a("POST", body);
        builder.c.a("Cookie", cookie);

        g0 request = builder.a();
        n.j_2 call = client.a(request);
        return call;
    }

    public final void openWebSocket(String url, o0 listener) {
        e0.b clientBuilder = new e0.b();
        clientBuilder.B = Util.checkDuration("interval", 30L, TimeUnit.SECONDS);
        e0 newClient = new e0(clientBuilder);
        g0.a builder = new g0.a();
        builder.a(url);
        builder.b();
        g0 request = builder.a();
        new RealWebSocket(request, listener, new Random(), newClient.B).connect(newClient);
    }

    // 伴生对象
    public static final class Companion {

        public Companion(m_2 marker) {
        }

        // 单例
        public final HttpClient getInstance() {
            HttpClient result = HttpClient.instance;
            if (result == null) {
                synchronized (this) {
                    result = new HttpClient();
                    HttpClient.instance = result;
                }
            }
            return result;
        }
    }

    public static final Companion Companion = new Companion(null);
    public static HttpClient instance;

}
