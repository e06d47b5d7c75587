/*
 * Buffers events and forwards them in batches to the platform server's send_pub_msg API, wrapped
 * in the Pub/Sub publish message shape, rather than publishing to Pub/Sub directly. init supplies
 * the topics and the clock offset. trackStart and trackOnResume start a 60-second timer that
 * flushes eventList, and trackOnPause flushes and stops it. Every send is queued on one
 * single-thread executor.
 */
package com.bravalio.platform.android.track;

import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubSubPlatformTrack {

    /**
     * Appended to by logEvent and replaced by a fresh array on each flush.
     */
    private static JSONArray eventList = new JSONArray();
    private static Timer timer;
    private static String topic;
    private static String errorTopic;
    private static long calibrateTime;
    /**
     * Selects how logEvent interprets its input string.
     */
    private static final int DATA_MODE_ARRAY = 1;
    private static final int DATA_MODE_JSON = 2;
    private static final int DATA_MODE_PROTOBUF = 3;

    /**
     * One thread, so sends go out in the order they were queued.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Missing topic keys become empty strings, and postDataToPubsub then drops those sends with a
     * log entry. A curr_time of -1 leaves the offset unchanged.
     */
    public static void init(JSONObject data) {
        try {
            topic = data.optString("topic", "");
            errorTopic = data.optString("error_topic", "");
            long gmtTime = data.optLong("curr_time", -1);
            if (gmtTime != -1) {
                Constant.calibrateTime = calibrateTime = System.currentTimeMillis() - gmtTime;
            }
        } catch (Exception e) {
            SDKLog.writeTOFile("pubsub init data error, json: " + data, "SDK_NETWORK_LOG");
            e.printStackTrace();
        }
    }

    public static void trackStart() {
        setTimerTask();
    }

    /**
     * The background event is queued before the flush, so it is sent first. The cancelled timer
     * stays in the field until setTimerTask replaces it.
     */
    public static void trackOnPause() {
        if (Constant.isFirstInstall) {
            logGameLoginEvent("enter background", 999, "");
        }
        sendGameDataToPubSub();
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void trackOnResume() {
        setTimerTask();
    }

    /**
     * Array mode adds each inner array of "[[..],[..]]". JSON mode adds the string as one element.
     * Protobuf mode adds the pair [events, calibrated time]. An unknown mode drops the input
     * silently, and a parse error is logged while earlier additions stay buffered.
     */
    public static void logEvent(String events, int dataMode) {
        try {
            if (TextUtils.isEmpty(events)) {
                logError(events, "events is empty.");
                return;
            }
            switch (dataMode) {
                case DATA_MODE_ARRAY:
                    JSONArray subArray = new JSONArray(events);
                    for (int i = 0; i < subArray.length(); i++) {
                        JSONArray tempArray = subArray.getJSONArray(i);
                        if (tempArray != null) {
                            eventList.put(tempArray);
                        }
                    }
                    break;
                case DATA_MODE_JSON:
                    eventList.put(events);
                    break;
                case DATA_MODE_PROTOBUF:
                    long logTime = calibrateLocalTime();
                    JSONArray eventItemArray = new JSONArray();
                    eventItemArray.put(events);
                    eventItemArray.put(logTime);
                    eventList.put(eventItemArray);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    /**
     * Packages the input as an error report and sends it to errorTopic, carrying errorInfo.
     */
    private static void logError(String events, String errorInfo) {
        try {
            String errorData = packageErrorData(events);
            String postData = packageMessage(errorData);
            postDataToPubsub(errorTopic, postData, errorInfo);
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    /**
     * Does nothing when nothing is buffered. The buffer is replaced only after packaging, so an
     * exception before that keeps the events for the next tick.
     */
    private static void sendGameDataToPubSub() {
        if (eventList.length() == 0) {
            return;
        }
        XinydUtils.logE("====sendGameDataToPubSub start====");
        String data;
        try {
            JSONObject dataBody = new JSONObject();
            dataBody.put("event_type", 7);
            dataBody.put("event_list", eventList);
            data = dataBody.toString();

            String postData = packageMessage(data);
            eventList = new JSONArray();
            postDataToPubsub(topic, postData, "");
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    /**
     * Returns "" only on a JSONException; other exceptions, such as a missing current user, reach
     * the caller's handler.
     */
    private static String packageErrorData(String events) {
        try {
            JSONObject dataBody = new JSONObject();
            dataBody.put("source", topic);// 用哪个topic发送
            if (TextUtils.isEmpty(events)) {
                dataBody.put("error", "empty event_list");
            }
            dataBody.put("event_id", UUID.randomUUID().toString());
            dataBody.put("timestamp", calibrateLocalTime());

            JSONObject dataJson = new JSONObject();
            dataJson.put("device_id", Constant.deviceID);
            dataJson.put("uid", Constant.currentUser.getUserID());
            if (!TextUtils.isEmpty(events)) {
                dataJson.put("event_list", events);
            }
            dataBody.put("data", dataJson);

            return dataBody.toString();
        } catch (JSONException e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
        return "";
    }

    /**
     * Same Pub/Sub message wrapping as in BigDataTrack: base64 (NO_WRAP) data plus a random
     * eventid attribute. Returns "" on empty input or error.
     */
    public static String packageMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String postData = "";
        try {
            JSONObject dataBody = new JSONObject();
            JSONArray messages = new JSONArray();
            JSONObject messagesItem = new JSONObject();
            XinydUtils.logE("dataStr: " + data);
            byte[] dataBytes = Base64.encode(data.getBytes(), Base64.NO_WRAP);
            messagesItem.put("data", new String(dataBytes));

            JSONObject attributes = new JSONObject();
            attributes.put("eventid", UUID.randomUUID().toString());
            messagesItem.put("attributes", attributes);

            messages.put(messagesItem);

            dataBody.put("messages", messages);

            XinydUtils.logE("postData: " + dataBody.toString());
            postData = dataBody.toString();

        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
        return postData;
    }

    /**
     * The topic parameter shadows the field, so its value is taken when the send is queued, not
     * when it runs.
     */
    private static void postDataToPubsub(final String topic, final String postData, final String errorInfo) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(topic)) {
                        SDKLog.writeTOFileLog("topic is empty", "SDK_OTHER_LOG");
                        return;
                    }

                    sendDataToPlatform(topic, postData, errorInfo);
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
                }
            }
        });
    }

    /**
     * Runs on the executor thread and makes the API request on that thread.
     */
    private static void sendDataToPlatform(final String topic, final String msg, final String errorInfo) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("topic", topic);
            hashMap.put("msg", msg);
            hashMap.put("error_info", errorInfo);
            JSONObject jObj = XinydNetwork.makeApiRequestCurrThread(hashMap, "send_pub_msg");
            XinydUtils.logE(jObj.toString());
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    /**
     * Sent immediately to topic instead of being buffered; unlike the BigDataTrack version it has
     * no os_type field.
     */
    public static void logGameLoginEvent(String event, int reason, String currGameV) {
        XinydUtils.logD("logGameLoginEvent info: " + event + ", stageId: " + reason);
        try {
            if (TextUtils.isEmpty(currGameV)) {
                XinydUtils.logE("app version is empty");
                currGameV = XinydUtils.getVersionName(Constant.activity);
            }
            JSONObject eventItem = new JSONObject();
            eventItem.put("event_type", 8);
            eventItem.put("system_info", event);
            eventItem.put("stage_id", reason);
            eventItem.put("app_v", currGameV);
            eventItem.put("timestamp_mills", calibrateLocalTime());
            eventItem.put("device_id", Constant.deviceID);
            eventItem.put("platform_id", Constant.platformID);
            String postData = packageMessage(eventItem.toString());
            postDataToPubsub(topic, postData, "");
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    /**
     * Cancels any previous timer so that only one flush schedule runs. The first flush comes after
     * 60,000 ms and then every 60,000 ms, called directly on the Timer thread.
     */
    private static void setTimerTask() {
        if (timer != null) {
            timer.cancel();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                sendGameDataToPubSub();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 1000 * 60, 1000 * 60);
    }

    /**
     * The offset is 0 until init receives curr_time, so readings stay local until then.
     */
    private static long calibrateLocalTime() {
        return System.currentTimeMillis() - calibrateTime;
    }
}
