// Stand-in for the platform server's service mids: the self-update APK (get_apk_url, then the APK itself served
// with Range support), reCAPTCHA assessment (recaptcha), the Facebook fan page status, front-end translation
// (apis/sdk and home_api forms) and the push display report (home_api/push_log_tracking). Answers carry the fields
// the SDK reads (autoupdate/DownloadTask, utils/RecaptchaUtils, utils/XinydUtils, notification/XinydNotification),
// computed from the request. Tests reach the settable state with server.part(ServiceMids.class).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServiceMids {

    private final PlatformServer server;
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    private final Map<String, Integer> fanPageLikes = new ConcurrentHashMap<>();

    private ServiceMids(PlatformServer server) {
        this.server = server;
    }

    static void register(PlatformServer s) {
        final ServiceMids mids = new ServiceMids(s);
        s.keep(mids);
        s.on("get_apk_url", mids::apkUrl);
        s.on("recaptcha", ServiceMids::recaptcha);
        s.on("get_fb_fanpage_like_status", mids::fanPage);
        s.on("translate_frontend", ServiceMids::translate);
        s.onPath("home_api/translate_frontend", ServiceMids::translate);
        s.onPath("home_api/push_log_tracking", ServiceMids::pushLog);
    }

    /** The APK get_apk_url hands out for a package (made and served at the first request for it). */
    public byte[] apk(String packageName) {
        return apks.computeIfAbsent(packageName, ServiceMids::makeApk);
    }

    /** Path of that APK on this server. */
    public static String apkPath(String packageName) {
        return "apk/" + packageName + "-update.apk";
    }

    /** Sets how many likes the game's fan page has (get_fb_fanpage_like_status answers it as result). */
    public void setFanPageLikes(String gameId, int likes) {
        fanPageLikes.put(gameId, likes);
    }

    private JSONObject apkUrl(Request r) throws JSONException {
        String packageName = r.param("package_name", "");
        if (packageName.isEmpty()) {
            return PlatformServer.error(1, "package_name missing");
        }
        server.serveFile(apkPath(packageName), apk(packageName));
        JSONObject answer = PlatformServer.ok();
        answer.put("apk_url", server.url() + apkPath(packageName));
        return answer;
    }

    /** The token is the reCAPTCHA stand-in's base64url(siteKey + ":" + action); the score drops when the action differs. */
    private static JSONObject recaptcha(Request r) throws JSONException {
        String raw;
        try {
            // A real reCAPTCHA token is opaque, expires after two minutes and can be assessed only
            // once; this stub decodes it and scores the same token again on every request.
            raw = new String(Base64.getUrlDecoder().decode(r.param("token", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            raw = "";
        }
        int colon = raw.indexOf(':');
        if (colon <= 0) {
            JSONObject answer = PlatformServer.error(1, "invalid token");
            answer.put("error_message", "invalid token");
            return answer;
        }
        String action = raw.substring(colon + 1);
        JSONArray reasons = new JSONArray();
        double score = 0.9;
        if (!action.equals(r.param("expected_action", ""))) {
            reasons.put("UNEXPECTED_ACTION");
            score = 0.1;
        }
        JSONObject data = new JSONObject();
        data.put("score", score);
        data.put("reasons", reasons);
        JSONObject answer = PlatformServer.ok();
        answer.put("data", data);
        return answer;
    }

    private JSONObject fanPage(Request r) throws JSONException {
        String gameId = r.param("game_id", "");
        JSONObject answer = PlatformServer.ok();
        answer.put("error", gameId.isEmpty() ? 1 : 0);
        answer.put("error_description", gameId.isEmpty() ? "game_id missing" : "");
        Integer likes = fanPageLikes.get(gameId);
        answer.put("result", String.valueOf(likes == null ? 0 : likes));
        return answer;
    }

    /** "Translates" by tagging the text with the target language, so a test can tell it went through. */
    private static JSONObject translate(Request r) throws JSONException {
        String text = r.param("text", "");
        String target = r.param("target", "");
        JSONObject answer = PlatformServer.ok();
        if (text.isEmpty() || target.isEmpty()) {
            answer.put("error", 1);
            answer.put("error_description", "text and target needed");
            return answer;
        }
        JSONObject data = new JSONObject();
        data.put("msgID", r.param("msgID", ""));
        data.put("time", r.param("time", ""));
        data.put("source", r.param("source", ""));
        data.put("target", target);
        data.put("text", "[" + target + "] " + text);
        answer.put("error", 0);
        answer.put("error_description", "");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject pushLog(Request r) {
        for (String key : new String[]{"event_type", "action", "type", "value_1", "game_id", "eventid"}) {
            if (r.param(key, "").isEmpty()) {
                return PlatformServer.error(1, key + " missing");
            }
        }
        return PlatformServer.ok();
    }

    /**
     * Unlike a real APK, this zip is unsigned and its manifest is plain text rather than Android's
     * binary XML, so Android's package installer would not accept it.
     */
    private static byte[] makeApk(String packageName) {
        // A small zip shaped like an APK, different per package.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.setLevel(0);
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                StringBuilder manifest = new StringBuilder("<manifest package=\"" + packageName + "\">");
                for (int i = 0; i < 2000; i++) {
                    manifest.append("<!-- ").append(i).append(" -->");
                }
                zip.write(manifest.append("</manifest>").toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
