package backend;

import static backend.AgentBackend.obj;
import static backend.AuthApi.blank;
import static backend.Ledger.num;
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
 * Vendors (advertisers, seed.json "vendorTypes" and "vendors"): the vendor types and products
 * offered near an order, booking a product at a time, and vendors of the agent's own (searched, or
 * entered by hand) that are sent an offer.
 */
final class VendorApi {

    private VendorApi() {
    }

    static void register() {
        route("GET", "advertiser/types", VendorApi::types);
        route("GET", "advertiser/products", VendorApi::products);
        route("POST", "advertiser/selectProduct", VendorApi::selectProduct);
        route("GET", "advertiser/tempVendor", VendorApi::search);
        route("POST", "advertiser/tempVendorOffer", VendorApi::offer);
    }

    /** Seed vendors whose radius covers the order. */
    private static List<JsonObject> near(Order o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : Ledger.seedList("vendors")) {
            if (OfficeApi.miles(o.latitude, o.longitude, num(v, "latitude"), num(v, "longitude")) <= num(v, "radius")) list.add(v);
        }
        return list;
    }

    /** Vendor as the app reads it: {id, name, phone, address, type, logo}. */
    private static JsonObject vendor(JsonObject v) {
        return obj("id", v.get("id"), "name", v.get("name"), "phone", v.get("phone"), "address", v.get("address"),
                "type", v.get("type"), "logo", v.get("logo"));
    }

    /** ?orderId: the types with a vendor near the order, with the largest coupon among their products. */
    private static Object types(Call c) {
        Order o = OrderApi.mine(c.user(), c.str("orderId"));
        JsonArray a = new JsonArray();
        for (JsonObject t : Ledger.seedList("vendorTypes")) {
            double max = -1;
            for (JsonObject v : near(o)) {
                if (!t.get("id").equals(v.get("type"))) continue;
                for (JsonElement p : v.getAsJsonArray("products")) max = Math.max(max, num(p.getAsJsonObject().getAsJsonObject("coupon"), "value"));
            }
            if (max >= 0) a.add(obj("id", t.get("id"), "name", t.get("name"), "coupon", obj("maxValue", max)));
        }
        return a;
    }

    /** ?orderId&type: [{advertiser, products}] of that type near the order. */
    private static Object products(Call c) {
        Order o = OrderApi.mine(c.user(), c.str("orderId"));
        JsonArray a = new JsonArray();
        for (JsonObject v : near(o)) {
            if (String.valueOf(c.str("type")).equals(str(v, "type"))) a.add(obj("advertiser", vendor(v), "products", v.get("products")));
        }
        return a;
    }

    /** Body {orderId, productId, scheduleDateTime (seconds), note}: the product is booked for the order and its vendor told. */
    private static Object selectProduct(Call c) {
        Order o = OrderApi.mine(c.user(), c.str("orderId"));
        for (JsonObject v : near(o)) {
            for (JsonElement e : v.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (!str(p, "id").equals(c.str("productId"))) continue;
                long time = Long.parseLong(c.str("scheduleDateTime"));
                Ledger.notBefore(time);
                p.addProperty("scheduleDateTime", Ledger.time(time));
                o.adsProducts.add(p);
                Store.send(str(v, "phone"), str(p, "name") + " booked for " + o.address + " on " + Ledger.time(time)
                        + (blank(c.str("note")) ? "" : ": " + c.str("note")));
                return str(p, "name") + " booked with " + str(v, "name");
            }
        }
        throw new Fail(636);
    }

    /** ?orderId[&name][&phone][&typeId]: the user's own vendors and the listed ones that match. */
    private static Object search(Call c) {
        User u = c.user();
        OrderApi.mine(u, c.str("orderId"));
        String name = c.query.get("name");
        String phone = c.query.get("phone");
        String type = c.query.get("typeId");
        List<JsonObject> all = new ArrayList<>(Ledger.seedList("vendors"));
        Ledger.ownVendors.stream().filter(v -> u.id.equals(str(v, "userId"))).forEach(all::add);
        JsonArray a = new JsonArray();
        for (JsonObject v : all) {
            if (!blank(name) && !str(v, "name").toLowerCase().contains(name.trim().toLowerCase())) continue;
            if (!blank(phone) && !Store.phone(str(v, "phone")).contains(Store.phone(phone))) continue;
            if (!blank(type) && !type.equals(str(v, "type"))) continue;
            a.add(vendor(v));
        }
        return a;
    }

    /**
     * Body {vendorId} or {vendorName, vendorPhone, vendorAddress, vendorTypeId}, plus orderId,
     * scheduleDateTime (seconds) and note: the vendor (kept for the user when new) is sent the offer.
     */
    private static Object offer(Call c) {
        User u = c.user();
        Order o = OrderApi.mine(u, c.str("orderId"));
        JsonObject v = null;
        if (!blank(c.str("vendorId"))) {
            List<JsonObject> all = new ArrayList<>(Ledger.seedList("vendors"));
            all.addAll(Ledger.ownVendors);
            v = all.stream().filter(x -> c.str("vendorId").equals(str(x, "id"))).findFirst().orElseThrow(() -> new Fail(636));
        } else {
            if (blank(c.str("vendorName"))) throw new Fail(611);
            String phone = Store.phone(c.str("vendorPhone"));
            if (phone.length() != 10) throw new Fail(225);
            v = obj("id", Store.newId("vendor"), "userId", u.id, "name", c.str("vendorName").trim(), "phone", phone,
                    "address", c.str("vendorAddress"), "type", c.str("vendorTypeId"));
            Ledger.ownVendors.add(v);
        }
        long time = Long.parseLong(c.str("scheduleDateTime"));
        Ledger.notBefore(time);
        o.adsProducts.add(obj("id", v.get("id"), "name", "Offer to " + str(v, "name"), "description", c.str("note"),
                "scheduleDateTime", Ledger.time(time)));
        Store.send(str(v, "phone"), u.firstName + " " + u.lastName + " offers you a job at " + o.address + " on " + Ledger.time(time)
                + (blank(c.str("note")) ? "" : ": " + c.str("note")));
        return "Offer sent to " + str(v, "name");
    }
}
