/*
 * Runs Google sign-in through static state, by one of two routes. When Play services are usable
 * and web login is off, login signs out the cached client and starts the sign-in activity with
 * request code 1012, whose result arrives in onActivityResult. Otherwise it opens a platform login
 * page in the browser, and the result comes back as a URI to onNewIntent. Both routes turn the
 * returned ID, name, email and token into a parameter map for the listener saved by login, and the
 * native route needs initGoogleSignIn to have run.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class GoogleLoginHelper {
    /**
     * Built by initGoogleSignIn; it stays null if building fails, and then the native route
     * reports failure to the listener.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Listener from the latest login call, used by both result paths.
     */
    private static XinydInterface.onThirdPartyLoginListener mListener;

    /**
     * True from opening the browser until onNewIntent handles the returning intent.
     */
    public static boolean isBrowerLogin = false;

    public static void initGoogleSignIn(Activity activity) {
        try {
            GoogleSignInOptions mGoogleSignInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // Only email is requested on top of the default sign-in; these options request no ID
            // token.
            mGoogleSignInClient = GoogleSignIn.getClient(activity, mGoogleSignInOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void googleSignInOnStart(Activity activity) {
        // The returned account is not used.
        GoogleSignIn.getLastSignedInAccount(activity);
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        mListener = listener;

        if (checkGoogleService() && Constant.useGGWeb == 0) {
            if (mGoogleSignInClient != null) {
                // Signing out first clears the cached account, so the account picker is shown
                // again; the sign-in intent is started whether or not the sign-out task succeeded.
                mGoogleSignInClient.signOut().addOnCompleteListener(Constant.activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        Constant.activity.startActivityForResult(signInIntent, 1012);
                    }
                });
            } else if (listener != null) {
                listener.onFailed(-1, "Google Service init Failed");
            }
        } else {
            // 无可用的 Google 服务或配置为网页登录时，通过浏览器登录
            isBrowerLogin = true;

            Intent intent4 = new Intent();
            intent4.setAction(Intent.ACTION_VIEW);
            // return_url is the package name followed by "://", a custom-scheme URI; onNewIntent
            // reads id, name and email from the query of the URI it receives.
            String url = Constant.platformURL + "login/goo?game_id=" + Constant.gameID
                    + "&device_id=" + Constant.deviceID
                    + "&return_url=" + Constant.packageName + "://";
            XinydUtils.logE("google login url: " + url);

            Uri content_url = Uri.parse(url);
            intent4.setData(content_url);
            Constant.activity.startActivity(intent4);
        }
    }

    public static void onNewIntent(Intent intent) {
        XinydUtils.logE("get google login information from browser");
        Uri data = intent.getData();
        // Cleared before the data is checked, so a missing or incomplete result still ends the
        // browser session.
        isBrowerLogin = false;

        if (data == null) {
            mListener.onCanceled();

        } else {
            String id = data.getQueryParameter("id");
            String name = data.getQueryParameter("name");
            String email = data.getQueryParameter("email");

            // Both id and name are required and email may be empty. The browser route carries no
            // token, so an empty string is passed instead.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                HashMap<String, String> userInfoMap = XinydThirdPartyUtils.getParams(id, name, "", email);
                if (mListener != null) {
                    mListener.onSuccessed(userInfoMap);
                }
                
            } else {
                if (mListener != null) {
                    mListener.onCanceled();
                }
            }
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XinydUtils.logE("google sign in requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Results for other request codes are ignored.
        if (requestCode == 1012) {
            if (data == null) {
                XinydUtils.logE("google sign in data is null");

                if (mListener != null) {
                    mListener.onCanceled();
                }

            } else {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        // getResult throws ApiException when sign-in failed, and the catch below
                        // reports that as a failure with the exception's message.
                        GoogleSignInAccount result = task.getResult(ApiException.class);
                        if (result != null) {
                            String personName = result.getDisplayName();
                            String personId = result.getId();
                            String email = result.getEmail();
                            String token = result.getIdToken();

                            // An account without an ID is reported as a failure, not as a cancel.
                            if (TextUtils.isEmpty(personId)) {
                                XinydNetwork.reportTPLoginError("Can't get google ID", "login_google");

                                if (mListener != null) {
                                    mListener.onFailed(-1, "Can't get google ID");
                                }
                            } else {
                                HashMap<String, String> userInfoMap = XinydThirdPartyUtils.getParams(personId, personName, token, email);

                                if (mListener != null) {
                                    mListener.onSuccessed(userInfoMap);
                                }
                            }

                        } else {
                            XinydNetwork.reportTPLoginError(task.getException().getLocalizedMessage(), "login_google");

                            if (mListener != null) {
                                mListener.onFailed(-1, task.getException().getLocalizedMessage());
                            }
                        }
                    } catch (Exception e) {
                        XinydNetwork.reportTPLoginError(e.getLocalizedMessage(), "login_google");
                        e.printStackTrace();

                        if (mListener != null) {
                            mListener.onFailed(-1, e.getLocalizedMessage());
                        }
                    }

                } else {
                    // Any result code other than RESULT_OK is treated as a cancel.
                    if (mListener != null) {
                        mListener.onCanceled();
                    }
                }
            }
        }

    }

    public static boolean checkGoogleService() {
        //0 表示Google Play services有效
        //2 需要升级Google Play services
        int googleService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        // Accepting the update-required status as well lets the native route be tried even when
        // Play services are out of date.
        return googleService == 0 || googleService == 2;
    }
}
