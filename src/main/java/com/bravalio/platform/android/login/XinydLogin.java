/*
 * Signs users in to the platform server in several ways: anonymous, email, registration, upgrading
 * an anonymous account to email, password reset, replaying a stored account, auto login and
 * real-name binding. Each public entry point checks its input on the calling thread, then starts a
 * new background thread that posts a parameter map and an action name through
 * XinydNetwork.makeRequest and parses the JSON reply. On error_code 0, most flows build a
 * XinydUser, carry over the session object of the previous Constant.currentUser and replace
 * Constant.currentUser. They then report to AppsFlyer tracking when that library is on the
 * classpath and store the user with UserDBManager before calling the listener. login waits for the
 * game package info and the privacy policy dialog, then picks a flow from Constant.mode.
 */
package com.bravalio.platform.android.login;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Has only static methods. The state it reads and writes lives in Constant fields (activity,
 * currentUser, mode, platformURL, deviceID), in XinydConfig flags and in the user database, so
 * every flow replaces the same Constant.currentUser from whichever background thread finishes.
 */
public class XinydLogin {
    /**
     * Requests an anonymous account with tp_code "anonymous". The listener is called on the worker
     * thread, not the UI thread. A null listener is allowed and only skips the callbacks.
     */
    public static void anonyLogin(final XinydInterface.onXinydLoginListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                String action = "anony";
                params.put("tp_code", "anonymous");

                try {
                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);
                    XinydUtils.logD("anonyLogin result: " + resultStr);
                    JSONObject result = new JSONObject(resultStr);

                    // A reply without error_code becomes -1 and goes down the failure path. The
                    // failure toast and onFailed then use error_msg, or an empty string if that is
                    // missing.
                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser currentUser = new XinydUser();
                        currentUser.setUserID(result.getString("uid"));
                        // Last login is stored as whole seconds since the epoch in text form. For
                        // example, 1234567890123 ms becomes "1234567890".
                        currentUser.setUserLastLogin(String.valueOf(System.currentTimeMillis()/1000));
                        String tp_code = result.optString("tp_code");
                        int is_anonymous = result.optInt("is_anonymous", -1);
                        // The stored type is the server's tp_code only when it is not "email" and
                        // is_anonymous is positive. tp_code "anonymous" with is_anonymous 1 keeps
                        // "anonymous". is_anonymous 0 or a missing value (-1) falls back to
                        // "email".
                        if(!tp_code.equals("email") && is_anonymous > 0){
                            currentUser.setUserTpType(tp_code);
                        }else{
                            currentUser.setUserTpType("email");
                        }

                        JSONObject userTpData = new JSONObject();
                        // Only the nickname is kept as third-party data here. If the reply has no
                        // nickname, the text "empty name" is stored instead.
                        userTpData.put("nickname",  result.optString("nickname", "empty name"));

                        currentUser.setUserTpData(userTpData.toString());
                        // The session object moves from the previous current user to the new one,
                        // so Constant.currentUser must already be set. If it is null, the
                        // resulting exception is caught below and reported as unknown_error.
                        currentUser.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = currentUser;

                        try{
                            // Class.forName throws when the AppsFlyer SDK is not on the classpath.
                            // The catch then skips tracking, and the login still succeeds.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(currentUser);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The user is written to the local database before the listener fires.
                        // That way a caller reacting to onSuccessed already finds the account in
                        // UserDBManager.
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(currentUser);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }
                catch (Exception ex){
                    // Parse errors, a missing uid (getString throws) and network exceptions all
                    // end here. The listener receives code -1 and the localized unknown_error
                    // text, and no toast is shown.
                    XinydUtils.logD("anonyLogin: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Validates the account and password on the calling thread before any network work. Each
     * failed check shows a toast and calls onFailed with -1 and the same localized message, and
     * returns without starting a thread.
     */
    public static void emailLogin(final String account, final String password, final XinydInterface.onXinydLoginListener listener) {
        //邮箱登录

        //校验
        if(TextUtils.isEmpty(account)){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if(TextUtils.isEmpty(password)){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        //账号只能包含字母、数字及 -._@，且首尾为字母或数字
        String regEx ="[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(account);
        // The pattern needs at least two characters, starting and ending with a letter or digit.
        // "ab" and "a.b@c" pass. "a" fails because the first and last classes each need a
        // character. "_abc" fails because of its first character.
        if(!mat.matches()){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_account_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_account_invalid"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                String action = "login";
                // The account goes in as login_email and the password in plain text. The server
                // decides whether the credentials are valid.
                params.put("login_email", account);
                params.put("password", password);

                try {
                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);
                    XinydUtils.logD( action + " result: " + resultStr);
                    JSONObject result = new JSONObject(resultStr);

                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser currentUser = new XinydUser();
                        currentUser.setUserID(result.getString("uid"));
                        currentUser.setUserLastLogin(String.valueOf(System.currentTimeMillis()/1000));
                        currentUser.setUserTpType("email");

                        JSONObject userTpData = new JSONObject();
                        // The account and password are saved in the user's third-party data as
                        // JSON. savedAccountLogin later reads the "nickname" and "password" keys
                        // back to log in again without user input.
                        userTpData.put("nickname",  account);
                        userTpData.put("password", password);

                        currentUser.setUserTpData(userTpData.toString());
                        currentUser.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = currentUser;

                        try{

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(currentUser);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        if (listener != null) {
                            listener.onSuccessed(currentUser);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }
                catch (Exception ex){
                    XinydUtils.logD("emailLogin: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }


    /**
     * Registers a new email account. Checks run in a fixed order: empty account, empty password,
     * account length, password length, account characters, password characters. Input that breaks
     * several rules gets only the first message. For example, "ab!" reports the size error, not
     * the character error.
     */
    public static void registerAccount(final String account, final String password, final XinydInterface.onXinydLoginListener listener) {
        //注册 账号：6-15位字母或数字；密码：6-15位字母或数字
        //校验
        if(TextUtils.isEmpty(account)){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if(TextUtils.isEmpty(password)){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        // Length counts UTF-16 chars, so 6 to 15 inclusive pass. "abcde" (5) and a 16-char value
        // are both rejected here.
        if(account.length() < 6 || account.length() > 15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_account_size_invalid"));
            }
            return;
        }

        if(password.length() < 6 || password.length() > 15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_size_invalid"));
            }
            return;
        }

        //账号只能为字母或数字
        String regEx ="^[A-Za-z0-9]*$";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(account);
        // The pattern allows an empty string, but emptiness and length were already rejected
        // above. At this point it only rejects non-alphanumeric characters, such as "abc_12".
        if(!mat.matches()){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_account_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_account_invalid"));
            }
            return;
        }

        //密码必须为 6-15位字母或数字
        regEx ="[A-Za-z0-9]{6,15}";
        pat = Pattern.compile(regEx);
        mat = pat.matcher(password);
        // The length was already limited to 6–15, so in practice this rejects passwords with other
        // characters. For example, "abc12!" passes the size check but fails here with
        // login_pw_invalid.
        if(!mat.matches()){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_pw_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_invalid"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The shared session is cleared before the request is made. That same cleared
                // session object is the one handed to the new user on success. This call sits
                // outside the try, so it is not covered by the catch below.
                Constant.currentUser.getUserSession().clearSession();
                Map<String, String> params = new HashMap<>();
                String action = "reg";
                params.put("login_email", account);
                params.put("password", password);
                // The server expects a confirmation field, which is filled with the same password.
                params.put("repassword", password);

                try {
                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);
                    XinydUtils.logD("regist result: " + resultStr);
                    JSONObject result = new JSONObject(resultStr);

                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser currentUser = new XinydUser();
                        currentUser.setUserID(result.getString("uid"));
                        currentUser.setUserLastLogin(String.valueOf(System.currentTimeMillis()/1000));
                        currentUser.setUserTpType("email");

                        JSONObject userTpData = new JSONObject();
                        userTpData.put("nickname",  account);
                        userTpData.put("password", password);

                        currentUser.setUserTpData(userTpData.toString());
                        currentUser.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = currentUser;

                        try{

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.registerTracking(currentUser);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(currentUser);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }
                catch (Exception ex){
                    XinydUtils.logD("registAccount error: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Turns the current anonymous account into an email account through the "anony_upgrade"
     * action. Unlike registerAccount, the account is only checked for emptiness and a 6–15 length,
     * not for its characters. The password gets the same alphanumeric 6–15 rule.
     */
    public static void updateAccount(final String account, final String password, final XinydInterface.onXinydLoginListener listener) {
        //匿名账号升级 账号：6-15位；密码：6-15位字母或数字
        //校验
        if(TextUtils.isEmpty(account)){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if(TextUtils.isEmpty(password)){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        if(account.length() < 6 || account.length() > 15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_account_size_invalid"));
            }
            return;
        }

        if(password.length() < 6 || password.length() > 15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_size_invalid"));
            }
            return;
        }

        //密码必须为 6-15位字母或数字
        String regEx ="[A-Za-z0-9]{6,15}";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(password);
        if(!mat.matches()){
            XinydToastUtil.showMessage(Constant.activity,  XinydUtils.getMessage("login_pw_invalid"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_invalid"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                String action = "anony_upgrade";
                params.put("login_email", account);
                params.put("password", password);
                params.put("repassword", password);
                // The uid of the account to upgrade comes from Constant.currentUser, so an
                // anonymous login must have set it first. A null current user throws here, inside
                // the try, and ends as unknown_error.
                params.put("uid", Constant.currentUser.getUserID());

                try {
                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);
                    XinydUtils.logD( action + " result: " + resultStr);
                    JSONObject result = new JSONObject(resultStr);

                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser currentUser = new XinydUser();
                        currentUser.setUserID(result.getString("uid"));
                        currentUser.setUserLastLogin(String.valueOf(System.currentTimeMillis()/1000));
                        currentUser.setUserTpType("email");

                        JSONObject userTpData = new JSONObject();
                        userTpData.put("nickname",  account);
                        userTpData.put("password", password);

                        currentUser.setUserTpData(userTpData.toString());
                        currentUser.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = currentUser;

                        try{

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // The upgrade reports as a registration to tracking, not as a login,
                            // like registerAccount.
                            XinydAFTracking.registerTracking(currentUser);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(currentUser);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }
                catch (Exception ex){
                    XinydUtils.logE("updateAccount: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Resets a forgotten password using a verification code, then logs in with the new password.
     * This method calls the listener without null checks, so it needs a non-null listener. No
     * toast is shown on failure.
     */
    public static void forgetPasswordAndResetPassword(final boolean isEmail, final String email, final String verificationCode, final String password, final XinydInterface.onXinydLoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                String action = "reset_pwd_when_forget";
                // isEmail picks the lookup key: true sends the address as bind_email, false sends
                // it as login_email. The token and new password are sent in both cases.
                if(isEmail){
                    params.put("bind_email", email);
                }else{
                    params.put("login_email", email);
                }

                params.put("token", verificationCode);
                params.put("new_pwd", password);

                try {
                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);
                    JSONObject result = new JSONObject(resultStr);

                    // getInt throws if error_code is missing, so such a reply ends in the catch as
                    // unknown_error rather than as a -1 failure.
                    int errorCode = result.getInt("error_code");
                    JSONObject data = result.optJSONObject("data");
                    if (errorCode == 0) {
                        // Hands over to emailLogin with the server's login_email from data, not
                        // the value typed in. emailLogin checks it again and starts its own
                        // thread, which reports the final result. A missing data object throws
                        // here and is reported as unknown_error.
                        emailLogin(data.optString("login_email"), password, listener);
                    } else {
                        listener.onFailed(errorCode, result.optString("error_msg"));
                    }
                }
                catch (Exception ex){
                    XinydUtils.logE("forgetPasswordAndResetPassword: " + ex.getMessage());
                    listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                }
            }
        }).start();
    }

    /**
     * Logs in again with a user record read earlier, usually from the database. The request
     * depends on the stored third-party type. On success the given user object itself becomes the
     * current user instead of a new one.
     */
    public static void savedAccountLogin(final XinydUser user, final XinydInterface.onXinydLoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                String action = null;
                // Switching on the type string throws if it is null. That happens inside run(),
                // outside the try below.
                switch (user.getUserTpType()){
                    case "anonymous":{
                        action = "anony";
                        params.put("tp_code", "anonymous");
                    }
                    break;
                    case "email":{
                        action = "login";
                        String tpData = user.getUserTpData();
                        try {
                            // Reads back the nickname and password that the email flows stored. If
                            // the data is not valid JSON, the stack trace is printed, no
                            // parameters are added and the "login" action is still sent.
                            JSONObject dataJson = new JSONObject(tpData);
                            String account = dataJson.optString("nickname", "");
                            String password = dataJson.optString("password", "");

                            params.put("login_email", account);
                            params.put("password", password);
                            params.put("uid", user.getUserID());
                            params.put("device_id", Constant.deviceID);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    break;
                    // Google and Facebook accounts share one branch. They send the stored type,
                    // token data and third-party user id so the server can check the third-party
                    // login.
                    case "google":
                    case "fb":{
                        action = "tp_login";
                        params.put("tp_code", user.getUserTpType());
                        params.put("tp_data", user.getUserTpData());
                        params.put("tp_user_id", user.getUserTpID());
                        params.put("uid", user.getUserID());
                    }
                    break;
                }

                try {
                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);
                    XinydUtils.logD( action + " result: " + resultStr);
                    JSONObject result = new JSONObject(resultStr);

                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");
                    if (errorCode == 0) {

                        // Keeps the live session and stamps the login time in seconds on the
                        // stored user before it replaces Constant.currentUser. Here the database
                        // write comes before tracking, the reverse of the other flows.
                        user.setUserSession(Constant.currentUser.getUserSession());
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis()/1000));
                        Constant.currentUser = user;

                        UserDBManager.insertOrUpdateUser(Constant.activity, user);

                        try{

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.registerTracking(user);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }
                catch (Exception ex){
                    XinydUtils.logE("savedAccountLogin: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Public entry point. It runs the mode-based login only once the game package info is
     * available, and only after the privacy policy dialog has been handled on the UI thread.
     */
    public static void login(final XinydInterface.onXinydLoginListener listener){
        // When the info is ready, the dialog must run on the UI thread, so the work is posted
        // through Constant.activity. loginByMode runs from the dialog's close callback.
        if(XinydConfig.isGetGamePackageInfoFinished){
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrivacyPolicyDialog.checkAndShowPolicy(new XinydInterface.onCloseListener() {
                        @Override
                        public void onClosed() {
                            loginByMode(listener);
                        }
                    });
                }
            });
        }else{
            // If a fetch is already in progress, a background thread polls instead of starting a
            // second fetch.
            if(XinydConfig.isGetGamePackageInfoing){
                //未获取信息，等待结束后重试登陆操作
                new Thread(){
                    @Override
                    public void run() {
                        //防止长时间等待，最大等待时间约20秒
                        int waitTime = 0;
                        // The loop sleeps one second per pass and stops when the fetch finishes or
                        // after the 21st pass, about 21 seconds. An interrupted sleep still counts
                        // as a pass.
                        do {
                            try{
                                sleep(1000);
                                waitTime++;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }while (!XinydConfig.isGetGamePackageInfoFinished && waitTime <= 20);
                        // After the wait, login is retried only if the info is now marked
                        // finished. If the fetch ended without finishing, or time ran out, the
                        // listener gets -1 with a fixed English message. That call has no null
                        // check.
                        if(!XinydConfig.isGetGamePackageInfoing || waitTime > 20){
                            if(XinydConfig.isGetGamePackageInfoFinished){
                                login(listener);
                            }else{
                                listener.onFailed(-1, "Get Game Package Info Failed");
                            }
                        }
                    }
                }.start();
            }else{
                //尝试获取一次
                XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
                    @Override
                    public void onSuccessed() {
                        // On a successful fetch login is called again, and the finished flag is
                        // then expected to take the dialog branch.
                        login(listener);
                    }

                    @Override
                    public void onFailed() {
                        if(listener != null){
                            listener.onFailed(-1, XinydUtils.getMessage("get_game_package_info_fail"));
                        }
                    }
                });
            }
        }

    }

    /**
     * Hands the third-party login for the named provider to XinydThirdPartyUtils, unchanged.
     */
    public static void tpLogin(String tpName, XinydInterface.onXinydLoginListener listener){
        XinydThirdPartyUtils.login(tpName, listener);
    }

    /**
     * Chooses the flow from the configured mode string. An empty or null mode fails with
     * no_login_mode.
     */
    private static void loginByMode(XinydInterface.onXinydLoginListener listener){
        if(TextUtils.isEmpty(Constant.mode)){
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("no_login_mode"));
            }
            return;
        }
        // The two "abroad" modes open the login view through LoginManager and differ only in the
        // flag passed. "anonymous_only" uses autoLogin, and "mode_cn" logs in anonymously
        // directly. Matching is exact, so a mode spelled any other way reaches default, and the
        // listener gets no callback.
        switch (Constant.mode){
            case "abroad_anonymout_only":{
                //海外显示登录框,无匿名弹出框
                new LoginManager(Constant.activity).showLoginView(listener, true);
            }
            break;
            case "anonymous_only":{
                //优先自动登录
                autoLogin(listener);
            }
            break;
            case "mode_cn":{
                //中国匿名登录
                anonyLogin(listener);
            }
            break;
            case "abroad_always_show":{
                new LoginManager(Constant.activity).showLoginView(listener, false);
            }
            break;
            default:
                //其他模式（如 mode_cn_channel）不在此处理
                break;
        }
    }

    /**
     * Logs in without user input through the "auto_login" action, with an empty parameter map. The
     * result decides whether tracking counts a registration or a login.
     */
    public static void autoLogin(final XinydInterface.onXinydLoginListener listener) {
        // autoLoginHandler is cleared on the calling thread before the worker starts.
        XinydConfig.autoLoginHandler.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The first stored user, in the order UserDBManager returns them, becomes the
                    // current user before the request. Its session is then the one carried to the
                    // new user. With an empty database the existing current user is kept.
                    ArrayList<XinydUser> result = UserDBManager.getAllUser(Constant.activity);
                    if(result.size() != 0){
                        Constant.currentUser = result.get(0);
                    }

                    Map<String, String> params = new HashMap<>();
                    String action = "auto_login";
                    // The request itself sends no user fields. Any identity comes from whatever
                    // XinydNetwork.makeRequest adds on its own.
                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);
                    XinydUtils.logD("autologin result: " + resultStr);
                    JSONObject resultObj = new JSONObject(resultStr);

                    int errorCode = resultObj.optInt("error_code", -1);
                    String errorMsg = resultObj.optString("error_msg", "");
                    if(errorCode == 0){
                        XinydUser currentUser = new XinydUser();
                        currentUser.setUserID(resultObj.getString("uid"));
                        currentUser.setUserLastLogin(String.valueOf(System.currentTimeMillis()/1000));
                        String tp_code = resultObj.optString("tp_code");
                        int is_anonymous = resultObj.optInt("is_anonymous", -1);
                        if(!tp_code.equals("email") && is_anonymous > 0){
                            currentUser.setUserTpType(tp_code);
                        }else{
                            currentUser.setUserTpType("email");
                        }

                        String nickname = resultObj.optString("nickname", "");
                        JSONObject userTpData = new JSONObject();
                        userTpData.put("nickname", nickname);

                        currentUser.setUserTpData(userTpData.toString());
                        currentUser.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = currentUser;

                        try{
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // is_reg equal to 1 means the server reports a newly created account,
                            // which is tracked as a registration. Any other value, including a
                            // missing one (-1), is tracked as a login.
                            int is_reg = resultObj.optInt("is_reg", -1);
                            if(is_reg == 1){
                                XinydAFTracking.registerTracking(currentUser);
                            }else{
                                XinydAFTracking.loginTracking(currentUser);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(currentUser);
                        }
                    }else{
                        // Unlike the other flows, a failure shows no toast. The error is also sent
                        // to SdkReport under the auto-login type, and an exception does the same
                        // with a separate error code.
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                        SdkReport.reportSdkError(errorMsg + ",errorCode: " + errorCode, XinydErrorCode.AUTO_LOGIN_PLATFORM_ERROR, SdkErrorType.auto_login);
                    }
                }catch (Exception ex){
                    XinydUtils.logE("autologin exception: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                    SdkReport.reportSdkError("autologin exception: " + ex.getMessage(), XinydErrorCode.AUTO_LOGIN_EXCEPTION, SdkErrorType.auto_login);
                }
            }
        }).start();
    }

    /**
     * Upgrades the anonymous account but reports back through onGetResultFromWeb as one JSON
     * string instead of typed callbacks. The listener is used without null checks.
     */
    public static void anonyUpgrade(final String loginEmail, final String password, final String repassword, final XinydInterface.onGetResultFromWeb listener) {

        // Empty input is rejected at once on the calling thread with
        // {"errorCode":-1,"errorMsg":"params is empty"}. Here the keys are camel case, unlike the
        // server's snake case.
        if(TextUtils.isEmpty(loginEmail) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)){
            try{
                JSONObject result = new JSONObject();
                result.put("errorCode", -1);
                result.put("errorMsg", "params is empty");
                listener.onResult(result.toString());

            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    String action = "anony_upgrade";
                    params.put("login_email", loginEmail);
                    params.put("password", password);
                    params.put("repassword", repassword);
                    params.put("uid", Constant.currentUser.getUserID());

                    String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, action);

                    JSONObject result = new JSONObject(resultStr);
                    // getInt throws if error_code is missing, so that case falls to the catch and
                    // returns -1 with unknown_error.
                    int errorCode = result.getInt("error_code");
                    JSONObject data = new JSONObject();
                    if(errorCode == 0){
                        XinydUser user = new XinydUser();
                        user.setUserID(result.getString("uid"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis()/1000));
                        user.setUserTpType("email");
                        JSONObject userTpData = new JSONObject();
                        userTpData.put("nickname",  loginEmail);
                        userTpData.put("password", password);

                        user.setUserTpData(userTpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = user;

                        // The success payload exposes uid, username, tpCode, token and sid taken
                        // from the carried-over session. On a server error, data stays an empty
                        // object, so callers get "currentUser":{}.
                        data.put("uid", user.getUserID());
                        data.put("username", loginEmail);
                        data.put("tpCode", "email");
                        data.put("token",user.getUserSession().getToken());
                        data.put("sid",user.getUserSession().getSID());
                        try {
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.registerTracking(user);
                        } catch (ClassNotFoundException ignored) {
                            //af当前版本未接入
                        }

                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                    }

                    // Copies the server's code and message into camel-case keys. A success looks
                    // like {"errorCode":0,"errorMsg":"","currentUser":{...}}.
                    JSONObject returnObj = new JSONObject();
                    returnObj.put("errorCode", result.optInt("error_code"));
                    returnObj.put("errorMsg", result.optString("error_msg", ""));
                    returnObj.put("currentUser", data);
                    listener.onResult(returnObj.toString());

                } catch (Exception e) {
                    // Any exception, including one from the listener's own onResult, leads to a
                    // second onResult with -1. An exception in that second call is only printed.
                    e.printStackTrace();
                    try{
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("errorCode", -1);
                        returnObj.put("errorMsg", XinydUtils.getMessage("unknown_error"));
                        listener.onResult(returnObj.toString());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends a real name and ID number for the current uid. The listener receives a message first
     * and a count second, the reverse of onXinydLoginListener. Empty input fails at once with
     * count 0, without a thread.
     */
    public static void realNameBind(String realName, String idNumber, XinydInterface.onBindRealNameListener listener){

        if(TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)){
            if (listener != null) {
                listener.onFailed("姓名或身份证号码不可为空", 0);
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("real_name", realName);
                    params.put("id_number", idNumber);

                    String rspString = XinydNetwork.makeRequest(Constant.platformURL, params, "real_name_bind");
                    XinydUtils.logE("real_name_bind res: " + rspString);

                    JSONObject rspJson = new JSONObject(rspString);
                    int errorCode = rspJson.optInt("error_code", -1);
                    String errorMsg = rspJson.optString("error_msg", "");
                    // error_nums defaults to 0 and is passed through on failure. On success only
                    // age is passed, defaulting to 0 when the reply has none.
                    int errorNums = rspJson.optInt("error_nums", 0);
                    if(errorCode != 0){
                        if (listener != null) {
                            listener.onFailed(errorMsg, errorNums);
                        }
                    }else{
                        int age = rspJson.optInt("age", 0);
                        if (listener != null) {
                            listener.onSuccessed(age);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailed("未知错误", 0);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads stored users on the calling thread. With none it reports onNoUser, and no network call
     * is made. Otherwise it replays the first stored account through savedAccountLogin.
     */
    public static void loginByDatabase(XinydInterface.onLoginByDatabaseListener listener){
        ArrayList<XinydUser> users = UserDBManager.getAllUser(Constant.activity);
        if(users.size() == 0){
            //没有账号记录
            if(listener != null){
                listener.onNoUser();
            }
        }else{
            savedAccountLogin(users.get(0), new XinydInterface.onXinydLoginListener() {
                @Override
                public void onSuccessed(XinydUser user) {
                    if(listener != null){
                        listener.onSuccessed(user);
                    }
                }

                @Override
                public void onFailed(int errorCode, String error) {
                    if(listener != null){
                        listener.onFailed(error);
                    }
                }

                @Override
                public void onCanceled() {
                    if(listener != null){
                        listener.onCanceled();
                    }
                }
            });
        }
    }
}
