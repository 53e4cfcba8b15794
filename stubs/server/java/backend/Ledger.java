package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the order areas (orders, invoices, call captures, stock, bidding, coupons, vendors
 * the agents entered) and their seed. Store.reset() makes a new Store.settings object; {@link #sync()}
 * sees that and goes back to seed.json here too, so AgentBackend.reset() clears this state as well.
 */
final class Ledger {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, Invoice> invoices = new LinkedHashMap<>();
    static final Map<String, JsonObject> callCaptures = new LinkedHashMap<>();
    /** per inscom: fees, prices and stock (signposts, accessories, signs) */
    static final Map<String, JsonObject> inventory = new LinkedHashMap<>();
    static final Map<String, JsonObject> toolInvitations = new LinkedHashMap<>();
    static final List<JsonObject> ownVendors = new ArrayList<>();
    /** "userId:CODE" of every coupon or referral code used */
    static final Set<String> usedCoupons = new HashSet<>();
    private static JsonObject resetMark;

    /** An order. Seed orders use these field names as their keys. */
    static final class Order {
        String id;
        String code;
        String userId;
        String inscomId;
        String parentId;
        String type;
        int status;
        String address;
        double latitude;
        double longitude;
        String note;
        String voiceNote;
        String mapImage;
        String deadline;
        String createdDate;
        boolean rush;
        boolean cancelled;
        /** the agent's part is paid or invoiced */
        boolean settled;
        double value;
        double zoneFee;
        double surcharge;
        Float rate;
        List<String> housePhotos = new ArrayList<>();
        /** R-Item {type, id, name, price, thumbnail} */
        List<JsonObject> items = new ArrayList<>();
        /** {name, code, price, id?, optionId?, coupon?, invitation?, sponsorEditable} */
        List<JsonObject> tools = new ArrayList<>();
        /** {description, type, price, sponsorId?, info?} taken off the value */
        List<JsonObject> deductions = new ArrayList<>();
        /** {date, note, price} added by the installer, to confirm (status 8) */
        List<JsonObject> extras = new ArrayList<>();
        List<JsonObject> adsProducts = new ArrayList<>();
        JsonObject s811;
        /** what the installer reported: {name, email, phone}, a note, {images, voices, files} */
        JsonObject installerInfo;
        String installerNote;
        JsonObject installerAttachment;
        JsonObject invitation;
        JsonObject bidding;
    }

    /** An invoice; status is derived: paid, overdue (past dueDate) or unpaid. */
    static final class Invoice {
        String id;
        String code;
        String userId;
        String inscomId;
        String createdTime;
        String dueDate;
        String paidTime;
        String note;
        List<String> orderIds = new ArrayList<>();
        double originalValue;
        double deductionValue;
        double additionalValue;
        double paidValue;
        /** {paid_time, note, value} */
        List<JsonObject> payments = new ArrayList<>();
        List<JsonObject> deductions = new ArrayList<>();

        double total() {
            return money(originalValue - deductionValue + additionalValue);
        }

        double balance() {
            return money(total() - paidValue);
        }

        String status() {
            if (balance() <= 0) return "paid";
            return LocalDate.parse(dueDate).isBefore(LocalDate.now()) ? "overdue" : "unpaid";
        }
    }

    private Ledger() {
    }

    /** Back to seed.json after Store.reset(); the billing switch goes back to "declined". */
    static void sync() {
        if (resetMark == Store.settings) return;
        resetMark = Store.settings;
        orders.clear();
        invoices.clear();
        callCaptures.clear();
        inventory.clear();
        toolInvitations.clear();
        ownVendors.clear();
        usedCoupons.clear();
        InvoiceApi.cardPaymentsAccepted = false;
        JsonObject s = Store.seed.deepCopy();
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("inventory").entrySet()) {
            inventory.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : s.getAsJsonArray("orders")) {
            Order o = AgentBackend.GSON.fromJson(e, Order.class);
            orders.put(o.id, o);
        }
        for (JsonElement e : s.getAsJsonArray("invoices")) {
            Invoice i = AgentBackend.GSON.fromJson(e, Invoice.class);
            invoices.put(i.id, i);
        }
    }

    /** Registers a route whose handler first brings this state in step with the Store. */
    static void route(String methods, String route, AgentBackend.Route handler) {
        AgentBackend.route(methods, route, c -> {
            sync();
            return handler.handle(c);
        });
    }

    static JsonObject seed(String key) {
        return Store.seed.getAsJsonObject(key);
    }

    static List<JsonObject> seedList(String key) {
        List<JsonObject> list = new ArrayList<>();
        Store.seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static String now() {
        return java.time.LocalDateTime.now().format(TIME);
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss") of seconds since the epoch. */
    static String time(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDateTime().format(TIME);
    }

    /** The date of seconds since the epoch; a day before today fails with 631. */
    static String notBefore(long epochSeconds) {
        LocalDate day = Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
        if (day.isBefore(LocalDate.now())) throw new AgentBackend.Fail(631);
        return day.toString();
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
