/*
 * Provides static wrappers that forward scene, frame-rate, player, quality and ping settings to
 * the XydApm singleton. initContext sets the SDK version and then hands XydApm the current
 * activity and a NetworkInterface. That interface runs each API request on its own thread through
 * XinydNetwork.makeRequest. Before each scene-load mark, markSceneLoad refreshes the game
 * identifiers taken from Constant.
 */
package com.bravalio.platform.android.apm;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.PubSubUtils;

import java.util.Map;

public class ApmAgent {

    public static void initContext() {
        // The version is set before initContext, so it is already in place when XydApm receives
        // its context.
        XydApm.setSDKVersion("2.230712.1");
        XydApm.getInstance().initContext(Constant.activity, new NetworkInterface() {

            @Override
            public void makeApiRequest(final String overrideUrl, final Map<String, String> params, final String method, final NetworkResultListener networkResultListener) {
                // Each request gets a new thread, so makeApiRequest returns at once and the
                // listener is called on that background thread, not the main thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty overrideUrl falls back to Constant.platformURL.
                        String resultString = XinydNetwork.makeRequest(TextUtils.isEmpty(overrideUrl) ? Constant.platformURL : overrideUrl, params, method);

                        // An empty or null response is the only failure signal, reported as
                        // "network error" with code -1; any non-empty body, even an error payload,
                        // goes to onSuccess.
                        if (!TextUtils.isEmpty(resultString)) {
                            networkResultListener.onSuccess(resultString);
                        } else {
                            networkResultListener.onFailed("network error", -1);
                        }
                    }
                });
                thread.start();
            }
        });
    }

    public static void markSceneLoad(String sceneName) {
        // Game info is pushed on every scene load, so XydApm gets the player, platform and device
        // IDs and topic as they stand at that moment.
        XydApm.getInstance().setGameInfo(Constant.currentPlayerID, Constant.platformID, Constant.deviceID, PubSubUtils.topic);
        XydApm.getInstance().markSceneLoad(sceneName);
    }

    public static void markSceneFin() {
        XydApm.getInstance().markSceneFin();
    }

    public static void setTargetFrameRate(int targetFrameRate) {
        XydApm.getInstance().setTargetFrameRate(targetFrameRate);
    }

    public static void setAPMPlayerInfo(String playerInfo) {
        XydApm.getInstance().setPlayerInfo(playerInfo);
    }

    public static void setQualityLAndResolution(int qualityL, int resolution) {
        XydApm.getInstance().setQualityLAndResolution(qualityL, resolution);
    }

    public static void setPingUrl(String url) {
        XydApm.getInstance().setPingUrl(url);
    }
}
