package backend;

import static backend.AgentBackend.obj;
import static backend.AuthApi.blank;
import static backend.Ledger.money;
import static backend.Ledger.num;
import static backend.Ledger.route;
import static backend.Ledger.str;

import backend.AgentBackend.Fail;
import backend.Ledger.Invoice;
import backend.Ledger.Order;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Paying orders (payment option, pay now, the co-marketer's part, invoice later, extra payment)
 * and invoices (list, detail, export, pay). Card payments are billing, not rebuilt here: they are
 * declined (415) unless a test switches them on with {@link #setCardPaymentsAccepted(boolean)}.
 */
public final class InvoiceApi {

    /** FailMessageFactory.CC_ERROR_PAY_CARD_DECLINED */
    static final int CARD_DECLINED = 415;
    static boolean cardPaymentsAccepted;

    private InvoiceApi() {
    }

    /**
     * Lets card payments through (true) or declines them (false, the default; reset() sets it back).
     * Goes over HTTP, so it reaches the server whichever class loader started it.
     */
    public static void setCardPaymentsAccepted(boolean accepted) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1/billing/cardPayments?accepted=" + accepted).openConnection();
            try (InputStream in = con.getInputStream()) {
                in.readAllBytes();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in not reachable", e);
        }
    }

    static void register() {
        route("GET", "billing/cardPayments", c -> cardPaymentsAccepted = "true".equals(c.query.get("accepted")));
        route("GET", "order/paymentOption", c -> paymentOption(OrderApi.mine(c.user(), c.str("orderId"))));
        route("POST", "order/paynow", InvoiceApi::paynow);
        route("POST", "order/payMrkInvitationValue", InvoiceApi::payCoMarketerPart);
        route("POST", "order/invoiceLater", InvoiceApi::invoiceLater);
        route("POST", "order/confirmExtra", InvoiceApi::confirmExtra);
        route("GET", "invoice", InvoiceApi::list);
        route("GET", "invoice/view/id/", c -> detail(mine(c.user(), c.rest)));
        route("POST", "invoice/export", InvoiceApi::export);
        route("POST", "invoice/paynow", InvoiceApi::payInvoice);
    }

    /** New orders wait while an invoice is overdue: 1160 with their codes in detail.invoices. */
    static void checkOverdue(User u) {
        List<String> codes = Ledger.invoices.values().stream().filter(i -> i.userId.equals(u.id) && "overdue".equals(i.status()))
                .map(i -> i.code).collect(Collectors.toList());
        if (!codes.isEmpty()) throw new Fail(1160).detail(obj("invoices", codes));
    }

    /** What the agent (or the office) still owes: the value less deductions and the co-marketer's part. */
    static double agentPart(Order o) {
        if (o.settled) return 0;
        double off = o.deductions.stream().mapToDouble(d -> num(d, "price")).sum();
        return money(Math.max(0, o.value - off - SponsorApi.invitationValue(o)));
    }

    /** The payment status of an order the company has not yet taken on: 6, 10, 9 or 0. */
    static void settle(Order o) {
        if (o.status != 0 && o.status != 6 && o.status != 9 && o.status != 10) return;
        boolean invited = SponsorApi.invitationValue(o) > 0;
        o.status = agentPart(o) > 0 ? (invited ? 10 : 6) : (invited ? 9 : 0);
    }

    /** R-PaymentOption; its id is the order id. The office pays for agents who work "officePay". */
    static JsonObject paymentOption(Order o) {
        User u = Store.users.get(o.userId);
        double invite = SponsorApi.invitationValue(o);
        double part = o.status == 9 ? invite : agentPart(o);
        boolean office = u.workType == 1;
        JsonObject p = obj("id", o.id, "code", o.code, "type", o.type, "status", o.status, "value", part,
                "agentValue", office ? 0 : part, "officeValue", office ? part : 0, "paymentLaterOption", o.status == 6 || o.status == 10,
                "isSponsorInvite", invite > 0, "mrkSponsorRemainValue", obj("value", invite),
                "startedBidding", SponsorApi.biddingOpen(o), "sponsorBiddingDuration", Ledger.seed("bidding").get("duration"),
                "paymentOption", obj("agent", obj("require", !office && part > 0, "creditCards", u.cards),
                        "office", obj("require", office && part > 0, "creditCards", new JsonArray())));
        if (invite > 0) {
            p.add("sponsorInvitation", obj("email", o.invitation.get("email"), "phone", o.invitation.get("phone"), "value", invite));
            p.add("sponsorInvitationLink", o.invitation.get("paymentLink"));
        }
        JsonObject winner = SponsorApi.winner(o);
        if (winner != null) p.add("sponsorBidding", obj("name", winner.get("sponsorName"), "value", winner.get("biddingValue")));
        return p;
    }

    private static List<String> strings(JsonObject b, String key) {
        List<String> list = new ArrayList<>();
        if (b.has(key)) b.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        return list;
    }

    /** A card payment: billing, so declined unless switched on. A cardId must be one of the user's cards. */
    private static void charge(User u, JsonObject card, double amount, int missing, int unknown) {
        if (amount <= 0) return;
        if (card == null) throw new Fail(missing);
        if (card.has("cardId") && u.cards.stream().noneMatch(k -> k.get("cardId").equals(card.get("cardId")))) throw new Fail(unknown);
        // No card is charged here. The card number, cvc and expiry are never read. When card
        // payments are switched on, a payment only records its amount, so a call goes through
        // whether or not a real card charge would succeed.
        if (!cardPaymentsAccepted) throw new Fail(CARD_DECLINED);
    }

    /** The order's payer pays: agentCardInfo (641, 646) or, for "officePay", officeCardInfo (640, 650). */
    private static void chargePayer(User u, JsonObject b, double amount) {
        boolean office = u.workType == 1;
        charge(u, b.getAsJsonObject(office ? "officeCardInfo" : "agentCardInfo"), amount, office ? 640 : 641, office ? 650 : 646);
    }

    /**
     * Body as RequestPostPaynow builds it. The sponsors and coupon codes are checked first (the bad
     * ones go back in detail.sponsorCouponId / detail.couponCode), then the rest is charged.
     */
    private static Object paynow(Call c) {
        User u = c.user();
        Order o = OrderApi.mine(u, c.str("orderId"));
        if (o.status != 6 && o.status != 10) throw new Fail(643);
        JsonObject b = c.json();
        List<JsonObject> off = new ArrayList<>();
        List<String> bad = new ArrayList<>();
        int error = 0;
        for (String id : strings(b, "sponsorCouponId")) {
            try {
                off.add(SponsorApi.sponsorDeduction(o, id));
            } catch (Fail f) {
                bad.add(id);
                error = f.codes[0];
            }
        }
        if (!bad.isEmpty()) throw new Fail(error).detail(obj("sponsorCouponId", bad));
        List<String> codes = strings(b, "couponCode");
        for (String code : codes) {
            try {
                off.add(SponsorApi.couponDeduction(u, code));
            } catch (Fail f) {
                bad.add(code);
                error = f.codes[0];
            }
        }
        if (!bad.isEmpty()) throw new Fail(error).detail(obj("couponCode", bad));
        double due = money(Math.max(0, agentPart(o) - off.stream().mapToDouble(d -> num(d, "price")).sum()));
        chargePayer(u, b, due);
        o.deductions.addAll(off);
        codes.forEach(code -> SponsorApi.useCoupon(u, code, o));
        o.settled = true;
        settle(o);
        orderInvoice(o, due, "Paid by card");
        Store.send(str(Store.byId(Store.inscoms, o.inscomId), "email"), "New " + o.type + " order " + o.code + " at " + o.address);
        return due > 0 ? "Payment of $" + due + " for order " + o.code + " successful" : "Order " + o.code + " has been placed";
    }

    /** Status 9: the agent pays the part the co-marketer was invited to pay; the invitation closes. */
    private static Object payCoMarketerPart(Call c) {
        User u = c.user();
        Order o = OrderApi.mine(u, c.str("orderId"));
        double part = SponsorApi.invitationValue(o);
        if (o.status != 9 || part <= 0) throw new Fail(643);
        chargePayer(u, c.json(), part);
        o.invitation.addProperty("paidByAgent", true);
        o.settled = true; // in status 9 the agent's own part is already settled or was all invited
        settle(o);
        invoice(o, part, new ArrayList<>(), part, "Co-marketer part of order " + o.code + " paid by the agent");
        return "Payment of $" + part + " for order " + o.code + " successful";
    }

    /** The agent's part goes on an invoice due in 30 days. */
    private static Object invoiceLater(Call c) {
        User u = c.user();
        Order o = OrderApi.mine(u, c.str("orderId"));
        if (o.status != 6 && o.status != 10) throw new Fail(644);
        o.settled = true;
        settle(o);
        Invoice i = orderInvoice(o, 0, "Invoiced later");
        return "Order " + o.code + " has been placed; invoice " + i.code + " is due " + i.dueDate;
    }

    /** Status 8: the extra items the installer added are paid with {orderId, cardInfo}; the order goes back to scheduled. */
    private static Object confirmExtra(Call c) {
        User u = c.user();
        Order o = OrderApi.mine(u, c.str("orderId"));
        if (o.status != 8) throw new Fail(638);
        double extra = money(o.extras.stream().mapToDouble(x -> num(x, "price")).sum());
        charge(u, c.json().getAsJsonObject("cardInfo"), extra, 641, 646);
        o.status = 1;
        invoice(o, extra, new ArrayList<>(), extra, "Extra items of order " + o.code);
        return "Extra payment for order " + o.code + " confirmed";
    }

    /** The invoice of an order's own payment: its value less deductions and the co-marketer's part. */
    private static Invoice orderInvoice(Order o, double paid, String note) {
        List<JsonObject> off = new ArrayList<>();
        for (JsonObject d : o.deductions) off.add(obj("paid_time", Ledger.now(), "note", d.get("description"), "value", d.get("price")));
        if (SponsorApi.invitationValue(o) > 0) off.add(obj("paid_time", Ledger.now(), "note", "Co-marketer invitation", "value", SponsorApi.invitationValue(o)));
        return invoice(o, o.value, off, paid, note);
    }

    private static Invoice invoice(Order o, double original, List<JsonObject> deductions, double paid, String note) {
        Invoice i = new Invoice();
        i.id = Store.newId("");
        i.code = "INV" + i.id;
        i.userId = o.userId;
        i.inscomId = o.inscomId;
        i.createdTime = Ledger.now();
        i.dueDate = LocalDate.now().plusDays(30).toString();
        i.note = note;
        i.orderIds.add(o.id);
        i.originalValue = original;
        i.deductions = deductions;
        i.deductionValue = Math.min(original, deductions.stream().mapToDouble(d -> num(d, "value")).sum());
        if (paid > 0) pay(i, paid, note);
        Ledger.invoices.put(i.id, i);
        return i;
    }

    private static void pay(Invoice i, double amount, String note) {
        i.paidTime = Ledger.now();
        i.paidValue = money(i.paidValue + amount);
        i.payments.add(obj("paid_time", i.paidTime, "note", note, "value", amount));
    }

    private static Invoice mine(User u, String id) {
        Invoice i = id == null ? null : Ledger.invoices.get(id);
        if (i == null || !i.userId.equals(u.id)) throw new Fail(301);
        return i;
    }

    /** ?limit[&offset], newest first, with the paid and unpaid totals of all the user's invoices. */
    private static Object list(Call c) {
        User u = c.user();
        List<Invoice> all = Ledger.invoices.values().stream().filter(i -> i.userId.equals(u.id)).collect(Collectors.toList());
        Collections.reverse(all);
        int offset = blank(c.query.get("offset")) ? 0 : Integer.parseInt(c.query.get("offset"));
        int limit = blank(c.query.get("limit")) ? 10 : Integer.parseInt(c.query.get("limit"));
        JsonArray data = new JsonArray();
        all.stream().skip(offset).limit(limit).forEach(i -> data.add(row(i)));
        List<Invoice> paid = all.stream().filter(i -> "paid".equals(i.status())).collect(Collectors.toList());
        return obj("data", data, "totalCount", all.size(), "totalRecordPaid", paid.size(), "totalRecordUnpaid", all.size() - paid.size(),
                "totalBalancePaid", money(all.stream().mapToDouble(i -> i.paidValue).sum()),
                "totalBalanceUnpaid", money(all.stream().mapToDouble(Invoice::balance).sum()));
    }

    /** R-Inv: an invoice as the list shows it. */
    private static JsonObject row(Invoice i) {
        Order o = Ledger.orders.get(i.orderIds.get(0));
        return obj("id", i.id, "code", i.code, "status", i.status(), "agentValue", i.total(), "originalValue", i.originalValue,
                "deductionValue", i.deductionValue, "additionalValue", i.additionalValue, "totalValue", i.total(),
                "balanceDue", i.balance(), "paidValue", i.paidValue, "createdTime", i.createdTime,
                "updateTime", i.paidTime != null ? i.paidTime : i.createdTime, "paidTime", i.paidTime, "dueDate", i.dueDate,
                "inscomInfo", obj("name", Store.byId(Store.inscoms, i.inscomId).get("name")), "orderAddress", o.address);
    }

    private static JsonObject detail(Invoice i) {
        User u = Store.users.get(i.userId);
        JsonObject office = u.officeId == null ? null : Store.byId(Store.offices, u.officeId);
        JsonObject inscom = Store.byId(Store.inscoms, i.inscomId);
        JsonArray orders = new JsonArray();
        String from = i.createdTime;
        for (String id : i.orderIds) {
            Order o = Ledger.orders.get(id);
            from = o.createdDate.compareTo(from) < 0 ? o.createdDate : from;
            List<JsonObject> items = new ArrayList<>(o.items);
            items.addAll(o.tools);
            boolean byOffice = u.workType == 1;
            orders.add(obj("code", o.code, "orderPaidStatus", i.status(), "locationAddress", o.address, "type", o.type,
                    "itemValue", obj("officeValue", byOffice ? i.total() : 0, "officeValuePaidStatus", i.status(),
                            "agentValue", byOffice ? 0 : i.total(), "agentValuePaidStatus", i.status()),
                    "totalValue", o.value, "updatedTime", i.paidTime != null ? i.paidTime : i.createdTime,
                    "officeName", office == null ? null : OfficeApi.name(office), "agentName", u.firstName + " " + u.lastName,
                    "inscomName", inscom.get("name"), "items", items, "additionalDeduction", o.deductions));
        }
        JsonObject d = row(i);
        JsonObject more = obj("payerName", u.firstName + " " + u.lastName, "dateRange", from.substring(0, 10) + " - " + i.createdTime.substring(0, 10),
                "note", i.note, "deductionsInfo", i.deductions, "additionalsInfo", new JsonArray(), "receivedPayments", i.payments,
                "inscomInfo", inscom, "orders", orders);
        more.entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
        return d;
    }

    /** Body {invoiceId, type: pdf|xls|image}: a plain file of the invoice; pdf and xls also go to the user by email. */
    private static Object export(Call c) throws Exception {
        User u = c.user();
        Invoice i = mine(u, c.str("invoiceId"));
        String type = String.valueOf(c.str("type"));
        String name = i.code + ("xls".equals(type) ? ".csv" : "image".equals(type) ? ".png" : ".txt");
        if ("image".equals(type)) {
            Store.files.put(name, new Store.StoredFile("image/png", AgentBackend.png(600, 0xFFFFFF)));
        } else {
            StringBuilder sb = new StringBuilder("Invoice," + i.code + "\nDate," + i.createdTime + "\nStatus," + i.status() + "\n");
            for (JsonElement o : detail(i).getAsJsonArray("orders")) {
                for (JsonElement it : o.getAsJsonObject().getAsJsonArray("items")) {
                    sb.append(str(it.getAsJsonObject(), "name")).append(',').append(num(it.getAsJsonObject(), "price")).append('\n');
                }
            }
            sb.append("Deductions,").append(i.deductionValue).append("\nTotal,").append(i.total()).append("\nBalance due,").append(i.balance()).append('\n');
            Store.files.put(name, new Store.StoredFile("xls".equals(type) ? "text/csv" : "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8)));
            Store.send(u.email, "Invoice " + i.code + " (" + type + "): " + c.baseUrl + "files/" + name);
        }
        return List.of(c.baseUrl + "files/" + name);
    }

    /** Body {invoiceId, cardInfo{cardId} | {cardNumber, cvc, expMonth, expYear, nameOnCard}}: the balance is charged. */
    private static Object payInvoice(Call c) {
        User u = c.user();
        Invoice i = mine(u, c.str("invoiceId"));
        if (i.balance() <= 0) throw new Fail(303);
        double balance = i.balance();
        charge(u, c.json().getAsJsonObject("cardInfo"), balance, 316, 302);
        pay(i, balance, "Card payment");
        return "Invoice " + i.code + " paid: $" + balance;
    }
}
