/*
 * Signs a player in through Google Play Games and exchanges the resulting server auth code for a
 * platform access token, then reports the outcome to a third-party login listener. initGamsSDK
 * must run before login, because it sets the static sign-in client and the initSuccess flag that
 * login checks. After login the calls run in a fixed chain: a silent authentication check, an
 * interactive signIn if that check fails, requestServerSideAccess, a current-player lookup, and
 * finally a platform request on a new thread. The listener is kept in a static field, so a second
 * login call replaces the listener that the shared completion callbacks report to.
 */
package com.bravalio.platform.android.google.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GooglePlayGamesHelper {

    /**
     * Set only by initGamsSDK and built from Constant.activity, so that activity must already be
     * set when init runs.
     */
    private static GamesSignInClient gamesSignInClient;
    /**
     * Becomes true only after every init step succeeds; while it is false, login reports failure
     * with code -1.
     */
    private static boolean initSuccess;

    public static void initGamsSDK(Context context) {
        try {
            // Throws ClassNotFoundException when the Play Games library is missing; the catch
            // below absorbs it, which leaves initSuccess false.
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            PlayGamesSdk.initialize(context.getApplicationContext());
            gamesSignInClient = PlayGames.getGamesSignInClient(Constant.activity);
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener of the most recent login call; onCompleteListener and the later failure paths
     * report through it.
     */
    private static XinydInterface.onThirdPartyLoginListener globalListener;

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        try {
            globalListener = listener;
            // When the Google services check fails, login goes through the browser flow with the
            // "gpg" code and skips the SDK entirely.
            if(GoogleLoginHelper.checkGoogleService()== false){
                XinydThirdPartyUtils.tpLoginInBrowser("gpg", globalListener);
            }else{
                if (!initSuccess) {
                    globalListener.onFailed(-1, "PlayGamesSdk Init Failed");
                    return;
                }
                // Starts the silent authentication check; its result arrives in onCompleteListener
                // below.
                gamesSignInClient.isAuthenticated().addOnCompleteListener(onCompleteListener);
            }
        } catch (Exception e) {
            // Any exception is reported to the server and written to the login log file, then
            // passed to the caller's listener as code -1.
            XinydNetwork.reportTPLoginError("Login failed, login exception" + e.getMessage(), "login_gpg");
            SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");

            listener.onFailed(-1, "Login exception" + e.getMessage());
        }
    }

    /**
     * One static instance serves every login call, so it reads globalListener when the task
     * completes instead of capturing a listener.
     */
    private static final OnCompleteListener<AuthenticationResult> onCompleteListener = new OnCompleteListener<AuthenticationResult>() {
        @Override
        public void onComplete(Task<AuthenticationResult> task) {
            try {
                if (task.isCanceled()) {
                    // 授权被取消
                    globalListener.onCanceled();
                    return;
                }
                // A failed task counts as not authenticated, so it falls through to interactive
                // sign-in instead of failing at once.
                boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                if (isAuthenticated) {
                    requestTokenAndLogin(globalListener);
                } else {
                    // On the interactive result, success continues the chain, cancel maps to
                    // onCanceled, and any other outcome maps to onFailed with -1.
                    gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                        @Override
                        public void onComplete(Task<AuthenticationResult> task) {
                            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                                requestTokenAndLogin(globalListener);
                            } else if (task.isCanceled()) {
                                globalListener.onCanceled();
                            } else {
                                globalListener.onFailed(-1, "Login failed, signIn failed.");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                XinydNetwork.reportTPLoginError("login failed,OnCompleteListener login exception" + e.getMessage(), "login_gpg");
                SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                globalListener.onFailed(-1, "Login exception" + e.getMessage());
            }
        }
    };

    /**
     * Requests a server auth code for the client ID in Constant.googleClientID; the listener is
     * tied to Constant.activity, so the Tasks API drops it if that activity stops first.
     */
    private static void requestTokenAndLogin(XinydInterface.onThirdPartyLoginListener listener) {
        // 已经授权，直接请求code
        gamesSignInClient.requestServerSideAccess(Constant.googleClientID, false).addOnCompleteListener(Constant.activity, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String authCode = task.getResult();
                    getPlayerInfo(authCode, listener);
                } else {
                    XinydNetwork.reportTPLoginError("Login failed, requestSeverSideAccess failed", "login_gpg");
                    globalListener.onFailed(-1, "Login failed, requestSeverSideAccess failed.");
                }
            }
        });
    }

    /**
     * Looks up the current player so that its ID and display name are sent along with the auth
     * code.
     */
    private static void getPlayerInfo(String serverAuthToken, XinydInterface.onThirdPartyLoginListener listener) {
        PlayGames.getPlayersClient(Constant.activity).getCurrentPlayer().addOnCompleteListener(Constant.activity, new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    Player currentPlayer = task.getResult();
                    requestServerToken(serverAuthToken, currentPlayer, listener);
                } else {
                    XinydNetwork.reportTPLoginError("Login failed, GamesSignInClient getPlayerInfo failed", "login_gpg");
                    globalListener.onFailed(-1, "getPlayer failed.");
                }
            }
        });
    }

    /**
     * Runs the blocking platform request on a new thread, so the listener's success and failure
     * callbacks fire on that thread and not on the main thread.
     */
    private static void requestServerToken(final String authCode, final Player player, XinydInterface.onThirdPartyLoginListener listener) {
        // get token of xinyd
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("auth_code", authCode);
                    param.put("tp_code", "gpg");
                    param.put("tp_user_id", player.getPlayerId());
                    // The request sends the auth code, the fixed tp_code "gpg" and the player ID
                    // as tp_user_id.
                    String resp = XinydNetwork.makeRequest(Constant.platformURL, param, "get_third_token_by_code");
                    XinydUtils.logE("get_third_token_by_code: " + resp);
                    JSONObject respJson = new JSONObject(resp);
                    // A missing error_code reads as -1, so a response without one is treated as a
                    // failure.
                    int errorCode = respJson.optInt("error_code", -1);
                    if (errorCode == 0) {
                        // If "data" is absent this is null, and the next line throws; the catch
                        // below then reports code -1.
                        JSONObject accessTokenObj = respJson.optJSONObject("data");
                        String accessToken = accessTokenObj.optString("access_token", "");
                        if (!TextUtils.isEmpty(accessToken)) {
                            XinydUtils.logE("gpg login player id: " + player.getPlayerId() + ", playerName: " + player.getDisplayName());
                            // The success map is built from the player ID, the display name and
                            // the token, with an empty fourth value.
                            HashMap<String, String> result = XinydThirdPartyUtils.getParams(player.getPlayerId(), player.getDisplayName(), accessToken, "");
                            listener.onSuccessed(result);
                        } else {
                            XinydNetwork.reportTPLoginError("Login failed, accessToken is empty", "login_gpg");
                            listener.onFailed(-1, "Login accessToken is empty");
                        }
                    } else {
                        String errorMsg = respJson.optString("error_msg", "");
                        XinydNetwork.reportTPLoginError("Login failed, request accessToken error, errorMsg:" + errorMsg, "login_gpg");
                        // Passes the server's own error code through unchanged, not -1.
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                    XinydNetwork.reportTPLoginError("Login failed. Login exception" + e.getMessage(), "login_gpg");

                    listener.onFailed(-1, "Login failed. Login exception" + e.getMessage());
                }
            }
        }).start();
    }
}
