package backend;

import static backend.AgentBackend.obj;
import static backend.AgentBackend.route;
import static backend.AuthApi.blank;

import backend.AgentBackend.Fail;
import backend.Store.User;

import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings (background photos, flags, deprecation info), referral code and invitations, and the
 * user's credit cards (kept, never charged: payments belong to the billing area).
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register() {
        route("GET", "setting/background", c -> Store.settings);
        route("GET", "setting/deprecatedInfo", c -> Store.seed.get("deprecatedInfo"));
        route("GET", "user/myReferralCode", c -> {
            User u = c.user();
            JsonObject referral = Store.seed.getAsJsonObject("referral");
            if (u.referralCode == null) u.referralCode = "AG" + u.id;
            return obj("value", referral.get("value"), "code", u.referralCode,
                    "maxUsedTimes", referral.get("maxUsedTimes"), "usedTimes", u.referralUsed);
        });
        route("GET", "user/myEarn", c -> c.user().earned);
        route("POST", "referralCode/sms", c -> invite(c, "phone", "phones"));
        route("POST", "referralCode/email", c -> invite(c, "email", "emails"));
        route("GET", "creditCard", c -> c.user().cards);
        route("POST", "creditCard", AccountApi::addCard);
        route("PUT", "creditCard", c -> {
            JsonObject card = card(c);
            String[] exp = expiry(c);
            card.addProperty("expMonth", exp[0]);
            card.addProperty("expYear", exp[1]);
            return "Card updated";
        });
        route("DELETE", "creditCard", c -> {
            JsonObject card = card(c);
            List<JsonObject> cards = c.user().cards;
            cards.remove(card);
            if (card.get("default").getAsInt() == 1 && !cards.isEmpty()) cards.get(0).addProperty("default", 1);
            return "Card removed";
        });
        route("POST", "creditCard/setDefault", c -> {
            JsonObject card = card(c);
            c.user().cards.forEach(other -> other.addProperty("default", 0));
            card.addProperty("default", 1);
            return "Default card set";
        });
    }

    /**
     * Body {phone: "n1, n2", content} or {email: "a, b", content}: sent to the well-formed
     * receivers; the others fail as detail.phones / detail.emails.
     */
    private static Object invite(Call c, String key, String detailKey) {
        c.user();
        boolean sms = key.equals("phone");
        List<String> failed = new ArrayList<>();
        int sent = 0;
        for (String to : String.valueOf(c.str(key)).split(",")) {
            to = to.trim();
            if (to.isEmpty() || to.equals("null")) continue;
            if (sms ? Store.phone(to).length() != 10 : !Store.isEmail(to)) {
                failed.add(to);
            } else {
                Store.send(sms ? Store.phone(to) : to, c.str("content"));
                sent++;
            }
        }
        if (!failed.isEmpty()) throw new Fail(sms ? 225 : 223).detail(obj(detailKey, failed));
        if (sent == 0) throw new Fail(sms ? 224 : 222);
        return sent + (sms ? " text message(s) sent" : " email(s) sent");
    }

    /** The user's card named by "cardId", else 401. */
    private static JsonObject card(Call c) {
        for (JsonObject card : c.user().cards) {
            if (card.get("cardId").getAsString().equals(c.str("cardId"))) return card;
        }
        throw new Fail(401);
    }

    /** {expMonth, expYear} checked: a real month, a 2- or 4-digit year, not past. */
    private static String[] expiry(Call c) {
        String month = c.str("expMonth");
        String year = c.str("expYear");
        if (blank(month)) throw new Fail(420);
        if (blank(year)) throw new Fail(421);
        if (!month.trim().matches("\\d{1,2}") || Integer.parseInt(month.trim()) < 1 || Integer.parseInt(month.trim()) > 12) {
            throw new Fail(409);
        }
        if (!year.trim().matches("\\d{2}|\\d{4}")) throw new Fail(410);
        int y = Integer.parseInt(year.trim());
        if (YearMonth.of(y < 100 ? 2000 + y : y, Integer.parseInt(month.trim())).isBefore(YearMonth.now())) {
            throw new Fail(412);
        }
        return new String[]{month.trim(), year.trim()};
    }

    /** Body {cardNumber, expMonth, expYear, nameOnCard, cvc, isDefault: 1|0}; answers {cardId}. */
    private static Object addCard(Call c) {
        User u = c.user();
        String number = String.valueOf(c.str("cardNumber")).replaceAll("[\\s-]", "");
        String cvc = c.str("cvc");
        if (blank(c.str("cardNumber"))) throw new Fail(419);
        if (!number.matches("\\d+")) throw new Fail(424);
        if (number.length() < 12 || number.length() > 19 || !luhn(number)) throw new Fail(408);
        String[] exp = expiry(c);
        if (blank(c.str("nameOnCard"))) throw new Fail(422);
        if (blank(cvc)) throw new Fail(423);
        if (!cvc.trim().matches("\\d+")) throw new Fail(425);
        if (cvc.trim().length() < 3 || cvc.trim().length() > 4) throw new Fail(411);
        boolean isDefault = u.cards.isEmpty() || "1".equals(c.str("isDefault"));
        if (isDefault) u.cards.forEach(other -> other.addProperty("default", 0));
        JsonObject card = obj("cardId", Store.newId("card_"), "brand", brand(number), "last4",
                number.substring(number.length() - 4), "expMonth", exp[0], "expYear", exp[1],
                "nameOnCard", c.str("nameOnCard").trim(), "default", isDefault ? 1 : 0);
        u.cards.add(card);
        return obj("cardId", card.get("cardId"));
    }

    private static String brand(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("5[1-5].*|2[2-7].*")) return "MasterCard";
        if (number.matches("3[47].*")) return "American Express";
        if (number.startsWith("6")) return "Discover";
        return "Unknown";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }
}
