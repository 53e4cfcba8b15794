package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in: method, route, query, headers, JSON or multipart body, the session's
 * user, and the base URL ("http(s)://host/usd/app/") for links back to the stand-in.
 */
public final class Call {

    public final String method;
    public final String route;
    /** The part of the route below a route registered with a trailing "/". */
    public String rest;
    public final String baseUrl;
    public final Map<String, String> query = new HashMap<>();
    public final byte[] body;
    private final HttpExchange ex;
    private JsonObject json;
    private Multipart multipart;
    boolean sent;

    /** A file part of a multipart/form-data body. */
    public static final class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] data;
    }

    /** A parsed multipart/form-data body: text fields and file parts, in order. */
    public static final class Multipart {
        public final Map<String, String> fields = new HashMap<>();
        public final List<Part> files = new ArrayList<>();
    }

    Call(HttpExchange ex) throws Exception {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        int app = path.indexOf("/app/");
        String r = app >= 0 ? path.substring(app + 5) : path.substring(1);
        route = r.startsWith("agentApi/") ? r.substring(9) : r;
        rest = "";
        String host = ex.getRequestHeaders().getFirst("Host");
        baseUrl = (ex instanceof HttpsExchange ? "https://" : "http://") + host
                + (app >= 0 ? path.substring(0, app + 5) : "/usd/app/");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                // A repeated key keeps its last non-empty value (findSuggestInscoms sends "latitude=" twice).
                if (!v.isEmpty() || !query.containsKey(k)) query.put(k, v);
            }
        }
        body = ex.getRequestBody().readAllBytes();
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: left empty
            }
        }
        return json;
    }

    /** A string value of the JSON body or, failing that, of the query; null when absent or JSON null. */
    public String str(String key) {
        JsonElement e = json().get(key);
        if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return query.get(key);
    }

    /** The user of the session named by the SESSION_TOKEN header, else HTTP 401 with code 2 or 3. */
    public Store.User user() {
        String token = token();
        if (token == null || token.isEmpty()) throw new AgentBackend.Fail(401, new int[]{2});
        Store.User u = Store.users.get(Store.sessions.get(token));
        if (u == null) throw new AgentBackend.Fail(401, new int[]{3});
        return u;
    }

    public String token() {
        return header(AgentBackend.SESSION_HEADER);
    }

    public Multipart multipart() {
        if (multipart != null) return multipart;
        multipart = new Multipart();
        String type = String.valueOf(header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return multipart;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            // Part headers end with an empty line, CRLF or bare LF (a PrintWriter's println).
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int dataStart = headerEnd + 4;
            int lf = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next || lf >= 0 && lf < headerEnd) {
                headerEnd = lf;
                dataStart = lf + 2;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next;
            if (body[dataEnd - 1] == '\n') dataEnd--;
            if (body[dataEnd - 1] == '\r') dataEnd--;
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            if (fileName == null) {
                multipart.fields.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part p = new Part();
                p.name = name;
                p.fileName = fileName;
                p.data = data;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) p.contentType = line.substring(13).trim();
                }
                multipart.files.add(p);
            }
            pos = next;
        }
        return multipart;
    }

    private static String param(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Answers with raw bytes (images, files); the handler then returns null. */
    public void sendBytes(String contentType, byte[] data) throws Exception {
        send(200, contentType, data);
        sent = true;
    }

    void send(int status, String contentType, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
