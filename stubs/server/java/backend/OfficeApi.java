package backend;

import static backend.AgentBackend.obj;
import static backend.AgentBackend.route;
import static backend.AuthApi.blank;

import backend.AgentBackend.Fail;
import backend.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Real-estate offices and signpost companies (inscoms): search, by state, create, connect and
 * change, and the companies that cover a location (v2 findSuggestInscoms).
 */
final class OfficeApi {

    private static final int SEARCH_PAGE = 20;

    private OfficeApi() {
    }

    static void register() {
        route("GET", "user/searchOffice", OfficeApi::search);
        // RequestGetOfficeByState writes {limit, offset} as a body, which turns its GET into a POST.
        route("GET POST", "user/getOfficeByState", c -> page(inState(Store.offices, c.user()), c, 50));
        route("POST", "user/createOffice", OfficeApi::createOffice);
        route("POST", "user/connectOffice", c -> {
            User u = c.user();
            connectOffice(c, u);
            return "You have connected to " + name(Store.byId(Store.offices, u.officeId));
        });
        route("POST", "user/changeOffice", c -> {
            User u = c.user();
            connectOffice(c, u);
            return AuthApi.userResult(u, newToken(c, u));
        });
        route("GET", "user/getInscomList", c -> {
            c.user();
            return Store.inscoms;
        });
        route("GET", "user/getInscomByState", c -> inState(Store.inscoms, c.user()));
        route("POST", "user/connectInscom", c -> {
            User u = c.user();
            connectInscoms(c, u);
            return "You have connected to " + u.inscomIds.size() + " signpost companies";
        });
        route("POST", "user/addInscom", c -> {
            User u = c.user();
            connectInscoms(c, u);
            return AuthApi.userResult(u, newToken(c, u));
        });
        route("GET", "user/findSuggestInscoms", OfficeApi::suggestInscoms);
        route("POST", "user/createInscom", OfficeApi::requestInscom);
    }

    /** An office's display name: the app shows firstname and lastname together. */
    static String name(JsonObject office) {
        return (office.get("firstname").getAsString() + " " + office.get("lastname").getAsString()).trim();
    }

    private static List<JsonObject> inState(List<JsonObject> list, User u) {
        return list.stream().filter(o -> o.get("state").getAsString().equalsIgnoreCase(String.valueOf(u.state)))
                .collect(Collectors.toList());
    }

    /** {totalCount, items} of the page at "offset" (query or body) of "limit" items. */
    private static JsonObject page(List<JsonObject> list, Call c, int limit) {
        int offset = blank(c.str("offset")) ? 0 : Integer.parseInt(c.str("offset"));
        if (!blank(c.str("limit"))) limit = Integer.parseInt(c.str("limit"));
        int from = Math.min(offset, list.size());
        return obj("totalCount", list.size(), "items", list.subList(from, Math.min(from + limit, list.size())));
    }

    /** ?operation=like&searchtext=..&offset=n: offices whose name, address, city or email hold the text. */
    private static Object search(Call c) {
        c.user();
        String text = c.query.get("searchtext");
        if (blank(text)) throw new Fail(635);
        if (text.trim().length() < 3) throw new Fail(634);
        String t = text.trim().toLowerCase();
        List<JsonObject> hits = Store.offices.stream().filter(o -> (name(o) + " " + o.get("address").getAsString()
                + " " + o.get("city").getAsString() + " " + o.get("email").getAsString()).toLowerCase().contains(t))
                .collect(Collectors.toList());
        return page(hits, c, SEARCH_PAGE);
    }

    /** Body {name, phone, email, workType}: a new, not yet activated office in the user's state. */
    private static Object createOffice(Call c) {
        User u = c.user();
        String phone = Store.phone(c.str("phone"));
        if (blank(c.str("name"))) throw new Fail(209);
        if (phone.isEmpty()) throw new Fail(224);
        if (phone.length() != 10) throw new Fail(225);
        if (blank(c.str("email"))) throw new Fail(222);
        if (!Store.isEmail(c.str("email").trim())) throw new Fail(223);
        JsonObject office = obj("id", Store.newId("o"), "activated", false, "firstname", c.str("name").trim(),
                "lastname", "", "phone", phone, "email", c.str("email").trim(), "address", "", "city", "",
                "registrationDate", LocalDate.now().toString(), "state", u.state);
        Store.offices.add(office);
        return office;
    }

    /** Body {name, phone, email}: a company that is not listed yet; the user's connection waits for its approval (-1). */
    private static Object requestInscom(Call c) {
        User u = c.user();
        String phone = Store.phone(c.str("phone"));
        if (phone.isEmpty()) throw new Fail(224);
        if (phone.length() != 10) throw new Fail(225);
        if (blank(c.str("email"))) throw new Fail(222);
        if (!Store.isEmail(c.str("email").trim())) throw new Fail(223);
        u.inscomRequest = c.json();
        return "Your request for " + c.str("name") + " has been sent";
    }

    /** Body {officeId, workType: "officePay"|"agentPay"}; user workType 1 or 0. */
    private static void connectOffice(Call c, User u) {
        if (Store.byId(Store.offices, String.valueOf(c.str("officeId"))) == null) throw new Fail(207);
        String workType = c.str("workType");
        if (!"officePay".equals(workType) && !"agentPay".equals(workType)) throw new Fail(220);
        u.officeId = c.str("officeId");
        u.workType = "officePay".equals(workType) ? 1 : 0;
    }

    /** Body {inscom_id: [ids]}: the user's companies become these. */
    private static void connectInscoms(Call c, User u) {
        if (u.officeId == null) throw new Fail(205);
        JsonElement e = c.json().get("inscom_id");
        List<String> ids = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
        else if (e != null && !e.isJsonNull()) ids.add(e.getAsString());
        if (ids.isEmpty()) throw new Fail(202);
        for (String id : ids) if (Store.byId(Store.inscoms, id) == null) throw new Fail(204);
        u.inscomIds = ids;
    }

    /** The session token is replaced (changeOffice, addInscom). */
    private static String newToken(Call c, User u) {
        Store.sessions.remove(c.token());
        return Store.newSession(u);
    }

    /**
     * ?latitude&longitude: "inscoms" are the user's companies (else those of the user's state), each
     * with its distance in miles; "suggestInscoms" those of them whose radius covers the location,
     * nearest first.
     */
    private static Object suggestInscoms(Call c) {
        User u = c.user();
        if (blank(c.query.get("latitude"))) throw new Fail(618);
        if (blank(c.query.get("longitude"))) throw new Fail(617);
        double lat = Double.parseDouble(c.query.get("latitude"));
        double lng = Double.parseDouble(c.query.get("longitude"));
        List<JsonObject> mine = new ArrayList<>();
        for (String id : u.inscomIds) mine.add(Store.byId(Store.inscoms, id));
        if (mine.isEmpty()) mine = inState(Store.inscoms, u);
        if (mine.isEmpty()) throw new Fail(204);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject i : mine) {
            JsonObject copy = i.deepCopy();
            copy.addProperty("distance", miles(lat, lng, i.get("latitude").getAsDouble(), i.get("longitude").getAsDouble()));
            all.add(copy);
        }
        List<JsonObject> near = all.stream()
                .filter(i -> i.get("distance").getAsDouble() <= i.get("radius").getAsDouble())
                .sorted(Comparator.comparingDouble(i -> i.get("distance").getAsDouble()))
                .collect(Collectors.toList());
        return obj("inscoms", all, "suggestInscoms", near);
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(3958.8 * 2 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }
}
