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

import java.time.LocalDate;

/**
 * Co-marketers (sponsors, seed.json "sponsors"): sponsor offers near an order, coupon and referral
 * codes, inviting a co-marketer to pay part of an order (and reminding them), inviting a sponsor
 * for a marketing tool, and bidding among the sponsors near an order.
 */
final class SponsorApi {

    private SponsorApi() {
    }

    static void register() {
        route("POST", "order/sponsorCoupon", c -> {
            c.user();
            return offers(Double.parseDouble(c.str("latitude")), Double.parseDouble(c.str("longitude")), "true".equals(c.str("isMrk")), null);
        });
        route("GET", "order/checkSponsorCoupon", c -> {
            Order o = OrderApi.mine(c.user(), c.str("orderId"));
            return offers(o.latitude, o.longitude, false, o);
        });
        route("POST", "order/validateCoupon", c -> {
            User u = c.user();
            OrderApi.mine(u, c.str("orderId"));
            return obj("value", couponValue(u, c.str("couponCode")));
        });
        route("POST", "sponsorInvitation/email", c -> invite(c, false));
        route("POST", "sponsorInvitation/sms", c -> invite(c, true));
        route("DELETE", "sponsorInvitation/cancel", c -> {
            Order o = OrderApi.mine(c.user(), c.str("orderId"));
            if (invitationValue(o) <= 0) throw new Fail(1178);
            o.invitation = null;
            InvoiceApi.settle(o);
            return "The co-marketer invitation of order " + o.code + " has been cancelled";
        });
        route("POST", "order/invitationReminder", SponsorApi::remind);
        route("POST", "sponsorMarketingToolInvitation/email", c -> inviteToolSponsor(c, false));
        route("POST", "sponsorMarketingToolInvitation/sms", c -> inviteToolSponsor(c, true));
        route("GET", "sponsorMarketingToolInvitation/checkRequest", c -> {
            c.user();
            JsonArray a = new JsonArray();
            for (String token : String.valueOf(c.query.get("token")).split(",")) {
                if (Ledger.toolInvitations.containsKey(token)) a.add(Ledger.toolInvitations.get(token));
            }
            return a;
        });
        route("GET", "sponsorMarketingToolInvitation/couponDetail", c -> {
            c.user();
            JsonObject inv = Ledger.toolInvitations.get(String.valueOf(c.query.get("token")));
            if (inv == null || !str(inv, "id").equals(c.query.get("couponCode"))) throw new Fail(1178);
            return inv;
        });
        route("POST", "bidding/start", SponsorApi::startBidding);
        route("GET", "bidding/list", c -> biddingInfo(bidding(OrderApi.mine(c.user(), c.str("orderId")))));
        route("PUT", "bidding/end", SponsorApi::endBidding);
        route("DELETE", "bidding/cancel", c -> {
            Order o = OrderApi.mine(c.user(), c.str("orderId"));
            if (!biddingOpen(o)) throw new Fail(1110);
            o.bidding = null;
            return "Bidding cancelled";
        });
    }

    private static boolean near(JsonObject sponsor, double lat, double lng) {
        return OfficeApi.miles(lat, lng, num(sponsor, "latitude"), num(sponsor, "longitude")) <= num(sponsor, "radius");
    }

    private static JsonObject offer(JsonObject s) {
        return obj("id", s.get("id"), "sponsorName", s.get("sponsorName"), "description", s.get("description"),
                "logo", s.get("logo"), "value", s.get("value"), "website", s.get("website"), "mrkType", s.get("mrkType"));
    }

    /**
     * R-Sponsor list: the coupon-code and invitation entries, then the sponsors near the place that
     * the order has not used yet (tool sponsors when isMrk), and "bidding" when some of them bid.
     */
    private static JsonArray offers(double lat, double lng, boolean isMrk, Order o) {
        JsonArray a = new JsonArray();
        if (!isMrk) {
            a.add(obj("id", "couponcode"));
            a.add(obj("id", "invitationcode"));
        }
        boolean bidders = false;
        for (JsonObject s : Ledger.seedList("sponsors")) {
            if (isMrk != s.has("mrkType") || !near(s, lat, lng)) continue;
            if (o != null && o.deductions.stream().anyMatch(d -> s.get("id").equals(d.get("sponsorId")))) continue;
            a.add(offer(s));
            bidders |= s.has("bid");
        }
        if (bidders) a.add(obj("id", "bidding"));
        return a;
    }

    /** The tool coupons ({id, code, value, logo, description, website}) of sponsors of a tool near a place. */
    static JsonArray toolCoupons(String toolCode, double lat, double lng) {
        JsonArray a = new JsonArray();
        for (JsonObject s : Ledger.seedList("sponsors")) {
            if (toolCode.equals(str(s, "mrkType")) && near(s, lat, lng)) {
                a.add(obj("id", s.get("id"), "code", s.get("code"), "value", s.get("value"), "logo", s.get("logo"),
                        "description", s.get("description"), "website", s.get("website")));
            }
        }
        return a;
    }

    /** The sponsor of a tool coupon code, else 693. */
    static JsonObject toolSponsor(String toolCode, String couponCode) {
        for (JsonObject s : Ledger.seedList("sponsors")) {
            if (toolCode.equals(str(s, "mrkType")) && couponCode.equalsIgnoreCase(str(s, "code"))) return s;
        }
        throw new Fail(693);
    }

    /** An additionalDeduction entry for a sponsor's share. */
    static JsonObject deduction(JsonObject s, double price) {
        return obj("description", "Co-marketer: " + str(s, "sponsorName"), "type", "deduction", "price", price, "sponsorId", s.get("id"),
                "info", obj("sponsorName", s.get("sponsorName"), "logo", s.get("logo"), "description", s.get("description"), "website", s.get("website")));
    }

    /** A sponsor offer taken at payment: a sponsor near the order (693), once per order (698). */
    static JsonObject sponsorDeduction(Order o, String id) {
        for (JsonObject s : Ledger.seedList("sponsors")) {
            if (!s.get("id").getAsString().equals(id) || s.has("mrkType") || !near(s, o.latitude, o.longitude)) continue;
            if (o.deductions.stream().anyMatch(d -> s.get("id").equals(d.get("sponsorId")))) throw new Fail(698);
            return deduction(s, num(s, "value"));
        }
        throw new Fail(693);
    }

    /** The discount of a coupon code (seed "coupons") or of another agent's referral code. */
    static double couponValue(User u, String code) {
        if (blank(code)) throw new Fail(1140);
        String key = code.trim().toUpperCase();
        if (Ledger.usedCoupons.contains(u.id + ":" + key)) throw new Fail(1141);
        for (JsonObject cp : Ledger.seedList("coupons")) {
            if (!str(cp, "code").equals(key)) continue;
            if (cp.has("expires") && LocalDate.parse(str(cp, "expires")).isBefore(LocalDate.now())) throw new Fail(1142);
            return num(cp, "value");
        }
        User owner = referrer(key);
        if (owner == null) throw new Fail(1140);
        if (owner == u) throw new Fail(1150);
        JsonObject referral = Store.seed.getAsJsonObject("referral");
        if (owner.referralUsed >= num(referral, "maxUsedTimes")) throw new Fail(1151);
        return num(referral, "value");
    }

    private static User referrer(String key) {
        for (User other : Store.users.values()) {
            if (key.equalsIgnoreCase(other.referralCode)) return other;
        }
        return null;
    }

    static JsonObject couponDeduction(User u, String code) {
        return obj("description", "Coupon " + code.trim().toUpperCase(), "type", "deduction", "price", couponValue(u, code));
    }

    /** A code is used once per agent; a referral code earns its owner the referral value. */
    static void useCoupon(User u, String code, Order o) {
        String key = code.trim().toUpperCase();
        Ledger.usedCoupons.add(u.id + ":" + key);
        User owner = referrer(key);
        if (owner != null) {
            owner.referralUsed++;
            owner.earned.add(obj("code", o.code, "value", Store.seed.getAsJsonObject("referral").get("value"), "usedTimes", owner.referralUsed));
        }
    }

    /** The part of the order the invited co-marketer is to pay, while open. */
    static double invitationValue(Order o) {
        if (o.invitation == null || o.invitation.has("paidByAgent")) return 0;
        return num(o.invitation, "value");
    }

    static long invitationRemainMillis(Order o) {
        if (invitationValue(o) <= 0) return 0;
        long end = o.invitation.get("sentAt").getAsLong() + Store.seed.getAsJsonObject("appSetting").get("sponsorInvitationReminderCountDown").getAsLong() * 1000;
        return Math.max(0, end - System.currentTimeMillis());
    }

    /** The co-marketer invitation as an additionalDeduction entry (remindInfo for the reminder). */
    static JsonObject invitationRow(Order o) {
        return obj("description", "Co-marketer invitation (" + (o.invitation.has("email") ? str(o.invitation, "email") : str(o.invitation, "phone")) + ")",
                "type", "Co-marketer invitation", "price", num(o.invitation, "value"),
                "remindInfo", obj("sponsorId", o.invitation.get("invitationId"), "status", o.invitation.has("paidByAgent"),
                        "remindCount", o.invitation.get("remindCount")));
    }

    /** Body {orderId, email | phone, value}: a co-marketer is asked to pay part of the agent's share. */
    private static Object invite(Call c, boolean sms) {
        User u = c.user();
        Order o = OrderApi.mine(u, c.str("orderId"));
        if (o.status != 6 && o.status != 10) throw new Fail(1172);
        if (invitationValue(o) > 0) throw new Fail(1216);
        double value = blank(c.str("value")) ? 0 : Double.parseDouble(c.str("value"));
        if (value < 1) throw new Fail(1173);
        if (value > InvoiceApi.agentPart(o)) throw new Fail(1174);
        String to;
        if (sms) {
            if (blank(c.str("phone"))) throw new Fail(1208);
            to = Store.phone(c.str("phone"));
            if (to.length() != 10) throw new Fail(1209);
        } else {
            if (blank(c.str("email"))) throw new Fail(1205);
            to = c.str("email").trim();
            if (!Store.isEmail(to)) throw new Fail(1206);
        }
        String id = Store.newId("inv");
        String link = c.baseUrl + "sponsorInvitation/pay/" + id;
        o.invitation = obj("invitationId", id, sms ? "phone" : "email", to, "value", value, "paymentLink", link,
                "remindCount", 0, "sentAt", System.currentTimeMillis());
        Store.send(to, u.firstName + " " + u.lastName + " invites you to co-market " + o.address + " for $" + value + ": " + link);
        InvoiceApi.settle(o);
        return obj("invitationId", id, "paymentLink", link, "orderStatus", o.status,
                "sponsorInvitationTimeOut", Store.seed.getAsJsonObject("appSetting").get("sponsorInvitationReminderCountDown"));
    }

    /** Body {orderId, sponsorId (the invitation id)}: the invitation is sent again, at most 10 times. */
    private static Object remind(Call c) {
        Order o = OrderApi.mine(c.user(), c.str("orderId"));
        if (o.invitation == null || !str(o.invitation, "invitationId").equals(c.str("sponsorId"))) throw new Fail(1178);
        if (invitationValue(o) <= 0) throw new Fail(1177);
        int count = o.invitation.get("remindCount").getAsInt();
        if (count >= 10) throw new Fail(1179);
        o.invitation.addProperty("remindCount", count + 1);
        String to = o.invitation.has("email") ? str(o.invitation, "email") : str(o.invitation, "phone");
        Store.send(to, "Reminder: you are invited to co-market " + o.address + " for $" + num(o.invitation, "value") + ": " + str(o.invitation, "paymentLink"));
        return "Reminder sent to " + to;
    }

    /** Body {mkType, amount, email | phone}: a sponsor is invited to share a marketing tool. */
    private static Object inviteToolSponsor(Call c, boolean sms) {
        User u = c.user();
        String type = String.valueOf(c.str("mkType"));
        String to = sms ? Store.phone(c.str("phone")) : String.valueOf(c.str("email")).trim();
        if (sms ? to.length() != 10 : !Store.isEmail(to)) throw new Fail(sms ? 1209 : 1206);
        double amount = blank(c.str("amount")) ? 0 : Double.parseDouble(c.str("amount"));
        if (amount < 1) throw new Fail(1173);
        String token = Store.newId("T");
        String link = c.baseUrl + "sponsorMarketingToolInvitation/" + token;
        Ledger.toolInvitations.put(token, obj("id", token, "sponsorName", to, "description", "Invited by " + u.firstName + " " + u.lastName,
                "value", amount, "mrkType", type, "website", link));
        Store.send(to, u.firstName + " " + u.lastName + " invites you to sponsor a " + type + " for $" + amount + ": " + link);
        return obj("invitationCode", token, "sponsorLink", link,
                "sponsorMktToolBlockTime", Store.seed.getAsJsonObject("appSetting").get("sponsorInvitationReminderCountDown"));
    }

    private static JsonObject bidding(Order o) {
        if (o.bidding == null) throw new Fail(1110);
        return o.bidding;
    }

    static boolean biddingOpen(Order o) {
        return o.bidding != null && !o.bidding.has("winner");
    }

    static JsonObject winner(Order o) {
        if (o.bidding == null || !o.bidding.has("winner")) return null;
        for (JsonElement b : o.bidding.getAsJsonArray("biddingList")) {
            if (b.getAsJsonObject().get("biddingId").equals(o.bidding.get("winner"))) return b.getAsJsonObject();
        }
        return null;
    }

    /** Body {orderId}: the sponsors near the order with a bid bid for it, each up to the agent's share. */
    private static Object startBidding(Call c) {
        Order o = OrderApi.mine(c.user(), c.str("orderId"));
        if (biddingOpen(o)) return biddingInfo(o.bidding);
        if (o.status != 6 && o.status != 10) throw new Fail(1203);
        long start = System.currentTimeMillis() / 1000;
        JsonArray bids = new JsonArray();
        for (JsonObject s : Ledger.seedList("sponsors")) {
            if (!s.has("bid") || !near(s, o.latitude, o.longitude)) continue;
            bids.add(obj("biddingId", Store.newId("bid"), "sponsorId", s.get("id"), "sponsorName", s.get("sponsorName"),
                    "biddingValue", Math.min(num(s, "bid"), InvoiceApi.agentPart(o)), "biddingTime", Ledger.time(start),
                    "logo", s.get("logo"), "description", s.get("description"), "link", s.get("website")));
        }
        if (bids.size() == 0) throw new Fail(1203);
        o.bidding = obj("biddingId", Store.newId("B"), "orderId", o.id, "start", start, "biddingList", bids);
        return biddingInfo(o.bidding);
    }

    private static JsonObject biddingInfo(JsonObject b) {
        long duration = Ledger.seed("bidding").get("duration").getAsLong();
        long start = b.get("start").getAsLong();
        long left = Math.max(0, start + duration - System.currentTimeMillis() / 1000);
        return obj("biddingId", b.get("biddingId"), "orderId", b.get("orderId"), "startTime", Ledger.time(start),
                "endTime", Ledger.time(start + duration), "expiredAfter", duration, "expired", left == 0,
                "remainTime", String.format("%d:%02d:%02d", left / 3600, left / 60 % 60, left % 60), "biddingList", b.get("biddingList"));
    }

    /** Body {orderId, biddingId (the winning bid)}: the winner's bid comes off the order. */
    private static Object endBidding(Call c) {
        Order o = OrderApi.mine(c.user(), c.str("orderId"));
        JsonObject b = bidding(o);
        if (b.has("winner")) throw new Fail(1111);
        for (JsonElement e : b.getAsJsonArray("biddingList")) {
            JsonObject bid = e.getAsJsonObject();
            if (!str(bid, "biddingId").equals(c.str("biddingId"))) continue;
            b.add("winner", bid.get("biddingId"));
            JsonObject sponsor = Ledger.seedList("sponsors").stream().filter(s -> s.get("id").equals(bid.get("sponsorId"))).findFirst().get();
            o.deductions.add(deduction(sponsor, num(bid, "biddingValue")));
            Store.send(str(sponsor, "email"), "Your bid of $" + num(bid, "biddingValue") + " for " + o.address + " won");
            InvoiceApi.settle(o);
            return InvoiceApi.paymentOption(o);
        }
        throw new Fail(636);
    }
}
