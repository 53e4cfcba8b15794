package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend ("agent API"): an HTTP server on 127.0.0.1:80 and an HTTPS server
 * on 127.0.0.1:443 (certificate from stubs/server/keystore.p12), serving every host of the app the
 * same API. The route is the path after ".../app/" without a leading "agentApi/", e.g.
 * "auth/authEmailPass"; paths without "/app/" (maps.googleapis.com) route by their whole path.
 * Handlers return the v1/v2 "result" and throw {@link Fail} for a failure envelope. State lives in
 * {@link Store}. Each area registers its routes in its own class (see AREAS).
 */
public final class AgentBackend {

    /** Request header carrying the session token (v1 requests and the v2 OkHttp client). */
    public static final String SESSION_HEADER = "SESSION_TOKEN";
    public static final String KEYSTORE_PASSWORD = "changeit";
    static final Gson GSON = new Gson(); // null values are left out, as org.json would read them as "null"
    static final String DIR = System.getProperty("backend.dir", "stubs/server");

    /** Route tables of the areas; a new area adds its register method here. */
    private static final Runnable[] AREAS = {AuthApi::register, OfficeApi::register, AccountApi::register,
            OrderApi::register, InvoiceApi::register, SponsorApi::register, VendorApi::register, CallCaptureApi::register,
            SignApi::register, FlyerApi::register, QrApi::register, MapsApi::register};

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static AgentBackend instance;

    /** false when another class loader of this JVM runs the servers */
    private final boolean owner;

    public interface Route {
        Object handle(Call c) throws Exception;
    }

    /** A failure answered as {code:1, error:[codes], detail?, captcha?}, HTTP status 200 unless set. */
    public static class Fail extends RuntimeException {
        final int status;
        final int[] codes;
        JsonElement detail;
        JsonObject captcha;

        public Fail(int... codes) {
            this(200, codes);
        }

        public Fail(int status, int[] codes) {
            super("error " + Arrays.toString(codes));
            this.status = status;
            this.codes = codes;
        }

        public Fail detail(JsonElement detail) {
            this.detail = detail;
            return this;
        }

        public Fail captcha(JsonObject captcha) {
            this.captcha = captcha;
            return this;
        }
    }

    private AgentBackend(boolean owner) {
        this.owner = owner;
    }

    /**
     * Starts both servers once per JVM. When another class loader of this JVM (another Robolectric
     * sandbox) already holds the ports, the returned instance talks to that server for the test
     * accessors.
     */
    public static synchronized AgentBackend start() {
        if (instance != null) {
            return instance;
        }
        System.setProperty("java.awt.headless", "true");
        synchronized (Store.LOCK) {
            Store.reset();
        }
        for (Runnable area : AREAS) {
            area.run();
        }
        try {
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "agent-backend");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 8);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 8);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", AgentBackend::exchange);
                s.setExecutor(pool);
                s.start();
            }
            instance = new AgentBackend(true);
        } catch (BindException e) {
            // Ports taken: fine if it is this stand-in, started by another class loader.
            control("ping");
            instance = new AgentBackend(false);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        return instance;
    }

    /** Forgets everything done since the start: back to the seed data. */
    public static void reset() {
        control("reset");
    }

    /** The cells (1-16, ascending) of the captcha issued last; the app sends them as AUTH_CAPTCHA. */
    public static int[] lastCaptcha() {
        return GSON.fromJson(control("lastCaptcha"), int[].class);
    }

    /** The activation code sent last (register, resend, listen). */
    public static String lastActivationCode() {
        JsonElement e = control("lastActivationCode");
        return e == null ? null : e.getAsString();
    }

    /** The temporary password sent last (sendTempPassword, forgetPassword). */
    public static String lastTempPassword() {
        JsonElement e = control("lastTempPassword");
        return e == null ? null : e.getAsString();
    }

    /** Every text message and email sent, oldest first, as "receiver: text". */
    public static List<String> outbox() {
        List<String> list = new ArrayList<>();
        control("outbox").getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        return list;
    }

    /** Runs a control operation here, or over HTTP when another class loader owns the server. */
    private static JsonElement control(String op) {
        JsonElement e;
        if (instance != null && instance.owner) {
            synchronized (Store.LOCK) {
                e = controlLocal(op);
            }
        } else {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1/backend/" + op).openConnection();
                try (InputStream in = con.getInputStream()) {
                    e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                            .getAsJsonObject().get("result");
                }
            } catch (Exception ex) {
                throw new IllegalStateException("backend stand-in not reachable", ex);
            }
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    private static JsonElement controlLocal(String op) {
        switch (op) {
            case "reset":
                Store.reset();
                return GSON.toJsonTree("reset");
            case "lastCaptcha":
                return GSON.toJsonTree(Store.lastCaptcha);
            case "lastActivationCode":
                return GSON.toJsonTree(Store.lastActivationCode);
            case "lastTempPassword":
                return GSON.toJsonTree(Store.lastTempPassword);
            case "outbox":
                return GSON.toJsonTree(Store.outbox);
            default:
                return GSON.toJsonTree("pong");
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "/keystore.p12")) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Adds a route for each of the space-separated methods. A route ending in "/" takes every path
     * below it; the handler reads the remainder from {@link Call#rest}.
     */
    static void route(String methods, String route, Route handler) {
        for (String m : methods.split(" ")) {
            ROUTES.put(m + " " + route, handler);
        }
    }

    static Route find(String method, String route) {
        return ROUTES.get(method + " " + route);
    }

    /** The route of the call, else the nearest one ending in "/" above it (the rest goes to c.rest). */
    private static Route match(Call c) {
        Route r = find(c.method, c.route);
        for (int i = c.route.lastIndexOf('/'); r == null && i > 0; i = c.route.lastIndexOf('/', i - 1)) {
            r = find(c.method, c.route.substring(0, i + 1));
            if (r != null) c.rest = c.route.substring(i + 1);
        }
        return r;
    }

    private static void exchange(HttpExchange ex) {
        try (ex) {
            Call c = new Call(ex);
            Route r = match(c);
            JsonObject body;
            int status = 200;
            try {
                synchronized (Store.LOCK) {
                    if (c.route.startsWith("backend/")) {
                        body = ok(controlLocal(c.route.substring(8)));
                    } else if (r == null) {
                        throw new Fail(404, new int[]{636});
                    } else {
                        Object result = r.handle(c);
                        if (c.sent) {
                            return;
                        }
                        body = ok(result);
                    }
                }
            } catch (Fail f) {
                status = f.status;
                body = obj("code", 1, "error", f.codes);
                if (f.detail != null) body.add("detail", f.detail);
                if (f.captcha != null) body.add("captcha", f.captcha);
            }
            c.send(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        }
    }

    static JsonObject ok(Object result) {
        return obj("code", 0, "result", result);
    }

    /** A JSON object from key/value pairs; values go through Gson (JsonElement kept as is). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A plain one-colour PNG, or a 4x4 grid with the given cells (1-16) filled red. */
    static byte[] png(int size, int rgb, int... redCells) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, size, size);
        if (redCells.length > 0) {
            int cell = size / 4;
            for (int n = 1; n <= 16; n++) {
                final int cellNo = n;
                boolean red = Arrays.stream(redCells).anyMatch(x -> x == cellNo);
                g.setColor(red ? Color.RED : Color.LIGHT_GRAY);
                g.fillRect((n - 1) % 4 * cell + 2, (n - 1) / 4 * cell + 2, cell - 4, cell - 4);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in by hand (as root, for ports 80 and 443) until killed. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("agent backend stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }
}
