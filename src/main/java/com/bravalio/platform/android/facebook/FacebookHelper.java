/*
 * Wraps the Facebook Android SDK for login, sharing and install-referrer reporting, and keeps its
 * state in static fields. initFacebookSDK creates one CallbackManager, and both the login callback
 * and the share dialog register with it, so onActivityResult must feed it the host activity's
 * results before any outcome is delivered. Login runs login, then the SDK callback, then
 * handleLoginResult, then handleProfile, then a Graph "me" request, and hands the result to the
 * stored login listener. The three share methods store their listener and type in shared fields,
 * build link, photo or video content and show one shared ShareDialog whose callback reports back
 * through those fields.
 */
package com.bravalio.platform.android.facebook;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so one login listener and one share listener are live at a time, and
 * each new call replaces the previous one.
 */
public class FacebookHelper {
    /**
     * Created once in initFacebookSDK, and null until then; both the login and share callbacks
     * depend on it.
     */
    private static CallbackManager mCallbackManager;
    /**
     * Built lazily by initShareDialog against the activity current at that moment, then reused for
     * every share.
     */
    private static ShareDialog mShareDialog;
    /**
     * Set by login and read inside the login callbacks and the profile callback; a newer login
     * call redirects the pending result to the newer listener.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    /**
     * Holds the listener of the most recent share call, whichever overload set it.
     */
    private static XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener;
    private static String mPlayerId = "";
    /**
     * Share type recorded on success; it is kept until a share succeeds, so a later call with an
     * empty type reuses the last non-empty one.
     */
    private static String mType = "";

    /**
     * Does nothing below API 14 or once mCallbackManager exists, so calling it again is harmless.
     * Any exception during setup is logged to file and leaves mCallbackManager possibly still
     * null, which turns onActivityResult into a no-op.
     */
    public static void initFacebookSDK() {
        if(Build.VERSION.SDK_INT < 14) {
        } else if(mCallbackManager != null) {
        } else {
            try {
                // The app id is set before sdkInitialize so the SDK starts with the configured id.
                FacebookSdk.setApplicationId(Constant.fbAppID);
                FacebookSdk.sdkInitialize(Constant.activity);
                mCallbackManager = CallbackManager.Factory.create();
                FacebookSdk.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);


                // This callback is registered once and serves every later login call, so it reads
                // the listener from the static field at the moment the result arrives.
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    public void onSuccess(LoginResult result) {
                        XinydUtils.logE("fb login success result: " + result.toString());
                        FacebookHelper.handleLoginResult(result);
                    }

                    // Errors are reported to the platform first and then passed to the listener
                    // with code -1.
                    public void onError(FacebookException e) {
                        XinydNetwork.reportTPLoginError(e.getLocalizedMessage(), "login_fb");
                        if(FacebookHelper.mOnThirdPartyLoginListener != null) {
                            FacebookHelper.mOnThirdPartyLoginListener.onFailed(-1, e.getMessage());
                        }

                    }

                    public void onCancel() {
                        if(FacebookHelper.mOnThirdPartyLoginListener != null) {
                            FacebookHelper.mOnThirdPartyLoginListener.onCanceled();
                        }

                    }
                });
            } catch (Exception e) {
                SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
            }

        }
    }

    /**
     * Returns true when a dialog already exists or was just built, and false when construction or
     * registration threw, including an IllegalAccessError.
     */
    private static boolean initShareDialog() {
        if(mShareDialog != null) {
            return true;
        } else {
            try {
                mShareDialog = new ShareDialog(Constant.activity);
                // Registration uses the shared mCallbackManager, so the share result only arrives
                // if onActivityResult is forwarded.
                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    public void onSuccess(Sharer.Result result) {
                        // The share is recorded with the current mType, which is then cleared;
                        // error and cancel leave mType set.
                        XinydShareUtils.recordShareData("fb", FacebookHelper.mType);
                        FacebookHelper.mType = "";
                        if(FacebookHelper.mOnThirdPartyShareListener != null) {
                            FacebookHelper.mOnThirdPartyShareListener.onSuccessed();
                        }

                    }

                    public void onError(FacebookException e) {
                        XinydUtils.logE("fb share FacebookException: " + e.getMessage());

                        if(FacebookHelper.mOnThirdPartyShareListener != null) {
                            FacebookHelper.mOnThirdPartyShareListener.onFailed();
                        }

                    }

                    public void onCancel() {
                        XinydUtils.logE("fb share cancel");
                        if(FacebookHelper.mOnThirdPartyShareListener != null) {
                            FacebookHelper.mOnThirdPartyShareListener.onCanceled();
                        }

                    }
                });
                return true;
            } catch (IllegalAccessError | Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Ends the SDK session only when a current access token exists.
     */
    private static void logout() {
        if(AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

    }

    /**
     * Any existing session is logged out before the listener is stored, so the read-permission
     * dialog asks for public_profile and email and the result comes back through the callback
     * registered in initFacebookSDK.
     */
    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        logout();
        mOnThirdPartyLoginListener = listener;
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (currentAccessToken == null) {
            LoginManager.getInstance().logInWithReadPermissions(Constant.activity, Arrays.asList("public_profile", "email"));
        } else {
            handleProfile(currentAccessToken);
        }
    }

    /**
     * Makes the returned token current before the profile step, because handleProfile reads the
     * token through AccessToken.getCurrentAccessToken rather than from its argument.
     */
    private static void handleLoginResult(LoginResult result) {
        XinydUtils.logE("===handleLoginResult=====");
        AccessToken currentAccessToken = result.getAccessToken();
        AccessToken.setCurrentAccessToken(currentAccessToken);
        AccessToken.refreshCurrentAccessTokenAsync();
        handleProfile(currentAccessToken);
    }

    /**
     * Turns the Graph profile into the platform's parameter map and adds token_for_business under
     * its own key; failures reach the login listener with code -1.
     */
    private static void handleProfile(AccessToken accessToken) {
        XinydUtils.logE("===handleProfile=====");
        getProfileFromAccessToken(accessToken, new FacebookHelper.onGetFacebookProfileListener() {
            public void onSuccessed(String userId, String name, String email, String token) {
                HashMap<String, String> params = XinydThirdPartyUtils.getParams(userId, name,
                        AccessToken.getCurrentAccessToken().getToken(), email);
                params.put("token_for_business", token);
                if (FacebookHelper.mOnThirdPartyLoginListener != null)
                    FacebookHelper.mOnThirdPartyLoginListener.onSuccessed(params);

            }

            public void onFailed(String message) {
                if (FacebookHelper.mOnThirdPartyLoginListener != null)
                    FacebookHelper.mOnThirdPartyLoginListener.onFailed(-1, message);

            }
        });
    }

    /**
     * Runs asynchronously: the method returns right after queuing the request, and the listener is
     * called later from onCompleted.
     */
    private static void getProfileFromAccessToken(AccessToken newAccessToken, onGetFacebookProfileListener listener) {
        XinydUtils.logE("===getProfileFromAccessToken=====");
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                XinydUtils.logE("===getProfileFromAccessToken json ===== " + jsonObject);
                XinydUtils.logE("===getProfileFromAccessToken===== response " + response.toString());
                XinydUtils.logE("===getProfileFromAccessToken===== request " + response.getRequest().toString());

                // A null JSON body means the request failed, so the response is reported and an
                // unknown_error message is returned.
                if (jsonObject == null) {
                    XinydNetwork.reportTPLoginError("newMeRequest json is null and " + response.toString(), "login_fb");

                    if (listener != null)
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));

                    return;
                }
                try {
                    // optString with an empty default turns missing fields into empty strings;
                    // only an empty id counts as failure, so a user without email still succeeds
                    // with email "".
                    String userId = jsonObject.optString("id", "");
                    String name = jsonObject.optString("name", "");
                    String email = jsonObject.optString("email", "");
                    String token = jsonObject.optString("token_for_business", "");

                    if (!TextUtils.isEmpty(userId)) {
                        // The cached Profile holds only the id and full name; first, middle and
                        // last names are empty and the link is null.
                        Profile currentProfile = new Profile(userId, "", "", "", name, null);
                        Profile.setCurrentProfile(currentProfile);
                        if (listener != null)
                            listener.onSuccessed(userId, name, email, token);
                    } else {
                        if (listener != null)
                            listener.onFailed(XinydUtils.getMessage("fb_user_id_is_null"));
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                    XinydUtils.logE("getProfile failed response: " + response.toString());
                    XinydNetwork.reportTPLoginError(response.toString(), "login_fb");
                    XinydUtils.logE("getProfileFromAccessToken: " + localException.getMessage());
                    XinydUtils.logE("getProfile failed json: " + jsonObject.toString());
                    if (listener != null)
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                }
            }
        });
        Bundle parameters = new Bundle();
        // Without this fields list the "me" request would not ask for email or token_for_business.
        parameters.putString("fields", "id,name,email,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Order of checks: dialog creation, then file existence, then content building; each failure
     * calls a different listener method.
     */
    public static void shareVideo(String type, String videoPath, String hashtag, XinydInterface.onVideoShareListener listener) {
        mOnThirdPartyShareListener = listener;
        if(!TextUtils.isEmpty(type)) {
            mType = type;
        }

        if(!initShareDialog()) {
            listener.onFailed();
        } else {
            File videoFile = new File(videoPath);
            if(!videoFile.exists()) {
                listener.onFileNotExist();
            } else {
                try {
                    ShareVideo video = (new ShareVideo.Builder()).setLocalUrl(Uri.fromFile(videoFile)).build();
                    ShareVideoContent.Builder builder = (new ShareVideoContent.Builder()).setVideo(video);
                    // A hashtag is attached only when non-empty; for example "#game" is passed to
                    // ShareHashtag unchanged, with no '#' added or removed.
                    if(!TextUtils.isEmpty(hashtag)) {
                        ShareHashtag shareHashtag = (new ShareHashtag.Builder()).setHashtag(hashtag).build();
                        builder.setShareHashtag(shareHashtag);
                    }

                    ShareVideoContent videoContent = builder.build();
                    mShareDialog.show(videoContent);
                } catch (Exception e) {
                    if(listener != null) {
                        listener.onFailed();
                    }

                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same flow as shareVideo, but each failure branch also writes to the SDK log.
     */
    public static void sharePhoto(String type, String imgLocalUrl, String hashTag, XinydInterface.onPhotoShareListener listener) {
        mOnThirdPartyShareListener = listener;
        XinydUtils.logD("fb share photo, type: " + type + ", imgLocalUrl: " + imgLocalUrl + ", hashTag: " + hashTag);
        if(!TextUtils.isEmpty(type)) {
            mType = type;
        }

        if(!initShareDialog()) {
            SDKLog.writeOtherLog("sharePhoto initShareDialog failed");
            listener.onFailed();
        } else {
            File photoFile = new File(imgLocalUrl);
            if(!photoFile.exists()) {
                SDKLog.writeOtherLog("sharePhoto initShareDialog photoFile don\'t exists");
                listener.onFileNotExist();
            } else {
                try {
                    // The photo is passed to SharePhoto by file Uri, not loaded as a bitmap.
                    SharePhoto photo = (new SharePhoto.Builder()).setImageUrl(Uri.fromFile(photoFile)).build();
                    SharePhotoContent.Builder photoContentBuilder = (new SharePhotoContent.Builder()).addPhoto(photo);
                    if(!TextUtils.isEmpty(hashTag)) {
                        ShareHashtag shareHashtag = (new ShareHashtag.Builder()).setHashtag(hashTag).build();
                        photoContentBuilder.setShareHashtag(shareHashtag);
                    }

                    SharePhotoContent photoContent = photoContentBuilder.build();
                    mShareDialog.show(photoContent);
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_OTHER_LOG");

                    if(listener != null) {
                        listener.onFailed();
                    }

                }

            }
        }
    }

    /**
     * Shares a plain link; canShow is checked so the call fails through the listener instead of
     * showing a dialog that cannot present link content.
     */
    public static void share(String linkUrl, String type, String hashtag, String quote, XinydInterface.onThirdPartyShareListener listener) {
        mOnThirdPartyShareListener = listener;
        if(!TextUtils.isEmpty(type)) {
            mType = type;
        }

        if(!initShareDialog()) {
            listener.onFailed();
        } else if(!ShareDialog.canShow(ShareLinkContent.class)) {
            if(listener != null) {
                listener.onFailed();
            }

        } else {
            try {
                ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
                // linkUrl is parsed as given, with no encoding or validation here.
                linkContentBuilder.setContentUrl(Uri.parse(linkUrl));
                if(!TextUtils.isEmpty(hashtag)) {
                    ShareHashtag content = (new ShareHashtag.Builder()).setHashtag(hashtag).build();
                    linkContentBuilder.setShareHashtag(content);
                }

                if(!TextUtils.isEmpty(quote)) {
                    linkContentBuilder.setQuote(quote);
                }

                ShareLinkContent linkContent = linkContentBuilder.build();
                mShareDialog.show(linkContent);
            } catch (Exception e) {
                if(listener != null) {
                    listener.onFailed();
                }

                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a link to fb_share.php under prefixUrl from the page fields instead of sharing a
     * given URL; userId is only stored in mPlayerId.
     */
    public static void share(boolean useApplink, String prefixUrl, String title, String appName, String description, String image, String hashTag, String quote, String userId, String type, XinydInterface.onThirdPartyShareListener listener) {
        mOnThirdPartyShareListener = listener;
        if(!TextUtils.isEmpty(userId)) {
            mPlayerId = userId;
        }

        if(!TextUtils.isEmpty(type)) {
            mType = type;
        }

        if(!initShareDialog()) {
            listener.onFailed();
        } else if(!ShareDialog.canShow(ShareLinkContent.class)) {
            if(listener != null) {
                listener.onFailed();
            }

        } else {
            try {
                ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
                // prefixUrl is joined directly, so it needs its own trailing separator. Each value
                // is form-encoded, so with prefix "P/", useApplink true and title "A B" the URL
                // starts "P/fb_share.php?use_app_link=1&title=A+B". appName goes out as
                // redirect_url. A null title, description, image or appName makes encode throw,
                // and the catch reports onFailed.
                String contentUrl = prefixUrl + "fb_share.php?use_app_link=" + (useApplink?1:0) + "&title=" + URLEncoder.encode(title, "utf-8") + "&description=" + URLEncoder.encode(description, "utf-8") + "&image=" + URLEncoder.encode(image, "utf-8") + "&app_id=" + URLEncoder.encode(Constant.fbAppID, "utf-8") + "&redirect_url=" + URLEncoder.encode(appName, "utf-8");
                XinydUtils.logE("contentUrl: " + contentUrl);
                linkContentBuilder.setContentUrl(Uri.parse(contentUrl));
                if(!TextUtils.isEmpty(hashTag)) {
                    ShareHashtag content = (new ShareHashtag.Builder()).setHashtag(hashTag).build();
                    linkContentBuilder.setShareHashtag(content);
                }

                if(!TextUtils.isEmpty(quote)) {
                    linkContentBuilder.setQuote(quote);
                }

                ShareLinkContent linkContent = linkContentBuilder.build();
                mShareDialog.show(linkContent);
            } catch (Exception e) {
                if(listener != null) {
                    listener.onFailed();
                }

                e.printStackTrace();
            }

        }
    }

    // Reads the install referrer from the Facebook or Instagram app's provider and reports it to the platform.
    public static void getFacebookContentProviderData() {
        // A value of 0 for openFacebookInstallMeasurement turns the whole lookup off.
        if(Constant.openFacebookInstallMeasurement == 0) {
        } else {
            Cursor c = null;

            try {
                // Looks up the string resource named facebook_app_id in resPackageName by name;
                // the result is used as the last path segment of the provider Uri.
                String url = Constant.activity.getString(Constant.activity.getResources().getIdentifier("facebook_app_id", "string", Constant.resPackageName));
                String[] projection = new String[]{"install_referrer", "is_ct", "actual_timestamp"};
                Uri uri;
                // The Facebook provider is preferred; the Instagram one is tried only when the
                // first cannot be resolved, and the method returns when neither exists, with
                // finally still running.
                if(Constant.activity.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                    uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + url);
                } else {
                    if(Constant.activity.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) == null) {
                        return;
                    }

                    uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + url);
                }

                c = Constant.activity.getContentResolver().query(uri, projection, null, null, null);
                // Only the first row is read, and nothing is sent when the cursor is null or
                // empty.
                if(c != null && c.moveToFirst()) {
                    int installReferrerIndex = c.getColumnIndex("install_referrer");
                    int timeIndex = c.getColumnIndex("actual_timestamp");
                    int isCTIndex = c.getColumnIndex("is_ct");
                    final String installReferrer = c.getString(installReferrerIndex);
                    final long actualTimestamp = c.getLong(timeIndex);
                    final int isCT = c.getInt(isCTIndex);
                    XinydUtils.logE("installReferrer -> " + installReferrer + ", actualTimestamp -> " + actualTimestamp + ", isCT -> " + isCT);

                    (new Thread(new Runnable() {
                        public void run() {
                            try {
                                HashMap<String, String> params = new HashMap<>();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("install_referrer", installReferrer);
                                jsonObject.put("actual_timestamp", actualTimestamp);
                                jsonObject.put("is_ct", isCT);
                                // The three values travel as one JSON string under
                                // fb_install_measurement in an update_device_info request.
                                params.put("fb_install_measurement", jsonObject.toString());
                                XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                            } catch (JSONException e) {
                            }

                        }
                    })).start();
                }
            } catch (Exception e) {
                SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
            } finally {
                if(c != null) {
                    c.close();
                }

            }

        }
    }

    /**
     * Must be called from the host activity's onActivityResult; it is the only path by which login
     * and share results reach their callbacks, and it does nothing until initFacebookSDK has
     * succeeded.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Internal callback between getProfileFromAccessToken and handleProfile, carrying either the
     * four profile fields or a localized failure message.
     */
    private interface onGetFacebookProfileListener {
        void onSuccessed(String userId, String name, String email, String token);

        void onFailed(String message);
    }
}
