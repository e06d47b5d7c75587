/*
 * Buffers game events in memory and publishes them to Google Cloud Pub/Sub through its REST
 * publish endpoint, once a minute and whenever the app pauses. Events enter through logEvnets into
 * eventsArray, or into tempEventsArray while a batch is in flight (isPostingData). A timer posts a
 * message to a main-thread Handler, which calls sendGameDataToPubSub; that wraps the buffer,
 * base64-encodes it into a Pub/Sub message and hands it to a thread pool. Once the request ends,
 * changeTempData swaps in the events that arrived meanwhile, while missing or rejected credentials
 * are refetched from the platform server and failures are reported to it via send_pub_msg.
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

public class BigDataTrack {

    private static Timer timer;
    private static TimerTask timerTask;

    /**
     * Holds the batch that the next flush serializes; it is not cleared when sent, only replaced
     * by changeTempData once the request finishes.
     */
    private static JSONArray eventsArray = new JSONArray();
    /**
     * Collects events logged while isPostingData is true, so they are neither sent twice nor lost
     * when eventsArray is replaced.
     */
    private static JSONArray tempEventsArray = new JSONArray();
    /**
     * Set by sendGameDataToPubSub; cleared by changeTempData, or by sendDataToPubSub when there is
     * nothing to send.
     */
    private static boolean isPostingData;

    public static String projectId = "";
    public static String topic = "";
    public static String errorTopic = "";
    /**
     * Sent as a query parameter on every publish; replaced whenever getPubsubInfo succeeds.
     */
    public static String accessToken = "";

    /**
     * Local clock minus server clock, in ms. Example: local 1,000,500 and server 1,000,000 give
     * 500, so calibrateLocalTime subtracts 500 from later readings.
     */
    private static long calibrateTime = 0;
    /**
     * Time of the last credential refetch triggered by a 401; 0 means none has happened yet.
     */
    private static long reGetTokenTime = 0;

    private static final int PUBSUB_MODE_NORMAL = 1;
    private static final int PUBSUB_MODE_ERROR = 2;

    /**
     * Up to three publish requests can run at once.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Stores a non-empty player ID that differs from the current one and passes it to
     * setAFCustomerUserID. It then, on the UI thread, empties both buffers (events logged before
     * this runnable runs are dropped), replaces any running timer and schedules the flush.
     */
    public static void initBigDataTrack(String playerID) {
        if (!TextUtils.isEmpty(playerID) && !playerID.equals(Constant.currentPlayerID)) {
            Constant.currentPlayerID = playerID;
            XinydFileUtils.savePlayerIDToFile(playerID);
        }
        XinydAFTracking.setAFCustomerUserID(playerID);
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eventsArray = new JSONArray();
                tempEventsArray = new JSONArray();
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // Created on the UI thread, so handleMessage runs there; the Timer thread only
                // posts a message, and the flush itself happens on the main thread.
                postGameDataHandler = new Handler() {
                    // 在主线程中处理定时消息
                    @Override
                    public void handleMessage(Message msg) {
                        sendGameDataToPubSub();
                    }
                };
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // 需要做的事:发送消息
                        Message message = new Message();
                        postGameDataHandler.sendMessage(message);
                    }
                };
                // First flush after 60,000 ms, then every 60,000 ms.
                timer.schedule(timerTask, 1000 * 60, 1000 * 60);
            }
        });
    }

    /**
     * -1 means the server time is unknown, and the old offset is kept; otherwise the offset is
     * stored both here and in Constant.
     */
    public static void initCalibrateTime(long gmtTime) {
        if (gmtTime != -1) {
            Constant.calibrateTime = calibrateTime = System.currentTimeMillis() - gmtTime;
        }
    }

    /**
     * Synchronized on the class, like sendGameDataToPubSub and changeTempData, so an append never
     * interleaves with setting the posting flag or swapping the buffers. Empty input is reported
     * through handleError.
     */
    public static synchronized void logEvnets(String events) {
        XinydUtils.logD("====logEvnets start, events====" + events);
        if (TextUtils.isEmpty(events)) {
            XinydUtils.logE("logEvnets events is empty");
            handleError(events);
            return;
        }
        try {
            if (eventsArray == null) {
                eventsArray = new JSONArray();
            }

            if (tempEventsArray == null) {
                tempEventsArray = new JSONArray();
            }

            // For game 107 the whole string becomes one element. Otherwise it must parse as an
            // array of arrays, with each inner array added separately: "[[1,2],[3]]" adds two
            // elements. A parse error or a non-array element throws and the raw string is
            // reported; elements added before the failure stay buffered.
            if (Constant.gameID == 107) {
                if (isPostingData) {
                    tempEventsArray.put(events);
                } else {
                    eventsArray.put(events);
                }
            } else {
                JSONArray subArray = new JSONArray(events);
                for (int i = 0; i < subArray.length(); i++) {
                    JSONArray tempArray = subArray.getJSONArray(i);
                    if (tempArray != null) {
                        if (isPostingData) {
                            tempEventsArray.put(tempArray);
                        } else {
                            eventsArray.put(tempArray);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XinydUtils.logE("ExceptionExceptionExceptionException");
            handleError(events);
        }
    }

    /**
     * Builds a single event_type 8 record and publishes it at once, bypassing the buffers. An
     * empty version falls back to the app's version name.
     */
    public static void logGameLoginEvent(String event, int reason, String currGameV) {
        XinydUtils.logD("logGameLoginEvent info: " + event + ", stageId: " + reason);
        try {
            if (TextUtils.isEmpty(currGameV)) {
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
            eventItem.put("os_type", "android");

            String data = eventItem.toString();
            XinydUtils.logD("logGameLoginEvent data: " + data);
            sendDataToPubSub(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the local clock to server-aligned time using calibrateTime.
     */
    private static long calibrateLocalTime() {
        return System.currentTimeMillis() - calibrateTime;
    }

    /**
     * Reports bad input to errorTopic. The report carries the source topic, a random event_id, a
     * calibrated timestamp, the device and user IDs, and either the raw events or an "empty
     * event_list" marker. If building it throws, for example when there is no current user,
     * nothing is sent.
     */
    private static void handleError(String events) {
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

            String postData = handleData(dataBody.toString());
            postDataToPubSub(PUBSUB_MODE_ERROR, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty data means no request will be made, so changeTempData would never run; the flag is
     * cleared here so the next tick can flush again.
     */
    public static void sendDataToPubSub(String data) {
        XinydUtils.logD("====sendDataToPubSub start, content====" + data + ", playerID: "
                + Constant.currentPlayerID);
        if (TextUtils.isEmpty(data)) {
            isPostingData = false;
            return;
        }
        String postData = handleData(data);
        postDataToPubSub(PUBSUB_MODE_NORMAL, postData);
    }

    /**
     * The flag is set before serializing, so every event logged from now until the request
     * completes goes to tempEventsArray.
     */
    private static synchronized void sendGameDataToPubSub() {
        XinydUtils.logD("====sendGameDataToPubSub start====");
        isPostingData = true;
        String data = handleGameData();
        sendDataToPubSub(data);
    }

    /**
     * Without credentials, the request is deferred to handlePubsubInfo, which fetches them and
     * calls back here. Otherwise the publish runs on the pool.
     */
    private static void postDataToPubSub(final int mode, final String postData) {
        XinydUtils.logD("====postDataToPubSub start====");
        if (isPubsubInfoMissing()) {
            //重新获取token
            XinydUtils.logE("projectId: " + projectId);
            XinydUtils.logE("topic: " + topic);
            XinydUtils.logE("accessToken is empty: " + TextUtils.isEmpty(accessToken));
            handlePubsubInfo(mode, postData);
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Normal mode publishes to topic, and error mode to errorTopic.
                String realTopic = mode == PUBSUB_MODE_NORMAL ? topic : errorTopic;
                HttpURLConnection connection = null;
                try {
                    XinydUtils.logD("====postDataToPubSub execute====");
                    // Pub/Sub REST publish endpoint for the chosen project and topic, authorized
                    // by the token in the query string.
                    String strUrl = "https://pubsub.googleapis.com/v1/projects/" + projectId + "/topics/" + realTopic + ":publish?access_token=" + accessToken;
                    URL url = new URL(strUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.connect();

                    OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                    byte[] bytes = postData.getBytes("UTF-8");
                    outputStream.write(bytes);
                    outputStream.flush();
                    outputStream.close();

                    int responseCode = connection.getResponseCode();
                    XinydUtils.logD("postDataToPubSub responseCode: " + responseCode);
                    InputStream inputStream = null;
                    // A 200 response ends the batch. For a 401, the first occurrence ever, or one
                    // more than 30 minutes after the last refetch, fetches new credentials and
                    // retries the same body. A 401 within 30 minutes gives up: the buffers are
                    // swapped and the error is reported. Example: a 401 at minute 0 refetches, one
                    // at minute 10 reports, one at minute 31 refetches again.
                    if (responseCode == 200) {
                        inputStream = connection.getInputStream();
                        changeTempData();
                    } else if (responseCode == 401) {
                        inputStream = connection.getErrorStream();

                        if (reGetTokenTime == 0) {
                            handlePubsubInfo(mode, postData);
                            reGetTokenTime = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - reGetTokenTime > 1000 * 60 * 30) {   //重新获取token之间的间隔应大于30分钟
                                handlePubsubInfo(mode, postData);
                                reGetTokenTime = System.currentTimeMillis();
                            } else {
                                String result = XinydNetwork.readInputStream(inputStream);
                                changeTempData();
                                sendPubSubErrorToPlatform(result, realTopic, postData);
                            }
                        }
                    } else {
                        inputStream = connection.getErrorStream();
                        changeTempData();
                    }

                    String result = XinydNetwork.readInputStream(inputStream);
                    XinydUtils.logD("post data result: " + result);
                    // Excludes 401, which was already handled above.
                    if (responseCode != 200 & responseCode != 401) {
                        sendPubSubErrorToPlatform(result, realTopic, postData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydUtils.logE("post error: " + XinydNetwork.getExceptionAllInfo(e));
                    changeTempData();
                    sendPubSubErrorToPlatform(e.getMessage(), realTopic, postData);
                }
            }
        });
    }

    /**
     * Only these three values gate publishing; errorTopic is not checked.
     */
    private static boolean isPubsubInfoMissing() {
        return TextUtils.isEmpty(projectId) || TextUtils.isEmpty(topic) || TextUtils.isEmpty(accessToken);
    }

    /**
     * Fetches credentials, then retries the publish once. The recheck in onSuccessed turns an
     * empty response into a failure, so missing info cannot loop back here. Failure ends the batch
     * and reports the error.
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
                postDataToPubSub(mode, postData);
            }

            @Override
            public void onFailed(String error) {
                changeTempData();
                sendPubSubErrorToPlatform(error, mode == PUBSUB_MODE_NORMAL ? topic : errorTopic, postData);
            }
        });

    }

    /**
     * Runs on a new thread and sends the current token to the platform's get_pubsub_info call.
     * With error_code 0, it replaces project, topic and token (absent keys become empty) and
     * recalibrates only the local offset. Any other code or a parse error calls onFailed. The
     * listener runs on this background thread.
     */
    private static void getPubsubInfo(final XinydInterface.onGetPubsubInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("curr_access_token", accessToken);
                    String strRet = XinydNetwork.makeRequest(Constant.platformURL, hashMap, "get_pubsub_info");
                    XinydUtils.logD("get_pubsub_info result received");

                    JSONObject jObj = new JSONObject(strRet);
                    int errorCode = jObj.optInt("error_code", -1);
                    String errorMsg = jObj.optString("error_msg", "");
                    if (errorCode == 0) {
                        projectId = jObj.optString("project_id", "");
                        topic = jObj.optString("topic", "");
                        accessToken = jObj.optString("access_token", "");
                        long gmtTime = jObj.optLong("curr_time", -1);
                        if (gmtTime != -1) {
                            calibrateTime = System.currentTimeMillis() - gmtTime;
                        }

                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed("errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null) {
                        listener.onFailed(e.getLocalizedMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Returns "" for a null or empty buffer, which makes sendDataToPubSub clear the flag.
     * Otherwise it wraps the events with event_type 6 for game 107 and 1 for other games, along
     * with the player ID.
     */
    private static String handleGameData() {
        if (eventsArray == null) {
            return "";
        }
        if (eventsArray.length() == 0) {
            return "";
        }
        String data = "";
        try {

            JSONObject dataBody = new JSONObject();
            if (Constant.gameID == 107) {
                dataBody.put("event_type", 6);
            } else {
                dataBody.put("event_type", 1);
            }
            dataBody.put("player_id", Constant.currentPlayerID);
            // Walks backward so that removing an entry does not shift the indices still to be
            // visited. It edits eventsArray in place.
            for (int i = eventsArray.length() - 1; i >= 0; i--) {
                if (eventsArray.get(i) == null || eventsArray.get(i).equals(null) || eventsArray.get(i).equals("null")) {
                    eventsArray.remove(i);
                }
            }
            dataBody.put("events", eventsArray);

            data = dataBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds a Pub/Sub publish body,
     * {"messages":[{"data":<base64>,"attributes":{"eventid":<uuid>}}]}. NO_WRAP keeps the base64
     * on one line, and the result is "" on empty input or error.
     */
    private static String handleData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String postData = "";
        try {
            JSONObject dataBody = new JSONObject();
            JSONArray messages = new JSONArray();
            JSONObject messagesItem = new JSONObject();
            XinydUtils.logD("dataStr: " + data);
            byte[] dataBytes = Base64.encode(data.getBytes(), Base64.NO_WRAP);
            messagesItem.put("data", new String(dataBytes));

            JSONObject attributes = new JSONObject();
            attributes.put("eventid", UUID.randomUUID().toString());
            messagesItem.put("attributes", attributes);
            messages.put(messagesItem);

            dataBody.put("messages", messages);

            XinydUtils.logD("postData: " + dataBody.toString());
            postData = dataBody.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }


    /**
     * Only acts while a batch is in flight. It makes the events logged during the request the new
     * buffer and clears the flag. Example: a batch of 5 is sent while 2 more arrive, leaving
     * eventsArray with 2 and tempEventsArray empty.
     */
    private static synchronized void changeTempData() {
        if (isPostingData) {
            try {
                eventsArray = new JSONArray();
                if (tempEventsArray.length() > 0) {
                    for (int i = 0; i < tempEventsArray.length(); i++) {
                        if (tempEventsArray.get(i) != null) {
                            eventsArray.put(tempEventsArray.get(i));
                        }
                    }
                    tempEventsArray = new JSONArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isPostingData = false;
        }
    }

    /**
     * Flushes at once on the caller's thread, records an "enter background" event (stage 999) on
     * first install, and stops periodic flushing.
     */
    public static void trackOnPause() {
        XinydUtils.logD("=====Big data trackOnPause ======");
        sendGameDataToPubSub();
        if (Constant.isFirstInstall) {
            logGameLoginEvent("enter background", 999, "");
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts only after initBigDataTrack has run. A new Timer is needed because java.util.Timer
     * cannot schedule tasks once cancelled.
     */
    public static void trackOnResume() {
        XinydUtils.logD("=====Big data trackOnResume ======");
        if (timer != null && postGameDataHandler != null) {
            if (timerTask != null) {
                timerTask.cancel();
                timer.cancel();
                timer = new Timer();
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // 需要做的事:发送消息
                        Message message = new Message();
                        postGameDataHandler.sendMessage(message);
                    }
                };
                timer.schedule(timerTask, 1000 * 60, 1000 * 60);
            }
        }
    }

    /**
     * Fire-and-forget report to the platform's send_pub_msg call, carrying the topic, the publish
     * body and the error text. The topic parameter shadows the field.
     */
    private static void sendPubSubErrorToPlatform(final String errorInfo, final String topic, final String pubsubMsg) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("topic", topic);

                    hashMap.put("msg", pubsubMsg);
                    hashMap.put("error_info", errorInfo);
                    String strRet = XinydNetwork.makeRequest(Constant.platformURL, hashMap, "send_pub_msg");
                    XinydUtils.logD("send_pub_message result: " + strRet);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in initBigDataTrack; trackOnResume treats null as not yet initialized.
     */
    private static Handler postGameDataHandler;

}
