// Stand-in for the platform server's third-party mids (login/XinydThirdPartyUtils, XinydShareUtils,
// google/utils/GooglePlayGamesHelper): tp_login, binding a third-party user to an account, the "mail" tp code,
// players' e-mails, the Play Games code exchange and share records. Also the two browser login pages
// (login/sdk_login, login/goo): a GET answers with the deep link the page would send the browser to, for the
// user signed in there with signInBrowser (none: a link without id, i.e. the user gave up).
// Accounts, their third-party links and sessions are LoginMids' (server.part(LoginMids.class)); mids naming a uid
// want that account's session. Answers are computed from what earlier requests stored. Tests reach the state with
// server.part(ThirdPartyMids.class).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ThirdPartyMids {

    /** error_code when the e-mail of a player was bound too often (XinydThirdPartyUtils reads data.unban_timestamp). */
    public static final int LIMIT = 801;
    /** How many e-mail binds a player may make before LIMIT. */
    public static final int EMAIL_BINDS_ALLOWED = 5;

    private final PlatformServer server;
    /** uid → tp_code → {tp_user_id, tp_nickname[, subscribed]}. */
    private final Map<String, Map<String, JSONObject>> bindsByUid = new HashMap<>();
    /** Access tokens this server issued (Play Games code exchange, browser pages) → "tp_code:tp_user_id". */
    private final Map<String, String> issuedTokens = new HashMap<>();
    /** tp_code → {id, name, email} of the user signed in on the browser page. */
    private final Map<String, String[]> browserUsers = new HashMap<>();
    private final Map<String, String[]> emailByPlayer = new HashMap<>();
    private final Map<String, Integer> emailBindsByPlayer = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();

    private ThirdPartyMids(PlatformServer server) {
        this.server = server;
    }

    static void register(PlatformServer s) {
        ThirdPartyMids tp = new ThirdPartyMids(s);
        s.keep(tp);
        s.on("tp_login", tp::tpLogin);
        s.on("check_tp_user_bound", tp::checkBound);
        s.on("tp_user_bind", tp::bind);
        s.on("tp_user_unbind", tp::unbind);
        s.on("get_player_info_by_tp_user_id", tp::playerInfo);
        s.on("update_tp_data", tp::updateTpData);
        s.on("bind_user_email", tp::bindUserEmail);
        s.on("unbind_user_email", tp::unbindUserEmail);
        s.on("query_user_email", tp::queryUserEmail);
        s.on("get_third_token_by_code", tp::tokenByCode);
        s.on("record_share_data", tp::recordShare);
        s.onPath("login/sdk_login", r -> tp.browserPage(r, r.param("tp_code", ""), "xinydsdk://login?tp_code="
                + enc(r.param("tp_code", "")) + "&"));
        s.onPath("login/goo", r -> tp.browserPage(r, "google", r.param("return_url", "") + "?"));
    }

    /** Signs a user in on the browser login page of a tp code ("twitter", "vk", "google", ...); null id signs out. */
    public synchronized void signInBrowser(String tpCode, String id, String name, String email) {
        if (id == null) {
            browserUsers.remove(tpCode);
        } else {
            browserUsers.put(tpCode, new String[]{id, name, email == null ? "" : email});
        }
    }

    /** The uid the tp user logged in or bound to, or null. */
    public String uidOf(String tpCode, String tpUserId) {
        return accounts().tpAccount(tpCode, tpUserId);
    }

    private LoginMids accounts() {
        return server.part(LoginMids.class);
    }

    /** null when the request carries the session of the uid it names, else the NOT_LOGGED_IN answer. */
    private JSONObject needSession(Request r) {
        String uid = r.param("uid", "");
        return !uid.isEmpty() && uid.equals(accounts().sessionUid(r))
                ? null : PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
    }

    /** Shares recorded by record_share_data: {uid, player_id, type, tp_code}. */
    public synchronized List<JSONObject> shares() {
        return new ArrayList<>(shares);
    }

    private synchronized JSONObject browserPage(Request r, String tpCode, String linkStart) throws Exception {
        String[] user = browserUsers.get(tpCode);
        String link = linkStart;
        if (user != null) {
            String token = issue(tpCode, user[0]);
            link += "id=" + enc(user[0]) + "&name=" + enc(user[1]) + "&email=" + enc(user[2])
                    + "&access_token=" + enc(token);
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("redirect", link);
        return answer;
    }

    private synchronized JSONObject tpLogin(Request r) throws JSONException {
        String tpCode = r.param("tp_code", "");
        String tpUserId = r.param("tp_user_id", "");
        if (tpCode.isEmpty() || tpUserId.isEmpty()) {
            return PlatformServer.error(1, "tp_code and tp_user_id required");
        }
        JSONObject error = checkToken(r, tpCode, tpUserId);
        if (error != null) {
            return error;
        }
        boolean isNew = uidOf(tpCode, tpUserId) == null;
        if (isNew && r.param("uid") != null) {
            // The saved-account variant (uid, no token) can only log in a tp user seen before.
            return PlatformServer.error(2, "unknown third-party user");
        }
        String uid = accounts().findOrCreateTpAccount(tpCode, tpUserId, nickname(r));
        if (isNew) {
            bindsOf(uid).put(tpCode, tpEntry(tpUserId, nickname(r)));
        }
        accounts().startSession(r, uid);
        JSONObject answer = PlatformServer.ok();
        answer.put("uid", uid);
        answer.put("is_reg", isNew ? 1 : 0);
        return answer;
    }

    private synchronized JSONObject checkBound(Request r) throws JSONException {
        String uid = r.param("uid", "");
        String tpCode = r.param("tp_code", "");
        if (needSession(r) != null) {
            return needSession(r);
        }
        Map<String, JSONObject> binds = bindsOf(uid);
        if ("all".equals(tpCode)) {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, JSONObject> e : binds.entrySet()) {
                JSONObject item = new JSONObject(e.getValue().toString());
                item.put("tp_code", e.getKey());
                data.put(item);
            }
            JSONObject answer = PlatformServer.ok();
            answer.put("bind_data", data);
            return answer;
        }
        return binds.containsKey(tpCode)
                ? PlatformServer.error(3, "this account is already bound to " + tpCode) : PlatformServer.ok();
    }

    private synchronized JSONObject bind(Request r) throws JSONException {
        String uid = r.param("uid", "");
        String tpCode = r.param("tp_code", "");
        String tpUserId = r.param("tp_user_id", "");
        if (needSession(r) != null) {
            return needSession(r);
        }
        if (tpCode.isEmpty() || tpUserId.isEmpty()) {
            return PlatformServer.error(1, "tp_code and tp_user_id required");
        }
        if (!"mail".equals(tpCode)) {
            JSONObject error = checkToken(r, tpCode, tpUserId);
            if (error != null) {
                return error;
            }
        }
        String owner = uidOf(tpCode, tpUserId);
        boolean rebound = "1".equals(r.param("is_rebound"));
        if (owner != null && !owner.equals(uid) && !rebound) {
            JSONObject answer = PlatformServer.error(4, "this " + tpCode + " user is bound to another account");
            answer.put("player_info", new JSONObject().put("uid", owner).toString());
            return answer;
        }
        if (owner != null && !owner.equals(uid)) {
            bindsOf(owner).remove(tpCode);
            accounts().unlinkTp(owner, tpCode);
        }
        accounts().unlinkTp(uid, tpCode);
        if (!accounts().linkTp(uid, tpCode, tpUserId)) {
            return PlatformServer.error(1, "unknown account");
        }
        JSONObject entry = tpEntry(tpUserId, "mail".equals(tpCode) ? tpUserId : nickname(r));
        JSONObject tpData = tpData(r);
        if (tpData.has("subscribed")) {
            entry.put("subscribed", tpData.get("subscribed"));
        }
        bindsOf(uid).put(tpCode, entry);
        return PlatformServer.ok();
    }

    private synchronized JSONObject unbind(Request r) {
        if (needSession(r) != null) {
            return needSession(r);
        }
        String uid = r.param("uid", "");
        String tpCode = r.param("tp_code", "");
        JSONObject entry = bindsOf(uid).remove(tpCode);
        if (entry == null) {
            return PlatformServer.error(5, "this account is not bound to " + tpCode);
        }
        accounts().unlinkTp(uid, tpCode);
        return PlatformServer.ok();
    }

    private synchronized JSONObject playerInfo(Request r) throws JSONException {
        String tpCode = r.param("tp_code", "");
        String uid = uidOf(tpCode, r.param("tp_user_id", ""));
        if (uid == null) {
            JSONObject answer = PlatformServer.error(6, "no game account for this " + tpCode + " user");
            answer.put("player_info", "");
            return answer;
        }
        JSONObject info = new JSONObject();
        info.put("uid", uid);
        info.put("server_id", r.param("server_id", ""));
        JSONObject answer = PlatformServer.ok();
        answer.put("player_info", info.toString());
        return answer;
    }

    private synchronized JSONObject updateTpData(Request r) throws JSONException {
        if (needSession(r) != null) {
            return needSession(r);
        }
        JSONObject entry = bindsOf(r.param("uid", "")).get(r.param("tp_code", ""));
        if (entry == null || !entry.optString("tp_user_id").equals(r.param("tp_user_id", ""))) {
            return PlatformServer.error(5, "this account is not bound to " + r.param("tp_user_id", ""));
        }
        JSONObject tpData = tpData(r);
        if (tpData.has("subscribed")) {
            entry.put("subscribed", tpData.get("subscribed"));
        }
        return PlatformServer.ok();
    }

    private synchronized JSONObject bindUserEmail(Request r) throws JSONException {
        String email = r.param("email", "");
        String playerId = r.param("player_id", "");
        if (playerId.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return PlatformServer.error(1, "player_id and a valid email required");
        }
        int binds = emailBindsByPlayer.getOrDefault(playerId, 0);
        if (binds >= EMAIL_BINDS_ALLOWED) {
            JSONObject answer = PlatformServer.error(LIMIT, "too many e-mail changes");
            answer.put("data", new JSONObject().put("unban_timestamp", System.currentTimeMillis() / 1000 + 86400));
            return answer;
        }
        emailBindsByPlayer.put(playerId, binds + 1);
        emailByPlayer.put(playerId, new String[]{email, "0"});
        return PlatformServer.ok();
    }

    private synchronized JSONObject unbindUserEmail(Request r) {
        return emailByPlayer.remove(r.param("player_id", "")) == null
                ? PlatformServer.error(7, "no e-mail bound to this player") : PlatformServer.ok();
    }

    private synchronized JSONObject queryUserEmail(Request r) throws JSONException {
        String[] email = emailByPlayer.get(r.param("player_id", ""));
        if (email == null) {
            return PlatformServer.error(7, "no e-mail bound to this player");
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("data", new JSONObject().put("email", email[0]).put("is_check", Integer.parseInt(email[1])));
        return answer;
    }

    /** auth_code is "4/" + base64url(serverClientId + ":" + playerId), as the Play Games stand-in makes it. */
    private synchronized JSONObject tokenByCode(Request r) throws JSONException {
        String code = r.param("auth_code", "");
        String tpUserId = r.param("tp_user_id", "");
        String player = null;
        // The auth code is decoded here to get the player id. A real Play Games server auth code
        // is opaque: a server redeems it at Google's OAuth 2.0 token endpoint and gets Google's
        // own tokens back. This stub instead returns a token that it makes itself with issue.
        if (code.startsWith("4/")) {
            try {
                String raw = new String(Base64.getUrlDecoder().decode(code.substring(2)), StandardCharsets.UTF_8);
                player = raw.substring(raw.indexOf(':') + 1);
            } catch (IllegalArgumentException e) {
                player = null;
            }
        }
        if (player == null || !player.equals(tpUserId)) {
            return PlatformServer.error(8, "invalid auth_code");
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("data", new JSONObject().put("access_token", issue(r.param("tp_code", "gpg"), tpUserId)));
        return answer;
    }

    private synchronized JSONObject recordShare(Request r) throws JSONException {
        if (r.param("value_1", "").isEmpty() || !"share:send".equals(r.param("event_name"))) {
            return PlatformServer.error(1, "value_1 and event_name share:send required");
        }
        JSONObject share = new JSONObject();
        share.put("uid", r.param("uid", ""));
        share.put("player_id", r.param("player_id", ""));
        share.put("type", r.param("value_1"));
        share.put("tp_code", r.param("value_3", ""));
        shares.add(share);
        return PlatformServer.ok();
    }

    /** A token this server issued must belong to the tp user; others come from outside providers and pass. */
    private JSONObject checkToken(Request r, String tpCode, String tpUserId) {
        String owner = issuedTokens.get(r.param("access_token", ""));
        if (owner != null && !owner.equals(tpCode + ":" + tpUserId)) {
            return PlatformServer.error(9, "access_token does not belong to this user");
        }
        if (owner == null && "gpg".equals(tpCode) && r.param("access_token") != null) {
            return PlatformServer.error(9, "access_token not issued by get_third_token_by_code");
        }
        return null;
    }

    private String issue(String tpCode, String tpUserId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(token, tpCode + ":" + tpUserId);
        return token;
    }

    private Map<String, JSONObject> bindsOf(String uid) {
        return bindsByUid.computeIfAbsent(uid, k -> new LinkedHashMap<String, JSONObject>());
    }

    private static JSONObject tpEntry(String tpUserId, String nickname) throws JSONException {
        return new JSONObject().put("tp_user_id", tpUserId).put("tp_nickname", nickname);
    }

    private static JSONObject tpData(Request r) {
        try {
            return new JSONObject(r.param("tp_data", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String nickname(Request r) {
        JSONObject tpData = tpData(r);
        return tpData.optString("name", tpData.optString("nickname", ""));
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
