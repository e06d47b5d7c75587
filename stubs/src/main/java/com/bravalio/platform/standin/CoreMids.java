// Stand-in for the platform server's start-up mids (init, Pub/Sub fallback, device info, error reports,
// SDK log upload, event and front logs, played server, batch_request). Answers carry the fields the SDK
// reads (config/XinydConfig, track/PubSubUtils, track/BigDataTrack, log/SDKLog, ping/PingUtils), computed
// from the request. Tests reach the settable state with server.part(CoreMids.class).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreMids {

    private static final String[] TRACKERS = {"appsflyer", "facebook", "firebase", "adjust"};

    private final PlatformServer server;

    private volatile int initErrorCode;
    private volatile String initErrorMsg = "";
    private volatile int privacyVersion;
    private volatile boolean logUploadAllowed = true;
    private final Map<String, Object> packageInfo = new ConcurrentHashMap<>();
    private final Map<String, List<String>> eventsNotTrack = new ConcurrentHashMap<>();

    private final Map<String, String> deviceBySubDevice = new HashMap<>();
    private final Map<String, String> origKeys = new HashMap<>();
    private final Map<String, String> attributeLangs = new HashMap<>();
    private final List<JSONObject> pubMessages = new CopyOnWriteArrayList<>();

    private CoreMids(PlatformServer server) {
        this.server = server;
        for (String tracker : TRACKERS) {
            eventsNotTrack.put(tracker, new CopyOnWriteArrayList<String>());
        }
    }

    static void register(PlatformServer s) {
        final CoreMids core = new CoreMids(s);
        s.keep(core);
        s.on("init", core::init);
        // No Pub/Sub here: an error makes PubSubUtils/BigDataTrack fall back to send_pub_msg.
        s.on("get_pubsub_info", r -> PlatformServer.error(1, "no Pub/Sub on this server, use send_pub_msg"));
        s.on("send_pub_msg", core::sendPubMsg);
        s.on("update_device_info", r -> PlatformServer.ok());
        s.on("receive_sdk_error_info", r -> PlatformServer.ok());
        s.on("is_upload_for_logs", r -> core.logUploadAllowed
                ? PlatformServer.ok() : PlatformServer.error(1, "log upload not wanted"));
        s.on("upload_sdk_logs", core::uploadSdkLogs);
        s.on("record_sdk_event", r -> required(r, "event_name"));
        s.on("record_front_log", r -> required(r, "log"));
        s.on("update_played_server", r -> required(r, "server_internal_id"));
        s.on("batch_request", core::batchRequest);
        s.serveFile("privacy/terms_of_use.html", page("Terms of use"));
        s.serveFile("privacy/privacy_policy.html", page("Privacy policy"));
    }

    /** Makes init answer with this error_code and error_msg; code 0 makes it succeed again. */
    public void failInit(int errorCode, String errorMsg) {
        initErrorMsg = errorMsg;
        initErrorCode = errorCode;
    }

    /** The current privacy version: init says need_show while the client's privacy_version is lower (0 = never). */
    public void setPrivacyVersion(int version) {
        privacyVersion = version;
    }

    /** Whether is_upload_for_logs allows the SDK log upload (default true). */
    public void setLogUploadAllowed(boolean allowed) {
        logUploadAllowed = allowed;
    }

    /** Overrides one field of init's package_info (e.g. "use_fb_web", 1). */
    public void setPackageInfo(String key, Object value) {
        packageInfo.put(key, value);
    }

    /** Adds an event to init's events_not_track list of a tracker (appsflyer, facebook, firebase, adjust). */
    public void notTrack(String tracker, String eventName) {
        eventsNotTrack.get(tracker).add(eventName);
    }

    /** Decoded Pub/Sub messages received by send_pub_msg, oldest first: {topic, error_info, data (JSON)}. */
    public List<JSONObject> pubMessages() {
        return new ArrayList<>(pubMessages);
    }

    private JSONObject init(Request r) throws JSONException {
        if (initErrorCode != 0) {
            return PlatformServer.error(initErrorCode, initErrorMsg);
        }
        String sentDeviceId = r.param("device_id", "");
        String subDeviceId = r.param("sub_device_id", "");
        String deviceId;
        String origKey;
        String attributeLang;
        boolean isNewInstall = false;
        boolean isReturnInstall = false;
        synchronized (this) {
            if (!sentDeviceId.isEmpty()) {
                deviceId = sentDeviceId;
                if (!subDeviceId.isEmpty() && !deviceBySubDevice.containsKey(subDeviceId)) {
                    deviceBySubDevice.put(subDeviceId, deviceId);
                }
            } else if (deviceBySubDevice.containsKey(subDeviceId)) {
                // The app lost its stored id but the device is known: a reinstall.
                deviceId = deviceBySubDevice.get(subDeviceId);
                isReturnInstall = true;
            } else {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                if (!subDeviceId.isEmpty()) {
                    deviceBySubDevice.put(subDeviceId, deviceId);
                }
                isNewInstall = true;
            }
            origKey = origKeys.get(deviceId);
            if (origKey == null) {
                origKey = PlatformServer.randomHex(16);
                origKeys.put(deviceId, origKey);
            }
            String sentLang = r.param("attribute_lang", "");
            if (!sentLang.isEmpty()) {
                attributeLangs.put(deviceId, sentLang);
            } else if (!attributeLangs.containsKey(deviceId)) {
                attributeLangs.put(deviceId, r.param("lang", ""));
            }
            attributeLang = attributeLangs.get(deviceId);
        }

        JSONObject answer = PlatformServer.ok();
        answer.put("device_id", deviceId);
        answer.put("attribute_lang", attributeLang);
        answer.put("is_new_install", isNewInstall);
        answer.put("is_return_install", isReturnInstall);
        answer.put("origkey", origKey);
        answer.put("is_testing", false);
        JSONObject notTrack = new JSONObject();
        for (String tracker : TRACKERS) {
            notTrack.put(tracker, new JSONArray(eventsNotTrack.get(tracker)));
        }
        answer.put("events_not_track", notTrack);
        answer.put("privacy_tips", privacyTips(r));
        answer.put("package_info", packageInfo());
        return answer;
    }

    private JSONObject privacyTips(Request r) throws JSONException {
        int clientVersion;
        try {
            clientVersion = Integer.parseInt(r.param("privacy_version", "").trim());
        } catch (NumberFormatException e) {
            clientVersion = 0;
        }
        int version = privacyVersion;
        JSONObject tips = new JSONObject();
        tips.put("need_show", version > clientVersion);
        tips.put("privacy_version", version);
        tips.put("privacy_title", "Privacy policy update");
        tips.put("privacy_content", "Version " + version + " of the terms of use and the privacy policy.");
        tips.put("terms_of_use", server.url() + "privacy/terms_of_use.html");
        tips.put("privacy_policy", server.url() + "privacy/privacy_policy.html");
        tips.put("terms_of_service_title", "Terms of use");
        tips.put("privacy_policy_title", "Privacy policy");
        tips.put("accept", "Accept");
        return tips;
    }

    private JSONObject packageInfo() throws JSONException {
        String url = server.url();
        JSONObject info = new JSONObject();
        info.put("fbAppId", "");
        info.put("game_domain", url.substring("http://".length(), url.length() - 1));
        info.put("base64EncodedPublicKey", "");
        info.put("payment_id", "1");
        info.put("currency_name", "USD");
        info.put("ggClientId", "");
        info.put("third_product_id", "");
        info.put("isNeedFbPurchaseAmountTracking", "1");
        info.put("micro_end_url", url);
        info.put("sub_version_id", "");
        info.put("line_channel_id", "");
        info.put("twitter_app_key", "");
        info.put("twitter_app_secret", "");
        info.put("use_fb_web", 0);
        info.put("use_gg_web", 0);
        info.put("open_fb_install_measurement", 0);
        info.put("site_key", "");
        info.put("enable_init_recaptcha", false);
        info.put("expected_action", "");
        // No access_token: the SDK then never posts to Pub/Sub itself and sends its events with send_pub_msg.
        JSONObject pubsub = new JSONObject();
        pubsub.put("project_id", "standin");
        pubsub.put("topic", "standin-events");
        pubsub.put("access_token", "");
        pubsub.put("error_topic", "standin-errors");
        pubsub.put("curr_time", System.currentTimeMillis());
        info.put("pubsub_info", pubsub);
        // Empty lists: no probes of outside addresses.
        JSONObject autoCheck = new JSONObject();
        autoCheck.put("http", new JSONArray());
        autoCheck.put("ping", new JSONArray());
        autoCheck.put("cdn", new JSONArray());
        info.put("auto_check", autoCheck);
        for (Map.Entry<String, Object> e : packageInfo.entrySet()) {
            info.put(e.getKey(), e.getValue());
        }
        return info;
    }

    private JSONObject sendPubMsg(Request r) throws JSONException {
        JSONArray messages;
        try {
            messages = new JSONObject(r.param("msg", "")).getJSONArray("messages");
        } catch (JSONException e) {
            return PlatformServer.error(1, "msg is not a Pub/Sub publish body");
        }
        for (int i = 0; i < messages.length(); i++) {
            String data = messages.getJSONObject(i).optString("data", "");
            JSONObject message = new JSONObject();
            message.put("topic", r.param("topic", ""));
            message.put("error_info", r.param("error_info", ""));
            message.put("data", new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)));
            pubMessages.add(message);
        }
        return PlatformServer.ok();
    }

    private JSONObject uploadSdkLogs(Request r) throws JSONException {
        JSONObject answer = r.files.containsKey("log_file")
                ? PlatformServer.ok() : PlatformServer.error(1, "no log_file");
        // SDKLog.uploadSdkLog reads "error" instead of error_code.
        answer.put("error", answer.getInt("error_code"));
        return answer;
    }

    /**
     * Two shapes: JSON batch=[{type, body}] (notification feedback, XinydConfig) and multipart
     * batch=[{method, params}] with log_file (PingUtils). Each item gets {error, error_description} in "response".
     */
    private JSONObject batchRequest(Request r) throws JSONException {
        JSONArray batch;
        try {
            batch = new JSONArray(r.param("batch", ""));
        } catch (JSONException e) {
            return PlatformServer.error(1, "batch is not a JSON array");
        }
        JSONArray response = new JSONArray();
        int firstError = 0;
        String firstMessage = "";
        for (int i = 0; i < batch.length(); i++) {
            JSONObject item = batch.optJSONObject(i);
            int error = 0;
            String description = "";
            if (item == null) {
                error = 1;
                description = "item is not an object";
            } else if (item.has("method")) {
                String method = item.optString("method");
                if (!"receive_sdk_error_info".equals(method) && !"upload_sdk_logs".equals(method)) {
                    error = PlatformServer.UNKNOWN_MID;
                    description = "unknown method: " + method;
                } else if ("upload_sdk_logs".equals(method) && !r.files.containsKey("log_file")) {
                    error = 1;
                    description = "no log_file";
                }
            } else if (!item.has("type") || !item.has("body")) {
                error = 1;
                description = "item needs type and body";
            }
            JSONObject result = new JSONObject();
            result.put("error", error);
            result.put("error_description", description);
            response.put(result);
            if (error != 0 && firstError == 0) {
                firstError = error;
                firstMessage = description;
            }
        }
        JSONObject answer = PlatformServer.error(firstError, firstMessage);
        answer.put("response", response);
        return answer;
    }

    private static JSONObject required(Request r, String key) {
        String value = r.param(key);
        return value == null || value.isEmpty()
                ? PlatformServer.error(1, key + " missing") : PlatformServer.ok();
    }

    private static byte[] page(String title) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
