// Stand-in for the cloud service the app talks to (the server that commands the machines).
// Not a rebuild of that service: a plain stand-in for the tests and the start runner.
// The app's JVM points its http/https proxy at this stand-in, so every host of the service
// lands here: plain http (absolute-form requests) on 127.0.0.1:18080, https as CONNECT
// tunnels on 127.0.0.1:18443, where TLS is ended with a certificate the stand-in makes.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import okhttp3.HttpUrl;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class CloudStandIn {

    public static final int HTTP_PORT = 18080;
    public static final int HTTPS_PORT = 18443;
    public static final String STORE_PASSWORD = "standin";
    /** Names the stand-in's certificate covers (the service's https and http hosts). */
    public static final List<String> HOSTS = List.of(
            "www.portal-cn.example", "www.portal.example", "www.device-portal.example",
            "www.cloud-service.example", "www.device-hub.example", "www.devicehub.example",
            "www.mapservice.example", "www.maps-service.example", "www.devices.example", "www.company.example",
            "www.platform-api.example", "api.portal.example", "www.platform.example", "www.service.example",
            "www.cloudservice.example", "www.platform-web.example", "www.update-server.example",
            "www.powerportal.example", "www.monitor-portal.example", "www.monitor-host.example",
            "www.monitor-service.example", "api.example", "portal.example",
            "203.0.113.10", "localhost", "127.0.0.1");

    /** Answers one request; registered by the last path segment, or by file extension such as ".png". */
    public interface Handler {
        MockResponse handle(Call call);
    }

    /** A received request with the parts handlers need. */
    public static final class Call {
        public final RecordedRequest request;
        public final String host;
        /** Path without query, e.g. "/phoneloginjson". */
        public final String path;
        /** Query and form parameters together. */
        public final Map<String, String> params = new LinkedHashMap<>();

        Call(RecordedRequest request) {
            this.request = request;
            String target = request.getRequestLine().split(" ")[1];
            HttpUrl url = target.startsWith("/") ? HttpUrl.parse("http://" + request.getHeader("Host") + target)
                    : HttpUrl.parse(target);
            host = url == null ? "" : url.host();
            path = url == null ? target : url.encodedPath();
            if (url != null && url.encodedQuery() != null) parseForm(url.encodedQuery());
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.getBody().clone().readUtf8());
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The think_language cookie (zh-cn, en-us or zh-tw); "en-us" if absent. */
        public String language() {
            String cookie = request.getHeader("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("think_language")) return kv[1];
                }
            }
            return "en-us";
        }

        /** The text in the language the request asks for. */
        public String say(String english, String simplified, String traditional) {
            switch (language()) {
                case "zh-cn":
                    return simplified;
                case "zh-tw":
                    return traditional;
                default:
                    return english;
            }
        }

        private void parseForm(String form) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    // Named as a string: MockWebServer's static set-up reads the trust store, which must exist first.
    private static final Logger SERVER_LOG = Logger.getLogger("okhttp3.mockwebserver.MockWebServer");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static CloudStandIn instance;

    /** The data it holds; tests may read/change it. */
    public final Data data = new Data();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<RecordedRequest>> received = new ConcurrentHashMap<>();
    private MockWebServer plain;
    private MockWebServer tunnel;

    /**
     * Starts once per JVM (idempotent) on 127.0.0.1:18080 and :18443; before returning, writes the trust store
     * holding the stand-in's CA to the path in javax.net.ssl.trustStore.
     */
    public static synchronized CloudStandIn start() {
        if (instance == null) {
            CloudStandIn s = new CloudStandIn();
            try {
                s.listen();
            } catch (Exception e) {
                throw new IllegalStateException("cloud stand-in could not start", e);
            }
            instance = s;
        }
        return instance;
    }

    /** Every request received so far on this path (without query), newest last. */
    public List<RecordedRequest> requests(String path) {
        List<RecordedRequest> list = received.get(path);
        return list == null ? List.of() : new ArrayList<>(list);
    }

    /** Adds or replaces the handler for a last path segment ("welcomjson") or an extension (".png"). */
    public void on(String key, Handler handler) {
        handlers.put(key, handler);
    }

    /** The handler for a last path segment or an extension, e.g. to put back after a test replaces it. */
    public Handler handler(String key) {
        return handlers.get(key);
    }

    private CloudStandIn() {
        on("welcomjson", c -> reply("ok", "Welcome", data.welcome));
        on("carouseljson", c -> reply("ok", "Banner list", data.banners));
        on("startproductjson", c -> reply("ok", "Product list", data.products));
        on("phoneloginjson", this::login);
        on("versioncheckjson", c -> reply("ok", "Latest version",
                map("address", data.address, "utext", data.utext, "version", data.version)));
        on(".png", this::image);
        on(".jpg", this::image);
        on(".html", this::page);
        on(".apk", c -> new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new okio.Buffer().write(apk())));
        // WebSocket hook: accepts the upgrade and does nothing yet.
        on("ws", c -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() { }));
        AccountPaths.register(this);
        HomePaths.register(this);
        DetailPaths.register(this);
        ManagementPaths.register(this);
        MapTransferPaths.register(this);
        AboutPaths.register(this);
    }

    private MockResponse login(Call c) {
        Data.User u = c.param("userid") == null ? null : data.users.get(c.param("userid"));
        if (u == null || !u.password.equals(c.param("password"))) {
            return reply("error", "Wrong account or password", null);
        }
        u.utoken = UUID.randomUUID().toString().replace("-", "");
        if (c.param("devicetoken") != null) u.devicetoken = c.param("devicetoken");
        return reply("ok", "Login successful", map("userid", u.nickname, "photo", u.photo, "utoken", u.utoken,
                "alarmflag", u.alarmflag, "statusflag", u.statusflag, "actionflag", u.actionflag));
    }

    private MockResponse image(Call c) {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((c.path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(out.toByteArray()));
    }

    private MockResponse page(Call c) {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1).replace(".html", "");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><title>" + name + "</title></head><body><p>Stand-in page "
                        + c.path + "</p></body></html>");
    }

    /**
     * The body is a zip with a single AndroidManifest.xml entry holding plain text, so Android
     * cannot install it as an app, unlike a real release APK, which carries a compiled manifest,
     * code and a signature; here it only gives the app a download with the package content type.
     */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** JSON reply carrying state, result (same value), info and data. */
    public static MockResponse reply(String state, String info, Object data) {
        return json(200, map("state", state, "result", state, "info", info, "data", data));
    }

    public static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    /** An ordered map from key, value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private MockResponse answer(RecordedRequest request) {
        Call c = new Call(request);
        received.computeIfAbsent(c.path, k -> new CopyOnWriteArrayList<>()).add(request);
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        Handler h = handlers.get(name);
        if (h == null && name.lastIndexOf('.') >= 0) h = handlers.get(name.substring(name.lastIndexOf('.')));
        if (h == null) return json(404, map("state", "error", "result", "error", "info", "unknown path"));
        try {
            return h.handle(c);
        } catch (RuntimeException e) {
            SERVER_LOG.log(Level.WARNING, "stand-in handler failed for " + c.path, e);
            return json(500, map("state", "error", "result", "error", "info", "server error"));
        }
    }

    /** Routes plain requests; on the tunnel port it first accepts the CONNECT, then TLS follows. */
    private final class Route extends Dispatcher {
        private final boolean tunnelPort;

        Route(boolean tunnelPort) {
            this.tunnelPort = tunnelPort;
        }

        @Override
        public MockResponse peek() {
            return tunnelPort ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setStatus("HTTP/1.1 200 Connection established")
                        .setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            return answer(request);
        }
    }

    private void listen() throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0)
                .commonName("Cloud stand-in CA").duration(3650, TimeUnit.DAYS).build();
        HeldCertificate.Builder cert = new HeldCertificate.Builder().signedBy(ca)
                .commonName(HOSTS.get(0)).duration(3650, TimeUnit.DAYS);
        for (String host : HOSTS) cert.addSubjectAlternativeName(host);
        writeTrustStore(ca.certificate());
        HandshakeCertificates tls = new HandshakeCertificates.Builder()
                .heldCertificate(cert.build(), ca.certificate()).build();
        plain = new MockWebServer();
        tunnel = new MockWebServer();
        plain.setDispatcher(new Route(false));
        tunnel.setDispatcher(new Route(true));
        tunnel.useHttps(tls.sslSocketFactory(), true);
        plain.setProtocolNegotiationEnabled(false);
        tunnel.setProtocolNegotiationEnabled(false);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        plain.start(loopback, HTTP_PORT);
        tunnel.start(loopback, HTTPS_PORT);
    }

    /** Writes the CA to the trust store named by javax.net.ssl.trustStore (default target/standin-truststore.jks). */
    private static void writeTrustStore(X509Certificate ca) throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null || path.isEmpty()) {
            path = "target/standin-truststore.jks";
            System.setProperty("javax.net.ssl.trustStore", path);
        }
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (password == null) {
            password = STORE_PASSWORD;
            System.setProperty("javax.net.ssl.trustStorePassword", password);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("standin-ca", ca);
        Path file = Paths.get(path).toAbsolutePath();
        Files.createDirectories(file.getParent());
        Path tmp = Files.createTempFile(file.getParent(), "standin-truststore", ".tmp");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            store.store(out, password.toCharArray());
        }
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
