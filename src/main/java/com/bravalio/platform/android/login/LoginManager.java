/*
 * Runs the login screens and the account email-binding and password-reset requests for one
 * Activity. showLoginView picks a path: if the local user database has saved accounts it logs in
 * the first one; if not, it can try automatic login and accepts only an anonymous (guest) result.
 * Failures and cancels fall back to the manual login view. The package-private methods
 * loginSuccess, bindEmailCancel and changeBindEmailCancel forward to listeners stored in fields by
 * the public entry points, so the matching entry point must run first. Each request runs on its
 * own new thread and reports through DoRequestListener on that thread, while a guest login count
 * kept in login_count.txt drives isShowGuestLoginPrompt.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginManager {
    /**
     * Context for the user database, and passed to every ViewManager this class creates.
     */
    private Activity activity;
    /**
     * showLoginView and showChooseAccountView replace it each time, while bindEmailView and
     * changeBindEmailView create one only when none exists yet and otherwise reuse the current
     * one.
     */
    private ViewManager viewManager;
    /**
     * Receives the final login result through loginSuccess; each showLoginView or
     * showChooseAccountView call overwrites it.
     */
    private XinydInterface.onXinydLoginListener listener;
    /**
     * In-memory copy of the count stored in login_count.txt; it stays 0 until showLoginView loads
     * it, and addLoginCount both increments it and writes it back.
     */
    private int loginCount;
    /**
     * Set by the last showLoginView call; showChooseAccountView reuses it for its ViewManager, and
     * isShowGuestLoginPrompt branches on it.
     */
    private boolean isGuestAutoLogin = false;
    /**
     * Flow-level listener for binding an email; it gets OnSuccess from bindEmail_bind or OnFail(0,
     * null) from bindEmailCancel.
     */
    private DoRequestListener bindEmailListener;
    /**
     * Flow-level listener for changing the bound email; it gets OnSuccess from
     * changeBindEmail_bind, OnFail(0, null) on cancel, and any failure of the first send step in
     * changeBindEmailView.
     */
    private DoRequestListener changeBindEmailListener;

    /**
     * Callbacks for the request methods; the threaded methods invoke them on their worker thread,
     * not the UI thread. OnFail carries the server's error_code, or 1 for a local format check
     * (some methods also map every server failure to 1), and OnException covers network and JSON
     * errors.
     */
    public interface DoRequestListener {
        void OnSuccess(String result);

        void OnFail(int errorCode, String errorMessage);

        void OnException(Exception e);
    }

    /**
     * Only stores the Activity; no view exists until one of the show or bind methods runs.
     */
    public LoginManager(Activity mActivity) {
        activity = mActivity;
    }

    public void showLoginView(XinydInterface.onXinydLoginListener listener, boolean isAutoLogin) {
        // Short form that makes the login view cancelable.
        this.showLoginView(listener, isAutoLogin, true);
    }

    public void showLoginView(XinydInterface.onXinydLoginListener listener, boolean isAutoLogin, boolean isCancelable) {
        this.listener = listener;
        this.isGuestAutoLogin = isAutoLogin;
        // Loads the count before any login on this path can run, so addLoginCount builds on the
        // stored value; for example, a stored 2 becomes 3 after a guest login.
        loginCount = readFileLoginCount();
        List<XinydUser> userList = getUserList();
        //If there is a login account locally, jump to automatic login page
        if (userList.size() > 0) {
            viewManager = new ViewManager(this, activity, isAutoLogin, false, isCancelable);
            // Only the first account returned by the database is tried; if it fails or is
            // cancelled, the user falls back to the manual login view.
            savedAccountLogin(userList.get(0), new XinydInterface.onXinydLoginListener() {
                @Override
                public void onSuccessed(XinydUser user) {
                    viewManager.showLoginSuccess(user);
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    // A failed saved-account login shows the server message as a toast, then the
                    // manual login view.
                    XinydUtils.logE("errorMessage:" + errorMessage);
                    viewManager.showToast(errorMessage);
                    viewManager.showLogin();
                }

                @Override
                public void onCanceled() {
                    viewManager.showLogin();
                }
            });
        } else {
            // This ViewManager gets true as its fourth argument where the saved-account branch
            // passes false.
            viewManager = new ViewManager(this, activity, isAutoLogin, true, isCancelable);
            if (isAutoLogin) {
                XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
                    @Override
                    public void onSuccessed(XinydUser user) {
                        // Only a guest account is logged in automatically, otherwise show the login view
                        String userTpType = user.getUserTpType();
                        // Only an "anonymous" result is accepted here; any other account type from
                        // autoLogin is set aside and the user must log in through the view.
                        if (userTpType.equals("anonymous")) {
                            // This path calls XinydLogin directly instead of savedAccountLogin, so
                            // it must count the guest login itself.
                            addLoginCount();
                            viewManager.showLoginSuccess(user);
                        } else {
                            viewManager.showLogin();
                        }
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        XinydUtils.logE("errorMessage:" + errorMessage);
                        viewManager.showToast(errorMessage);
                        viewManager.showLogin();
                    }

                    @Override
                    public void onCanceled() {
                        viewManager.showLogin();
                    }
                });
            } else {
                // With no saved account and auto login off, the manual login view is shown
                // straight away.
                viewManager.showLogin();
            }
        }
    }

    /**
     * Forwards to the listener stored by the last showLoginView or showChooseAccountView call, so
     * one of them must run before this.
     */
    void loginSuccess(XinydUser user) {
        listener.onSuccessed(user);
    }

    public void showChooseAccountView(XinydInterface.onXinydLoginListener listener) {
        // Always cancelable, and it reuses the auto-login flag from the last showLoginView call
        // (false if that never ran).
        viewManager = new ViewManager(this, activity, isGuestAutoLogin, false, true);
        this.listener = listener;
        viewManager.showChooseAccount();
    }

    /**
     * Stores the flow listener before showing the view, so bindEmail_bind and bindEmailCancel can
     * report to it.
     */
    public void bindEmailView(DoRequestListener ev) {
        if (viewManager == null) {
            viewManager = new ViewManager(this, activity);
        }
        this.bindEmailListener = ev;
        viewManager.showBindEmail();
    }

    void bindEmailCancel() {
        // A cancel is reported as code 0 with a null message; server failures never use 0 here,
        // because error_code 0 is the success path.
        this.bindEmailListener.OnFail(0, null);
    }

    public void changeBindEmailView(DoRequestListener ev) {
        if (viewManager == null) {
            viewManager = new ViewManager(this, activity);
        }
        this.changeBindEmailListener = ev;

        // The change view opens only after a code has been sent to the currently bound address,
        // and it receives that address masked; if the send step fails, the flow listener is told
        // and no view is shown.
        changeBindEmail_sendVerificationCode(new DoRequestListener() {
            @Override
            public void OnSuccess(String email) {
                viewManager.showChangeBindEmail(email);
            }

            @Override
            public void OnFail(int errorCode, String errorMessage) {
                changeBindEmailListener.OnFail(errorCode, errorMessage);
            }

            @Override
            public void OnException(Exception e) {
                changeBindEmailListener.OnException(e);
            }
        });
    }

    void changeBindEmailCancel() {
        this.changeBindEmailListener.OnFail(0, null);
    }

    /**
     * check bind email
     *
     * @param listener
     */
    public void checkBindEmail(DoRequestListener listener) {
        // Runs on a new thread and passes the masked bound address to OnSuccess, or "" when the
        // data object lacks that field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // Needs Constant.currentUser to be set, since its user ID goes with the request.
                params.put("uid", Constant.currentUser.getUserID());

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_bind_email");
                    JSONObject json = new JSONObject(result);
                    // getInt throws when error_code is missing, and the catch block turns that
                    // into OnException.
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        // If the response has no data object, optJSONObject returns null, and the
                        // NullPointerException here reaches OnException.
                        String asterisk_bind_email = data.optString("asterisk_bind_email", "");
                        listener.OnSuccess(asterisk_bind_email);
                    } else {
                        listener.OnFail(resultCode, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * Send the verification code to the email box
     *
     * @param email
     * @param listener
     */
    public void bindEmail_sendVerificationCode(String email, DoRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Format check only: the address must start with a letter or digit, and a space or
                // other symbol anywhere makes it fail. For example, "a.b@c" and "abc" both match,
                // while "a b@c" does not.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
                Matcher m = pattern.matcher(email);
                //Verify email:
                if (!m.matches()) {
                    // Fails with code 1 and a localized message, and no request is sent.
                    listener.OnFail(1, LanguageSupport.getString(164));
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.currentUser.getUserID());
                params.put("bind_email", email);

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "send_bind_email");
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        String asterisk_bind_email = data.optString("asterisk_bind_email", "");
                        listener.OnSuccess(asterisk_bind_email);
                    } else {
                        listener.OnFail(resultCode, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * Bind email
     *
     * @param verificationCode
     * @param listener
     */
    public void bindEmail_bind(String email, String verificationCode, DoRequestListener listener) {
        // Finishes the bind with the emailed code. On success it notifies the per-call listener
        // first, then the flow listener set by bindEmailView, so bindEmailView must have run
        // before this.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.currentUser.getUserID());
                params.put("bind_email", email);
                params.put("token", verificationCode);

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "bind_email");
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        listener.OnSuccess("");
                        bindEmailListener.OnSuccess("");
                    } else {
                        listener.OnFail(resultCode, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * Send verification code to the email box that needs to be unbind
     *
     * @param listener
     */
    public void changeBindEmail_sendVerificationCode(DoRequestListener listener) {
        // Sends no address: the code goes to the address already bound to the current user, and
        // OnSuccess gets that address masked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.currentUser.getUserID());

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "send_unbind_email");
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        String asterisk_bind_email = data.optString("asterisk_bind_email", "");
                        listener.OnSuccess(asterisk_bind_email);
                    } else {
                        listener.OnFail(resultCode, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * Checks the code sent by changeBindEmail_sendVerificationCode against the "unbind_email"
     * token type; every server failure is reported as code 1, not the server's own code.
     */
    public void changeBindEmail_checkVerificationCode(String verificationCode, DoRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.currentUser.getUserID());
                params.put("token", verificationCode);
                params.put("type", "unbind_email");

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "validate_email_token");

                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        listener.OnSuccess("");
                    } else {
                        listener.OnFail(1, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    listener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * Send verification code to the new email box
     *
     * @param newEmail
     * @param verificationCode
     * @param listener
     */
    public void changeBindEmail_sendNewVerificationCode(String newEmail, String verificationCode, DoRequestListener listener) {
        // Second step of changing the email: it checks the new address's format, then sends the
        // code from the old address along with the new one, so the server can mail a code to the
        // new address.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
                Matcher m = pattern.matcher(newEmail);
                //Verify email:
                if (!m.matches()) {
                    // Same format rule as in binding, but with a different localized message.
                    listener.OnFail(1, LanguageSupport.getString(185));
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.currentUser.getUserID());
                params.put("rebind_email", newEmail);
                params.put("token", verificationCode);

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "send_rebind_email");
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        String asterisk_bind_email = data.optString("asterisk_bind_email", "");
                        listener.OnSuccess(asterisk_bind_email);
                    } else {
                        listener.OnFail(resultCode, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * New email verification code is successful, complete the email binding change
     *
     * @param newVerificationCode
     * @param listener
     */
    public void changeBindEmail_bind(String newEmail, String newVerificationCode, DoRequestListener listener) {
        // Last step of changing the email: it submits the new address with its own code, and on
        // success notifies the per-call listener first, then the flow listener set by
        // changeBindEmailView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.currentUser.getUserID());
                params.put("rebind_email", newEmail);
                params.put("token", newVerificationCode);

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "rebind_email");
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        listener.OnSuccess("");
                        changeBindEmailListener.OnSuccess("");
                    } else {
                        listener.OnFail(resultCode, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * Send the verification code to the email box
     *
     * @param isEmail
     * @param email
     * @param doRequestListener
     */
    public void forgetPassword_sendVerificationCode(boolean isEmail, String email, DoRequestListener doRequestListener) {
        // The format check runs on the caller's thread before any thread starts, so an invalid
        // address calls OnFail synchronously on the calling thread.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
        Matcher m = pattern.matcher(email);
        //Verify email:
        if (!m.matches()) {
            doRequestListener.OnFail(1, isEmail ? LanguageSupport.getString(136) : LanguageSupport.getString(137));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // isEmail chooses which address field the server looks up; no user ID is sent, so
                // this works without a logged-in user.
                if (isEmail) {
                    params.put("bind_email", email);
                } else {
                    params.put("login_email", email);
                }

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "send_reset_pwd_email");
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        String asterisk_bind_email = data.optString("asterisk_bind_email", "");
                        doRequestListener.OnSuccess(asterisk_bind_email);
                    } else {
                        // Every server failure is reported as code 1.
                        doRequestListener.OnFail(1, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    doRequestListener.OnException(e);
                }
            }
        }).start();
    }

    /**
     * Check the verification code sent to the email box
     *
     * @param isEmail
     * @param email
     * @param verificationCode
     * @param doRequestListener
     */
    public void forgetPassword_checkVerificationCode(boolean isEmail, String email, String verificationCode, DoRequestListener doRequestListener) {
        // Uses the same address-field choice as the send step, plus the code and the "reset_pwd"
        // type; it calls the validate_email_token endpoint that the unbind check also uses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                if (isEmail) {
                    params.put("bind_email", email);
                } else {
                    params.put("login_email", email);
                }
                params.put("token", verificationCode);
                params.put("type", "reset_pwd");

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "validate_email_token");

                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("error_code");
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        doRequestListener.OnSuccess("");
                    } else {
                        doRequestListener.OnFail(1, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    doRequestListener.OnException(e);
                }
            }
        }).start();
    }

    public List<XinydUser> getUserList() {
        // Reads every stored account through the Activity context; showLoginView treats an empty
        // list as having no saved accounts.
        return UserDBManager.getAllUser(activity);
    }

    public void deleteUser(String uid) {
        UserDBManager.deleteUser(activity, uid);
    }

    //Login with saved account
    public void savedAccountLogin(XinydUser user, XinydInterface.onXinydLoginListener listener) {
        // Wraps the caller's listener so that a guest login is counted, and the count file
        // written, before the caller's onSuccessed runs.
        XinydLogin.savedAccountLogin(user, new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                //Record the number of successful guest logins
                if (user.getUserTpType().equals("anonymous")) {
                    addLoginCount();
                }
                listener.onSuccessed(user);
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                listener.onFailed(code, errorMessage);
            }

            @Override
            public void onCanceled() {
                listener.onCanceled();
            }
        });
    }

    /**
     * Read the login count from the local file and return it
     *
     * @return Read is successful: Number of successful logins
     * failed to read: 0
     */
    public int readFileLoginCount() {
        // This local value is what the method returns; showLoginView stores the result in the
        // field.
        int loginCount = 0;
        try {
            File fileUtilsPlugin = XinydFileUtils.getLocalFile(null, "", "login_count.txt");
            String content = XinydFileUtils.readContentFromFile(fileUtilsPlugin);
            // Any exception, whether reading the file or parsing it, goes to the catch block:
            // content "5" returns 5, while empty or non-numeric content rewrites the file as "0"
            // and returns 0.
            loginCount = Integer.parseInt(content);
        } catch (Exception e) {
            //Read failed, write a new 0 to local, and return
            this.loginCount = 0;
            XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt"), "0", false);
        }
        return loginCount;
    }

    /**
     * Increments the field and overwrites the file with the new value (no append); for example, a
     * field value of 2 writes "3".
     */
    public void addLoginCount() {
        loginCount++;
        //write local
        XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt"), Integer.toString(loginCount), false);
    }

    /**
     * Whether to show the guest login prompt: on every third login, and also on the first one
     * when guest auto login is off
     *
     * @return true if the prompt should be shown
     */
    public boolean isShowGuestLoginPrompt() {
        // Branches on the auto-login flag: counts 1, 4 and 7 return true in either branch, and 0,
        // 2, 3 and 5 return false.
        if (isGuestAutoLogin) {
            return (loginCount % 3) == 1;
        } else {
            return loginCount == 1 || (loginCount % 3) == 1;
        }
    }

}
