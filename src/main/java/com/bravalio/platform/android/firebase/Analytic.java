package com.bravalio.platform.android.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Analytics for the SDK. Every method logs and returns when Firebase is absent or
 * not initialised (some callers call it unguarded).
 */
public class Analytic {

    /**
     * Null until initialize succeeds; every method checks it before use.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static void initialize(Activity activity) {
        try {
            // Throwable is caught so that missing Firebase classes leave analytics off instead of
            // crashing.
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        } catch (Throwable t) {
            XinydUtils.logE("firebase analytic initialize failed: " + t);
        }
    }

    public static void logEvent(String eventName, Bundle params) {
        // The no-track list is checked first, so listed events are dropped even when Firebase
        // works.
        if (Constant.firebaseEventsNoTrackList.contains(eventName)) {
            XinydUtils.logD("firebase event not tracked: " + eventName);
            return;
        }
        try {
            if (firebaseAnalytics == null) {
                XinydUtils.logE("firebase analytic not initialized, drop event: " + eventName);
                return;
            }
            firebaseAnalytics.logEvent(eventName, params);
            XinydUtils.logD("firebase logEvent: " + eventName);
        } catch (Throwable t) {
            XinydUtils.logE("firebase logEvent failed: " + t);
        }
    }

    /**
     * Reports Firebase's app instance id to the platform (update_device_info), as the other
     * device attributes (install referrer, AppsFlyer data) are reported.
     */
    public static void updateAppInstanceId() {
        try {
            if (firebaseAnalytics == null) {
                XinydUtils.logE("firebase analytic not initialized, no app instance id");
                return;
            }
            // The id arrives asynchronously; when the task fails, nothing is sent.
            firebaseAnalytics.getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(final String appInstanceId) {
                    if (TextUtils.isEmpty(appInstanceId)) {
                        return;
                    }
                    // This listener runs on the main thread and makeRequest returns the answer
                    // directly, so the request runs on its own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put("app_instance_id", appInstanceId);
                            String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                            // RunExample.guestLogin waits for a log line starting
                            // "update_device_info result", so keep this text.
                            XinydUtils.logD("update_device_info result: " + result);
                        }
                    }).start();
                }
            });
        } catch (Throwable t) {
            XinydUtils.logE("firebase getAppInstanceId failed: " + t);
        }
    }

    /**
     * Called after login and after a completed payment ("upload Firebase payment-success
     * events"). Which events the platform would hand over is not in the SDK (no mid known),
     * so this only ties Firebase's data to the platform account (user id).
     */
    public static void logPlatformEvent() {
        try {
            if (firebaseAnalytics == null) {
                XinydUtils.logE("firebase analytic not initialized, no platform event");
                return;
            }
            // Constant.currentUser must be set. An empty user id leaves Firebase's user id
            // unchanged.
            String uid = Constant.currentUser.getUserID();
            if (!TextUtils.isEmpty(uid)) {
                firebaseAnalytics.setUserId(uid);
                XinydUtils.logD("firebase setUserId: " + uid);
            }
        } catch (Throwable t) {
            XinydUtils.logE("firebase logPlatformEvent failed: " + t);
        }
    }
}
