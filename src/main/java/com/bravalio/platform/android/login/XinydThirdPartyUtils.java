/*
 * Signs players in with third-party accounts, binds and unbinds those accounts on the current
 * platform user, and manages email bindings by sending requests to the server at
 * Constant.platformURL. Provider credentials come either from a per-provider helper or from a
 * browser round trip: tpLoginInBrowser stores the callback in mTpLoginListener, and onNewIntent
 * later reads the redirect URI's query parameters and completes that callback. Most server calls
 * run on a new background thread and parse a JSON reply in which an error_code of 0 means success,
 * and the caller's listener is called from that thread. Two pieces of static state are shared.
 * tpLoginParams holds provider parameters saved by getTpUserGameInfo so that the next login can
 * use them without prompting again. Constant.currentUser supplies the uid for requests and is
 * replaced or updated after a successful login or bind.
 */
package com.bravalio.platform.android.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelper;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydThirdPartyUtils {
    /**
     * Callback waiting for a browser login to finish. tpLoginInBrowser sets it, and onNewIntent
     * answers it once a redirect with a tp_code arrives, then clears it. Starting a second browser
     * login before the first one returns replaces it, so only the latest caller gets an answer.
     */
    private static XinydInterface.onThirdPartyLoginListener mTpLoginListener;

    /**
     * Provider parameters (id, name, access_token and so on) saved by the last getTpUserGameInfo
     * login. While the map is non-empty, the public login skips the provider step and posts these
     * values straight to tp_login. tpUserLogin resets it to an empty map, so a saved set serves a
     * single login attempt.
     */
    private static HashMap<String, String> tpLoginParams = new HashMap<>();
    /**
     * Result of the check_tp_user_bound query that runs before a bind. unBind means the server
     * answered error_code 0 and the bind may go ahead; isBind carries the server's message, or a
     * generic error, and stops it.
     */
    private interface onIsUserBindThirdPartyListener {
        void isBind(String msg);
        void unBind();
    }

    /**
     * Fails at once, on the calling thread and without a request, when the current user has no id.
     * Otherwise it asks the server on a background thread for the bindings across all providers
     * (tp_code "all"). The listener gets the bind_data array as a JSON string, or an empty string
     * when the reply has no such array. Success depends only on the reply parsing as JSON;
     * error_code is not read here.
     */
    public static void getCurrentUserBindInfo(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
        if(TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if(listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "all");
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    // The loading dialog is hidden as soon as a reply has come back, before
                    // parsing, so it also closes when the reply turns out not to be JSON.
                    XinydUtils.hideLoadingDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray bindData = jsonObject.optJSONArray("bind_data");
                    XinydUtils.logD("bind_data: " + bindData);
                    if(bindData != null) {
                        listener.onSuccessed(bindData.toString());
                    } else {
                        listener.onSuccessed("");
                    }
                }catch (Exception e) {
                    // Any failure, whether in the request or in JSON parsing, reaches the caller
                    // as code -1 with the localized unknown_error text.
                    XinydUtils.logE("getCurrentUserBindInfo: " + e.getMessage());
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 第三方登录
     * @param tpType
     * @param listener
     */
    public static void login(final String tpType, final XinydInterface.onXinydLoginListener listener) {
        // Entry point for signing in with a third-party account. If getTpUserGameInfo has just
        // signed in with a provider, its saved parameters are reused here so the player is not
        // asked twice. The tpType given now is the one sent to the server with them.
        if(tpLoginParams.size() != 0) {
            tpUserLogin(tpType, tpLoginParams, listener);
            return;
        }

        // With no saved parameters, the private overload starts the provider flow. For the browser
        // providers its callback only fires once the host activity passes the redirect intent to
        // onNewIntent.
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logD("third party: " + tpType + ", login Success");
                tpUserLogin(tpType, params, listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if(listener != null) {
                    listener.onFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                // A cancel is reported to the server under the label login_<tpType> before the
                // caller is told; a failure is only logged and passed on.
                XinydNetwork.reportTPLoginError("third party: " + tpType + ", login cancel", "login_" + tpType);
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * 第三方登录
     * @param tpType
     * @param listener
     */
    private static void login(String tpType, XinydInterface.onThirdPartyLoginListener listener) {
        // Picks how to get provider credentials for tpType. "google" and "gpg" go to their
        // helpers. "fb" uses the browser when Constant.useFBWeb is 1 and the SDK helper otherwise.
        // "twitter" and "vk" always use the browser. Any other code is handed to
        // XinydLibSupporter.
        switch (tpType) {
                /*
                    google login
                    use google sdk to login
                 */
            case "google":
                GoogleLoginHelper.login(listener);
                break;

                /*
                    facebook login
                    use facebook sdk to login
                 */
            case "fb":
                // 判断登录参数是否需要从浏览器获取
                if (Constant.useFBWeb == 1) {
                    tpLoginInBrowser(tpType, listener);
                } else {
                    FacebookHelper.login(listener);
                }
                break;

                /*
                    line login
                    if use line sdk to login
                 */
            case "line":
                // The SDK helper is used only when Constant.gameID equals 115; every other game
                // signs in to "line" through the browser.
                if (Constant.gameID == 115) {
                    LineLoginHelper.login(listener);
                } else {
                    tpLoginInBrowser(tpType, listener);
                }
                break;

                /*
                    twitter login
                    use browser login
                 */
            case "twitter":
            // "twitter" falls through to this case, so both codes share the browser path.
            case "vk":
                tpLoginInBrowser(tpType, listener);
                break;

            case "gpg":
                GooglePlayGamesHelper.login(listener);
                break;

            default:
                // Unknown codes are not rejected here. Whether anything handles them, and
                // answering the listener, is left to XinydLibSupporter.
                XinydLibSupporter.handlerTpLoginEvent(tpType, listener);
                break;
        }
    }

    /**
     * Opens the platform's sdk_login page for tpType in a browser and then waits. The result only
     * comes back when the page redirects into the app and the host activity passes that intent to
     * onNewIntent. The listener is stored before the launch so it is already in place when the
     * redirect arrives.
     */
    public static void tpLoginInBrowser(String tpType, XinydInterface.onThirdPartyLoginListener listener) {
        mTpLoginListener = listener;
        // The URL is built by plain string concatenation with no URL encoding. For tpType "vk" it
        // is platformURL +
        // "login/sdk_login?game_id=<gameID>&tp_code=vk&device_id=<deviceID>&sdk_version=" followed
        // by the fixed version string. platformURL therefore needs a trailing slash for the path
        // to join correctly.
        String url = Constant.platformURL + "login/sdk_login?game_id=" + Constant.gameID + "&tp_code=" + tpType + "&device_id=" +
                Constant.deviceID + "&sdk_version=2.230712.1";
        XinydUtils.logD("url --> " + url);
        CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
        // FLAG_ACTIVITY_NO_HISTORY keeps the browser page out of the back stack, so once it hands
        // control back to the app, pressing back does not reopen the login page.
        builder.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            // launchUrl throws ActivityNotFoundException when nothing can take the Custom Tabs
            // intent; the catch then tries a plain ACTION_VIEW intent for the same URL.
            builder.launchUrl(Constant.activity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            // 没有可用的 Custom Tabs 时改用普通浏览器打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                Constant.activity.startActivity(intent);
            } catch (Exception e1) {
                // If no activity can open the URL at all, the error is only reported to the
                // server. mTpLoginListener stays set and the caller gets no callback from here.
                SdkReport.reportSdkError("tpLoginInBrowser no activity can handler the url", XinydErrorCode.TP_LOGIN_NO_ACTIVITY, SdkErrorType.tp_login);
            }
        }
    }

    /**
     * 将三方登录返回的参数传送至后台登录验证
     * @param tpType
     * @param params
     * @param listener
     */
    private static void tpUserLogin(String tpType, HashMap<String, String> params, XinydInterface.onXinydLoginListener listener) {
        // Reads the provider fields by fixed keys, and a key the provider did not supply gives
        // null. email and token_for_business go into tp_data only when non-empty; name is always
        // put.
        String tpUserID = params.get("id");
        String name = params.get("name");
        final String accessToken = params.get("access_token");
        String email = params.get("email");
        String token = params.get("token_for_business");
        // The saved parameters are cleared before the request, so a set saved by getTpUserGameInfo
        // is used for exactly one login attempt, whatever its outcome.
        tpLoginParams = new HashMap<>();
        // 第三方登录 删除旧的 session
        Constant.currentUser.getUserSession().clearSession();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tpDataObject = new JSONObject();
                    tpDataObject.put("name", name);
                    if(!TextUtils.isEmpty(email)) {
                        tpDataObject.put("email", email);
                    }
                    if(!TextUtils.isEmpty(token)) {
                        tpDataObject.put("token_for_business", token);
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tp_code", tpType);
                    params.put("tp_data", tpDataObject.toString());
                    params.put("tp_user_id", tpUserID);
                    params.put("access_token", accessToken);
                    // Only "fb" requests carry tp_app_id, taken from Constant.fbAppID.
                    if(tpType.equals("fb")) {
                        params.put("tp_app_id", Constant.fbAppID);
                    }
                    // makeRequest returns the reply body synchronously, which is why all of this
                    // runs on its own thread rather than the caller's.
                    String tpLoginResult = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_login");
                    XinydUtils.logD("tp_login result: " + tpLoginResult);
                    JSONObject jsonObject = new JSONObject(tpLoginResult);
                    // A missing error_code is read as -1, so a reply without one counts as a
                    // failure. error_msg falls back to the localized unknown_error text.
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    XinydUtils.hideLoadingDialog();
                    // On success a new XinydUser replaces Constant.currentUser and is saved to the
                    // local user database before the listener hears of it. It carries the uid from
                    // the reply, the last login time in Unix seconds (for example 123456789 ms
                    // becomes 123456), tp data of the form {"nickname": name}, and the provider id
                    // and type.
                    if(errorCode == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(jsonObject.optString("uid"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        user.setUserSession(Constant.currentUser.getUserSession());
                        JSONObject t = new JSONObject();
                        t.put("nickname", name);
                        user.setUserTpData(t.toString());
                        user.setUserTpID(tpUserID);
                        user.setUserTpType(tpType);
                        //insert or update user
                        Constant.currentUser = user;
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);
                        try {
                            // Class.forName checks whether the AppsFlyer library is on the
                            // classpath. If it is absent, the exception is caught, tracking is
                            // skipped and the login result is not affected.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // An is_reg of 1 marks a newly registered account and triggers
                            // registration tracking. Any other value, including a missing field
                            // read as -1, is tracked as a login.
                            int is_reg = jsonObject.optInt("is_reg", -1);
                            if (is_reg == 1) {
                                XinydAFTracking.registerTracking(user);
                            } else {
                                XinydAFTracking.loginTracking(user);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(listener != null) {
                            listener.onSuccessed(user);
                        }
                    }else {
                        if(listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }catch (Exception e) {
                    // Network, JSON or database errors all reach the caller as -1 with the
                    // unknown_error text.
                    XinydUtils.logE("tpUserLogin exception: " + e.getMessage());
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }

            }
        }).start();
    }

    /**
     * Bind third party user.
     *
     * @param tpType 三方标识
     * @param listener  绑定结果回调接口
     *                  onSuccessed(String bindInfo)  绑定成功
     *                  onFailed(int errorCode, String errorMsg, String playerInfo)  绑定失败
     *                  onCanceled(); 绑定取消
     */
    public static void bind(final String tpType, final XinydInterface.onTpBindListener listener) {
        // Always signs in through the provider flow and never uses tpLoginParams, then attaches
        // that account to the current platform user via tpUserBind. Provider failures are passed
        // on with an empty player info. A cancel is reported to the server labelled with the bare
        // tpType, whereas login uses login_<tpType>.
        XinydUtils.logD("bind tpType: " + tpType);
        login(tpType, new XinydInterface.onThirdPartyLoginListener(){
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logD("third party: " + tpType + ", login Success");
                tpUserBind(tpType, params, listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if(listener != null) {
                    listener.onFailed(errorCode, errorMsg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                XinydNetwork.reportTPLoginError("bind third party: " + tpType + ", login cancel", tpType);
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * 第三方绑定至用户
     * @param tpType
     * @param params
     * @param listener
     */
    public static void tpUserBind(final String tpType, HashMap<String, String> params, final XinydInterface.onTpBindListener listener) {
        // With no current user id, it fails on the calling thread without any request. Otherwise
        // the bind takes two background steps: isUserBindThirdParty first queries
        // check_tp_user_bound, and only if that answers error_code 0 does a second thread post
        // tp_user_bind.
        XinydUtils.logE("tpUserBind tpType: " + tpType);
        final String thirdPartyID = params.get("id");
        final String name = params.get("name");
        final String accessToken = params.get("access_token");
        final String token = params.get("token_for_business");
        final String email = params.get("email");
        if(TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if(listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"), "");
            }
        }else {
            // 判断是否已绑定
            isUserBindThirdParty(tpType, thirdPartyID, new onIsUserBindThirdPartyListener() {
                @Override
                public void isBind(String msg) {
                    // A non-zero check result or a failed check stops the bind. The check's
                    // message goes to the caller with -1 in place of the server's code, and with
                    // empty player info.
                    if (listener != null) {
                        listener.onFailed(-1, msg, "");
                    }
                }

                @Override
                public void unBind() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("name", name);
                                if(!TextUtils.isEmpty(token)) {
                                    object.put("token_for_business", token);
                                }
                                if(!TextUtils.isEmpty(email)) {
                                    object.put("email", email);
                                }
                                /* result format
                                    {
                                        "tp_code": "googleplay",
                                        "tp_user_id": "xx",
                                        "tp_nickname": "yyy"
                                    }
                                 */
                                JSONObject resultObj = new JSONObject();
                                resultObj.put("tp_user_id", thirdPartyID);
                                resultObj.put("tp_code", tpType);
                                resultObj.put("tp_nickname", name);

                                HashMap<String, String> params = new HashMap<>();
                                params.put("uid", Constant.currentUser.getUserID());
                                params.put("tp_code", tpType);
                                params.put("access_token", accessToken);
                                params.put("tp_data", object.toString());
                                params.put("tp_user_id", thirdPartyID);
                                if(tpType.equals("fb")) {
                                    params.put("tp_app_id", Constant.fbAppID);
                                }
                                String bindResult = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_bind");

                                XinydUtils.logE("tp_user_bind result: " + bindResult);
                                XinydUtils.hideLoadingDialog();

                                JSONObject jsonObject = new JSONObject(bindResult);
                                int errorCode = jsonObject.optInt("error_code", -1);
                                String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                                // On success the current user is updated in place rather than
                                // replaced, so its uid and session stay the same, and it is then
                                // saved. The user object holds a single provider type, id and
                                // nickname, so a later bind of another provider overwrites these
                                // fields locally.
                                if(errorCode == 0) {
                                    JSONObject t = new JSONObject();
                                    t.put("nickname", name);
                                    Constant.currentUser.setUserTpData(t.toString());
                                    Constant.currentUser.setUserTpID(thirdPartyID);
                                    Constant.currentUser.setUserTpType(tpType);
                                    UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                                    if(listener != null) {
                                        listener.onSuccessed(resultObj.toString());
                                    }
                                }else {
                                    // player_info from the reply is passed to the caller as is, or
                                    // as an empty string when absent.
                                    String playerInfo = jsonObject.optString("player_info", "");
                                    if(listener != null) {
                                        listener.onFailed(errorCode, errorMsg, playerInfo);
                                    }
                                }
                            }catch (Exception e) {
                                XinydUtils.logE("tpUserBind: " + e.getMessage());
                                if (listener != null) {
                                    listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                                }
                            }

                        }
                    }).start();
                }
            });
        }
    }

    /**
     * 验证当前用户是否已绑定该三方账号
     * @param tpType 三方平台标识
     * @param listener 验证结果回调接口
     */
    private static void isUserBindThirdParty(final String tpType, final String tpUserId, final onIsUserBindThirdPartyListener listener) {
        // Queries check_tp_user_bound for the current uid and tpType. error_code 0 is taken to
        // mean the type is not yet bound; anything else is treated as bound, with the server's
        // message. The tpUserId argument is not sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", tpType);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if(errorCode == 0) {
                        if (listener != null) {
                            listener.unBind();
                        }
                    } else {
                        if (listener != null) {
                            listener.isBind(errorMsg);
                        }
                    }
                }catch (Exception e) {
                    // An exception is treated as "bound", so a failed check never lets a bind go
                    // through.
                    XinydUtils.logE("isUserBindThirdParty: " + e.getMessage());
                    if(listener != null) {
                        listener.isBind(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * third party user unbind.
     * @param tpType 三方平台标识
     * @param listener 解除绑定结果回调接口
     */
    public static void unbind(final String tpType, final XinydInterface.onTpUnBindListener listener) {
        // Removes the current user's binding for tpType on the server via tp_user_unbind, on a
        // background thread. The tp fields on Constant.currentUser and in the local database are
        // not changed here. With no current user id, it fails on the calling thread without a
        // request.
        if(TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if(listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", Constant.currentUser.getUserID());
                        params.put("tp_code", tpType);
                        String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_unbind");
                        XinydUtils.logE("tp_user_unbind result: " + result);
                        XinydUtils.hideLoadingDialog();
                        JSONObject jsonObject = new JSONObject(result);

                        int errorCode = jsonObject.optInt("error_code", -1);
                        String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                        if (errorCode == 0) {
                            if(listener != null) {
                                listener.onSuccessed();
                            }
                        }else {
                            if(listener != null) {
                                listener.onFailed(errorCode, errorMsg);
                            }
                        }
                    }catch (Exception e) {
                        XinydUtils.logE("unbind: " + e.getMessage());
                        if(listener != null) {
                            listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 先进行三方登录，成功后返回该三方账号绑定的游戏账户信息
     * @param tpType
     * @param listener
     */
    public static void getTpUserGameInfo(final String tpType, final String serverId, final XinydInterface.onGetTpUserGameInfoListener listener) {
        // Signs in with the provider and then looks up the game account bound to that provider id.
        // The provider parameters are kept in tpLoginParams for two reasons: a following login
        // call can use them without prompting again, and the lookup reads name and
        // token_for_business from them.
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                tpLoginParams = new HashMap<>();
                // The new empty map is replaced at once by params itself, so tpLoginParams ends up
                // as the very map the helper passed in.
                tpLoginParams = params;
                getTpUserGameInfo(tpType, serverId, params.get("id"), listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if(listener != null) {
                    listener.onFailed(errorCode, errorMsg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if(listener != null) {
                    listener.onCanceled();
                }

            }
        });
    }

    /**
     * 根据三方用户id获取该三方用户绑定的游戏账户信息
     * @param tpType 三方标识类型
     * @param tpUserId 三方用户id
     * @param listener
     */
    public static void getTpUserGameInfo(final String tpType, final String serverId, final String tpUserId, final XinydInterface.onGetTpUserGameInfoListener listener) {
        // Asks get_player_info_by_tp_user_id which game account is bound to tpUserId, limited to
        // serverId when that is non-empty. tp_data is built from whatever tpLoginParams holds at
        // that moment rather than from arguments. With an empty map, name is null, org.json drops
        // the key, and tp_data becomes {"email":""}.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tp_code", tpType);

                    if (!TextUtils.isEmpty(serverId)) {
                        params.put("server_id", serverId);
                    }

                    params.put("tp_user_id", tpUserId);
                    if (tpType.equals("fb")) {
                        params.put("tp_app_id", Constant.fbAppID);
                    }
                    String name = tpLoginParams.get("name");
                    String token = tpLoginParams.get("token_for_business");
                    JSONObject object = new JSONObject();
                    object.put("name", name);
                    // email is always sent empty here, even when the provider supplied one.
                    object.put("email", "");
                    if(!TextUtils.isEmpty(token)) {
                        object.put("token_for_business", token);
                    }
                    params.put("tp_data", object.toString());
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_player_info_by_tp_user_id");
                    XinydUtils.logE("get_player_info_by_tp_user_id result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // player_info is read before the branch so the failure callback can carry it
                    // too, as an empty string when absent.
                    String playerInfo = jsonObject.optString("player_info", "");
                    if(errorCode == 0) {
                        if(listener != null) {
                            listener.onSuccessed(playerInfo);
                        }
                    }else {
                        if(listener != null) {
                            listener.onFailed(errorCode, errorMsg, playerInfo);
                        }
                    }
                }catch (Exception e) {
                    XinydUtils.logE("getTpUserGameInfo: " + e.getMessage());
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }

    /**
     * Binds an email address to the current user as a "mail" provider account through
     * tp_user_bind. isRebound is sent as a top-level parameter. The subscribed flag goes inside
     * tp_data, and so do player id, server id and extra when non-empty. Unlike tpUserBind, it runs
     * no pre-check, does not touch Constant.currentUser or the database, and does not hide the
     * loading dialog.
     */
    public static void bindEmail(String email, String isSubscribed, String isRebound, String serverId, String playerId, String extra, XinydInterface.onTpBindListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Success payload in the same shape tpUserBind returns: the email serves as
                    // both id and nickname, with is_rebound and subscribed echoed back as given.
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("tp_user_id", email);
                    resultObj.put("tp_code", "mail");
                    resultObj.put("tp_nickname", email);
                    resultObj.put("is_rebound", isRebound);
                    resultObj.put("subscribed", isSubscribed);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "mail");
                    params.put("tp_user_id", email);
                    params.put("is_rebound", isRebound);

                    JSONObject object = new JSONObject();
                    object.put("subscribed", isSubscribed);
                    if(!TextUtils.isEmpty(playerId)) {
                        object.put("player_id", playerId);
                    }
                    if(!TextUtils.isEmpty(serverId)) {
                        object.put("server_id", serverId);
                    }

                    if(!TextUtils.isEmpty(extra)) {
                        object.put("extra", extra);
                    }
                    params.put("tp_data", object.toString());
                    String bindResult = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_bind");

                    XinydUtils.logE("tp_user_bind result: " + bindResult);
                    JSONObject jsonObject = new JSONObject(bindResult);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if(errorCode == 0) {
                        if(listener != null) {
                            listener.onSuccessed(resultObj.toString());
                        }
                    } else {
                        String playerInfo = jsonObject.optString("player_info", "");
                        if(listener != null) {
                            listener.onFailed(errorCode, errorMsg, playerInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }

    /**
     * Changes only the subscribed flag of an already bound "mail" account, via update_tp_data. The
     * email identifies the binding, and the flag is sent inside tp_data as {"subscribed":
     * isSubscribed}.
     */
    public static void updateEmailSubscription(String email, String isSubscribed, final XinydInterface.onUpdateTpDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "mail");
                    params.put("tp_user_id", email);

                    JSONObject object = new JSONObject();
                    object.put("subscribed", isSubscribed);
                    params.put("tp_data", object.toString());

                    String bindResult = XinydNetwork.makeRequest(Constant.platformURL, params, "update_tp_data");
                    XinydUtils.logE("update_tp_data result: " + bindResult);
                    JSONObject jsonObject = new JSONObject(bindResult);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if(errorCode == 0) {
                        if(listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if(listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 必须在主AppActivity中的这些地方进行事件传递(onActivityResult，onNewIntent)
     * @param requestCode
     * @param resultCode
     * @param data
     */

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to all three helpers whatever the requestCode; deciding which
        // flow it belongs to is left to each helper.
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);

        FacebookHelper.onActivityResult(requestCode, resultCode, data);

        LineLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        // Finishes a browser login. A redirect URI with a tp_code query parameter answers the
        // pending mTpLoginListener. One without tp_code goes to GoogleLoginHelper, but only while
        // its browser-login flag is set. Any other intent, or one with no data, is ignored.
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if(uri == null) {
            return;
        }

        String tp_code = uri.getQueryParameter("tp_code");
        if (TextUtils.isEmpty(tp_code) && GoogleLoginHelper.isBrowerLogin) {
            GoogleLoginHelper.onNewIntent(intent);
        }
        if(!TextUtils.isEmpty(tp_code)) {
            XinydUtils.logE("get third party login information from browser");
            // 查询参数中含有 access_token，不写入日志
            XinydUtils.logE("intent data:" + uri.buildUpon().clearQuery().build());
            String tpUserID = intent.getData().getQueryParameter("id");
            String name = intent.getData().getQueryParameter("name");
            String email = intent.getData().getQueryParameter("email");
            String accessToken = intent.getData().getQueryParameter("access_token");
            // Both id and name are required. If either is missing, as in "?tp_code=vk&id=42", the
            // pending login is reported as cancelled, not failed.
            if(TextUtils.isEmpty(tpUserID) || TextUtils.isEmpty(name)) {
                if(mTpLoginListener != null) {
                    mTpLoginListener.onCanceled();
                }

            }else {
                // Only name goes through URLDecoder.decode; id, access_token and email are used as
                // getQueryParameter returned them. Decoding turns "A%20B" into "A B" and also
                // turns any "+" into a space.
                HashMap<String, String> params = getParams(tpUserID, URLDecoder.decode(name), accessToken, email);
                if(mTpLoginListener != null) {
                    mTpLoginListener.onSuccessed(params);
                }
            }

            // The listener is cleared after any redirect carrying a tp_code, so a repeated or late
            // redirect cannot answer the same login twice.
            mTpLoginListener = null;
        }
    }

    /**
     * Builds the provider parameter map and leaves out each null or empty value, so a caller
     * reading a missing key gets null rather than an empty string.
     */
    public static HashMap<String, String> getParams(String tpID, String name, String accessToken, String email) {
        HashMap<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(tpID)) {
            params.put("id", tpID);
        }

        if(!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if(!TextUtils.isEmpty(accessToken)) {
            params.put("access_token", accessToken);
        }
        if(!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        return params;
    }


    /**
     * bind email
     * @param playerId
     * @param email
     * @param listener
     */
    public static void bindUserEmail(String playerId, String email, final XinydInterface.onBindEmailListener listener) {
        // Binds an email to a game player (player_id) through bind_user_email; this is separate
        // from the "mail" provider binding done by bindEmail. On success the server's error_msg is
        // passed back as the message. Code 801 is reported through onTriggerLimit with an unban
        // time rather than through onFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("email", email);
                    params.put("player_id", playerId);

                    String bindEmailResult = XinydNetwork.makeRequest(Constant.platformURL, params, "bind_user_email");
                    XinydUtils.logE("bind_user_email result: " + bindEmailResult);
                    JSONObject jsonObject = new JSONObject(bindEmailResult);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if(errorCode == 0) {
                        listener.onSuccessed(errorMsg);
                    }else if(errorCode == 801) {
                        // 账号禁止
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getJSONObject above throws when data is missing, which ends in the catch
                        // as -1. unban_timestamp itself defaults to 0 when absent.
                        long timestamp = data.optLong("unban_timestamp", 0);
                        listener.onTriggerLimit(errorMsg, timestamp);
                    }else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Removes the email from a player via unbind_user_email. As in bindUserEmail, success hands
     * back the server's error_msg text.
     */
    public static void unbindUserEmail(String playerId, final XinydInterface.onUnbindEmailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("player_id", playerId);

                    String bindEmailResult = XinydNetwork.makeRequest(Constant.platformURL, params, "unbind_user_email");
                    XinydUtils.logE("unbind_user_email result: " + bindEmailResult);
                    JSONObject jsonObject = new JSONObject(bindEmailResult);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if(errorCode == 0) {
                        listener.onSuccessed(errorMsg);
                    }else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Looks up the email bound to a player. Success needs both error_code 0 and a data object;
     * code 0 with no data goes to onFailed carrying code 0. email defaults to empty and is_check
     * to 0.
     */
    public static void queryUserEmail(String playerId, final XinydInterface.onQueryEmailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("player_id", playerId);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "query_user_email");
                    XinydUtils.logE("query_user_email result: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    JSONObject data = jsonObject.optJSONObject("data");
                    if(errorCode == 0) {
                        if(data != null) {
                            String email = data.optString("email", "");
                            int is_check = data.optInt("is_check", 0);
                            listener.onBound(email, is_check);
                        }else {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }else if(errorCode == 801) {
                        // 账号禁止
                        long timestamp = data.optLong("unban_timestamp", 0);
                        // For code 801 the unban time comes from data's unban_timestamp, 0 when
                        // the field is absent. If data itself is missing, the call throws and ends
                        // in the catch as -1.
                        listener.onTriggerLimit(errorMsg, timestamp);
                    }else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }
}
