package backend;

import static backend.AgentBackend.obj;
import static backend.AuthApi.blank;
import static backend.Studio.find;
import static backend.Studio.list;
import static backend.Studio.num;
import static backend.Studio.route;
import static backend.Studio.str;

import backend.AgentBackend.Fail;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Flyers: templates (a page with text and photo areas and price options), the agent's flyers (the
 * template's areas filled with texts and uploaded photos), their previews drawn from what they
 * hold, photo upload, save and delete.
 */
final class FlyerApi {

    /** FailMessageFactory FLYER_PRODUCT_ERROR_*: upload, flyer not found, name, template, can't delete */
    private static final int UPLOAD = 801, NOT_FOUND = 802, NO_NAME = 805, NO_TEMPLATE = 807, IN_USE = 808;

    private FlyerApi() {
    }

    static void register() {
        route("GET", "flyerTemplate", c -> {
            c.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : Studio.flyerTemplates.values()) {
                list.add(obj("template_id", t.get("template_id"), "name", t.get("name"), "category_id", t.get("category_id"),
                        "category_name", t.get("category_name"), "width", t.get("width"), "height", t.get("height"),
                        "thumbnail", imageUrl(c, t), "image", imageUrl(c, t), "created_time", t.get("created_time")));
            }
            return obj("data", Studio.page(list, c, 10), "totalCount", list.size());
        });
        route("GET", "flyerProduct/index", c -> {
            User u = c.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : Studio.flyers.values()) {
                if (!str(f, "userId").equals(u.id) || !String.valueOf(c.str("inscom_id")).equals(str(f, "inscomId"))) continue;
                list.add(0, obj("id", f.get("id"), "name", f.get("name"), "preview", imageUrl(c, f), "preview_thumbnail",
                        imageUrl(c, f), "user_id", u.id, "options", template(str(f, "templateId")).get("priceOptions")));
            }
            return obj("data", Studio.page(list, c, 10), "totalCount", list.size());
        });
        route("GET", "flyerProduct/getAreaByTemplateId/id/", c -> {
            c.user();
            return edit(c, template(c.rest), null);
        });
        route("GET", "flyerProduct/view/id/", c -> {
            JsonObject f = flyer(c.user(), c.rest);
            return edit(c, template(str(f, "templateId")), f);
        });
        route("POST", "flyerProduct/upload", c -> {
            c.user();
            return Store.saveFile(c, Studio.image(c, UPLOAD));
        });
        route("PUT", "flyerProduct", FlyerApi::save);
        route("DELETE", "flyerProduct", c -> {
            JsonObject f = flyer(c.user(), c.str("id"));
            Ledger.sync();
            boolean ordered = Ledger.orders.values().stream().anyMatch(o -> o.tools.stream()
                    .anyMatch(t -> "flyer".equals(str(t, "code")) && str(f, "id").equals(str(t, "id"))));
            if (ordered) throw new Fail(IN_USE);
            Studio.flyers.remove(str(f, "id"));
            return "Flyer deleted";
        });
        route("GET", "flyer/image/", c -> {
            String id = c.rest.replace(".png", "");
            JsonObject f = Studio.flyers.get(id);
            JsonObject t = Studio.flyerTemplates.get(f == null ? id : str(f, "templateId"));
            if (t == null) throw new Fail(404, new int[]{NOT_FOUND});
            c.sendBytes("image/png", draw(t, f, c.query.containsKey("bg")));
            return null;
        });
    }

    private static JsonObject template(String id) {
        JsonObject t = Studio.flyerTemplates.get(String.valueOf(id));
        if (t == null) throw new Fail(NO_TEMPLATE);
        return t;
    }

    /** The user's flyer. */
    private static JsonObject flyer(User u, String id) {
        JsonObject f = Studio.flyers.get(String.valueOf(id));
        if (f == null || !str(f, "userId").equals(u.id)) throw new Fail(NOT_FOUND);
        return f;
    }

    /** The drawing of a template or flyer; a flyer's URL changes with each save. */
    private static String imageUrl(Call c, JsonObject owner) {
        return owner.has("id") ? c.baseUrl + "flyer/image/" + str(owner, "id") + ".png?v=" + str(owner, "version")
                : c.baseUrl + "flyer/image/" + str(owner, "template_id") + ".png";
    }

    /** The template's area with what the flyer put in it (content, or image as a file name). */
    private static JsonObject area(JsonObject a, JsonObject flyer) {
        JsonObject x = a.deepCopy();
        if (flyer != null && flyer.getAsJsonObject("areas").has(str(a, "id"))) {
            flyer.getAsJsonObject("areas").getAsJsonObject(str(a, "id")).entrySet().forEach(e -> x.add(e.getKey(), e.getValue()));
        }
        return x;
    }

    /** R-FlyerEdit: template, flyer (if any) and the areas with their texts and photo URLs. */
    private static Object edit(Call c, JsonObject t, JsonObject flyer) {
        JsonObject template = obj("template_id", t.get("template_id"), "template_name", t.get("name"), "category_id",
                t.get("category_id"), "category_name", t.get("category_name"), "width", t.get("width"), "height", t.get("height"),
                "created_time", t.get("created_time"), "template_thumbnail", imageUrl(c, t), "template_image", imageUrl(c, t),
                "template_bg", imageUrl(c, t) + "?bg=1", "priceOptions", t.get("priceOptions"));
        JsonArray areas = new JsonArray();
        for (JsonObject a : list(t, "areas")) {
            JsonObject x = area(a, flyer);
            x.add("templage_id", t.get("template_id"));
            if (x.has("image")) x.addProperty("image", c.baseUrl + "files/" + str(x, "image"));
            areas.add(x);
        }
        JsonObject f = flyer == null ? null : obj("id", flyer.get("id"), "name", flyer.get("name"), "preview", imageUrl(c, flyer));
        return obj("template", template, "flyer", f, "areas", areas);
    }

    /**
     * Body {id?, name, template_id, inscom_id, order_id?, areas: [{id, content} | {id, image: fileName}]}:
     * a new flyer, or the user's flyer changed; answers {flyer: {id, preview, price, options}}.
     */
    private static Object save(Call c) {
        User u = c.user();
        if (blank(c.str("name"))) throw new Fail(NO_NAME);
        JsonObject t = template(c.str("template_id"));
        JsonObject f = blank(c.str("id")) ? obj("id", Store.newId("fl"), "userId", u.id, "version", 0) : flyer(u, c.str("id"));
        if (!str(t, "template_id").equals(str(f, "templateId"))) f.add("areas", new JsonObject());
        JsonObject areas = f.getAsJsonObject("areas");
        for (JsonObject a : list(c.json(), "areas")) {
            find(list(t, "areas"), "id", String.valueOf(str(a, "id")), NO_TEMPLATE);
            if (a.has("image") && !Store.files.containsKey(str(a, "image"))) throw new Fail(UPLOAD);
            if (a.has("content") || a.has("image")) {
                areas.add(str(a, "id"), a.has("image") ? obj("image", a.get("image")) : obj("content", a.get("content")));
            }
        }
        f.addProperty("name", c.str("name").trim());
        f.add("templateId", t.get("template_id"));
        f.addProperty("inscomId", c.str("inscom_id"));
        if (!blank(c.str("order_id"))) f.addProperty("orderId", c.str("order_id"));
        f.addProperty("version", f.get("version").getAsInt() + 1);
        Studio.flyers.put(str(f, "id"), f);
        JsonObject cheapest = list(t, "priceOptions").stream().min(Comparator.comparingDouble(o -> num(o, "price"))).orElse(null);
        return obj("flyer", obj("id", f.get("id"), "preview", imageUrl(c, f), "price", num(cheapest, "price"),
                "options", t.get("priceOptions")));
    }

    /** An area's content (the app's rich text, HTML) as plain text, a line per paragraph or break. */
    private static String lines(String html) {
        String text = String.valueOf(html).replaceAll("(?i)<br\\s*/?>|</(p|div|li)>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
        StringBuilder out = new StringBuilder();
        Matcher code = Pattern.compile("&#(\\d+);").matcher(text);
        while (code.find()) code.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(code.group(1)))));
        return code.appendTail(out).toString().replace("&amp;", "&").trim();
    }

    /** The page: its background, then (unless only the background) the areas by zorder, texts and photos. */
    private static byte[] draw(JsonObject t, JsonObject flyer, boolean backgroundOnly) throws Exception {
        BufferedImage img = Studio.canvas((int) num(t, "width"), (int) num(t, "height"), Studio.color(str(t, "background"), Color.WHITE));
        Graphics2D g = img.createGraphics();
        List<JsonObject> areas = backgroundOnly ? new ArrayList<>() : list(t, "areas");
        areas.sort(Comparator.comparingDouble(a -> num(a, "zorder")));
        for (JsonObject template : areas) {
            JsonObject a = area(template, flyer);
            int x = (int) num(a, "pos_x");
            int y = (int) num(a, "pos_y");
            if (num(a, "type") == 1) {
                g.translate(x, y);
                g.setColor(Studio.color(str(a, "font_color"), Color.BLACK));
                Studio.text(g, lines(str(a, "content")), Studio.font(null, Font.PLAIN, a.has("font_size") ? (float) num(a, "font_size") : 9),
                        (int) num(a, "width"), (int) num(a, "height"));
                g.translate(-x, -y);
            } else {
                BufferedImage photo = Studio.stored(str(a, "image"));
                if (photo != null) g.drawImage(photo, x, y, (int) num(a, "width"), (int) num(a, "height"), null);
            }
        }
        g.dispose();
        return Studio.png(img);
    }
}
