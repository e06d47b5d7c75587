/*
 * Wraps the reCAPTCHA client. init creates a tasks client, startGoogleRecaptcha asks that client
 * for a token for a named action, and sendTokenToPlatform exchanges the token with the platform
 * server for a score and reasons. All state is static and shared, and token requests fail at once
 * until init has succeeded. When enabled, init also makes one request for its own action and
 * caches the result. getInitScore returns that cached result or requests it again. Results reach
 * callers only through the listener they pass in.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecaptchaUtils {
    /**
     * Taken from Constant.activity in init. It supplies the Application and owns every task
     * listener, so those listeners run on the main thread and are removed once this activity
     * stops.
     */
    private static Activity activity;
    public static boolean initSuccess = false;
    private static RecaptchaTasksClient recaptchaTasksClient;
    /**
     * Set by init and reused by getInitScore, so both initial-score requests use the same action.
     */
    private static String INIT_ACTION = "";
    /**
     * The value -1 means no initial score has been stored yet.
     */
    private static double initScore = -1;
    private static JSONArray initReasons;

    /**
     * @param siteKey Site key obtained in the Recaptcha console
     * @param enableInitRecaptcha Whether to enable the recaptcha verification on initialization and save the score
     * @param expectedAction The action used on initialization
     */
    public static void init(final String siteKey, final boolean enableInitRecaptcha, final String expectedAction){
        activity = Constant.activity;
        XinydUtils.logD("init with siteKey, enableInitRecaptcha: " + enableInitRecaptcha + ", expectedAction: " + expectedAction);
        // Each early return leaves initSuccess false, so later getInitScore and
        // startGoogleRecaptcha calls fail fast through onFailed.
        if (TextUtils.isEmpty(siteKey)) {
            XinydUtils.logD("siteKey is empty, stop init. ");
            return;
        }

        try {
            // Looking the class up by name tests whether the reCAPTCHA library is on the classpath
            // before the code below uses it.
            Class.forName("com.google.android.recaptcha.Recaptcha");
        } catch (ClassNotFoundException e) {
            XinydUtils.logD("class Recaptcha not found, stop init.");
            return;
        }

        if (Build.VERSION.SDK_INT < 23) {
            XinydUtils.logD("Build.VERSION.SDK_INT < 23, stop init.");
            return;
        }

        INIT_ACTION = expectedAction;

        // init siteKey
        Application application = activity.getApplication();
        // Client creation is asynchronous. initSuccess and the client are set only in the success
        // callback, so token requests made before it fires are rejected.
        Recaptcha.getTasksClient(application, siteKey)
                .addOnSuccessListener(activity,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) {
                                initSuccess = true;
                                recaptchaTasksClient = client;
                                XinydUtils.logD("Recaptcha init Success");
                                // A failure of this first request is ignored and leaves initScore
                                // at -1, so getInitScore will try again.
                                if (enableInitRecaptcha) {
                                    startGoogleRecaptcha(INIT_ACTION, new XinydInterface.onRecaptchaListener() {
                                        @Override
                                        public void onSuccess(double score, JSONArray reasons) {
                                            initScore = score;
                                            initReasons = reasons;
                                        }

                                        @Override
                                        public void onFailed(String error) {
                                        }
                                    });
                                }
                            }
                        })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        SDKLog.writeTOFileLog("Recaptcha init failed. " + XinydNetwork.getExceptionAllInfo(e), "SDK_OTHER_LOG");
                    }
                });
    }

    /**
     * Get the initial verification score
     */
    public static void getInitScore(XinydInterface.onRecaptchaListener listener) {

        // Before init succeeds nothing can be cached or requested, so the listener fails
        // immediately.
        if (!initSuccess) {
            listener.onFailed("init failed.");
            return;
        }

        // Example: with enableInitRecaptcha false, initScore is still -1, so the first call here
        // runs a request with INIT_ACTION and caches the result. Later calls return the cache
        // without a network round trip. A call made while init's own request is still pending also
        // starts a second request.
        if (initScore == -1) {
            XinydUtils.logD("initScore is -1, start request init score");
            startGoogleRecaptcha(INIT_ACTION, new XinydInterface.onRecaptchaListener() {

                @Override
                public void onSuccess(double score, JSONArray reasons) {
                    initScore = score;
                    initReasons = reasons;
                    listener.onSuccess(initScore, initReasons);
                }

                @Override
                public void onFailed(String error) {
                    listener.onFailed(error);
                }
            });
        } else {
            listener.onSuccess(initScore, initReasons);
        }
    }

    /**
     * Get a verification token for the given action
     * @param action The Action used on UI
     */
    public static void startGoogleRecaptcha(final String action, final XinydInterface.onRecaptchaListener listener) {
        XinydUtils.logD("recaptchaTest action: " + action);
        if (!initSuccess || recaptchaTasksClient == null) {
            XinydUtils.logD("recaptchaTest init failed");
            listener.onFailed("recaptchaTest init failed");
            return;
        }
        // The caller's action string becomes a custom action; the same name is sent to the server
        // as expected_action.
        RecaptchaAction recaptchaAction = RecaptchaAction.custom(action);

        recaptchaTasksClient.executeTask(recaptchaAction)
                .addOnSuccessListener(activity,
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String token) {
                                // send token to platform server
                                XinydUtils.logD("recaptchaTest Success token: " + token);
                                // The token is not handed to the caller. The listener only
                                // receives the score and reasons that the server returns for it.
                                sendTokenToPlatform(token, action, listener);
                            }
                        }
                ).addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        SDKLog.writeTOFileLog("recaptchaTest executeTask failed. action: " + action + XinydNetwork.getExceptionAllInfo(e), "SDK_OTHER_LOG");
                        listener.onFailed("executeTask failed");
                    }
                });
    }

    /**
     * Send the token to the platform and get score and reasons.
     */
    public static void sendTokenToPlatform(final String token, final String expectedAction, final XinydInterface.onRecaptchaListener listener) {
        // The request blocks, so it runs on a new thread. Callbacks from here arrive on that
        // thread, while an executeTask failure arrives on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", token);
                    params.put("expected_action", expectedAction);
                    params.put("os_type", "android");
                    params.put("game_id", String.valueOf(Constant.gameID));
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "recaptcha");
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing error_code counts as -1, so only an explicit 0 is treated as
                    // success.
                    int errorCode = jsonObject.optInt("error_code", -1);
                    if (errorCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optDouble gives NaN when score is absent. If the data object is absent,
                        // the dereference throws and is reported through the catch below.
                        Double score = data.optDouble("score");
                        JSONArray reasons = data.optJSONArray("reasons");
                        XinydUtils.logD("sendTokenToPlatform success, result: " + result);
                        listener.onSuccess(score, reasons);
                    } else {
                        String errorMessage = jsonObject.optString("error_message");
                        SDKLog.writeTOFileLog("sendTokenToPlatform failed, error_message: " + errorMessage + ",errorCode: " + errorCode, "SDK_OTHER_LOG");
                        listener.onFailed(errorMessage);
                    }
                }catch (Exception e){
                    SDKLog.writeTOFileLog("sendTokenToPlatform exception: " + XinydNetwork.getExceptionAllInfo(e), "SDK_OTHER_LOG");
                    listener.onFailed("sendTokenToPlatform exception");
                }
            }
        }).start();
    }

}
