package backend;

import static backend.AgentBackend.obj;
import static backend.AuthApi.blank;
import static backend.Studio.list;
import static backend.Studio.num;
import static backend.Studio.route;
import static backend.Studio.str;

import backend.AgentBackend.Fail;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * QR codes of the scan board: a temporary code made for an order's address, found again by its
 * temporary code, id or order; the landing page's texts; its photos, each kept as uploaded
 * (origin) and as cropped to the rectangle the app sends.
 */
final class QrApi {

    /** FailMessageFactory: QR code not found, no office, company not found, can't create, not an image, can't update the photo */
    private static final int NOT_FOUND = 902, NO_OFFICE = 906, NO_INSCOM = 907, NOT_CREATED = 908, BAD_FILE = 910, NO_PHOTO = 912;
    private static final List<String> TEXTS = List.of("title", "officeName", "address", "agentName", "agentEmail", "agentPhone", "website");

    private QrApi() {
    }

    static void register() {
        route("POST", "qrcode", QrApi::create);
        route("GET", "qrcode", c -> {
            c.user();
            return view(c, find(c.str("orderId"), c.str("tempCode"), c.str("qrcodeId")));
        });
        route("PUT", "qrcode", c -> {
            c.user();
            JsonObject q = find(c.str("orderId"), c.str("tempCode"), null);
            TEXTS.forEach(key -> q.addProperty(key, c.str(key)));
            if (!blank(c.str("orderId"))) q.addProperty("orderId", c.str("orderId"));
            return view(c, q);
        });
        route("POST", "qrcode/photo", QrApi::upload);
        route("PUT", "qrcode/photo", c -> {
            c.user();
            JsonObject photo = photo(find(c.str("orderId"), c.str("tempCode"), null), c.str("photoName"));
            crop(c, photo, Studio.stored(str(photo, "origin")), c.str("x"), c.str("y"), c.str("w"), c.str("h"));
            return photoView(c, photo);
        });
        route("DELETE", "qrcode/photo", c -> {
            c.user();
            JsonObject q = find(c.str("orderId"), c.str("tempCode"), null);
            q.getAsJsonArray("photos").remove(photo(q, c.str("photoName")));
            return "Photo deleted";
        });
    }

    /** Body {inscomId, orderAddress, latitude, longitude}: a temporary code, its texts taken from the agent and office. */
    private static Object create(Call c) {
        User u = c.user();
        if (u.officeId == null) throw new Fail(NO_OFFICE);
        if (Store.byId(Store.inscoms, String.valueOf(c.str("inscomId"))) == null) throw new Fail(NO_INSCOM);
        if (blank(c.str("orderAddress"))) throw new Fail(NOT_CREATED);
        JsonObject q = obj("id", Store.newId("qr"), "tempCode", Store.digits(8), "userId", u.id, "inscomId", c.str("inscomId"),
                "latitude", num(c.json(), "latitude"), "longitude", num(c.json(), "longitude"),
                "officeName", OfficeApi.name(Store.byId(Store.offices, u.officeId)), "address", c.str("orderAddress").trim(),
                "agentName", String.join(" ", Stream.of(u.firstName, u.lastName).filter(Objects::nonNull).toArray(String[]::new)), "agentPhone", u.phone, "agentEmail", u.email,
                "photos", new JsonArray());
        Studio.qrcodes.put(str(q, "id"), q);
        return view(c, q);
    }

    /** By temporary code, else by id (or temporary code) as qrcodeId, else by order. */
    private static JsonObject find(String orderId, String tempCode, String qrcodeId) {
        for (JsonObject q : Studio.qrcodes.values()) {
            boolean match = !blank(tempCode) ? tempCode.equals(str(q, "tempCode"))
                    : !blank(qrcodeId) ? qrcodeId.equals(str(q, "id")) || qrcodeId.equals(str(q, "tempCode"))
                    : !blank(orderId) && orderId.equals(str(q, "orderId"));
            if (match) return q;
        }
        throw new Fail(NOT_FOUND);
    }

    private static JsonObject photo(JsonObject q, String name) {
        return Studio.find(list(q, "photos"), "name", String.valueOf(name), NO_PHOTO);
    }

    /** R-QR */
    private static JsonObject view(Call c, JsonObject q) {
        JsonObject v = obj("orderId", q.get("orderId"), "tempCode", q.get("tempCode"));
        TEXTS.forEach(key -> v.add(key, q.get(key)));
        JsonArray photos = new JsonArray();
        list(q, "photos").forEach(p -> photos.add(photoView(c, p)));
        v.add("photos", photos);
        return v;
    }

    private static JsonObject photoView(Call c, JsonObject p) {
        return obj("name", p.get("name"), "origin", c.baseUrl + "files/" + str(p, "origin"), "cropped", c.baseUrl + "files/" + str(p, "cropped"));
    }

    /**
     * Multipart: part "file" with fields orderId?, tempCode, photoName? (a photo it replaces) and the
     * crop rectangle x, y, w, h in the photo's pixels.
     */
    private static Object upload(Call c) throws Exception {
        c.user();
        Map<String, String> f = c.multipart().fields;
        JsonObject q = find(f.get("orderId"), f.get("tempCode"), null);
        Call.Part part = Studio.image(c, BAD_FILE);
        boolean replace = f.containsKey("photoName");
        JsonObject photo = replace ? photo(q, f.get("photoName")) : obj("name", Store.newId("qrp"));
        photo.add("origin", Store.saveFile(c, part).get("fileName"));
        crop(c, photo, ImageIO.read(new ByteArrayInputStream(part.data)), f.get("x"), f.get("y"), f.get("w"), f.get("h"));
        if (!replace) q.getAsJsonArray("photos").add(photo);
        return photoView(c, photo);
    }

    /** The rectangle's part of the photo (all of it when they do not meet) becomes the photo's new cropped file. */
    private static void crop(Call c, JsonObject photo, BufferedImage img, String x, String y, String w, String h) throws Exception {
        Rectangle all = new Rectangle(img.getWidth(), img.getHeight());
        Rectangle r = new Rectangle(Studio.integer(x, 0), Studio.integer(y, 0), Studio.integer(w, 0), Studio.integer(h, 0)).intersection(all);
        if (r.isEmpty()) r = all;
        Call.Part cropped = new Call.Part();
        cropped.fileName = "cropped.png";
        cropped.contentType = "image/png";
        cropped.data = Studio.png(img.getSubimage(r.x, r.y, r.width, r.height));
        photo.add("cropped", Store.saveFile(c, cropped).get("fileName"));
    }
}
