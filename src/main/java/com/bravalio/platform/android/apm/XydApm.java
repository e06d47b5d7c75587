/*
 * Times scene loads and sends each result to the platform as a publish message to the game's
 * topic. The message carries the game, player and display settings set earlier. One shared
 * instance holds this state, and the report goes out only after initContext has supplied a
 * NetworkInterface and setGameInfo a non-empty topic; otherwise it is only logged. markSceneLoad
 * opens a measurement with two clocks. markSceneFin takes the measurement and closes it under the
 * instance lock, then reportSceneLoad builds the JSON outside the lock and posts it with method
 * send_pub_msg.
 */
package com.bravalio.platform.android.apm;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * APM core: keeps the game's state (game info, frame rate, quality/resolution, ping url) and
 * measures scene loads. markSceneFin reports the scene's load time as a Pub/Sub message to the
 * game's topic through the platform relay (send_pub_msg), in the form PubSubUtils publishes.
 */
public class XydApm {

    /**
     * Method name handed to NetworkInterface; by that interface's contract the request goes to
     * apis/sdk/send_pub_msg.
     */
    private static final String METHOD_SEND_PUB_MSG = "send_pub_msg";

    /**
     * Static so it can be set before getInstance is first called; null is stored as "" so
     * sdk_version is always a string in the report.
     */
    private static String sdkVersion = "";
    /**
     * Created on first getInstance; that method is synchronized so concurrent first calls still
     * share one instance.
     */
    private static XydApm instance;

    private Activity activity;
    private NetworkInterface networkInterface;
    /**
     * These report fields start as "" and their setters turn null into "", so each string key in
     * the report always has a value.
     */
    private String playerId = "";
    private String platformId = "";
    private String deviceId = "";
    private String pubsubTopic = "";
    private String playerInfo = "";
    private int targetFrameRate;
    private int qualityL;
    private int resolution;
    private String pingUrl = "";

    /**
     * A non-null sceneName means a load is being timed; markSceneFin sets it back to null.
     */
    private String sceneName;
    /**
     * Wall-clock start, sent as load_start_time; the duration uses the monotonic elapsedRealtime
     * instead, so a change of the device clock does not skew it.
     */
    private long sceneLoadTime;
    private long sceneLoadElapsed;

    public static void setSDKVersion(String version) {
        sdkVersion = version == null ? "" : version;
    }

    public static synchronized XydApm getInstance() {
        if (instance == null) {
            instance = new XydApm();
        }
        return instance;
    }

    public void initContext(Activity activity, NetworkInterface networkInterface) {
        this.activity = activity;
        this.networkInterface = networkInterface;
    }

    public void setGameInfo(String playerId, String platformId, String deviceId, String pubsubTopic) {
        this.playerId = playerId == null ? "" : playerId;
        this.platformId = platformId == null ? "" : platformId;
        this.deviceId = deviceId == null ? "" : deviceId;
        this.pubsubTopic = pubsubTopic == null ? "" : pubsubTopic;
    }

    /**
     * Calling this again before markSceneFin overwrites the open scene, so only the latest one is
     * reported.
     */
    public synchronized void markSceneLoad(String sceneName) {
        this.sceneName = sceneName;
        this.sceneLoadTime = System.currentTimeMillis();
        this.sceneLoadElapsed = SystemClock.elapsedRealtime();
    }

    public void markSceneFin() {
        String scene;
        long loadTime;
        long duration;
        // Values are copied and sceneName cleared under the lock, so a second markSceneFin logs an
        // error instead of reporting twice; the request itself is made outside the lock.
        synchronized (this) {
            if (sceneName == null) {
                XinydUtils.logE("apm markSceneFin without markSceneLoad");
                return;
            }
            scene = sceneName;
            loadTime = sceneLoadTime;
            // Example: load marked at elapsed 10000 ms and finished at 12350 ms gives a
            // load_duration of 2350.
            duration = SystemClock.elapsedRealtime() - sceneLoadElapsed;
            sceneName = null;
        }
        reportSceneLoad(scene, loadTime, duration);
    }

    public void setTargetFrameRate(int targetFrameRate) {
        this.targetFrameRate = targetFrameRate;
    }

    public void setPlayerInfo(String playerInfo) {
        this.playerInfo = playerInfo == null ? "" : playerInfo;
    }

    public void setQualityLAndResolution(int qualityL, int resolution) {
        this.qualityL = qualityL;
        this.resolution = resolution;
    }

    public void setPingUrl(String pingUrl) {
        this.pingUrl = pingUrl == null ? "" : pingUrl;
    }

    private void reportSceneLoad(final String scene, long loadTime, long duration) {
        // A report without a network or a topic is dropped after logging; nothing is queued for
        // later.
        if (networkInterface == null || TextUtils.isEmpty(pubsubTopic)) {
            XinydUtils.logE("apm scene " + scene + " not reported: no network or no topic");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("scene_name", scene);
            data.put("load_duration", duration);
            data.put("load_start_time", loadTime);
            data.put("timestamp_mills", System.currentTimeMillis());
            data.put("player_id", playerId);
            data.put("platform_id", platformId);
            data.put("device_id", deviceId);
            data.put("player_info", playerInfo);
            data.put("target_frame_rate", targetFrameRate);
            data.put("quality_level", qualityL);
            data.put("resolution", resolution);
            data.put("ping_url", pingUrl);
            data.put("sdk_version", sdkVersion);
            data.put("os_type", "android");

            JSONObject attributes = new JSONObject();
            // A fresh random UUID per report gives each message its own eventid attribute.
            attributes.put("eventid", UUID.randomUUID().toString());
            JSONObject message = new JSONObject();
            // The data JSON is UTF-8 encoded and Base64 encoded with NO_WRAP, so the string has no
            // line breaks inside the outer JSON.
            message.put("data", Base64.encodeToString(data.toString().getBytes("UTF-8"), Base64.NO_WRAP));
            message.put("attributes", attributes);
            JSONObject msg = new JSONObject();
            msg.put("messages", new JSONArray().put(message));

            Map<String, String> params = new HashMap<>();
            params.put("topic", pubsubTopic);
            params.put("msg", msg.toString());
            XinydUtils.logD("apm scene load: " + data);

            // An empty overrideUrl lets the interface use the platform URL; both callbacks only
            // log, and a failed report is not retried.
            networkInterface.makeApiRequest("", params, METHOD_SEND_PUB_MSG, new NetworkResultListener() {
                @Override
                public void onSuccess(String json) {
                    XinydUtils.logD("apm scene " + scene + " reported: " + json);
                }

                @Override
                public void onFailed(String msg, int code) {
                    XinydUtils.logE("apm scene " + scene + " report failed: " + code + " " + msg);
                }
            });
        } catch (Exception e) {
            // Any JSON or encoding error drops this report with a printed stack trace; the caller
            // sees nothing.
            e.printStackTrace();
        }
    }
}
