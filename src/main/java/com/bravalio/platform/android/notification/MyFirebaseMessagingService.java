package com.bravalio.platform.android.notification;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * FCM entry point (declared in the game's manifest with the MESSAGING_EVENT action).
 * Data messages become SDK notifications; each received message is recorded for the
 * notification statistics sent after login; the FCM token is kept in a file and reported
 * to the platform after login.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TOKEN_DIR = "firebase";
    private static final String TOKEN_FILE = "token.txt";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        XinydUtils.logD("firebase message received: " + data);
        // Only the data map is used. A message without data is neither recorded nor shown.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Recorded before showing, so the receipt is stored even if pushNotification throws.
        recordReceived(remoteMessage.getMessageId(), data.get("log_data"));
        XinydNotification.pushNotification(this, data);
    }

    /**
     * The process may have been started by FCM without the SDK initialised: device_id ""
     * and game_id "-1" are then filled in by XinydConfig.sendNotificationStatistics.
     */
    private void recordReceived(String messageId, String logData) {
        try {
            // The same timestamp goes into the payload and into the row's time column.
            String time = String.valueOf(System.currentTimeMillis());
            JSONObject payload = new JSONObject();
            payload.put("device_id", Constant.deviceID);
            payload.put("game_id", String.valueOf(Constant.gameID));
            payload.put("message_id", messageId == null ? "" : messageId);
            payload.put("log_data", logData == null ? "" : logData);
            payload.put("time", time);
            JSONObject body = new JSONObject();
            body.put("payload", payload);
            // Row body: {"payload":{device_id, game_id, message_id, log_data, time}}. Null ids and
            // log data are stored as "".
            NotificationFeedbackDBManager.insertFeedback(this,
                    new NotificationFeedback("notification_received", body.toString(), time));
        } catch (Exception e) {
            // Failures are printed and swallowed, so the notification is still shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        XinydUtils.logD("firebase new token: " + token);
        // Overwritten, not appended, so the file holds only the latest token. It must be the same
        // file that reportTokenInFile reads.
        File file = XinydFileUtils.getLocalFile(this, Environment.DIRECTORY_DOWNLOADS, TOKEN_DIR, TOKEN_FILE);
        XinydFileUtils.writeContentToFile(file, token, false);
    }

    /**
     * Called after login: reports the saved FCM token with update_device_info. The file is kept.
     */
    public static void reportTokenInFile() {
        File file = XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, TOKEN_DIR, TOKEN_FILE);
        if (file == null || !file.exists()) {
            XinydUtils.logD("no firebase token in file");
            return;
        }
        // If the file is empty or unreadable, nothing is sent.
        final String token = XinydFileUtils.readContentFromFile(file);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The request runs off the caller's thread. The result is only logged and the file is
        // kept, so the token is sent again after the next login.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("fcm_token", token);
                String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                XinydUtils.logD("update_device_info result: " + result);
            }
        }).start();
    }
}
