/*
 * Buffers game events as [payload, calibrated time] pairs and publishes them to a Pub/Sub topic
 * over HTTPS, either as a batch every 60 seconds or immediately for sync, login and error records.
 * Every payload passes through handleData, which Base64-encodes the JSON into a one-message
 * publish body, and then postDataToPubsub, which sends it on a five-thread pool. While a batch is
 * in flight, isPostingData sends new events to tempEventList, and changeTempData later swaps them
 * into eventList and clears the flag. Missing or rejected credentials are re-fetched from the
 * platform server, and failed publishes are reported back to it with their content.
 */
package com.bravalio.platform.android.track;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubSubUtils {

    /**
     * Normal topic, set by init and replaced by getPubsubInfo; handleError also writes it as the
     * "source" of error records.
     */
    public static String topic;
    private static String projectId;
    private static String accessToken;
    /**
     * Used when mode is PUBSUB_MODE_ERROR, and as the reported topic when a credential refresh
     * fails.
     */
    private static String errorTopic;

    private static final int PUBSUB_MODE_NORMAL = 1;
    private static final int PUBSUB_MODE_ERROR = 2;

    private static ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Time in millis of the last 401-triggered credential refresh; 0 means none yet, so the first
     * 401 always refreshes at once.
     */
    private static long reGetTokenTime = 0;
    /**
     * Local clock minus server clock, subtracted in calibrateLocalTime; e.g. local 1,000,500 and
     * server 1,000,000 give 500, so timestamps are shifted back 500 ms.
     */
    private static long calibrateTime = 0;
    /**
     * True from the moment a batch is handed off until changeTempData runs; while true, logEvent
     * writes to tempEventList so events survive the reset of eventList that follows the send.
     */
    private static boolean isPostingData = false;
    /**
     * Pending batch; each element is a two-element JSONArray of the event string and its
     * calibrated time in millis.
     */
    private static JSONArray eventList;
    private static JSONArray tempEventList;

    private static Timer timer;
    private static TimerTask timerTask;
    private static Handler postGameDataHandler;

    /**
     * Keys absent from the object become empty strings, so isPubsubInfoMissing makes the first
     * publish fetch credentials from the platform; a missing curr_time keeps the previous
     * calibration.
     */
    public static void init(JSONObject object) {
        try {
            topic = object.optString("topic", "");
            projectId = object.optString("project_id", "");
            accessToken = object.optString("access_token", "");
            errorTopic = object.optString("error_topic", "");

            long currTime = object.optLong("curr_time", -1);
            if (currTime != -1) {
                calibrateTime = System.currentTimeMillis() - currTime;
                Constant.calibrateTime = calibrateTime;
            }

            // Both lists are replaced, so any events queued before this call are dropped.
            eventList = new JSONArray();
            tempEventList = new JSONArray();
        } catch (Exception e) {
            SDKLog.writeTOFile("pubsub init data error, json: " + object, "SDK_NETWORK_LOG");
            e.printStackTrace();
        }
    }

    /**
     * Empty or unchanged IDs return early, so the tracking call and the file write happen only
     * when the ID actually changes.
     */
    public static void setCurrentPlayerId(String playerID) {
        if (TextUtils.isEmpty(playerID)) {
            return;
        }

        if (playerID.equals(Constant.currentPlayerID)) {
            return;
        }

        Constant.currentPlayerID = playerID;
        XinydAFTracking.setAFCustomerUserID(playerID);
        XinydFileUtils.savePlayerIDToFile(playerID);
    }
    
    /**
     * Runs on the UI thread so the Handler binds to the main looper, which makes every timed flush
     * run sendGameDataToPubSub on the main thread.
     */
    public static void initBigDataTrack(){

        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the old timer keeps repeated calls from stacking several 60-second
                // flushes.
                if (timer != null){
                    timer.cancel();
                }
                timer = new Timer();
                postGameDataHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        sendGameDataToPubSub();
                    }
                };

                timerTask =  new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        postGameDataHandler.sendMessage(msg);
                    }
                };

                // First flush after 60 s, then every 60 s.
                timer.schedule(timerTask,60000,60000);
            }
        });
    }

    /**
     * Only queues the event; sending happens on the next flush. Empty data is not queued but
     * reported through handleError on the error topic.
     */
    public static void logEvent(String data) {
        XinydUtils.logD("===logEvent start===");
        XinydUtils.logD("data --> " + data);

        if (TextUtils.isEmpty(data)) {
            handleError(data);
            return;
        }

        try {
            long time = calibrateLocalTime();

            // Events logged while a batch is in flight go to the holding list, because
            // changeTempData replaces eventList once that send finishes.
            if (isPostingData) {
                if (tempEventList == null) {
                    tempEventList = new JSONArray();
                }
                JSONArray array = new JSONArray();
                array.put(data);
                array.put(time);

                tempEventList.put(array);
            } else {
                if (eventList == null) {
                    eventList = new JSONArray();
                }
                JSONArray array = new JSONArray();
                array.put(data);
                array.put(time);

                eventList.put(array);
            }
        } catch (Exception e) {
            e.printStackTrace();

            handleError(data);
        }

        XinydUtils.logD("===logEvent end===");
    }

    /**
     * Bypasses the queue: the single event is wrapped in the same event_type 7 shape as a batch
     * and published right away on the pool.
     */
    public static void logEventSync(String data) {
        XinydUtils.logD("===logEventSync start===");
        XinydUtils.logD("data --> " + data);

        long time = calibrateLocalTime();
        JSONArray array = new JSONArray();
        array.put(data);
        array.put(time);
        JSONArray event_list = new JSONArray();
        event_list.put(array);

        try {
            JSONObject postInfo = new JSONObject();
            postInfo.put("event_type", 7);
            postInfo.put("event_list", event_list);
            postDataToPubsub(PUBSUB_MODE_NORMAL, handleData(postInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat event_type 8 record with device, platform and calibrated time; an empty
     * appVersion falls back to the installed version name.
     */
    public static void logGameLoginEvent(String systemInfo, int stageId, String appVersion) {
        XinydUtils.logD("logGameLoginEvent info: " + systemInfo +
                ", stageId: " + stageId);

        try {
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = XinydUtils.getVersionName(Constant.activity);
            }

            JSONObject postInfo = new JSONObject();
            postInfo.put("event_type", 8);
            postInfo.put("system_info", systemInfo);
            postInfo.put("stage_id", stageId);
            postInfo.put("app_v", appVersion);
            postInfo.put("timestamp_mills", calibrateLocalTime());
            postInfo.put("device_id", Constant.deviceID);
            postInfo.put("platform_id", Constant.platformID);
            postInfo.put("os_type", "android");

            postDataToPubsub(PUBSUB_MODE_NORMAL, handleData(postInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "error" field is set only for empty input; otherwise the raw data goes under
     * data.event_list. Mode ERROR makes postDataToPubsub use errorTopic.
     */
    private static void handleError(String errorData) {
        try {
            JSONObject postInfo = new JSONObject();
            postInfo.put("source", topic);
            if (TextUtils.isEmpty(errorData)) {
                postInfo.put("error", "empty event_list");
            }
            postInfo.put("event_id", UUID.randomUUID().toString());
            postInfo.put("timestamp", calibrateLocalTime());

            JSONObject dataObject = new JSONObject();
            dataObject.put("device_id", Constant.deviceID);
            dataObject.put("uid", Constant.currentUser.getUserID());
            if (!TextUtils.isEmpty(errorData)) {
                dataObject.put("event_list", errorData);
            }

            postInfo.put("data", dataObject);

            postDataToPubsub(PUBSUB_MODE_ERROR, handleData(postInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no events are queued. Sets isPostingData before handing the batch off; the
     * flag is cleared by changeTempData after the response, or here if building the payload
     * throws.
     */
    private static void sendGameDataToPubSub() {
        XinydUtils.logD("====sendGameDataToPubSub start====");

        if (eventList == null) {
            return;
        }

        if (eventList.length() == 0) {
            return;
        }

        isPostingData = true;
        try {
            JSONObject postInfo = new JSONObject();
            postInfo.put("event_type", 7);
            postInfo.put("event_list", eventList);

            postDataToPubsub(PUBSUB_MODE_NORMAL, handleData(postInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            isPostingData = false;
        }
    }

    /**
     * Wraps the JSON as {"messages":[{"data":<Base64>,"attributes":{"eventid":<UUID>}}]}; e.g.
     * "{}" becomes data "e30=". Empty input or any exception yields "".
     */
    private static String handleData(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return "";
        }

        String postData = "";

        try {
            JSONObject postObject = new JSONObject();
            JSONArray messages = new JSONArray();
            JSONObject message = new JSONObject();

            XinydUtils.logD("dataStr: " + dataStr);

            byte[] data = dataStr.getBytes();
            // NO_WRAP keeps the encoded text on one line with no trailing newline inside the JSON
            // string.
            data = Base64.encode(data, Base64.NO_WRAP);
            message.put("data", new String(data));

            JSONObject attributes = new JSONObject();
            attributes.put("eventid", UUID.randomUUID().toString());
            message.put("attributes", attributes);

            messages.put(message);
            postObject.put("messages", messages);

            XinydUtils.logD("postData: " + postObject.toString());

            postData = postObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postData;
    }

    /**
     * If any credential is empty it fetches them first and re-enters through handlePubsubInfo;
     * otherwise the request runs on the pool, with mode choosing between topic and errorTopic.
     */
    private static void postDataToPubsub(final int mode, final String postData) {
        if (isPubsubInfoMissing()) {
            XinydUtils.logD("projectId: " + projectId);
            XinydUtils.logD("topic: " + topic);
            XinydUtils.logD("accessToken empty: " + TextUtils.isEmpty(accessToken));

            handlePubsubInfo(mode, postData);
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Credentials are copied once so a refresh on another thread cannot mix old
                    // and new values within one URL.
                    String tempProjectId = projectId;
                    String tempToken = accessToken;
                    String tempTopic = mode == PUBSUB_MODE_NORMAL ? topic : errorTopic;

                    try {
                        XinydUtils.logD("====postDataToPubSub execute====");
                        String urlStr = "https://pubsub.googleapis.com/v1/projects/" +
                                tempProjectId + "/topics/" + tempTopic +
                                ":publish?access_token=" + tempToken;

                        URL url = new URL(urlStr);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Three-second limits apply to both connecting and reading, so a stalled
                        // request fails into the catch block.
                        conn.setConnectTimeout(3000);
                        conn.setReadTimeout(3000);
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.connect();

                        OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                        out.write(postData.getBytes("UTF-8"));
                        out.flush();
                        out.close();

                        InputStream in = null;
                        int status = conn.getResponseCode();
                        // 200 releases the in-flight batch; 401 may refresh credentials and
                        // resend; any other status releases the batch and is reported below.
                        if (status == 200) {
                            in = conn.getInputStream();
                            changeTempData();
                        } else if (status == 401) {
                            in = conn.getErrorStream();

                            // re-fetch the token at most once every 30 minutes
                            if (reGetTokenTime == 0) {
                                // Resends the same body once fresh credentials arrive; the refresh
                                // runs on its own thread, so this call returns before it finishes.
                                handlePubsubInfo(mode, postData);
                                reGetTokenTime = System.currentTimeMillis();
                            } else {
                                long currReGetTime = System.currentTimeMillis();

                                // 30 * 60 * 1000 = 1,800,000 ms; e.g. after a refresh at T, a 401
                                // at T+10 min is reported to the platform, while one at T+31 min
                                // refreshes again.
                                if ((currReGetTime - reGetTokenTime) >
                                        30 * 60 * 1000) {
                                    handlePubsubInfo(mode, postData);
                                    reGetTokenTime = currReGetTime;
                                } else {
                                    String temp = XinydNetwork.readInputStream(in);
                                    changeTempData();
                                    sendPubSubErrorToPlatform(temp, tempTopic, postData);
                                }
                            }
                        } else {
                            in = conn.getErrorStream();
                            changeTempData();
                        }
                        String result = XinydNetwork.readInputStream(in);

                        // 401 is left out because both of its branches above already handled it.
                        if ((status != 200) & (status != 401)) {
                            sendPubSubErrorToPlatform(result, tempTopic, postData);
                        }
                        XinydUtils.logD("post data result: " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        changeTempData();
                        sendPubSubErrorToPlatform(e.getMessage(), tempTopic, postData);
                    }
                }
            });
        }
    }

    /**
     * errorTopic is not checked, so error-mode posts can go out with an empty error topic.
     */
    private static boolean isPubsubInfoMissing() {
        return TextUtils.isEmpty(projectId) || TextUtils.isEmpty(topic) || TextUtils.isEmpty(accessToken);
    }

    /**
     * On success the fetched values are checked again before retrying, so an empty reply ends in
     * onFailed rather than another fetch.
     */
    private static void handlePubsubInfo(final int mode, final String postData) {
        XinydUtils.logD("====handlePubsubInfo start====");

        getPubsubInfo(new XinydInterface.onGetPubsubInfoListener() {
            @Override
            public void onSuccessed() {
                if (isPubsubInfoMissing()) {
                    onFailed("empty pubsub info");
                    return;
                }
                postDataToPubsub(mode, postData);
            }

            @Override
            public void onFailed(String errorMsg) {
                // Releases the in-flight batch, so its events are dropped rather than retried.
                changeTempData();
                sendPubSubErrorToPlatform(errorMsg, errorTopic, postData);
            }
        });
    }

    /**
     * Runs on a new thread and calls the listener on it; sends the current token to the platform,
     * and on error_code 0 replaces all four credentials and the clock offset.
     */
    private static void getPubsubInfo(final XinydInterface.onGetPubsubInfoListener
                                              listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> postInfo = new HashMap<>();
                    postInfo.put("curr_access_token", accessToken);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, postInfo,
                            "get_pubsub_info");
                    XinydUtils.logD("get_pubsub_info result: " + result);

                    JSONObject json = new JSONObject(result);
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", "");

                    if (errorCode == 0) {   //success
                        topic = json.optString("topic", "");
                        projectId = json.optString("project_id", "");
                        accessToken = json.optString("access_token", "");
                        errorTopic = json.optString("error_topic", "");

                        long currTime = json.optLong("curr_time", -1);
                        if (currTime != -1) {
                            calibrateTime = System.currentTimeMillis() - currTime;
                        }

                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            // Any non-zero code, including the -1 default for a reply without
                            // error_code, counts as failure.
                            listener.onFailed("errorCode: " + errorCode +
                                    ", errorMsg: " + errorMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // A reply that is not JSON also ends here.
                        listener.onFailed(e.getLocalizedMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget on a new thread: sends the topic, the full publish body and the error text
     * to the platform; the reply is only logged.
     */
    private static void sendPubSubErrorToPlatform(final String errorMsg,
                                                  final String failedTopic, final String pubContent) {
        try {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("topic", failedTopic);
                    postData.put("msg", pubContent);
                    postData.put("error_info", errorMsg);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, postData,
                            "send_pub_msg");

                    XinydUtils.logD("send_pub_message result: " + result);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts while a batch is in flight: it discards that batch, sent or not, and promotes the
     * held events. E.g. with 3 events in flight and 2 logged meanwhile, eventList ends with those
     * 2 and tempEventList is empty.
     */
    private static void changeTempData() {
        if (isPostingData) {
            try {
                // clear old data
                eventList = new JSONArray();
                if (tempEventList.length() > 0) {
                    for (int i = 0; i < tempEventList.length(); i++) {
                        Object currValue = tempEventList.get(i);
                        // Null entries are logged and skipped so they are not carried into the
                        // next batch.
                        if (currValue == null) {
                            SDKLog.writeTOFileLog("changeTempData value is null, index:" + i, "SDK_OTHER_LOG");
                            continue;
                        }
                        eventList.put(tempEventList.get(i));
                    }

                    tempEventList = new JSONArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            isPostingData = false;
        }
    }

    /**
     * Uses the offset from init or the last credential fetch; 0 before any server time is known,
     * giving raw local time.
     */
    private static long calibrateLocalTime() {
        return System.currentTimeMillis() - calibrateTime;
    }
    
    
    /**
     * In first-install sessions it also logs a login event with stage 999; then it flushes the
     * queue now and stops the timer. The timer reference stays non-null so trackOnResume can
     * recreate it.
     */
    public static void trackOnPause(){
        if(Constant.isFirstInstall) {
            PubSubUtils.logGameLoginEvent("enter background", 999, "");
        }
        if (eventList == null) {
            return;
        }

        sendGameDataToPubSub();

        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * Needs initBigDataTrack to have run; a cancelled Timer cannot be rescheduled, so a new Timer
     * and task are made and the existing Handler is reused.
     */
    public static void trackOnResume(){
        if (timer != null && postGameDataHandler != null && timerTask != null){
            timer = new Timer();
            timerTask =  new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    postGameDataHandler.sendMessage(msg);
                }
            };

            timer.schedule(timerTask,60000,60000);
        }
    }

    /**
     * The five listed game IDs go to BigDataTrack.logGameLoginEvent; every other ID uses this
     * class's version.
     */
    public static void commonLogGameLoginEvent(String systemInfo, int stageId, String appVersion){
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 127
                || Constant.gameID == 115 || Constant.gameID == 107){
            BigDataTrack.logGameLoginEvent(systemInfo, stageId, appVersion);
        }else {
            PubSubUtils.logGameLoginEvent(systemInfo, stageId, appVersion);
        }
    }
    
}
