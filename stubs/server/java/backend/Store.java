package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in's state, in memory: users and sessions, offices and signpost companies (inscoms),
 * settings, uploaded files, captchas and the outbox of texts and emails. {@link #reset()} goes back
 * to stubs/server/seed.json. Handlers run one at a time under {@link #LOCK}.
 */
final class Store {

    static final Object LOCK = new Object();
    static final Random RANDOM = new Random();

    static JsonObject seed;
    static final Map<String, User> users = new LinkedHashMap<>();
    /** session token to user id */
    static final Map<String, String> sessions = new HashMap<>();
    static final List<JsonObject> offices = new ArrayList<>();
    static final List<JsonObject> inscoms = new ArrayList<>();
    static JsonObject settings;
    static final Map<String, StoredFile> files = new HashMap<>();
    /** open captcha per account key (e.g. "login:a@b.c") and the answer of each served image id */
    static final Map<String, int[]> captchas = new HashMap<>();
    static final Map<String, int[]> captchaImages = new HashMap<>();
    /** counters per account key: failed logins, temporary passwords sent */
    static final Map<String, Integer> tries = new HashMap<>();
    static final List<String> outbox = new ArrayList<>();
    static int[] lastCaptcha = new int[0];
    static String lastActivationCode;
    static String lastTempPassword;
    private static int nextId;

    /** An agent account. Seed users use these field names as their keys. */
    static final class User {
        String id;
        String email;
        String phone;
        String password;
        String tempPassword;
        String firstName;
        String lastName;
        String address;
        String city;
        String state;
        String zipcode;
        String country;
        String regId;
        String logo;
        String lonlat;
        String officeId;
        int workType = -1;
        int tcAccepted;
        List<String> inscomIds = new ArrayList<>();
        JsonObject inscomRequest;
        boolean requireActivation;
        String activationCode;
        int resendCount;
        int listenCount;
        int loadCount;
        String referralCode;
        int referralUsed;
        List<JsonObject> earned = new ArrayList<>();
        List<JsonObject> cards = new ArrayList<>();
        JsonObject appInfo;
    }

    static final class StoredFile {
        final String type;
        final byte[] data;

        StoredFile(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static void reset() {
        try {
            if (seed == null) {
                seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(AgentBackend.DIR, "seed.json")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            }
            users.clear();
            sessions.clear();
            offices.clear();
            inscoms.clear();
            files.clear();
            captchas.clear();
            captchaImages.clear();
            tries.clear();
            outbox.clear();
            lastCaptcha = new int[0];
            lastActivationCode = null;
            lastTempPassword = null;
            nextId = 1000;
            JsonObject s = seed.deepCopy();
            settings = s.getAsJsonObject("settings");
            s.getAsJsonArray("offices").forEach(e -> offices.add(e.getAsJsonObject()));
            s.getAsJsonArray("inscoms").forEach(e -> inscoms.add(e.getAsJsonObject()));
            for (JsonElement e : s.getAsJsonArray("users")) {
                User u = AgentBackend.GSON.fromJson(e, User.class);
                users.put(u.id, u);
            }
            for (Map.Entry<String, JsonElement> img : s.getAsJsonObject("images").entrySet()) {
                files.put(img.getKey(), new StoredFile("image/png",
                        AgentBackend.png(240, Integer.parseInt(img.getValue().getAsString(), 16))));
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed data", e);
        }
    }

    static String newId(String prefix) {
        return prefix + (++nextId);
    }

    static String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    /** Random digits, e.g. activation codes and temporary passwords. */
    static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** The 10 digits of a US number: formatting and a leading country code 1 dropped. */
    static String phone(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.length() == 11 && d.startsWith("1") ? d.substring(1) : d;
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static User userByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    static User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone != null && u.phone.equals(phone(phone))) return u;
        return null;
    }

    static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    static void send(String to, String text) {
        outbox.add(to + ": " + text);
    }

    /** Keeps an uploaded file; answers {fileName, fileUrl} as the upload parsers read them. */
    static JsonObject saveFile(Call c, Call.Part part) {
        String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : "";
        String name = newId("file") + ext;
        files.put(name, new StoredFile(part.contentType == null ? "application/octet-stream" : part.contentType, part.data));
        return AgentBackend.obj("fileName", name, "fileUrl", c.baseUrl + "files/" + name);
    }
}
