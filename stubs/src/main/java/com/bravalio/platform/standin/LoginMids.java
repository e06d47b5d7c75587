// Stand-in for the platform server's login mids (login/XinydLogin, login/LoginManager): guest, account login and
// register, guest upgrade, forgotten password, security e-mail and real-name binding. It keeps the accounts it
// registered, the passwords they hold, the sessions it opened and the codes it "sent" by e-mail. A login answers
// with Set-Cookie QQWSID, QQWTOKEN, QQWUID, QQWUNAME (the SDK's session); mids that name a uid want that
// account's session. Tests and ThirdPartyMids reach it with server.part(LoginMids.class).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LoginMids {

    /** error_code when a mid naming a uid comes without that account's session. */
    public static final int NOT_LOGGED_IN = 401;
    /** error_code for a wrong password. */
    public static final int WRONG_PASSWORD = 2;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One account the stand-in registered. */
    private static final class Account {
        final String uid;
        String tpCode;
        String loginEmail = "";
        String password = "";
        String nickname;
        String bindEmail = "";
        int realNameErrors;

        Account(String uid, String tpCode, String nickname) {
            this.uid = uid;
            this.tpCode = tpCode;
            this.nickname = nickname;
        }
    }

    private int nextUid = 100001;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> guestByDevice = new HashMap<>();
    private final Map<String, String> uidByTpUser = new HashMap<>();
    private final Map<String, String> uidBySessionToken = new HashMap<>();
    /** "purpose:address" -> code; purposes: reset, bind, unbind, rebind. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodeByAddress = new HashMap<>();

    static void register(PlatformServer s) {
        LoginMids login = new LoginMids();
        s.keep(login);
        s.on("anony", login::anony);
        s.on("auto_login", login::autoLogin);
        s.on("login", login::login);
        s.on("reg", login::reg);
        s.on("anony_upgrade", login::anonyUpgrade);
        s.on("send_reset_pwd_email", login::sendResetPwdEmail);
        s.on("validate_email_token", login::validateEmailToken);
        s.on("reset_pwd_when_forget", login::resetPwdWhenForget);
        s.on("check_bind_email", login::checkBindEmail);
        s.on("send_bind_email", login::sendBindEmail);
        s.on("bind_email", login::bindEmail);
        s.on("send_unbind_email", login::sendUnbindEmail);
        s.on("send_rebind_email", login::sendRebindEmail);
        s.on("rebind_email", login::rebindEmail);
        s.on("real_name_bind", login::realNameBind);
    }

    // ---- for tests and ThirdPartyMids ----

    /** The last code "sent" by e-mail to this address, or null. */
    public synchronized String lastCode(String email) {
        return lastCodeByAddress.get(email);
    }

    /** The uid of the account of a third-party user, created (tp_code as its type) when new. */
    public synchronized String findOrCreateTpAccount(String tpCode, String tpUserId, String nickname) {
        String uid = uidByTpUser.get(tpCode + ":" + tpUserId);
        if (uid == null) {
            uid = create(tpCode, nickname).uid;
            uidByTpUser.put(tpCode + ":" + tpUserId, uid);
        }
        return uid;
    }

    /** The uid the third-party user is linked to, or null. */
    public synchronized String tpAccount(String tpCode, String tpUserId) {
        return uidByTpUser.get(tpCode + ":" + tpUserId);
    }

    /** Links a third-party user to an existing account; false if the account is unknown or the user linked elsewhere. */
    public synchronized boolean linkTp(String uid, String tpCode, String tpUserId) {
        String linked = uidByTpUser.get(tpCode + ":" + tpUserId);
        if (!accounts.containsKey(uid) || (linked != null && !linked.equals(uid))) {
            return false;
        }
        uidByTpUser.put(tpCode + ":" + tpUserId, uid);
        return true;
    }

    /** Removes the link of an account to a third party; false if there was none. */
    public synchronized boolean unlinkTp(String uid, String tpCode) {
        return uidByTpUser.entrySet().removeIf(e -> e.getKey().startsWith(tpCode + ":") && e.getValue().equals(uid));
    }

    /** Whether the stand-in registered this uid. */
    public synchronized boolean hasAccount(String uid) {
        return uid != null && accounts.containsKey(uid);
    }

    /** The uid whose session the request's cookies carry, or null. */
    public synchronized String sessionUid(Request r) {
        String token = r.cookies.get("QQWTOKEN");
        String uid = token == null ? null : uidBySessionToken.get(token);
        return uid != null && uid.equals(r.cookies.get("QQWUID")) ? uid : null;
    }

    /** Opens a new session for the account: Set-Cookie QQWSID, QQWTOKEN, QQWUID, QQWUNAME on the answer. */
    public synchronized void startSession(Request r, String uid) {
        String token = PlatformServer.randomHex(16);
        uidBySessionToken.put(token, uid);
        r.setCookie("QQWSID", PlatformServer.randomHex(8));
        r.setCookie("QQWTOKEN", token);
        r.setCookie("QQWUID", uid);
        r.setCookie("QQWUNAME", "u" + uid);
    }

    // ---- mids ----

    private synchronized JSONObject anony(Request r) throws JSONException {
        return loggedIn(r, guest(r.param("device_id", "")), null);
    }

    private synchronized JSONObject autoLogin(Request r) throws JSONException {
        String uid = sessionUid(r);
        boolean isReg = false;
        if (uid == null) {
            String device = r.param("device_id", "");
            isReg = !guestByDevice.containsKey(device);
            uid = guest(device).uid;
        }
        JSONObject answer = loggedIn(r, accounts.get(uid), null);
        answer.put("is_reg", isReg ? 1 : 0);
        return answer;
    }

    private synchronized JSONObject login(Request r) throws JSONException {
        Account a = byLoginEmail(r.param("login_email", ""));
        if (a == null) {
            return PlatformServer.error(1, "account does not exist");
        }
        if (!a.password.equals(r.param("password", ""))) {
            return PlatformServer.error(WRONG_PASSWORD, "wrong password");
        }
        return loggedIn(r, a, null);
    }

    private synchronized JSONObject reg(Request r) throws JSONException {
        String account = r.param("login_email", "");
        String password = r.param("password", "");
        if (account.isEmpty() || password.isEmpty()) {
            return PlatformServer.error(1, "account and password are required");
        }
        if (!password.equals(r.param("repassword", ""))) {
            return PlatformServer.error(3, "passwords differ");
        }
        if (byLoginEmail(account) != null) {
            return PlatformServer.error(4, "account already exists");
        }
        Account a = create("email", account);
        a.loginEmail = account;
        a.password = password;
        return loggedIn(r, a, 1);
    }

    private synchronized JSONObject anonyUpgrade(Request r) throws JSONException {
        Account a = accounts.get(r.param("uid", ""));
        String account = r.param("login_email", "");
        String password = r.param("password", "");
        if (a == null || !a.uid.equals(sessionUid(r))) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        if (!"anonymous".equals(a.tpCode)) {
            return PlatformServer.error(5, "not a guest account");
        }
        if (account.isEmpty() || password.isEmpty() || !password.equals(r.param("repassword", ""))) {
            return PlatformServer.error(3, "account or passwords invalid");
        }
        if (byLoginEmail(account) != null) {
            return PlatformServer.error(4, "account already exists");
        }
        a.tpCode = "email";
        a.loginEmail = account;
        a.password = password;
        a.nickname = account;
        guestByDevice.values().remove(a.uid);
        return loggedIn(r, a, null);
    }

    private synchronized JSONObject sendResetPwdEmail(Request r) throws JSONException {
        Account a = resetAccount(r);
        if (a == null) {
            return PlatformServer.error(6, "no such account or e-mail");
        }
        String to = !a.bindEmail.isEmpty() ? a.bindEmail : a.loginEmail.contains("@") ? a.loginEmail : "";
        if (to.isEmpty()) {
            return PlatformServer.error(7, "no e-mail to send the code to");
        }
        send("reset:" + a.uid, to);
        return maskedAnswer(to);
    }

    private synchronized JSONObject validateEmailToken(Request r) {
        String type = r.param("type", "");
        String token = r.param("token", "");
        if ("unbind_email".equals(type)) {
            Account a = sessionAccount(r);
            if (a == null) {
                return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
            }
            return codeOk("unbind:" + a.uid, token) ? PlatformServer.ok() : PlatformServer.error(8, "wrong code");
        }
        Account a = resetAccount(r);
        if (!"reset_pwd".equals(type) || a == null || !codeOk("reset:" + a.uid, token)) {
            return PlatformServer.error(8, "wrong code");
        }
        return PlatformServer.ok();
    }

    private synchronized JSONObject resetPwdWhenForget(Request r) throws JSONException {
        Account a = resetAccount(r);
        String password = r.param("new_pwd", "");
        if (a == null || !codeOk("reset:" + a.uid, r.param("token", ""))) {
            return PlatformServer.error(8, "wrong code");
        }
        if (password.isEmpty()) {
            return PlatformServer.error(3, "new password is required");
        }
        codes.remove("reset:" + a.uid);
        a.password = password;
        JSONObject data = new JSONObject();
        data.put("login_email", a.loginEmail);
        JSONObject answer = PlatformServer.ok();
        answer.put("data", data);
        return answer;
    }

    private synchronized JSONObject checkBindEmail(Request r) throws JSONException {
        Account a = sessionAccount(r);
        if (a == null) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        return a.bindEmail.isEmpty() ? PlatformServer.error(9, "no e-mail bound") : maskedAnswer(a.bindEmail);
    }

    private synchronized JSONObject sendBindEmail(Request r) throws JSONException {
        Account a = sessionAccount(r);
        String email = r.param("bind_email", "");
        if (a == null) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        if (!a.bindEmail.isEmpty() || !email.contains("@") || byBindEmail(email) != null) {
            return PlatformServer.error(10, "cannot bind this e-mail");
        }
        send("bind:" + a.uid + ":" + email, email);
        return maskedAnswer(email);
    }

    private synchronized JSONObject bindEmail(Request r) {
        Account a = sessionAccount(r);
        String email = r.param("bind_email", "");
        if (a == null) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        if (!codeOk("bind:" + a.uid + ":" + email, r.param("token", ""))) {
            return PlatformServer.error(8, "wrong code");
        }
        codes.remove("bind:" + a.uid + ":" + email);
        a.bindEmail = email;
        return PlatformServer.ok();
    }

    private synchronized JSONObject sendUnbindEmail(Request r) throws JSONException {
        Account a = sessionAccount(r);
        if (a == null) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        if (a.bindEmail.isEmpty()) {
            return PlatformServer.error(9, "no e-mail bound");
        }
        send("unbind:" + a.uid, a.bindEmail);
        return maskedAnswer(a.bindEmail);
    }

    private synchronized JSONObject sendRebindEmail(Request r) throws JSONException {
        Account a = sessionAccount(r);
        String email = r.param("rebind_email", "");
        if (a == null) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        if (!codeOk("unbind:" + a.uid, r.param("token", ""))) {
            return PlatformServer.error(8, "wrong code");
        }
        if (!email.contains("@") || byBindEmail(email) != null) {
            return PlatformServer.error(10, "cannot bind this e-mail");
        }
        send("rebind:" + a.uid + ":" + email, email);
        return maskedAnswer(email);
    }

    private synchronized JSONObject rebindEmail(Request r) {
        Account a = sessionAccount(r);
        String email = r.param("rebind_email", "");
        if (a == null) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        if (!codeOk("rebind:" + a.uid + ":" + email, r.param("token", ""))) {
            return PlatformServer.error(8, "wrong code");
        }
        codes.remove("rebind:" + a.uid + ":" + email);
        codes.remove("unbind:" + a.uid);
        a.bindEmail = email;
        return PlatformServer.ok();
    }

    /** Mainland ID number: 17 digits and a check character; the birth date (yyyyMMdd) at 7-14 gives the age. */
    private synchronized JSONObject realNameBind(Request r) throws JSONException {
        Account a = sessionAccount(r);
        if (a == null) {
            return PlatformServer.error(NOT_LOGGED_IN, "not logged in");
        }
        String id = r.param("id_number", "");
        int age = -1;
        if (!r.param("real_name", "").isEmpty() && id.matches("\\d{17}[\\dXx]")) {
            Calendar now = Calendar.getInstance();
            int year = Integer.parseInt(id.substring(6, 10));
            int monthDay = Integer.parseInt(id.substring(10, 14));
            int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            age = now.get(Calendar.YEAR) - year - (today < monthDay ? 1 : 0);
        }
        if (age < 0 || age > 150) {
            a.realNameErrors++;
            JSONObject answer = PlatformServer.error(11, "name or ID number invalid");
            answer.put("error_nums", a.realNameErrors);
            return answer;
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("age", age);
        return answer;
    }

    // ---- helpers ----

    private Account create(String tpCode, String nickname) {
        String uid = String.valueOf(nextUid++);
        Account a = new Account(uid, tpCode, nickname == null || nickname.isEmpty() ? "Player" + uid : nickname);
        accounts.put(uid, a);
        return a;
    }

    private Account guest(String device) {
        String uid = guestByDevice.get(device);
        if (uid == null) {
            uid = create("anonymous", null).uid;
            guestByDevice.put(device, uid);
        }
        return accounts.get(uid);
    }

    private JSONObject loggedIn(Request r, Account a, Integer isReg) throws JSONException {
        startSession(r, a.uid);
        JSONObject answer = PlatformServer.ok();
        answer.put("uid", a.uid);
        answer.put("tp_code", a.tpCode);
        answer.put("is_anonymous", "anonymous".equals(a.tpCode) ? 1 : 0);
        answer.put("nickname", a.nickname);
        if (isReg != null) {
            answer.put("is_reg", isReg);
        }
        return answer;
    }

    private Account sessionAccount(Request r) {
        String uid = sessionUid(r);
        return uid != null && uid.equals(r.param("uid", uid)) ? accounts.get(uid) : null;
    }

    private Account byLoginEmail(String loginEmail) {
        for (Account a : accounts.values()) {
            if (!loginEmail.isEmpty() && loginEmail.equals(a.loginEmail)) {
                return a;
            }
        }
        return null;
    }

    private Account byBindEmail(String email) {
        for (Account a : accounts.values()) {
            if (!email.isEmpty() && email.equals(a.bindEmail)) {
                return a;
            }
        }
        return null;
    }

    private Account resetAccount(Request r) {
        return r.params.containsKey("bind_email") ? byBindEmail(r.param("bind_email")) : byLoginEmail(r.param("login_email", ""));
    }

    private void send(String key, String email) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(key, code);
        lastCodeByAddress.put(email, code);
    }

    private boolean codeOk(String key, String token) {
        return !token.isEmpty() && token.equals(codes.get(key));
    }

    private static JSONObject maskedAnswer(String email) throws JSONException {
        int at = email.indexOf('@');
        JSONObject data = new JSONObject();
        data.put("asterisk_bind_email", (at > 0 ? email.substring(0, 1) + "***" + email.substring(at) : "***"));
        JSONObject answer = PlatformServer.ok();
        answer.put("data", data);
        return answer;
    }
}
