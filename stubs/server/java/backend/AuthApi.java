package backend;

import static backend.AgentBackend.obj;
import static backend.AgentBackend.route;

import backend.AgentBackend.Fail;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Accounts: register, the three sign-ins (with captcha after failures), temporary passwords,
 * activation by SMS code, user info and avatar, password, terms and conditions, logout, and the
 * stand-in's own files (uploads, captcha images, background photos).
 */
final class AuthApi {

    private AuthApi() {
    }

    static void register() {
        route("POST", "auth/register", AuthApi::signup);
        route("POST", "auth/authEmailPass", c -> signIn(c, false));
        route("POST", "auth/authPhonePass", c -> signIn(c, true));
        route("POST", "auth/authSocial", AuthApi::social);
        route("POST", "auth/validateExistedEmailPhone", AuthApi::validate);
        route("POST", "auth/getPhone", c -> obj("phoneNumber", byEmail(c.str("email")).phone));
        route("POST", "auth/sendTempPassword", AuthApi::tempPassword);
        route("POST", "auth/forgetPassword", AuthApi::forgetPassword);
        route("GET", "auth/captcha/", AuthApi::captchaImage);
        route("POST", "auth/logout", c -> {
            Store.sessions.remove(String.valueOf(c.token()));
            return "You have been signed out";
        });
        route("GET", "auth/termAndCondition", c -> Store.seed.get("terms"));
        route("GET", "user/termAndCondition", c -> {
            c.user();
            return Store.seed.get("terms");
        });
        route("POST", "user/termAndCondition", AuthApi::acceptTerms);
        route("GET", "user/getUserInfo", c -> userResult(c.user(), c.token()));
        route("POST", "user/changeUserInfo", AuthApi::changeUserInfo);
        route("POST", "user/uploadLogo", AuthApi::upload);
        route("POST", "user/changePassword", AuthApi::changePassword);
        route("POST", "user/activateUser", AuthApi::activate);
        route("POST", "user/resendActivationCode", AuthApi::resendActivationCode);
        route("POST", "user/listenToActivationCode", AuthApi::listenToActivationCode);
        route("POST", "user/UpdateAppInfo", c -> {
            c.user().appInfo = c.json();
            return c.json();
        });
        route("GET", "files/", c -> {
            Store.StoredFile f = Store.files.get(c.rest);
            if (f == null) throw new Fail(404, new int[]{636});
            c.sendBytes(f.type, f.data);
            return null;
        });
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The login result R-User: userInfo, sessionInfo.sessionToken and appSetting. */
    static JsonObject userResult(User u, String token) {
        JsonObject office = u.officeId == null ? null : Store.byId(Store.offices, u.officeId);
        List<String> names = new ArrayList<>();
        JsonArray backgrounds = new JsonArray();
        for (String id : u.inscomIds) {
            JsonObject inscom = Store.byId(Store.inscoms, id);
            names.add(inscom.get("name").getAsString());
            if (inscom.has("background")) backgrounds.add(obj("url", inscom.get("background")));
        }
        JsonObject info = obj("userId", u.id, "username", u.email, "email", u.email, "firstname", u.firstName,
                "lastname", u.lastName, "phone", u.phone, "city", u.city, "state", u.state, "address", u.address,
                "zipcode", u.zipcode, "role", "agent", "workType", u.workType, "tc_accepted", u.tcAccepted,
                "logo", u.logo, "reg_id", u.regId, "officeConnected", office != null ? 1 : 0,
                "inscomConnected", !names.isEmpty() ? 1 : u.inscomRequest != null ? -1 : 0,
                "officeConnectedName", office == null ? null : OfficeApi.name(office),
                "inscomConnectedName", names, "requireActivation", u.requireActivation,
                "backgroundImages", backgrounds, "loadCount", u.loadCount, "openCount", u.loadCount);
        return obj("userInfo", info, "sessionInfo", obj("sessionToken", token), "appSetting", Store.seed.get("appSetting"));
    }

    private static JsonObject loggedIn(User u) {
        u.loadCount++;
        return userResult(u, Store.newSession(u));
    }

    private static User byEmail(String email) {
        if (blank(email)) throw new Fail(107);
        User u = Store.userByEmail(email.trim());
        if (u == null) throw new Fail(106);
        return u;
    }

    private static User byPhone(String phone) {
        if (blank(phone)) throw new Fail(108);
        User u = Store.userByPhone(phone);
        if (u == null) throw new Fail(105);
        return u;
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 40) throw new Fail(116);
    }

    /** Body {email, phone, password}: a new account that waits for its SMS activation code. */
    private static Object signup(Call c) {
        String email = c.str("email");
        String phone = Store.phone(c.str("phone"));
        if (blank(email)) throw new Fail(107);
        if (!Store.isEmail(email.trim())) throw new Fail(100);
        if (Store.userByEmail(email.trim()) != null) throw new Fail(101);
        if (phone.isEmpty()) throw new Fail(108);
        if (phone.length() != 10) throw new Fail(103);
        if (Store.userByPhone(phone) != null) throw new Fail(104);
        checkPassword(c.str("password"));
        User u = new User();
        u.id = Store.newId("");
        u.email = email.trim();
        u.phone = phone;
        u.password = c.str("password");
        u.requireActivation = true;
        Store.users.put(u.id, u);
        sendActivationCode(u);
        return loggedIn(u);
    }

    /** Credentials in headers; after 3 wrong passwords a captcha (AUTH_CAPTCHA) is required too. */
    private static Object signIn(Call c, boolean byPhone) {
        User u = byPhone ? byPhone(c.header("AUTH_PHONE")) : byEmail(c.header("AUTH_EMAIL"));
        String key = "login:" + u.id;
        checkCaptcha(c, key);
        String password = c.header("AUTH_PASSWORD");
        if (password == null || !(password.equals(u.password) || password.equals(u.tempPassword))) {
            int code = byPhone ? 110 : 109;
            throw Store.tries.merge(key, 1, Integer::sum) >= 3 ? newCaptcha(c, key, code) : new Fail(code);
        }
        Store.tries.remove(key);
        return loggedIn(u);
    }

    /** AUTH_SOCIAL_TOKEN names a profile of seed.json socialAccounts; without an account, its sign-up form. */
    private static Object social(Call c) {
        JsonObject profile = Store.seed.getAsJsonObject("socialAccounts").getAsJsonObject(String.valueOf(c.header("AUTH_SOCIAL_TOKEN")));
        if (profile == null) throw new Fail(129);
        User u = Store.userByEmail(profile.get("email").getAsString());
        return u == null ? obj("registerUserInfo", profile) : loggedIn(u);
    }

    /** v1 sends {email} or {phone}, v2 {email, phoneNumber}; the answer names the one checked. */
    private static Object validate(Call c) {
        String phone = c.str("phone") != null ? c.str("phone") : c.str("phoneNumber");
        if (!blank(c.str("email"))) return obj("validateEmail", Store.userByEmail(c.str("email").trim()) != null);
        if (!blank(phone)) return obj("validatePhone", Store.userByPhone(phone) != null);
        throw new Fail(107);
    }

    private static Object tempPassword(Call c) {
        String phone = c.str("phone");
        String email = c.str("email");
        if (blank(phone) && blank(email)) throw new Fail(108);
        guardResend(c, "temp:" + (blank(phone) ? email.trim().toLowerCase() : Store.phone(phone)));
        return sendTempPassword(blank(phone) ? byEmail(email) : byPhone(phone), !blank(phone));
    }

    /** Body {email, to: "email"|"phone"}: a temporary password to the account's email or phone. */
    private static Object forgetPassword(Call c) {
        User u = byEmail(c.str("email"));
        guardResend(c, "recover:" + u.id);
        return sendTempPassword(u, "phone".equals(c.str("to")));
    }

    private static String sendTempPassword(User u, boolean toPhone) {
        u.tempPassword = Store.digits(6);
        Store.lastTempPassword = u.tempPassword;
        Store.send(toPhone ? u.phone : u.email, "Your temporary password is " + u.tempPassword);
        return "A temporary password has been sent to " + (toPhone ? u.phone : u.email);
    }

    /** Three sends are free; then a captcha is asked for (120), and a wrong answer gets a new one (114). */
    private static void guardResend(Call c, String key) {
        if (Store.captchas.containsKey(key)) {
            checkCaptcha(c, key);
            Store.tries.remove(key);
        } else if (Store.tries.getOrDefault(key, 0) >= 3) {
            throw newCaptcha(c, key, 120);
        }
        Store.tries.merge(key, 1, Integer::sum);
    }

    /** With a captcha open for the key, AUTH_CAPTCHA must hold its cells, else 114 and a new one. */
    private static void checkCaptcha(Call c, String key) {
        int[] open = Store.captchas.get(key);
        if (open == null) return;
        int[] given;
        try {
            given = AgentBackend.GSON.fromJson(c.header("AUTH_CAPTCHA"), int[].class);
        } catch (RuntimeException e) {
            given = null;
        }
        if (given == null) given = new int[0];
        Arrays.sort(given);
        if (!Arrays.equals(open, given)) throw newCaptcha(c, key, 114);
        Store.captchas.remove(key);
    }

    /** A new captcha for the key: 3 red cells of a 4x4 grid (numbered 1-16 by rows) to be picked. */
    private static Fail newCaptcha(Call c, String key, int code) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 1; i <= 16; i++) cells.add(i);
        Collections.shuffle(cells, Store.RANDOM);
        int[] answer = cells.subList(0, 3).stream().mapToInt(Integer::intValue).sorted().toArray();
        String id = Store.newId("captcha");
        Store.captchas.put(key, answer);
        Store.captchaImages.put(id, answer);
        Store.lastCaptcha = answer;
        return new Fail(code).captcha(obj("url", c.baseUrl + "agentApi/auth/captcha/" + id + ".png",
                "message", "Select all the red squares"));
    }

    private static Object captchaImage(Call c) throws Exception {
        int[] answer = Store.captchaImages.get(c.rest.replace(".png", ""));
        if (answer == null) throw new Fail(404, new int[]{636});
        c.sendBytes("image/png", AgentBackend.png(320, 0xFFFFFF, answer));
        return null;
    }

    private static void sendActivationCode(User u) {
        u.activationCode = Store.digits(4);
        Store.lastActivationCode = u.activationCode;
        Store.send(u.phone, "Your activation code is " + u.activationCode);
    }

    private static Object activate(Call c) {
        User u = c.user();
        if (u.requireActivation) {
            if (!String.valueOf(c.str("activationCode")).equals(u.activationCode)) throw new Fail(234);
            u.requireActivation = false;
        }
        return "Your account has been activated";
    }

    private static Object resendActivationCode(Call c) {
        User u = c.user();
        if (!u.requireActivation) throw new Fail(230);
        if (u.resendCount >= 3) throw new Fail(232);
        u.resendCount++;
        sendActivationCode(u);
        return "A new activation code has been sent to " + u.phone;
    }

    /** "Call me": the current code is read out by phone. */
    private static Object listenToActivationCode(Call c) {
        User u = c.user();
        if (!u.requireActivation) throw new Fail(230);
        if (u.listenCount >= 3) throw new Fail(237);
        u.listenCount++;
        Store.lastActivationCode = u.activationCode;
        Store.send(u.phone + " (call)", "Your activation code is " + u.activationCode);
        return "Please wait for our call";
    }

    private static Object acceptTerms(Call c) throws Exception {
        User u = c.user();
        u.tcAccepted = 1;
        return "Terms and conditions accepted";
    }

    /** Keys as RequestPostChangeUserInfo sends them; only the keys present change. */
    private static Object changeUserInfo(Call c) {
        User u = c.user();
        JsonObject b = c.json();
        if (b.has("first_name") && blank(c.str("first_name")) || b.has("last_name") && blank(c.str("last_name"))) {
            throw new Fail(221);
        }
        if (b.has("email")) {
            String email = c.str("email").trim();
            if (email.isEmpty()) throw new Fail(222);
            if (!Store.isEmail(email)) throw new Fail(223);
            User other = Store.userByEmail(email);
            if (other != null && other != u) throw new Fail(226);
            u.email = email;
        }
        if (b.has("phone")) {
            String phone = Store.phone(c.str("phone"));
            if (phone.isEmpty()) throw new Fail(224);
            if (phone.length() != 10) throw new Fail(225);
            User other = Store.userByPhone(phone);
            if (other != null && other != u) throw new Fail(227);
            u.phone = phone;
        }
        if (b.has("image")) {
            if (!Store.files.containsKey(c.str("image"))) throw new Fail(214);
            u.logo = c.baseUrl + "files/" + c.str("image");
        } else if (b.has("socialLogo")) {
            u.logo = c.str("socialLogo");
        }
        if (b.has("first_name")) u.firstName = c.str("first_name");
        if (b.has("last_name")) u.lastName = c.str("last_name");
        if (b.has("address")) u.address = c.str("address");
        if (b.has("reg_id")) u.regId = c.str("reg_id");
        if (b.has("state")) u.state = c.str("state");
        if (b.has("country")) u.country = c.str("country");
        if (b.has("addresslonlat")) u.lonlat = c.str("addresslonlat");
        return userResult(u, c.token());
    }

    /** Multipart part "file": kept as the user's logo, and answered as {fileName, fileUrl}. */
    private static Object upload(Call c) {
        User u = c.user();
        for (Call.Part p : c.multipart().files) {
            if ("file".equals(p.name)) {
                JsonObject file = Store.saveFile(c, p);
                u.logo = file.get("fileUrl").getAsString();
                return file;
            }
        }
        throw new Fail(214);
    }

    /** The new password ends every session of the user; the answer carries a new token. */
    private static Object changePassword(Call c) {
        User u = c.user();
        checkPassword(c.str("password"));
        u.password = c.str("password");
        u.tempPassword = null;
        Store.sessions.values().removeIf(u.id::equals);
        return obj("sessionToken", Store.newSession(u));
    }
}
