package backend;

import static backend.AgentBackend.obj;
import static backend.AuthApi.blank;
import static backend.Ledger.route;
import static backend.Ledger.str;

import backend.AgentBackend.Fail;
import backend.Ledger.Order;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Call capture, a marketing tool: a phone number with an extension that plays the agent's
 * messages (one per language) and shows photos, and alerts the agent by SMS and email. It becomes
 * active once an order uses it. Seed: "callCapture" (number, first extension, default message,
 * banner) and "callCaptureLanguages".
 */
final class CallCaptureApi {

    private static final int MAX = 3;

    private CallCaptureApi() {
    }

    static void register() {
        route("POST", "callCapture", CallCaptureApi::create);
        route("GET", "callCapture", c -> out(mine(c.user(), c.str("ccId"))));
        route("PUT", "callCapture", CallCaptureApi::update);
        route("DELETE", "callCapture", c -> {
            JsonObject cc = mine(c.user(), c.str("ccId"));
            if ("active".equals(str(cc, "status"))) throw new Fail(703);
            Ledger.callCaptures.remove(str(cc, "id"));
            return "Call capture deleted";
        });
        route("DELETE", "callCapture/message", c -> {
            JsonObject cc = mine(c.user(), c.str("ccId"));
            if (blank(c.str("lang"))) throw new Fail(709);
            if (!remove(cc.getAsJsonArray("messages"), "lang", c.str("lang"))) throw new Fail(710);
            return "Message deleted";
        });
        route("DELETE", "callCapture/photo", c -> {
            JsonObject cc = mine(c.user(), c.str("ccId"));
            if (blank(c.str("photoId"))) throw new Fail(706);
            if (!remove(cc.getAsJsonArray("photos"), "id", c.str("photoId"))) throw new Fail(707);
            return "Photo deleted";
        });
        route("POST", "callCapture/replay", CallCaptureApi::replay);
        route("GET", "callCapture/languages", c -> {
            c.user();
            return Store.seed.get("callCaptureLanguages");
        });
        route("GET", "callCapture/exts", c -> {
            c.user();
            JsonObject cc = blank(c.str("ccId")) ? null : Ledger.callCaptures.get(c.str("ccId"));
            List<String> exts = new ArrayList<>();
            if (cc != null) exts.add(str(cc, "ext"));
            for (int ext = firstExt(); exts.size() < 10; ext++) {
                if (!taken(String.valueOf(ext))) exts.add(String.valueOf(ext));
            }
            return exts;
        });
        route("POST", "order/uploadPhotoAndVoice", c -> {
            c.user();
            JsonObject r = new JsonObject();
            for (Call.Part p : c.multipart().files) r.add(p.name, Store.saveFile(c, p));
            return r;
        });
    }

    private static int firstExt() {
        return Store.seed.getAsJsonObject("callCapture").get("firstExt").getAsInt();
    }

    private static boolean taken(String ext) {
        return Ledger.callCaptures.values().stream().anyMatch(cc -> ext.equals(str(cc, "ext")));
    }

    private static boolean remove(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(str(list.get(i).getAsJsonObject(), key))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The user's call capture (700 no id, 701 unknown, 703 another user's). */
    static JsonObject mine(User u, String ccId) {
        if (blank(ccId)) throw new Fail(700);
        JsonObject cc = Ledger.callCaptures.get(ccId);
        if (cc == null) throw new Fail(701);
        if (!u.id.equals(str(cc, "userId"))) throw new Fail(703);
        return cc;
    }

    /** An order takes the call capture on: it is active from then on. */
    static void attach(User u, String ccId, Order o) {
        JsonObject cc = mine(u, ccId);
        cc.addProperty("status", "active");
        cc.addProperty("orderId", o.id);
    }

    /** The call capture as CallCaptureDetailParser reads it. */
    private static JsonObject out(JsonObject cc) {
        JsonObject o = cc.deepCopy();
        o.remove("userId");
        o.remove("orderId");
        o.remove("replays");
        return o;
    }

    /** No body: a new, inactive call capture on the next free extension, alerting the user, with the default message. */
    private static Object create(Call c) {
        User u = c.user();
        JsonObject seed = Store.seed.getAsJsonObject("callCapture");
        int ext = firstExt();
        while (taken(String.valueOf(ext))) ext++;
        JsonArray messages = new JsonArray();
        messages.add(obj("lang", "en", "message", seed.get("message"), "useType", "tts", "voiceDuration", 0));
        JsonObject cc = obj("id", Store.newId("cc"), "userId", u.id, "phone", seed.get("phone"), "ext", String.valueOf(ext),
                "smsAlert", u.phone, "emailAlert", u.email, "createdDate", Ledger.now(), "status", "inactive",
                "photos", new JsonArray(), "messages", messages, "bannerPhoto", seed.get("bannerPhoto"), "replays", 0);
        Ledger.callCaptures.put(str(cc, "id"), cc);
        return out(cc);
    }

    /**
     * Body {ccId, smsAlert?, emailAlert?, ext?, messages?: [{lang, message, voicefile?, useType}],
     * photos?: [fileName]}: alerts and extension change; a message replaces the one of its language
     * (one sent with no voicefile and not as "tts" keeps the voice file and use type of the one it replaces);
     * photos (uploaded by order/uploadPhotoAndVoice) are added. At most 3 messages and 3 photos.
     */
    private static Object update(Call c) {
        JsonObject cc = mine(c.user(), c.str("ccId"));
        JsonObject b = c.json();
        if (b.has("smsAlert")) {
            String phone = Store.phone(c.str("smsAlert"));
            if (phone.length() != 10) throw new Fail(717);
            cc.addProperty("smsAlert", phone);
        }
        if (b.has("emailAlert")) {
            if (!Store.isEmail(c.str("emailAlert"))) throw new Fail(704);
            cc.addProperty("emailAlert", c.str("emailAlert").trim());
        }
        if (b.has("ext") && !c.str("ext").equals(str(cc, "ext"))) {
            if ("active".equals(str(cc, "status")) || taken(c.str("ext"))) throw new Fail(705);
            cc.addProperty("ext", c.str("ext"));
        }
        if (b.has("messages")) {
            for (JsonElement e : b.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                String lang = str(m, "lang");
                boolean known = false;
                for (JsonElement l : Store.seed.getAsJsonArray("callCaptureLanguages")) known |= l.getAsJsonObject().get("code").getAsString().equals(lang);
                if (!known) throw new Fail(713);
                JsonArray messages = cc.getAsJsonArray("messages");
                JsonObject kept = null;
                for (JsonElement o : messages) if (lang.equals(str(o.getAsJsonObject(), "lang")) && !"tts".equals(str(m, "useType"))) kept = o.getAsJsonObject();
                remove(messages, "lang", lang);
                if (messages.size() >= MAX) throw new Fail(712);
                boolean sent = !blank(str(m, "voicefile"));
                messages.add(obj("lang", lang, "message", m.get("message"), "useType", sent ? str(m, "useType") : kept == null ? "tts" : str(kept, "useType"),
                        "voicefile", sent ? c.baseUrl + "files/" + str(m, "voicefile") : str(kept, "voicefile"), "voiceDuration", 0));
            }
        }
        if (b.has("photos")) {
            JsonArray photos = cc.getAsJsonArray("photos");
            for (JsonElement p : b.getAsJsonArray("photos")) {
                if (photos.size() >= MAX) throw new Fail(711);
                photos.add(obj("id", Store.newId("ccp"), "link", c.baseUrl + "files/" + p.getAsString()));
            }
        }
        return out(cc);
    }

    /** Body {ccId, lang}: the message is played to the user's phone, 3 times at most. */
    private static Object replay(Call c) {
        User u = c.user();
        JsonObject cc = mine(u, c.str("ccId"));
        if (cc.get("replays").getAsInt() >= MAX) throw new Fail(714);
        for (JsonElement e : cc.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, "lang").equals(c.str("lang"))) continue;
            cc.addProperty("replays", cc.get("replays").getAsInt() + 1);
            Store.send(u.phone + " (call)", m.has("voicefile") ? str(m, "voicefile") : str(m, "message"));
            return "Please wait for our call";
        }
        throw new Fail(710);
    }
}
