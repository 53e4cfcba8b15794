package backend;

import static backend.AuthApi.blank;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The state of the design areas (signs, flyers, QR codes): the catalogue of seed.json (sign
 * providers with their materials, accessories and shipping, sign templates and their SVGs, fonts,
 * flyer templates) and what the agents made (sign products and orders, flyers, QR codes). Like
 * {@link Ledger}, it goes back to the seed whenever Store.reset() has run. Also draws the PNGs.
 */
final class Studio {

    static final Map<String, JsonObject> providers = new LinkedHashMap<>();
    static final Map<String, JsonObject> templates = new LinkedHashMap<>();
    /** SVG text per canvas object id, from the templates' "svgs" */
    static final Map<String, String> svgs = new HashMap<>();
    /** {id, userId, providerId, templateId, orderId, canvas, status: new|approved|denied|postponed, version} */
    static final Map<String, JsonObject> products = new LinkedHashMap<>();
    static final Map<String, SignOrder> signOrders = new LinkedHashMap<>();
    static final Map<String, JsonObject> flyerTemplates = new LinkedHashMap<>();
    /** {id, userId, inscomId, orderId, templateId, name, areas: {areaId: {content} | {image: fileName}}, version} */
    static final Map<String, JsonObject> flyers = new LinkedHashMap<>();
    /** {id, tempCode, orderId, userId, inscomId, latitude, longitude, R-QR texts, photos: [{name, origin, cropped}]} */
    static final Map<String, JsonObject> qrcodes = new LinkedHashMap<>();
    private static final Map<String, Font> FONTS = new HashMap<>();
    private static JsonObject resetMark;

    /** A sign order. Seed sign orders use these field names as their keys. */
    static final class SignOrder {
        String id;
        String code;
        String userId;
        String providerId;
        int status;
        long createdTime;
        long approvedTime;
        String shippingOption;
        String shippingAddress;
        /** {id, type: sign|accessory, productId?, templateId?, materialId?, packageId?, accessoryId?, quantity, cost, totalCost} */
        List<JsonObject> items = new ArrayList<>();
    }

    private Studio() {
    }

    /** Back to seed.json after Store.reset(). */
    static void sync() {
        if (resetMark == Store.settings) return;
        resetMark = Store.settings;
        for (Map<?, ?> m : List.of(providers, templates, svgs, products, signOrders, flyerTemplates, flyers, qrcodes)) {
            m.clear();
        }
        JsonObject s = Store.seed.deepCopy();
        s.getAsJsonArray("signProviders").forEach(e -> providers.put(str(e.getAsJsonObject(), "provider_id"), e.getAsJsonObject()));
        for (JsonElement e : s.getAsJsonArray("signTemplates")) {
            JsonObject t = e.getAsJsonObject();
            templates.put(str(t, "templateId"), t);
            if (t.has("svgs")) t.getAsJsonObject("svgs").entrySet().forEach(svg -> svgs.put(svg.getKey(), svg.getValue().getAsString()));
        }
        for (JsonElement e : s.getAsJsonArray("signProducts")) {
            JsonObject p = e.getAsJsonObject();
            p.add("canvas", templates.get(str(p, "templateId")).get("canvas").deepCopy());
            products.put(str(p, "id"), p);
        }
        for (JsonElement e : s.getAsJsonArray("signOrders")) {
            SignOrder o = AgentBackend.GSON.fromJson(e, SignOrder.class);
            signOrders.put(o.id, o);
        }
        s.getAsJsonArray("flyerTemplates").forEach(e -> flyerTemplates.put(str(e.getAsJsonObject(), "template_id"), e.getAsJsonObject()));
        s.getAsJsonArray("flyers").forEach(e -> flyers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
    }

    /** Registers a route whose handler first brings this state in step with the Store. */
    static void route(String methods, String route, AgentBackend.Route handler) {
        AgentBackend.route(methods, route, c -> {
            sync();
            return handler.handle(c);
        });
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static int integer(String s, int otherwise) {
        return blank(s) ? otherwise : Integer.parseInt(s.trim());
    }

    /** The page at "offset" (query) of "limit" items, limit defaulting to the given size. */
    static <T> List<T> page(List<T> list, Call c, int limit) {
        int from = Math.min(integer(c.query.get("offset"), 0), list.size());
        return list.subList(from, Math.min(from + integer(c.query.get("limit"), limit), list.size()));
    }

    /** The one with value as its key, else a failure with the code. */
    static JsonObject find(List<JsonObject> list, String key, String value, int code) {
        for (JsonObject o : list) if (o.get(key).getAsString().equals(value)) return o;
        throw new AgentBackend.Fail(code);
    }

    /** The objects of an array member; none when it is missing. */
    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) o.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** The first file part of a multipart body if it is an image, else a failure with the code. */
    static Call.Part image(Call c, int code) throws Exception {
        List<Call.Part> files = c.multipart().files;
        if (files.isEmpty() || ImageIO.read(new ByteArrayInputStream(files.get(0).data)) == null) {
            throw new AgentBackend.Fail(code);
        }
        return files.get(0);
    }

    /** A stored file (by name or by a URL ending in "files/name") as an image; null if there is none. */
    static BufferedImage stored(String nameOrUrl) throws Exception {
        if (nameOrUrl == null) return null;
        int i = nameOrUrl.lastIndexOf("files/");
        Store.StoredFile f = Store.files.get(i < 0 ? nameOrUrl : nameOrUrl.substring(i + 6));
        return f == null ? null : ImageIO.read(new ByteArrayInputStream(f.data));
    }

    static Color color(String hex, Color otherwise) {
        try {
            return new Color(Integer.parseInt(hex.replace("#", ""), 16));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A seed font ("fonts": name and file), the first one for an unknown family. */
    static Font font(String family, int style, float size) throws Exception {
        JsonObject entry = list(Store.seed, "fonts").get(0);
        for (JsonObject f : list(Store.seed, "fonts")) if (f.get("name").getAsString().equals(family)) entry = f;
        Font base = FONTS.get(str(entry, "name"));
        if (base == null) {
            base = Font.createFont(Font.TRUETYPE_FONT, new File(str(entry, "file")));
            FONTS.put(str(entry, "name"), base);
        }
        return base.deriveFont(style, size);
    }

    static BufferedImage canvas(int width, int height, Color background) {
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return img;
    }

    /** Text lines fitted into a box of the given size, from its top-left corner. */
    static void text(Graphics2D g, String text, Font font, int boxWidth, int boxHeight) {
        String[] lines = String.valueOf(text).split("\n");
        g.setFont(font.deriveFont(Math.min(font.getSize2D(), boxHeight * 0.8f / lines.length)));
        int widest = 1;
        for (String line : lines) widest = Math.max(widest, g.getFontMetrics().stringWidth(line));
        if (widest > boxWidth) g.setFont(g.getFont().deriveFont(g.getFont().getSize2D() * boxWidth / widest));
        int step = g.getFontMetrics().getHeight();
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 0, g.getFontMetrics().getAscent() + i * step);
    }

    static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
