package backend;

import static backend.AgentBackend.obj;
import static backend.AuthApi.blank;
import static backend.Studio.find;
import static backend.Studio.list;
import static backend.Studio.money;
import static backend.Studio.num;
import static backend.Studio.route;
import static backend.Studio.str;

import backend.AgentBackend.Fail;
import backend.Store.User;
import backend.Studio.SignOrder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sign orders. Providers offer templates (a canvas of text, image and SVG objects, with their fonts,
 * colours and materials with price options), accessories and shipping. The agent's sign products
 * (a template's canvas as edited) gather in a sign order, which is submitted with a material option
 * per sign and accessories, then paid on the shop's payment page. The v2 calls list orders and
 * change them while they wait for payment (quantities, items, shipping), reorder and approve. The
 * shop pages the app's WebViews load (sign render, payment) end on the shop's root, as they wait for.
 */
final class SignApi {

    static final int PENDING = 0, COMPLETED = 1, SHIPPED = 2, CANCELLED = -1, WAITING_FOR_PAYMENT = 5, DELETED = 6;
    /** The stand-in's own status of an order whose signs are still being made; such orders are not listed. */
    static final int DRAFT = 4;
    static final String SHOP = "https://shop.example/";
    private static final Map<Integer, String> STATUS_TEXT = Map.of(PENDING, "Pending", COMPLETED, "Completed",
            SHIPPED, "Shipped", CANCELLED, "Cancelled", WAITING_FOR_PAYMENT, "Waiting for payment", DELETED, "Deleted",
            DRAFT, "Draft");
    /** FailMessageFactory: unknown (provider, template, product, item, option), order not found, no payment needed */
    private static final int UNKNOWN = 636, NO_ORDER = 628, NOT_OPEN = 643, NO_ADDRESS = 621, BAD_FILE = 910;

    private SignApi() {
    }

    static void register() {
        route("GET", "sign/listProvider", c -> {
            c.user();
            List<JsonObject> list = new ArrayList<>();
            Studio.providers.values().forEach(p -> list.add(providerView(p)));
            return list;
        });
        route("GET", "sign/templatesV2", c -> {
            c.user();
            String providerId = str(provider(c.str("provider_id")), "provider_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : Studio.templates.values()) {
                if (str(t, "provider_id").equals(providerId)) {
                    list.add(obj("templateId", t.get("templateId"), "name", t.get("name"), "thumbnail", imageUrl(c, t)));
                }
            }
            return obj("totalCount", list.size(), "data", Studio.page(list, c, 10));
        });
        route("GET", "sign/loadV2/", c -> {
            c.user();
            JsonObject t = template(c.str("provider_id"), c.str("id"));
            return detail(c, t, t.getAsJsonObject("canvas"), imageUrl(c, t));
        });
        route("GET", "sign/product/id/", SignApi::productDetail);
        route("GET", "sign/productV2/id/", SignApi::productDetail);
        route("GET", "sign/fonts", c -> {
            c.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : list(Store.seed, "fonts")) {
                list.add(obj("name", f.get("name"), "url", c.baseUrl + "sign/font/" + str(f, "name").replace(" ", "%20") + ".ttf"));
            }
            return list;
        });
        route("GET", "sign/font/", c -> {
            JsonObject f = find(list(Store.seed, "fonts"), "name", c.rest.replace(".ttf", ""), UNKNOWN);
            c.sendBytes("font/ttf", Files.readAllBytes(Paths.get(str(f, "file"))));
            return null;
        });
        route("GET", "sign/svg/", c -> {
            String svg = Studio.svgs.get(c.rest.replace(".svg", ""));
            if (svg == null) throw new Fail(404, new int[]{UNKNOWN});
            c.sendBytes("image/svg+xml", svg.getBytes(StandardCharsets.UTF_8));
            return null;
        });
        route("GET", "sign/image/", c -> {
            String id = c.rest.replace(".png", "");
            JsonObject owner = Studio.products.containsKey(id) ? Studio.products.get(id) : Studio.templates.get(id);
            if (owner == null) throw new Fail(404, new int[]{UNKNOWN});
            c.sendBytes("image/png", draw(owner.getAsJsonObject("canvas")));
            return null;
        });
        route("POST", "sign/object", SignApi::frameObject);
        route("POST", "sign/upload", c -> {
            c.user();
            return Store.saveFile(c, Studio.image(c, BAD_FILE));
        });
        route("POST", "sign/index", SignApi::createProduct);
        route("POST", "sign/updateProduct", SignApi::updateProduct);
        route("POST", "sign/changeStatus", SignApi::changeStatus);
        route("POST", "sign/order", SignApi::submit);
        route("GET", "signAccessory", c -> {
            c.user();
            List<JsonObject> list = list(provider(c.str("provider_id")), "accessories");
            return obj("totalCount", list.size(), "data", Studio.page(list, c, 10));
        });
        route("GET", "sign/order/id/", c -> json(c, order(c.user(), c.rest)));
        route("GET", "signOrder", SignApi::orders);
        route("GET", "sign/shipping/orderId/", c -> shippingOptions(order(c.user(), c.rest)));
        route("POST", "sign/shipping/orderId/", SignApi::setShipping);
        route("GET", "sign/getQuantity", SignApi::quantities);
        route("GET", "sign/getAccessoryQuantity", SignApi::accessoryQuantity);
        route("POST", "sign/setQuantity", SignApi::setQuantity);
        route("POST", "sign/deleteItem", c -> {
            SignOrder o = open(order(c.user(), c.str("orderId")));
            o.items.remove(item(o, c.str("itemId")));
            if (o.items.isEmpty()) o.status = DELETED;
            return json(c, o);
        });
        route("POST", "sign/reOrder", SignApi::reorder);
        route("POST", "sign/approve", c -> {
            SignOrder o = order(c.user(), c.str("orderId"));
            if (o.status != WAITING_FOR_PAYMENT || o.items.isEmpty()) throw new Fail(NOT_OPEN);
            return obj("payment_url", paymentUrl(o));
        });
        route("GET", "site/sign/id/", c -> {
            JsonObject p = Studio.products.get(c.rest.split("/")[0]);
            if (p == null) return page(c, "Sign not found", "", false);
            return page(c, "Your sign", "<img src=\"" + imageUrl(c, p) + "\" style=\"max-width:100%\">", true);
        });
        route("GET", "site/sign/payment/order_id/", SignApi::paymentPage);
        route("POST", "site/sign/pay/order_id/", SignApi::pay);
        route("GET", "", c -> page(c, "Sign shop", "<p>Thank you.</p>", false));
    }

    private static JsonObject provider(String id) {
        JsonObject p = Studio.providers.get(String.valueOf(id));
        if (p == null) throw new Fail(UNKNOWN);
        return p;
    }

    private static JsonObject providerView(JsonObject p) {
        return obj("provider_id", p.get("provider_id"), "name", p.get("name"), "logo", p.get("logo"), "role", p.get("role"));
    }

    private static JsonObject template(String providerId, String id) {
        JsonObject t = Studio.templates.get(String.valueOf(id));
        if (t == null || !str(t, "provider_id").equals(providerId)) throw new Fail(UNKNOWN);
        return t;
    }

    /** The user's product. */
    private static JsonObject product(User u, String id) {
        JsonObject p = Studio.products.get(String.valueOf(id));
        if (p == null || !str(p, "userId").equals(u.id)) throw new Fail(UNKNOWN);
        return p;
    }

    /** The drawing of a template or product; a product's URL changes with each new design. */
    private static String imageUrl(Call c, JsonObject owner) {
        return owner.has("id") ? c.baseUrl + "sign/image/" + str(owner, "id") + ".png?v=" + str(owner, "version")
                : c.baseUrl + "sign/image/" + str(owner, "templateId") + ".png";
    }

    /** R-SignTemplateData of a template or product: its canvas with the template's limits, SVGs and materials. */
    private static JsonObject detail(Call c, JsonObject t, JsonObject canvas, String thumbnail) {
        JsonArray svgMap = new JsonArray();
        for (JsonObject o : list(canvas, "objects")) {
            if (Studio.svgs.containsKey(str(o, "id"))) {
                svgMap.add(obj("object_id", o.get("id"), "svg_url", c.baseUrl + "sign/svg/" + str(o, "id") + ".svg"));
            }
        }
        JsonObject p = Studio.providers.get(str(t, "provider_id"));
        return obj("canvas", canvas, "limit", p.get("limit"), "svg_map", svgMap, "workOnMobile", t.get("workOnMobile"),
                "sign_preview_thumbnail", thumbnail, "materialOptions", p.get("materials"));
    }

    private static Object productDetail(Call c) {
        JsonObject p = product(c.user(), c.rest);
        return detail(c, Studio.templates.get(str(p, "templateId")), p.getAsJsonObject("canvas"), imageUrl(c, p));
    }

    /**
     * Body {provider_id, template_id, type: "text"|"image", data?: {src, width, height}}: a new canvas
     * object in the middle of the template, text in the provider's first font and colour, an image
     * (one of the uploads) scaled to fit.
     */
    private static Object frameObject(Call c) throws Exception {
        c.user();
        JsonObject t = template(c.str("provider_id"), c.str("template_id"));
        JsonObject limit = Studio.providers.get(str(t, "provider_id")).getAsJsonObject("limit");
        double cw = num(t.getAsJsonObject("canvas"), "width");
        double ch = num(t.getAsJsonObject("canvas"), "height");
        JsonObject frame = obj("id", Store.newId("obj"), "type", c.str("type"), "angle", 0, "lockObject", false);
        double w;
        double h;
        double scale = 1;
        if ("text".equals(c.str("type"))) {
            w = cw * 0.6;
            h = ch * 0.15;
            frame.addProperty("text", "Your text");
            frame.addProperty("fontFamily", limit.getAsJsonObject("font").keySet().iterator().next());
            frame.addProperty("fontWeight", "normal");
            frame.addProperty("fontStyle", "normal");
            frame.addProperty("underline", false);
            frame.add("fill", limit.getAsJsonArray("color").get(0));
        } else if ("image".equals(c.str("type")) && c.json().get("data") instanceof JsonObject) {
            JsonObject data = c.json().getAsJsonObject("data");
            BufferedImage img = Studio.stored(str(data, "src"));
            if (img == null) throw new Fail(BAD_FILE);
            w = num(data, "width") > 0 ? num(data, "width") : img.getWidth();
            h = num(data, "height") > 0 ? num(data, "height") : img.getHeight();
            scale = Math.min(1, Math.min(cw * 0.6 / w, ch * 0.6 / h));
            frame.add("src", data.get("src"));
        } else {
            throw new Fail(UNKNOWN);
        }
        frame.addProperty("width", w);
        frame.addProperty("height", h);
        frame.addProperty("scaleX", scale);
        frame.addProperty("scaleY", scale);
        frame.addProperty("left", (cw - w * scale) / 2);
        frame.addProperty("top", (ch - h * scale) / 2);
        return frame;
    }

    /** The canvas sent as "json" (the app's SignCanvas). */
    private static JsonObject canvas(Call c) {
        JsonElement canvas = c.json().get("json");
        if (!(canvas instanceof JsonObject)) throw new Fail(UNKNOWN);
        return canvas.getAsJsonObject();
    }

    /**
     * Body {order_id?, provider_id, template_id, json: canvas}: a new sign product in the order
     * (a new draft order without order_id); answers {order_id, product_id}.
     */
    private static Object createProduct(Call c) {
        User u = c.user();
        JsonObject t = template(c.str("provider_id"), c.str("template_id"));
        JsonObject canvas = canvas(c);
        SignOrder o = blank(c.str("order_id")) ? newOrder(u, str(t, "provider_id")) : open(order(u, c.str("order_id")));
        if (!o.providerId.equals(str(t, "provider_id"))) throw new Fail(UNKNOWN);
        JsonObject p = obj("id", Store.newId("pr"), "userId", u.id, "providerId", o.providerId, "templateId",
                t.get("templateId"), "orderId", o.id, "canvas", canvas, "status", "new", "version", 1);
        Studio.products.put(str(p, "id"), p);
        return obj("order_id", o.id, "product_id", p.get("id"));
    }

    /** Body {product_id, json: canvas}: a new design, to be approved again; answers {order_id, product_id, payment_url}. */
    private static Object updateProduct(Call c) {
        JsonObject p = product(c.user(), c.str("product_id"));
        p.add("canvas", canvas(c));
        p.addProperty("status", "new");
        p.addProperty("version", p.get("version").getAsInt() + 1);
        SignOrder o = orderOf(p);
        return obj("order_id", o.id, "product_id", p.get("id"), "payment_url", paymentUrl(o));
    }

    /** Body {product_id, action: approve|deny|postpone}: the agent's word on the shop's design; answers {payment_url}. */
    private static Object changeStatus(Call c) {
        JsonObject p = product(c.user(), c.str("product_id"));
        String action = String.valueOf(c.str("action"));
        if (!List.of("approve", "deny", "postpone").contains(action)) throw new Fail(UNKNOWN);
        p.addProperty("status", action.equals("deny") ? "denied" : action + "d");
        return obj("payment_url", paymentUrl(orderOf(p)));
    }

    /**
     * Body {provider_id, order_id?, signs: [{product_id, material_id, quantity}], accessories: [{id,
     * quantity}]}: these become the order's items (quantity picks the material's price option) and
     * the order waits for payment; answers {payment_url}.
     */
    private static Object submit(Call c) {
        User u = c.user();
        JsonObject provider = provider(c.str("provider_id"));
        SignOrder o = blank(c.str("order_id")) ? null : order(u, c.str("order_id"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : list(c.json(), "signs")) {
            JsonObject p = product(u, str(s, "product_id"));
            if (o == null) o = order(u, str(p, "orderId"));
            JsonObject material = find(list(provider, "materials"), "id", String.valueOf(str(s, "material_id")), UNKNOWN);
            JsonObject i = obj("id", Store.newId("si"), "type", "sign", "productId", p.get("id"), "templateId",
                    p.get("templateId"), "materialId", material.get("id"));
            setPackage(i, find(list(material, "priceOptions"), "total", String.valueOf(str(s, "quantity")), UNKNOWN));
            items.add(i);
        }
        for (JsonObject a : list(c.json(), "accessories")) {
            if (num(a, "quantity") < 1) continue;
            JsonObject accessory = find(list(provider, "accessories"), "id", String.valueOf(str(a, "id")), UNKNOWN);
            JsonObject i = obj("id", Store.newId("si"), "type", "accessory", "accessoryId", accessory.get("id"),
                    "cost", accessory.get("price"));
            setCount(i, (int) num(a, "quantity"));
            items.add(i);
        }
        if (o == null) throw new Fail(NO_ORDER);
        if (items.isEmpty() || !o.providerId.equals(str(provider, "provider_id"))) throw new Fail(UNKNOWN);
        open(o).items = items;
        o.status = WAITING_FOR_PAYMENT;
        return obj("payment_url", paymentUrl(o));
    }

    /** A sign item takes the price option's count and price. */
    private static void setPackage(JsonObject item, JsonObject option) {
        item.add("packageId", option.get("id"));
        item.add("quantity", option.get("total"));
        item.add("totalCost", option.get("price"));
        item.addProperty("cost", money(num(option, "price") / num(option, "total")));
    }

    private static void setCount(JsonObject item, int quantity) {
        item.addProperty("quantity", quantity);
        item.addProperty("totalCost", money(num(item, "cost") * quantity));
    }

    private static SignOrder newOrder(User u, String providerId) {
        SignOrder o = new SignOrder();
        o.id = Store.newId("so");
        o.code = o.id.toUpperCase();
        o.userId = u.id;
        o.providerId = providerId;
        o.status = DRAFT;
        o.createdTime = System.currentTimeMillis() / 1000;
        Studio.signOrders.put(o.id, o);
        return o;
    }

    /** The user's sign order. */
    private static SignOrder order(User u, String id) {
        SignOrder o = Studio.signOrders.get(String.valueOf(id));
        if (o == null || !o.userId.equals(u.id)) throw new Fail(NO_ORDER);
        return o;
    }

    /** The order if it can still change (a draft or waiting for payment). */
    private static SignOrder open(SignOrder o) {
        if (o.status != DRAFT && o.status != WAITING_FOR_PAYMENT) throw new Fail(NOT_OPEN);
        return o;
    }

    /** The latest order waiting to pay for the product (a reorder shares it), else the one it was made in. */
    private static SignOrder orderOf(JsonObject p) {
        SignOrder found = Studio.signOrders.get(str(p, "orderId"));
        for (SignOrder o : Studio.signOrders.values()) {
            if (o.status == WAITING_FOR_PAYMENT && o.items.stream().anyMatch(i -> p.get("id").equals(i.get("productId")))) {
                found = o;
            }
        }
        return found;
    }

    private static JsonObject item(SignOrder o, String itemId) {
        return find(o.items, "id", String.valueOf(itemId), UNKNOWN);
    }

    /** The user's order holding the item. */
    private static SignOrder orderOfItem(User u, String itemId) {
        for (SignOrder o : Studio.signOrders.values()) {
            if (o.userId.equals(u.id) && o.items.stream().anyMatch(i -> str(i, "id").equals(itemId))) return o;
        }
        throw new Fail(UNKNOWN);
    }

    private static JsonObject material(SignOrder o, JsonObject item) {
        return find(list(Studio.providers.get(o.providerId), "materials"), "id", str(item, "materialId"), UNKNOWN);
    }

    private static JsonObject accessory(SignOrder o, JsonObject item) {
        return find(list(Studio.providers.get(o.providerId), "accessories"), "id", str(item, "accessoryId"), UNKNOWN);
    }

    /** The chosen shipping option, else the provider's first. */
    private static JsonObject shipping(SignOrder o) {
        List<JsonObject> options = list(Studio.providers.get(o.providerId), "shipping");
        return o.shippingOption == null ? options.get(0) : find(options, "shippingOption", o.shippingOption, UNKNOWN);
    }

    /**
     * R-SignOrderV2 (items priced with the provider's tax rate, totals with the shipping fee), plus
     * the keys of the v1 SignOrderInfo taken from the first sign (name, signProductId, quantity,
     * image) and price (the total).
     */
    static JsonObject json(Call c, SignOrder o) {
        JsonObject provider = Studio.providers.get(o.providerId);
        JsonObject ship = shipping(o);
        JsonArray items = new JsonArray();
        JsonObject firstSign = null;
        double sum = 0;
        double tax = 0;
        for (JsonObject item : o.items) {
            JsonObject i = item.deepCopy();
            if ("sign".equals(str(i, "type"))) {
                JsonObject p = Studio.products.get(str(i, "productId"));
                i.addProperty("name", str(Studio.templates.get(str(i, "templateId")), "name") + ", " + str(material(o, i), "name"));
                i.addProperty("thumbnail", imageUrl(c, p));
                i.addProperty("image", imageUrl(c, p));
                if (firstSign == null) firstSign = i;
            } else {
                JsonObject a = accessory(o, i);
                i.add("name", a.get("name"));
                i.add("thumbnail", a.get("thumbnail"));
                i.add("image", a.get("image"));
            }
            double itemTax = money(num(i, "totalCost") * num(provider, "taxRate"));
            boolean done = o.status == COMPLETED || o.status == SHIPPED;
            i.addProperty("tax", itemTax);
            i.addProperty("status", o.status);
            i.addProperty("statusText", STATUS_TEXT.get(o.status));
            i.addProperty("completedQuantity", done ? str(i, "quantity") : "0");
            i.add("shippingOption", ship.get("shippingOption"));
            i.add("shippingOptionText", ship.get("shippingOptionText"));
            sum += num(i, "totalCost");
            tax += itemTax;
            items.add(i);
        }
        double fee = num(ship, "shippingFee");
        JsonObject r = obj("id", o.id, "code", o.code, "createdTime", String.valueOf(o.createdTime),
                "approvedTime", o.approvedTime == 0 ? null : String.valueOf(o.approvedTime), "status", o.status,
                "statusText", STATUS_TEXT.get(o.status), "items", items, "shippingFee", fee,
                "getTotalOrderWithoutTax", money(sum + fee), "totalTax", money(tax), "totalValue", money(sum + tax + fee),
                "price", money(sum + tax + fee), "provider_id", o.providerId, "provider", providerView(provider));
        if (firstSign != null) {
            r.add("name", firstSign.get("name"));
            r.add("signProductId", firstSign.get("productId"));
            r.add("quantity", firstSign.get("quantity"));
            r.add("image", firstSign.get("image"));
        }
        return r;
    }

    /** ?limit&page (from 0): the user's orders, newest first, with the counts per status. */
    private static Object orders(Call c) {
        User u = c.user();
        List<SignOrder> mine = new ArrayList<>();
        for (SignOrder o : Studio.signOrders.values()) {
            if (o.userId.equals(u.id) && o.status != DRAFT && o.status != DELETED) mine.add(0, o);
        }
        int limit = Studio.integer(c.query.get("limit"), 20);
        int page = Studio.integer(c.query.get("page"), 0);
        int from = Math.min(page * limit, mine.size());
        List<JsonObject> data = new ArrayList<>();
        mine.subList(from, Math.min(from + limit, mine.size())).forEach(o -> data.add(json(c, o)));
        return obj("currentPage", page, "data", data, "itemPerPage", limit, "totalCancel", String.valueOf(count(mine, CANCELLED)),
                "totalComplete", count(mine, COMPLETED, SHIPPED), "totalCount", mine.size(),
                "totalCountItem", mine.stream().mapToInt(o -> o.items.size()).sum(), "totalPages", (mine.size() + limit - 1) / limit,
                "totalPending", count(mine, PENDING, WAITING_FOR_PAYMENT), "totalPrepay", String.valueOf(count(mine, WAITING_FOR_PAYMENT)));
    }

    private static long count(List<SignOrder> orders, int... statuses) {
        return orders.stream().filter(o -> java.util.Arrays.stream(statuses).anyMatch(s -> s == o.status)).count();
    }

    /** The provider's shipping options, the order's one selected; the address is the shop's or the order's. */
    private static Object shippingOptions(SignOrder o) {
        JsonObject provider = Studio.providers.get(o.providerId);
        String chosen = str(shipping(o), "shippingOption");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : list(provider, "shipping")) {
            JsonObject x = s.deepCopy();
            boolean selected = str(s, "shippingOption").equals(chosen);
            x.addProperty("shippingSelected", selected);
            x.addProperty("shippingOptionTextAddress", !s.get("provideAddress").getAsBoolean() ? str(provider, "address")
                    : selected ? o.shippingAddress : null);
            list.add(x);
        }
        return list;
    }

    /** Body {id: shippingOption, address}: answers {order, payment_url}. */
    private static Object setShipping(Call c) {
        SignOrder o = open(order(c.user(), c.rest));
        JsonObject s = find(list(Studio.providers.get(o.providerId), "shipping"), "shippingOption", String.valueOf(c.str("id")), UNKNOWN);
        boolean toAddress = s.get("provideAddress").getAsBoolean();
        if (toAddress && blank(c.str("address"))) throw new Fail(NO_ADDRESS);
        o.shippingOption = str(s, "shippingOption");
        o.shippingAddress = toAddress ? c.str("address").trim() : null;
        return obj("order", json(c, o), "payment_url", paymentUrl(o));
    }

    /** ?itemId of a sign: its material's price options as packages. */
    private static Object quantities(Call c) {
        String itemId = c.str("itemId");
        SignOrder o = orderOfItem(c.user(), itemId);
        JsonObject i = item(o, itemId);
        if (!"sign".equals(str(i, "type"))) throw new Fail(UNKNOWN);
        JsonObject material = material(o, i);
        List<JsonObject> packages = new ArrayList<>();
        for (JsonObject option : list(material, "priceOptions")) {
            packages.add(obj("package_id", option.get("id"), "price", option.get("price"), "quantity", option.get("total")));
        }
        return obj("id", i.get("id"), "name", Studio.templates.get(str(i, "templateId")).get("name"), "packages", packages,
                "tooltip", material.get("toolTip"), "tooltip_photo", material.get("toolTipPhoto"), "type", "sign");
    }

    /** ?itemId of an accessory: the accessory, its count as package_id and unit price (strings). */
    private static Object accessoryQuantity(Call c) {
        String itemId = c.str("itemId");
        SignOrder o = orderOfItem(c.user(), itemId);
        JsonObject i = item(o, itemId);
        if (!"accessory".equals(str(i, "type"))) throw new Fail(UNKNOWN);
        JsonObject a = accessory(o, i);
        return obj("created", a.get("created"), "image", a.get("image"), "name", a.get("name"), "package_id",
                str(i, "quantity"), "price", str(a, "price"), "thumbnail", a.get("thumbnail"), "type", "accessory");
    }

    /** Body {itemId, orderId, package_id}: a sign's price option, or an accessory's count. */
    private static Object setQuantity(Call c) {
        SignOrder o = open(order(c.user(), c.str("orderId")));
        JsonObject i = item(o, c.str("itemId"));
        if ("sign".equals(str(i, "type"))) {
            setPackage(i, find(list(material(o, i), "priceOptions"), "id", String.valueOf(c.str("package_id")), UNKNOWN));
        } else {
            int count = Studio.integer(c.str("package_id"), 0);
            if (count < 1) throw new Fail(UNKNOWN);
            setCount(i, count);
        }
        return null;
    }

    /** Body {orderId, productId, templateId}: a new order of that sign (same product, option, shipping), waiting for payment. */
    private static Object reorder(Call c) {
        User u = c.user();
        SignOrder old = order(u, c.str("orderId"));
        JsonObject sign = old.items.stream().filter(i -> "sign".equals(str(i, "type"))
                && str(i, "productId").equals(c.str("productId")) && str(i, "templateId").equals(c.str("templateId")))
                .findFirst().orElseThrow(() -> new Fail(UNKNOWN));
        SignOrder o = newOrder(u, old.providerId);
        JsonObject copy = sign.deepCopy();
        copy.addProperty("id", Store.newId("si"));
        o.items.add(copy);
        o.shippingOption = old.shippingOption;
        o.shippingAddress = old.shippingAddress;
        o.status = WAITING_FOR_PAYMENT;
        return json(c, o);
    }

    private static String paymentUrl(SignOrder o) {
        return SHOP + "usd/app/site/sign/payment/order_id/" + o.id + ".html";
    }

    /** A sign whose shop design was denied or put off holds up the payment. */
    private static boolean onHold(SignOrder o) {
        return o.items.stream().map(i -> Studio.products.get(str(i, "productId")))
                .anyMatch(p -> p != null && List.of("denied", "postponed").contains(str(p, "status")));
    }

    /** The order's items and totals with a Pay button; an order with nothing to pay goes back to the shop. */
    private static Object paymentPage(Call c) throws Exception {
        SignOrder o = Studio.signOrders.get(c.rest.replace(".html", ""));
        if (o == null) return page(c, "Order not found", "", false);
        if (o.status != WAITING_FOR_PAYMENT || onHold(o)) {
            return page(c, "Sign order " + o.code, "<p>" + (onHold(o) ? "A design waits for the shop." : STATUS_TEXT.get(o.status)) + "</p>", true);
        }
        JsonObject j = json(c, o);
        StringBuilder b = new StringBuilder("<table>");
        for (JsonElement e : j.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            b.append(row(str(i, "name") + " &times; " + str(i, "quantity"), num(i, "totalCost")));
        }
        b.append(row("Shipping: " + str(shipping(o), "shippingOptionText"), num(j, "shippingFee")))
                .append(row("Tax", num(j, "totalTax"))).append(row("<b>Total</b>", num(j, "totalValue"))).append("</table>")
                .append("<form method=\"post\" action=\"/usd/app/site/sign/pay/order_id/").append(o.id)
                .append(".html\"><button type=\"submit\">Pay</button></form>");
        return page(c, "Sign order " + o.code, b.toString(), false);
    }

    private static String row(String label, double value) {
        return "<tr><td>" + label + "</td><td>$" + String.format("%.2f", value) + "</td></tr>";
    }

    /** The Pay button: a card payment, so declined unless the billing switch lets card payments through. */
    private static Object pay(Call c) throws Exception {
        Ledger.sync();
        SignOrder o = Studio.signOrders.get(c.rest.replace(".html", ""));
        if (o == null) return page(c, "Order not found", "", false);
        if (o.status == WAITING_FOR_PAYMENT && !onHold(o)) {
            if (!InvoiceApi.cardPaymentsAccepted) return page(c, "Payment failed", "<p>Your card was declined.</p>", false);
            o.status = PENDING;
            o.approvedTime = System.currentTimeMillis() / 1000;
        }
        return page(c, "Sign order " + o.code, "<p>" + STATUS_TEXT.get(o.status) + "</p>", true);
    }

    /** A shop page; toShop sends the browser on to the shop's root, which the app's WebViews wait for. */
    private static Object page(Call c, String title, String body, boolean toShop) throws Exception {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + (toShop ? "<meta http-equiv=\"refresh\" content=\"1;url=" + SHOP + "\">" : "") + "<title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        c.sendBytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** The canvas as a PNG: text in its font, images from the uploads, other objects (SVGs) as boxes of their fill. */
    static byte[] draw(JsonObject canvas) throws Exception {
        BufferedImage img = Studio.canvas((int) num(canvas, "width"), (int) num(canvas, "height"),
                Studio.color(str(canvas, "background"), Color.WHITE));
        Graphics2D g = img.createGraphics();
        for (JsonObject o : list(canvas, "objects")) {
            AffineTransform saved = g.getTransform();
            g.translate(num(o, "left"), num(o, "top"));
            g.rotate(Math.toRadians(num(o, "angle")));
            g.scale(o.has("scaleX") ? num(o, "scaleX") : 1, o.has("scaleY") ? num(o, "scaleY") : 1);
            int w = (int) num(o, "width");
            int h = (int) num(o, "height");
            BufferedImage picture = "image".equals(str(o, "type")) ? Studio.stored(str(o, "src")) : null;
            g.setColor(Studio.color(str(o, "fill"), Color.GRAY));
            if ("text".equals(str(o, "type"))) {
                int style = ("bold".equals(str(o, "fontWeight")) ? Font.BOLD : 0) | ("italic".equals(str(o, "fontStyle")) ? Font.ITALIC : 0);
                Studio.text(g, str(o, "text"), Studio.font(str(o, "fontFamily"), style, h), w, h);
            } else if (picture != null) {
                g.drawImage(picture, 0, 0, w, h, null);
            } else {
                g.fillRect(0, 0, w, h);
            }
            g.setTransform(saved);
        }
        g.dispose();
        return Studio.png(img);
    }
}
