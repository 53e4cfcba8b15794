package backend;

import static backend.AgentBackend.obj;
import static backend.AuthApi.blank;
import static backend.Ledger.money;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Orders: what a signpost company offers at a location, fees, new orders (signpost, delivery,
 * down), the order list and detail, cancel, removal (down) and service (repair) of an order in the
 * field, rating, the 811 code, sponsor edit of marketing tools, custom signs and the order uploads.
 * Paying is in InvoiceApi.
 */
final class OrderApi {

    /** Invitation error codes per tool: invalid email, value below 1, value above price, invalid phone. */
    private static final Map<String, int[]> TOOL_INVITATION_ERRORS = Map.of("qrcode", new int[]{1160, 1163, 1166, 1169},
            "flyer", new int[]{1161, 1164, 1167, 1170}, "callCapture", new int[]{1162, 1165, 1168, 1171});

    private OrderApi() {
    }

    static void register() {
        route("GET", "inventory/getAllItems", OrderApi::inventory);
        route("GET", "order/fees", OrderApi::fees);
        route("POST", "order/coverageFee", c -> {
            User u = c.user();
            stock(u, c.str("inscomId"));
            return zoneFee(c.str("inscomId"), coordinate(c, "latitude", 618), coordinate(c, "longitude", 617));
        });
        route("POST", "order/create", c -> create(c, "install"));
        route("POST", "order/newDelivery", c -> create(c, "delivery"));
        route("POST", "order/newDown", c -> create(c, "down"));
        route("GET", "order", OrderApi::list);
        route("GET", "order/view", c -> detail(byCode(c.user(), c.str("code"))));
        route("DELETE", "order/cancel", OrderApi::cancel);
        route("POST", "order/down", OrderApi::down);
        route("POST", "order/repair", OrderApi::repair);
        route("POST", "order/rateOrder", OrderApi::rate);
        route("POST", "order/enter811Code", OrderApi::enter811Code);
        route("POST", "order/grantEditMarketingTool", OrderApi::grantToolEdit);
        route("POST", "order/createSign", OrderApi::createSign);
        route("POST", "order/uploadHousePhoto", OrderApi::upload);
        route("POST", "order/uploadVoiceNote", OrderApi::upload);
        route("POST", "order/uploadGmapImage", c -> {
            User u = c.user();
            JsonObject file = upload(c);
            String orderId = c.multipart().fields.get("orderId");
            if (orderId != null) mine(u, orderId).mapImage = file.get("fileUrl").getAsString();
            return file.get("fileName");
        });
    }

    /** The user's order by id, else 628. */
    static Order mine(User u, String id) {
        Order o = id == null ? null : Ledger.orders.get(id);
        if (o == null || o.cancelled || !o.userId.equals(u.id)) throw new Fail(628);
        return o;
    }

    private static Order byCode(User u, String code) {
        if (blank(code)) throw new Fail(627);
        for (Order o : Ledger.orders.values()) {
            if (o.code.equalsIgnoreCase(code.trim())) return mine(u, o.id);
        }
        throw new Fail(628);
    }

    /** The inventory of a company the user works with (907 unknown, 624 not the user's). */
    private static JsonObject stock(User u, String inscomId) {
        JsonObject inv = inscomId == null ? null : Ledger.inventory.get(inscomId);
        if (inv == null) throw new Fail(907);
        if (!u.inscomIds.contains(inscomId)) throw new Fail(624);
        return inv;
    }

    private static double coordinate(Call c, String key, int missing) {
        if (blank(c.str(key))) throw new Fail(missing);
        return Double.parseDouble(c.str(key));
    }

    /** The zone fee: miles from the company beyond its free miles, at its price per mile. */
    private static double zoneFee(String inscomId, double lat, double lng) {
        JsonObject inscom = Store.byId(Store.inscoms, inscomId);
        double miles = OfficeApi.miles(lat, lng, inscom.get("latitude").getAsDouble(), inscom.get("longitude").getAsDouble());
        JsonObject zone = Ledger.inventory.get(inscomId).getAsJsonObject("zone");
        return money(Math.max(0, miles - num(zone, "freeMiles")) * num(zone, "perMile"));
    }

    /** ?inscomId&latitude&longitude[&orderId][&type]: R-Inventory; 1160 while an invoice is overdue. */
    private static Object inventory(Call c) {
        User u = c.user();
        InvoiceApi.checkOverdue(u);
        JsonObject inv = blank(c.str("orderId")) ? stock(u, c.str("inscomId"))
                : Ledger.inventory.get(mine(u, c.str("orderId")).inscomId);
        double lat = coordinate(c, "latitude", 618);
        double lng = coordinate(c, "longitude", 617);
        JsonObject fees = inv.getAsJsonObject("fees");
        return obj("signs", obj("office", signs(inv, u.officeId), "agent", signs(inv, u.id), "rider", signs(inv, "rider")),
                "rushOrder", obj("enable", num(inv, "rushFee") > 0, "fee", num(inv, "rushFee")),
                "signposts", inv.get("signposts"), "accessories", inv.get("accessories"), "marketingTools", tools(lat, lng),
                "surcharge", num(inv, "surcharge"), "surchargeLabel", inv.get("surchargeLabel"),
                "haskedKey", Integer.toHexString(inv.toString().hashCode()),
                "orderFees", obj("down", fees.get("down".equals(c.str("type")) ? "newdown" : "down")),
                "enableDontSeeSign", 1, "marketingToolSponsorPhoto", Ledger.seed("marketingToolSponsorPhoto"),
                "s811", Ledger.seed("s811"));
    }

    /** The company's signs kept for an owner (an office id, a user id, or "rider"). */
    private static List<JsonObject> signs(JsonObject inv, String owner) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : inv.getAsJsonArray("signs")) {
            if (e.getAsJsonObject().get("owner").getAsString().equals(owner)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The marketing tools (R-Tool), each with the tool coupons of sponsors near the location. */
    private static JsonArray tools(double lat, double lng) {
        JsonArray a = new JsonArray();
        for (JsonObject t : Ledger.seedList("marketingTools")) {
            JsonObject tool = t.deepCopy();
            tool.add("coupons", SponsorApi.toolCoupons(str(t, "code"), lat, lng));
            a.add(tool);
        }
        return a;
    }

    /** With ?inscomId&orderId the company's fees {up, down, delivery, repair}; without, the surcharge of the user's company. */
    private static Object fees(Call c) {
        User u = c.user();
        if (blank(c.str("inscomId"))) {
            return u.inscomIds.isEmpty() ? 0.0 : num(Ledger.inventory.get(u.inscomIds.get(0)), "surcharge");
        }
        if (!blank(c.str("orderId"))) mine(u, c.str("orderId"));
        return stock(u, c.str("inscomId")).get("fees");
    }

    /** An item of the company's list by id, one taken from stock when take is set; 625 if none is left. */
    private static JsonObject item(JsonObject inv, String list, String id, boolean take) {
        for (JsonElement e : inv.getAsJsonArray(list)) {
            JsonObject it = e.getAsJsonObject();
            if (!it.get("id").getAsString().equals(id)) continue;
            int left = Integer.parseInt(str(it, "quantity"));
            if (take && left <= 0) throw new Fail(625);
            if (take) it.addProperty("quantity", String.valueOf(left - 1));
            return it;
        }
        throw new Fail(625);
    }

    /** Adds an R-Item to the order and its price to the value. */
    private static void addItem(Order o, String type, JsonObject it, double price) {
        o.items.add(obj("type", type, "id", it.get("id"), "name", it.get("name"), "price", price,
                "thumbnail", it.get("image"), "fullphoto", it.get("image")));
        o.value += price;
    }

    /**
     * signId[], accessoriesId[] and accessoriesInfo{id: text} as create and repair send them. The
     * sign ids "-2" (the agent hangs an own sign) and "-1" (no sign) are no sign panel: no item, no charge.
     */
    private static void addSignsAndAccessories(Order o, JsonObject inv, JsonObject b, boolean accessoriesFree) {
        if (b.has("signId")) {
            for (JsonElement id : b.getAsJsonArray("signId")) {
                if (id.getAsString().equals("-2") || id.getAsString().equals("-1")) continue;
                JsonObject sign = item(inv, "signs", id.getAsString(), true);
                addItem(o, "Sign", sign, num(sign, "price"));
            }
        }
        if (b.has("accessoriesId")) {
            JsonObject info = b.has("accessoriesInfo") ? b.getAsJsonObject("accessoriesInfo") : new JsonObject();
            for (JsonElement id : b.getAsJsonArray("accessoriesId")) {
                JsonObject acc = item(inv, "accessories", id.getAsString(), true).deepCopy();
                if (info.has(id.getAsString())) acc.addProperty("name", str(acc, "name") + " (" + info.get(id.getAsString()).getAsString() + ")");
                addItem(o, "accessories", acc, accessoriesFree ? 0 : num(acc, "price"));
            }
        }
    }

    /**
     * marketingTools [code | {code: id} | {flyer: {id, optionId}} | {virtualOpenHouse: [{catId, levelId}]}],
     * marketingToolsCoupon {callCapture|flyer|scanBoard: couponCode} (a sponsor's share comes off the price)
     * and marketingToolsInvitation {callCapture|flyer|scanboard: [{value, email|phone, allowSponsorEdit}]}.
     */
    private static void addTools(Order o, User u, JsonObject b) {
        if (!b.has("marketingTools")) return;
        JsonObject coupons = b.has("marketingToolsCoupon") ? b.getAsJsonObject("marketingToolsCoupon") : new JsonObject();
        JsonObject invitations = b.has("marketingToolsInvitation") ? b.getAsJsonObject("marketingToolsInvitation") : new JsonObject();
        List<JsonObject> tools = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("marketingTools")) {
            String code = e.isJsonPrimitive() ? e.getAsString() : e.getAsJsonObject().keySet().iterator().next();
            JsonElement ref = e.isJsonPrimitive() ? null : e.getAsJsonObject().get(code);
            JsonObject def = Ledger.seedList("marketingTools").stream().filter(t -> code.equals(str(t, "code")))
                    .findFirst().orElseThrow(() -> new Fail(636));
            JsonObject tool = obj("name", def.get("name"), "code", code, "price", def.get("price"), "sponsorEditable", 0);
            if (code.equals("virtualOpenHouse")) {
                tool.addProperty("price", levelsPrice(def, ref.getAsJsonArray()));
            } else if (ref != null && ref.isJsonObject()) {
                tool.add("id", ref.getAsJsonObject().get("id"));
                tool.add("optionId", ref.getAsJsonObject().get("optionId"));
            } else if (ref != null) {
                tool.add("id", ref);
            }
            double price = num(tool, "price");
            String couponCode = str(coupons, code.equals("qrcode") ? "scanBoard" : code);
            if (couponCode != null) {
                JsonObject sponsor = SponsorApi.toolSponsor(code, couponCode);
                tool.addProperty("coupon", couponCode);
                o.deductions.add(SponsorApi.deduction(sponsor, Math.min(num(sponsor, "value"), price)));
            }
            JsonElement invitation = invitations.get(code.equals("qrcode") ? "scanboard" : code);
            if (invitation != null && invitation.getAsJsonArray().size() > 0) {
                JsonObject inv = invitation.getAsJsonArray().get(0).getAsJsonObject();
                int[] errors = TOOL_INVITATION_ERRORS.get(code);
                String to = inv.has("email") ? str(inv, "email") : Store.phone(str(inv, "phone"));
                if (inv.has("email") ? !Store.isEmail(to) : to.length() != 10) throw new Fail(errors[inv.has("email") ? 0 : 3]);
                if (num(inv, "value") < 1) throw new Fail(errors[1]);
                if (num(inv, "value") > price) throw new Fail(errors[2]);
                inv.addProperty("to", to);
                tool.add("invitation", inv);
                tool.addProperty("sponsorEditable", inv.has("allowSponsorEdit") && inv.get("allowSponsorEdit").getAsBoolean() ? 1 : 0);
            }
            if (code.equals("callCapture") && tool.has("id")) CallCaptureApi.mine(u, str(tool, "id"));
            tools.add(tool);
            o.value += price;
        }
        // all checked: now the call captures go active and the invited sponsors are told
        for (JsonObject tool : tools) {
            if (str(tool, "code").equals("callCapture") && tool.has("id")) CallCaptureApi.attach(u, str(tool, "id"), o);
            JsonObject inv = tool.getAsJsonObject("invitation");
            if (inv != null) {
                Store.send(str(inv, "to"), "You are invited to share the " + str(tool, "name") + " of " + o.address + " for $" + num(inv, "value"));
            }
        }
        o.tools.addAll(tools);
    }

    /** The price of the Virtual Open House levels picked, one per category. */
    private static double levelsPrice(JsonObject def, JsonArray picked) {
        double sum = 0;
        for (JsonElement p : picked) {
            for (JsonElement cat : def.getAsJsonArray("categories")) {
                if (cat.getAsJsonObject().get("catId").getAsLong() != p.getAsJsonObject().get("catId").getAsLong()) continue;
                for (JsonElement level : cat.getAsJsonObject().getAsJsonArray("levels")) {
                    if (str(level.getAsJsonObject(), "id").equals(str(p.getAsJsonObject(), "levelId"))) sum += num(level.getAsJsonObject(), "price");
                }
            }
        }
        return sum;
    }

    private static Order newOrder(User u, String inscomId, String type, String address, double lat, double lng, String note) {
        Order o = new Order();
        o.id = Store.newId("");
        o.code = "SP" + o.id;
        o.userId = u.id;
        o.inscomId = inscomId;
        o.type = type;
        o.address = address;
        o.latitude = lat;
        o.longitude = lng;
        o.note = note;
        o.createdDate = Ledger.now();
        return o;
    }

    /** Deadline in seconds ("not before"), rush, voice note and the company's surcharge. */
    private static void schedule(Order o, Call c, JsonObject inv, String deadlineKey) {
        JsonElement deadline = c.json().get(deadlineKey);
        if (deadline != null && deadline.getAsLong() > 0) o.deadline = Ledger.notBefore(deadline.getAsLong());
        if (!blank(c.str("voiceNote"))) o.voiceNote = c.baseUrl + "files/" + c.str("voiceNote");
        if ("true".equals(c.str("rushOrder")) && num(inv, "rushFee") > 0) {
            o.rush = true;
            o.value += num(inv, "rushFee");
        }
        o.surcharge = num(inv, "surcharge");
        o.value += o.surcharge;
    }

    /** Body as RequestPostCreateOrder builds it; a delivery or a down takes the same keys (no signpost needed). */
    private static Object create(Call c, String type) {
        User u = c.user();
        InvoiceApi.checkOverdue(u);
        JsonObject b = c.json();
        JsonObject inv = stock(u, c.str("inscomId"));
        if (u.officeId == null) throw new Fail(616);
        if (blank(c.str("address"))) throw new Fail(621);
        Order o = newOrder(u, c.str("inscomId"), type, c.str("address").trim(), coordinate(c, "latitude", 618),
                coordinate(c, "longitude", 617), c.str("note"));
        o.value = num(inv.getAsJsonObject("fees"), type.equals("install") ? "up" : type.equals("down") ? "newdown" : "delivery");
        schedule(o, c, inv, "deadline");
        if (type.equals("install") && blank(c.str("signpostId"))) throw new Fail(623);
        JsonObject before = inv.deepCopy();
        try {
            boolean accessoriesFree = false;
            if (!blank(c.str("signpostId"))) {
                // a down picks up a signpost already out there: named, not taken from stock nor charged
                JsonObject post = item(inv, "signposts", c.str("signpostId"), type.equals("install"));
                addItem(o, "Signpost", post, type.equals("install") ? num(post, "price") : 0);
                accessoriesFree = post.has("accessoriesAlwaysZero") && post.get("accessoriesAlwaysZero").getAsBoolean();
            }
            if (b.has("signOrder")) {
                JsonObject so = b.getAsJsonObject("signOrder");
                addItem(o, "Sign", obj("id", so.get("signProductId"), "name", "Custom sign (sign order " + str(so, "id") + ")"), 0);
            }
            addSignsAndAccessories(o, inv, b, accessoriesFree);
            addTools(o, u, b);
        } catch (Fail f) {
            Ledger.inventory.put(o.inscomId, before);
            throw f;
        }
        if (b.has("housePhotos")) {
            for (JsonElement p : b.getAsJsonArray("housePhotos")) o.housePhotos.add(c.baseUrl + "files/" + p.getAsString());
        }
        if (b.has("s811")) {
            boolean yes = "yes".equals(str(b.getAsJsonObject("s811"), "status"));
            double fee = yes ? num(Ledger.seed("s811").getAsJsonObject("yes"), "fee") : 0;
            o.s811 = obj("status", yes ? "yes" : "no", "fee", fee);
            o.value += fee;
        }
        o.zoneFee = zoneFee(o.inscomId, o.latitude, o.longitude);
        o.value = money(o.value + o.zoneFee);
        Ledger.orders.put(o.id, o);
        InvoiceApi.settle(o);
        return InvoiceApi.paymentOption(o);
    }

    /** Orders in the field (status 2) may be taken down or serviced once at a time. */
    private static Order inField(User u, String code, int denied) {
        Order o = byCode(u, code);
        if (o.status != 2) throw new Fail(denied);
        for (Order other : Ledger.orders.values()) {
            if (o.id.equals(other.parentId) && !other.cancelled && other.status != 2) throw new Fail(denied);
        }
        return o;
    }

    /** Body {code, note, rushOrder | deadline, voiceNote}: a removal order for the same place. */
    private static Object down(Call c) {
        User u = c.user();
        Order field = inField(u, c.str("code"), 632);
        JsonObject inv = Ledger.inventory.get(field.inscomId);
        Order o = newOrder(u, field.inscomId, "down", field.address, field.latitude, field.longitude, c.str("note"));
        o.parentId = field.id;
        o.value = num(inv.getAsJsonObject("fees"), "down");
        schedule(o, c, inv, "deadline");
        o.value = money(o.value);
        Ledger.orders.put(o.id, o);
        InvoiceApi.settle(o);
        return InvoiceApi.paymentOption(o);
    }

    /** Body as RequestPostRepairOrder builds it: a service call for the same place. */
    private static Object repair(Call c) {
        User u = c.user();
        Order field = inField(u, c.str("code"), 633);
        JsonObject inv = Ledger.inventory.get(field.inscomId);
        Order o = newOrder(u, field.inscomId, "repair", field.address, field.latitude, field.longitude, c.str("note"));
        o.parentId = field.id;
        o.value = num(inv.getAsJsonObject("fees"), "repair");
        schedule(o, c, inv, "deadLine");
        JsonObject before = inv.deepCopy();
        try {
            addSignsAndAccessories(o, inv, c.json(), false);
            addTools(o, u, c.json());
        } catch (Fail f) {
            Ledger.inventory.put(o.inscomId, before);
            throw f;
        }
        o.value = money(o.value);
        Ledger.orders.put(o.id, o);
        InvoiceApi.settle(o);
        return InvoiceApi.paymentOption(o);
    }

    /** Body {code, note}: only orders not yet scheduled; the stock taken goes back. */
    private static Object cancel(Call c) {
        User u = c.user();
        if (blank(c.str("note"))) throw new Fail(626);
        Order o = byCode(u, c.str("code"));
        if (o.status == 1 || o.status == 2 || o.status == 8) throw new Fail(629);
        JsonObject inv = Ledger.inventory.get(o.inscomId);
        for (JsonObject it : o.items) {
            String list = "Signpost".equals(str(it, "type")) ? "signposts" : "Sign".equals(str(it, "type")) ? "signs" : "accessories";
            if (o.type.equals("down") && list.equals("signposts")) continue;
            for (JsonElement e : inv.getAsJsonArray(list)) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("id").equals(it.get("id"))) s.addProperty("quantity", String.valueOf(Integer.parseInt(str(s, "quantity")) + 1));
            }
        }
        o.cancelled = true;
        o.note = (o.note == null ? "" : o.note + "\n") + "Cancelled: " + c.str("note");
        Store.send(str(Store.byId(Store.inscoms, o.inscomId), "email"), "Order " + o.code + " was cancelled: " + c.str("note"));
        return "Order " + o.code + " has been cancelled";
    }

    /** ?[freshData][&offset]&limit[&search][&type=infield|pending], newest first. */
    private static Object list(Call c) {
        User u = c.user();
        List<Order> mine = Ledger.orders.values().stream().filter(o -> o.userId.equals(u.id) && !o.cancelled)
                .collect(Collectors.toList());
        Collections.reverse(mine);
        String type = c.query.get("type");
        String search = c.query.get("search");
        List<Order> hits = mine.stream()
                .filter(o -> !"infield".equals(type) || o.status == 2)
                .filter(o -> !"pending".equals(type) || o.status != 2)
                .filter(o -> blank(search) || (o.code + " " + o.address + " " + o.note).toLowerCase().contains(search.trim().toLowerCase()))
                .collect(Collectors.toList());
        int offset = blank(c.query.get("offset")) ? 0 : Integer.parseInt(c.query.get("offset"));
        int limit = blank(c.query.get("limit")) ? 10 : Integer.parseInt(c.query.get("limit"));
        JsonArray data = new JsonArray();
        hits.stream().skip(offset).limit(limit).forEach(o -> data.add(summary(o)));
        long onField = mine.stream().filter(o -> o.status == 2).count();
        JsonObject r = obj("totalCount", hits.size(), "totalOnField", onField, "totalPending", mine.size() - onField, "data", data);
        if (!blank(search)) r.addProperty("totalResultCount", hits.size());
        return r;
    }

    /** R-Order: an order as the list shows it. */
    private static JsonObject summary(Order o) {
        JsonObject inscom = Store.byId(Store.inscoms, o.inscomId);
        User u = Store.users.get(o.userId);
        JsonObject office = u.officeId == null ? null : Store.byId(Store.offices, u.officeId);
        return obj("orderId", o.id, "code", o.code, "address", o.address, "lonlat", o.longitude + " " + o.latitude,
                "inscom_name", inscom.get("name"), "inscomLogo", inscom.get("logo"),
                "office_name", office == null ? null : OfficeApi.name(office), "status", o.status, "type", o.type,
                "date", o.createdDate.substring(0, 10), "isRush", o.rush, "keyBox", false, "housePhotos", o.housePhotos,
                "mapImage", o.mapImage, "invitationRemainTime", SponsorApi.invitationRemainMillis(o), "signStatus", 0);
    }

    /** R-OrderDetail. */
    static JsonObject detail(Order o) {
        JsonObject d = summary(o);
        JsonObject inv = Ledger.inventory.get(o.inscomId);
        User u = Store.users.get(o.userId);
        JsonObject office = u.officeId == null ? null : Store.byId(Store.offices, u.officeId);
        JsonArray tools = new JsonArray();
        for (JsonObject t : o.tools) {
            tools.add(obj("id", t.get("id"), "name", t.get("name"), "price", t.get("price"), "sponsorEditable", t.get("sponsorEditable"),
                    "coupons", SponsorApi.toolCoupons(str(t, "code"), o.latitude, o.longitude)));
        }
        List<JsonObject> deductions = new ArrayList<>(o.deductions);
        if (o.invitation != null) deductions.add(SponsorApi.invitationRow(o));
        double extra = o.extras.stream().mapToDouble(x -> num(x, "price")).sum();
        JsonObject more = obj("marketingTools", tools, "advertiserProducts", AgentBackend.GSON.toJson(o.adsProducts),
                "orderFees", inv.get("fees"), "zoneFee", o.zoneFee, "surchargeLabel", inv.get("surchargeLabel"),
                "additionalDeduction", deductions, "items", o.items, "missingItems", new JsonArray(), "attachment", new JsonArray(),
                "note", o.note, "voiceNote", o.voiceNote, "createdDate", o.createdDate, "value", o.value,
                "deadline", o.deadline, "markedLocation", o.address, "s811", o.s811,
                "officeInfo", office == null ? null : obj("name", OfficeApi.name(office), "email", office.get("email"), "phone", office.get("phone")),
                "inscomInfo", Store.byId(Store.inscoms, o.inscomId), "installerInfo", o.installerInfo, "installerNote", o.installerNote,
                "installerAttachment", o.installerAttachment, "rate", o.rate == null ? null : obj("votePoint", o.rate),
                "extraPaymentInfo", o.extras.isEmpty() ? null : obj("totalPrice", extra, "extraDetail", o.extras,
                        "paymentOption", obj("payer", u.workType == 1 ? "office" : "agent", "require", o.status == 8, "creditCards", u.cards)));
        more.entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
        return d;
    }

    /** Body {orderId, rate 1-5, comment}: once, by the agent; the company's rating takes it in. */
    private static Object rate(Call c) {
        User u = c.user();
        if (blank(c.str("rate"))) throw new Fail(677);
        if (blank(c.str("comment"))) throw new Fail(676);
        float rate = Float.parseFloat(c.str("rate"));
        if (rate < 1 || rate > 5) throw new Fail(678);
        Order o = mine(u, c.str("orderId"));
        if (o.rate != null) throw new Fail(680);
        o.rate = rate;
        JsonObject r = Store.byId(Store.inscoms, o.inscomId).getAsJsonObject("rate");
        double votes = num(r, "totalVote");
        r.addProperty("votePoint", Math.round((num(r, "votePoint") * votes + rate) / (votes + 1) * 10) / 10.0);
        r.addProperty("totalVote", votes + 1);
        return "Thank you for rating order " + o.code;
    }

    /** Body {orderId, code, deadline: seconds | "asap"}: the agent's own 811 ticket for the order. */
    private static Object enter811Code(Call c) {
        User u = c.user();
        Order o = mine(u, c.str("orderId"));
        if (blank(c.str("code"))) throw new Fail(627);
        o.s811 = obj("status", "no", "fee", o.s811 == null ? 0 : num(o.s811, "fee"), "code", c.str("code").trim());
        String deadline = c.str("deadline");
        o.deadline = "asap".equals(deadline) ? null : Ledger.notBefore(Long.parseLong(deadline));
        return "811 code " + c.str("code").trim() + " saved for order " + o.code;
    }

    /** Body {orderId, marketingToolsCoupon{callCapture|flyer|scanBoard: couponCode}}: those sponsors may edit the tools. */
    private static Object grantToolEdit(Call c) {
        User u = c.user();
        Order o = mine(u, c.str("orderId"));
        JsonObject coupons = c.json().has("marketingToolsCoupon") ? c.json().getAsJsonObject("marketingToolsCoupon") : new JsonObject();
        int granted = 0;
        for (JsonObject t : o.tools) {
            String code = str(t, "code");
            String coupon = str(coupons, code.equals("qrcode") ? "scanBoard" : code);
            if (coupon == null) continue;
            JsonObject sponsor = SponsorApi.toolSponsor(code, coupon);
            t.addProperty("sponsorEditable", 1);
            Store.send(str(sponsor, "email"), "You may now edit the " + str(t, "name") + " of " + o.address);
            granted++;
        }
        return granted + " marketing tool(s) opened to the co-marketer";
    }

    /** Body {inscomId, name, image(fileName), owner: "office"|"agent"}: a sign of the user's own, kept by the company. */
    private static Object createSign(Call c) {
        User u = c.user();
        JsonObject inv = stock(u, c.str("inscomId"));
        if (blank(c.str("name"))) throw new Fail(611);
        if ("office".equals(c.str("owner")) && u.officeId == null) throw new Fail(616);
        JsonObject sign = obj("id", Store.newId("sg"), "owner", "office".equals(c.str("owner")) ? u.officeId : u.id,
                "name", c.str("name").trim(), "price", 0.0, "quantity", "1",
                "image", blank(c.str("image")) ? null : c.baseUrl + "files/" + c.str("image"));
        inv.getAsJsonArray("signs").add(sign);
        return sign;
    }

    /** Multipart part "file": kept, and answered as {fileName, fileUrl}. */
    private static JsonObject upload(Call c) {
        c.user();
        for (Call.Part p : c.multipart().files) {
            if ("file".equals(p.name)) return Store.saveFile(c, p);
        }
        throw new Fail(214);
    }
}
