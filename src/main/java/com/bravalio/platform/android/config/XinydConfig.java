/*
 * Holds the SDK's per-platform server addresses and runs its startup sequence. initSDK copies the
 * game's settings and the chosen platform's URLs into the shared static fields of Constant, and
 * restores the stored device ID and attribute language. getGamePackageInfomation then sends device
 * details to the primary URL on a background thread and fills Constant, BigDataTrack and other
 * helpers from the reply before starting the third-party SDKs. afterLogin settles stored purchase
 * orders, retries unfinished Google Play orders and uploads queued notification feedback. Almost
 * all state is static, so initSDK must run first: the later methods read Constant.activity and
 * Constant.platformURL.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.CrashHandler;
import com.bravalio.platform.android.log.Debounce;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.PubSubUtils;
import com.bravalio.platform.android.utils.RecaptchaUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. The four tables below are keyed by the same platform number the caller
 * passes to initSDK, and each covers the same eight keys: 1, 2, 3, 4, 10, 12, 18 and 19.
 */
public class XinydConfig {
    /**
     * Filled only by initPlatformURLs, which replaces any earlier list stored under the same key.
     * The list keeps its order, and initSDK reads only index 0 as the primary server.
     */
    public static final HashMap<Integer, ArrayList<String>> platformMap = new HashMap<Integer, ArrayList<String>>();
    /**
     * Read once by initSDK into Constant.backupPlatformURL. SparseArray.get returns null for a key
     * that is not in the table.
     */
    public static final SparseArray<String> backupPlatformURLs = new SparseArray<String>();//备用链接
    /**
     * Read once by initSDK into Constant.payPlatformURL.
     */
    public static final SparseArray<String> payPlatformURLs = new SparseArray<String>(); //支付链接
    /**
     * Maps the caller's platform number to the id string stored in Constant.platformID. Several
     * keys share a value, so the mapping is not one to one: keys 1 and 2 both give "1", and keys
     * 10 and 12 both give "61".
     */
    public static final SparseArray<String> platformIDs = new SparseArray<String>();

    static {
        // The static block runs once when the class loads, so these tables are complete before
        // initSDK reads them.
        backupPlatformURLs.put(1, "https://mhome.brand-one.example/");
        backupPlatformURLs.put(2, "https://test-a.portal-two.example/");
        backupPlatformURLs.put(3, "https://mhome.brand-three.example/");
        backupPlatformURLs.put(4, "https://test-b.portal-two.example/");
        backupPlatformURLs.put(12, "https://mhome.brand-one.example/");
        backupPlatformURLs.put(10, "https://test-a.portal-two.example/");
        backupPlatformURLs.put(18, "https://mhome.brand-three.example/");
        backupPlatformURLs.put(19, "https://mhome.brand-three.example/");
        //支付链接
        payPlatformURLs.put(1, "https://pay.portal-two.example/");
        payPlatformURLs.put(2, "https://pay.portal-two.example/");
        payPlatformURLs.put(3, "https://pay.brand-one.example/");
        payPlatformURLs.put(4, "https://pay.brand-one.example/");
        payPlatformURLs.put(18, "https://pay.brand-four.example/");
        payPlatformURLs.put(19, "https://pay.brand-four.example/");
        payPlatformURLs.put(12, "https://pay.brand-three.example/");
        payPlatformURLs.put(10, "https://pay.brand-three.example/");

        //平台id
        platformIDs.put(1, "1");
        platformIDs.put(2, "1");
        platformIDs.put(3, "29");
        platformIDs.put(4, "29");
        platformIDs.put(18, "66");
        platformIDs.put(19, "6");
        platformIDs.put(12, "61");
        platformIDs.put(10, "61");

    }

    /**
     * Builds the server list for one platform number and stores it in platformMap. Keys 1, 3, 12
     * and 18 get three addresses and keys 2, 4, 10 and 19 get one. Any other number falls through
     * the switch, and an empty list is still stored under it.
     */
    public static void initPlatformURLs(int platformName) {
        ArrayList<String> platformURLs = new ArrayList<String>();
        switch (platformName) {
            case 1:
                platformURLs.add("https://mhome.portal-two.example/");
                platformURLs.add("https://mhomeorig.portal-two.example/");
                platformURLs.add("https://mhomebak.portal-two.example/");
                break;
            case 2:
                platformURLs.add("https://test-d.portal-two.example/");
                break;
            case 3:
                platformURLs.add("https://mhome.brand-one.example/");
                platformURLs.add("https://mhomeorig.brand-one.example/");
                platformURLs.add("https://mhomebak.brand-one.example/");
                break;
            case 4:
                platformURLs.add("https://test-c.portal-two.example/");
                break;
            case 10:
                platformURLs.add("https://test-b.portal-two.example/");
                break;
            case 18:
                platformURLs.add("https://mhome.brand-four.example/");
                platformURLs.add("https://mhomeorig.brand-four.example/");
                platformURLs.add("https://mhomebak.brand-four.example/");
                break;
            case 19:
                platformURLs.add("https://test-e.portal-two.example/");
                break;
            case 12:
                platformURLs.add("https://mhome.brand-three.example/");
                platformURLs.add("https://mhomeorig.brand-three.example/");
                platformURLs.add("https://mhomebak.brand-three.example/");
                break;
        }
        //平台id中加入平台的url
        platformMap.put(platformName, platformURLs);
    }

    /**
     * Must be called before any other method here, because it stores the Activity and the platform
     * URLs that the rest of the SDK reads from Constant. It runs on the caller's thread and makes
     * no network request.
     */
    public static void initSDK(Activity activity,
                               int gameID, String language, int platformID,
                               String clientID, String clientSecret, boolean debugMode,
                               String mode, String packageName, String resPackageName) {
        //设置平台id对应具体的平台地址
        initPlatformURLs(platformID);
        // Later code, including the background thread in getGamePackageInfomation, reaches the
        // Activity only through this field.
        Constant.activity = activity;
        Constant.gameID = gameID;
        Constant.language = language;
        Constant.platformName = platformID;
        // For an unknown platform number this is null, as are the backup and payment URLs below.
        Constant.platformID = platformIDs.get(platformID);
        // The platform number must be one of the eight handled in initPlatformURLs. For any other
        // number, such as 5, the stored list is empty and get(0) throws IndexOutOfBoundsException
        // before any of the fields below are set.
        Constant.platformURL = platformMap.get(platformID).get(0);//主服
        Constant.shareURL = Constant.platformURL;
        Constant.backupPlatformURL = backupPlatformURLs.get(platformID);//备用服
        Constant.payPlatformURL = payPlatformURLs.get(platformID);//支付连接
        Constant.clientID = clientID;
        Constant.clientSecret = clientSecret;
        Constant.isDebugMode = debugMode;
        Log.d("xydSDK", "isDebuggable: " + Constant.isDebugMode);
        Constant.mode = mode;
        Constant.packageName = packageName;
        Constant.resPackageName = resPackageName;

        XinydUtils.logD("gameID: " + gameID + ", language: " + language + ", platformID: " + platformID);
        XinydUtils.logD("clientID: " + clientID + ", debugMode: " + debugMode);
        XinydUtils.logD("displayMode: " + mode + ", packageName: " + packageName + ", resPackageName: " + resPackageName);

        SDKLog.init(activity);
        //注意，未判断不为空
        AssetManager am = activity.getAssets();
        try {
            // Only the first line of the channel.txt asset is used. If the asset is missing,
            // Constant.channel keeps its previous value. If the file is empty, readLine returns
            // null and that null becomes the channel sent in the "channel" request parameter.
            BufferedReader r = new BufferedReader(new InputStreamReader(am.open("channel.txt")));
            Constant.channel = r.readLine();
            r.close();
        } catch (Exception ex) {
            XinydUtils.logD("channel.txt is not found");
        }
        //initialize appsflyer sdk
        try {
            // Class.forName throws ClassNotFoundException when the library is not packaged. That
            // exception is caught, so initialisation continues without AppsFlyer; the same probe
            // guards Firebase below.
            Class.forName("com.appsflyer.AppsFlyerLib");
            AppsFlyerLib.getInstance().start(activity);
        } catch (Exception ex) {
            XinydUtils.logE("no appsflyer sdk");
        }

        //initialize google firebase analytic sdk
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Analytic.initialize(activity);
        } catch (Exception ex) {
            XinydUtils.logE("no firebase Analytic sdk");
        }

        // bufferPath is the app's internal files directory. cachePath is null when no external
        // storage path is returned; otherwise it becomes, for a package named com.game,
        // "<external>/downloads/com.game/device".
        String bufferPath = activity.getFilesDir().getAbsolutePath();
        String cachePath = XinydFileUtils.getExternalStoragePath(false);
        if (cachePath != null) {
            cachePath = (new StringBuilder(cachePath)).append("/downloads/")
                    .append(Constant.packageName).append("/device").toString();
        }

        //get stored device id from internal file
        String deviceID = XinydDeviceID.getDeviceIDFromFile(bufferPath);

        // The internal copy of the device ID wins. The external copy is read only when the
        // internal one is missing or empty, and only if cachePath exists.
        if (!TextUtils.isEmpty(deviceID)) {
            Constant.deviceID = deviceID;
        } else {
            //get stored device id from external storage
            if (cachePath != null) {
                deviceID = XinydDeviceID.getDeviceIDFromFile(cachePath);
            }
            if (!TextUtils.isEmpty(deviceID)) {
                Constant.deviceID = deviceID;
            } else {
                // With no stored ID in either place, the run counts as a first install. That flag
                // later selects the sdk_flag value sent to the server and triggers the
                // first_open_true event below.
                Constant.isFirstInstall = true;
                XinydDeviceID.setDeviceID("");
            }
        }

        //get stored attribute language from internal strorage
        String attributeLang = XinydAttributeLanguage.getAttributeLanguageFromFile(bufferPath);
        // Same two-step lookup as the device ID, but a missing attribute language does not mark
        // the run as a first install.
        if (!TextUtils.isEmpty(attributeLang)) {
            Constant.attributeLang = attributeLang;
        } else {
            //get stored attribute language from external storage
            if (cachePath != null) {
                attributeLang = XinydAttributeLanguage.getAttributeLanguageFromFile(cachePath);
            }
            if (!TextUtils.isEmpty(attributeLang)) {
                Constant.attributeLang = attributeLang;
            } else {
                XinydAttributeLanguage.setAttributeLanguage("");
            }
        }
        XinydFileUtils.initPlayerInfo();

        // This fires on every initSDK run in which neither location held a device ID, not only
        // once per device.
        if (Constant.isFirstInstall) {
            Bundle bundle2 = new Bundle();
            Analytic.logEvent("first_open_true", bundle2);
        }
    }

    /**
     * Wall-clock milliseconds of the last successful package-info fetch, and 0 until one succeeds.
     */
    public static long getPackageFinishedTime;

    /**
     * Written on the background request thread. It becomes true only after a successful reply has
     * been fully applied, and is set back to false after a failure reported to a listener.
     */
    public static boolean isGetGamePackageInfoFinished = false;
    /**
     * Set to true as soon as a fetch starts, before the emulator check. It is cleared on success,
     * and on failure only when a listener was supplied.
     */
    public static boolean isGetGamePackageInfoing = false;

    /**
     * Requires a finished initSDK and a network connection; otherwise it reports onFailed at once.
     * If both hold, it runs EmulatorChecker, and its callback starts a thread that builds the
     * device parameters, calls the "init" action on the primary URL and applies the reply. The
     * listener's callbacks therefore run on that worker thread, not the UI thread.
     */
    public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
        if (Constant.activity == null) {
            XinydUtils.logE("SDK 初始化未完成，请先调用Xinyd.init()");
            listener.onFailed();
            return;
        }

        if (!XinydNetwork.isNetConnection(Constant.activity)) {
            XinydUtils.logE("no network connection");
            listener.onFailed();
            return;
        }

        // Set before the asynchronous work starts, so code checking the flag sees a fetch in
        // progress even while the emulator check is still running.
        isGetGamePackageInfoing = true;
        EmulatorChecker emulatorChecker = new EmulatorChecker();
        emulatorChecker.checkEmulator(new EmulatorChecker.CheckResult() {
            @Override
            public void onReceive(final String cpuType) {
                // A worker thread is needed because the network request and
                // AdvertisingIdClient.getAdvertisingIdInfo must not run on the Android main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("package_name", Constant.packageName);
                        params.put("channel", Constant.channel);
                        String flag = "AIMT";

                        // The flag value depends only on Constant.isFirstInstall as set by
                        // initSDK.
                        if (Constant.isFirstInstall)
                            flag = "IFTFT";
                        else
                            flag = "AIMT";

                        params.put("sdk_flag", flag);
                        params.put("os_type", "android");
                        params.put("os_version", Build.VERSION.RELEASE);

                        // ANDROID_ID is sent alongside the SDK's own device ID.
                        params.put("sub_device_id", Settings.Secure.getString(Constant.activity.getContentResolver(), Settings.Secure.ANDROID_ID));

                        params.put("system_time", String.valueOf(System.currentTimeMillis()));

                        params.put("app_version", XinydUtils.getVersionName(Constant.activity));

                        params.put("privacy_version", PrivacyPolicyDialog.getPrivacyVersion());

                        // The appsflyer_id key is always sent. It is empty when the library is
                        // absent or returns no UID.
                        try {
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            String appsflyerID = AppsFlyerLib.getInstance().getAppsFlyerUID(Constant.activity);
                            if (!TextUtils.isEmpty(appsflyerID)) {
                                params.put("appsflyer_id", appsflyerID);
                            } else {
                                params.put("appsflyer_id", "");
                            }
                        } catch (Exception ex) {
                            XinydUtils.logE("no appsflyer sdk");
                            params.put("appsflyer_id", "");
                        }

                        try {
                            // On a null result or any exception, for example when Google Play
                            // services are missing or the call is made on the main thread, the
                            // fixed fallback text is sent instead of an ID.
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
                            if (adInfo == null) {
                                params.put("advertising_id", "googleplay_services_not_available or IllegalStateException");
                            } else {
                                params.put("advertising_id", adInfo.getId());
                            }
                        } catch (Exception ex) {
                            params.put("advertising_id", "googleplay_services_not_available or IllegalStateException");
                        }

                        params.put("device_type", Build.BRAND + ":" + Build.MODEL);
                        params.put("system_lang", Locale.getDefault().toString());

                        // The short side always comes first, so a phone reporting 2340 by 1080 in
                        // landscape and 1080 by 2340 in portrait both send "1080*2340".
                        int deviceWidth = Constant.activity.getWindowManager().getDefaultDisplay().getWidth();
                        int deviceHeight = Constant.activity.getWindowManager().getDefaultDisplay().getHeight();
                        params.put("device_resolution", Math.min(deviceWidth, deviceHeight) + "*" + Math.max(deviceWidth, deviceHeight));

                        params.put("cpu_type", cpuType);
                        try {
                            String returnStr = XinydNetwork.makeRequest(Constant.platformURL, params, "init", true);
                            XinydUtils.logD("get game package info: " + returnStr);

                            JSONObject jsonObject = new JSONObject(returnStr);
                            // A reply without error_code defaults to -1 and takes the failure
                            // branch, where errorMsg is empty if the server sent none.
                            int errorCode = jsonObject.optInt("error_code", -1);
                            String errorMsg = jsonObject.optString("error_msg");
                            if (errorCode == 0) {
                                // A stored device ID or attribute language is replaced only when
                                // the reply carries a non-empty value.
                                String deviceID = jsonObject.optString("device_id", "");
                                if (!TextUtils.isEmpty(deviceID)) {
                                    XinydDeviceID.setDeviceID(deviceID);
                                }
                                String attributeLang = jsonObject.optString("attribute_lang", "");
                                if (!TextUtils.isEmpty(attributeLang)) {
                                    XinydAttributeLanguage.setAttributeLanguage(attributeLang);
                                }
                                Constant.isNewInstall = jsonObject.optBoolean("is_new_install", false);
                                Constant.isReturnInstall = jsonObject.optBoolean("is_return_install", false);

                                JSONObject eventsNoTrack = jsonObject.optJSONObject("events_not_track");
                                // The no-track lists are filled here, before initThirdParty runs
                                // and before any purchase events in checkOrders are logged.
                                handleEventsNoTrackData(eventsNoTrack);

                                XinydEncrypt.setOriginKey(jsonObject.optString("origkey", ""));

                                // getJSONObject throws when package_info is absent, which sends
                                // control to the catch block and onFailed. Values already applied
                                // above, such as the device ID and no-track lists, stay set.
                                JSONObject packageObj = jsonObject.getJSONObject("package_info");
                                Constant.fbAppID = packageObj.optString("fbAppId");
                                Constant.gameDomain = "https://" + packageObj.optString("game_domain") + "/";
                                Constant.base64EncodedPublicKey = packageObj.optString("base64EncodedPublicKey");
                                Constant.googlePaymentID = packageObj.optString("payment_id");
                                Constant.googlePaymentCurrency = packageObj.optString("currency_name");
                                Constant.googleClientID = packageObj.optString("ggClientId", "");
                                Constant.googleSKU = packageObj.optString("third_product_id");
                                String isNeedFbPurchaseAmountTracking = packageObj.optString("isNeedFbPurchaseAmountTracking", "");
                                // Only the exact string "1" enables amount tracking. A missing
                                // key, "0" or "true" all leave it off.
                                Constant.isNeedFbPurchaseAmountTracking = isNeedFbPurchaseAmountTracking.equals("1");
                                Constant.miroendURL = packageObj.optString("micro_end_url", "");
                                Constant.microendSubVersion = packageObj.optString("sub_version_id", "");
                                Constant.lineChannelID = packageObj.optString("line_channel_id", "");
                                Constant.twitterAppKey = packageObj.optString("twitter_app_key", "");
                                Constant.twitterAppSecret = packageObj.optString("twitter_app_secret", "");
                                Constant.useFBWeb = packageObj.optInt("use_fb_web", 0);
                                Constant.useGGWeb = packageObj.optInt("use_gg_web", 0);
                                Constant.openFacebookInstallMeasurement = packageObj.optInt("open_fb_install_measurement", 0);


                                XinydLibSupporter.handlePackageInfoEvents(packageObj);

                                JSONObject pubsubObj = packageObj.optJSONObject("pubsub_info");
                                // Pub/Sub settings are optional, and BigDataTrack and PubSubUtils
                                // are configured only when the reply contains them.
                                if (pubsubObj != null) {
                                    BigDataTrack.projectId = pubsubObj.optString("project_id", "");
                                    BigDataTrack.topic = pubsubObj.optString("topic", "");
                                    BigDataTrack.accessToken = pubsubObj.optString("access_token", "");
                                    BigDataTrack.errorTopic = pubsubObj.optString("error_topic", "");

                                    // A missing curr_time is passed on as -1.
                                    BigDataTrack.initCalibrateTime(pubsubObj.optLong("curr_time", -1));

                                    PubSubUtils.init(pubsubObj);
                                }

                                XinydNetwork.autoCheck(packageObj.optJSONObject("auto_check"));

                                RecaptchaUtils.init(packageObj.optString("site_key", ""), packageObj.optBoolean("enable_init_recaptcha", false), packageObj.optString("expected_action", ""));

                                PrivacyPolicyDialog.configPrivacyInfo(jsonObject.optJSONObject("privacy_tips"));

                                Constant.isTesting = jsonObject.optBoolean("is_testing", false);
                                // Third-party setup runs only after package_info has been applied,
                                // because it needs values from it such as Constant.fbAppID for the
                                // deferred app link lookup.
                                initThirdParty();

                                // Both flags are updated before onSuccessed, so the listener
                                // already sees the fetch as finished.
                                isGetGamePackageInfoFinished = true;
                                isGetGamePackageInfoing = false;

                                if (listener != null) {
                                    listener.onSuccessed();
                                }

                                getPackageFinishedTime = System.currentTimeMillis();

                                // The runnable reports NO_LOGIN_AFTER_INIT. When or whether it
                                // runs is decided by autoLoginHandler, which is built with a
                                // 60,000 ms interval.
                                autoLoginHandler.attempt(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkReport.reportSdkError("no autologin after init 60s ", XinydErrorCode.NO_LOGIN_AFTER_INIT,SdkErrorType.sdk_init);
                                    }
                                });
                            } else {
                                // The server rejected the request. The flags are reset and
                                // onFailed is called only when a listener was given, so with a
                                // null listener isGetGamePackageInfoing stays true.
                                XinydToastUtil.showMessage(Constant.activity, errorMsg);
                                if (listener != null) {
                                    isGetGamePackageInfoFinished = false;
                                    isGetGamePackageInfoing = false;
                                    listener.onFailed();
                                }
                            }
                        } catch (Exception ex) {
                            // This catches any failure in the request or in parsing, including a
                            // non-JSON reply and a missing package_info, and writes it to the SDK
                            // login log file.
                            ex.printStackTrace();
                            SDKLog.writeTOFileLog("get game package info Exception: " + ex.getMessage(), "SDK_LOGIN_LOG");
                            if (listener != null) {
                                isGetGamePackageInfoFinished = false;
                                isGetGamePackageInfoing = false;
                                listener.onFailed();
                            }
                        }
                    }
                }).start();
            }
        });

    }

    /**
     * Called only from the success path of getGamePackageInfomation, so Constant.activity and the
     * package values are already set.
     */
    private static void initThirdParty() {
        SDKLog.checkUploadLog();
        CrashHandler.getInstance().reportCrash();
        com.bravalio.platform.android.google.utils.GoogleLoginHelper.initGoogleSignIn(Constant.activity);
        com.bravalio.platform.android.google.utils.GooglePlayGamesHelper.initGamsSDK(Constant.activity);
        FacebookHelper.initFacebookSDK();
        // 初始化fb
        try {
            // If the Facebook app-links class is not packaged, the probe throws and the whole
            // Facebook block is skipped. The deferred link callback only logs the target URI and
            // stores nothing.
            Class.forName("com.facebook.applinks.AppLinkData");
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();

            AppLinkData.fetchDeferredAppLinkData(Constant.activity, Constant.fbAppID, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        Uri targetUri = appLinkData.getTargetUri();
                        if (targetUri == null) {
                            XinydUtils.logD("appLinkData ----> target uri is null");
                        } else {
                            XinydUtils.logD("appLinkData ----> deferred link data uri ----> " + targetUri.toString());
                        }
                    } else {
                        XinydUtils.logD("appLinkData ----> link data is null");
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Analytic.updateAppInstanceId();

        XinydUtils.checkInstallReferrer();
    }

    /**
     * Runs every step in sequence on the caller's thread; only the feedback upload starts a thread
     * of its own.
     */
    public static void afterLogin(String sn) {
        XinydPay.initXinydPay(sn);

        // checkOrders runs before compensateForOrders, so Google orders the server has confirmed
        // as paid, or that have expired, are deleted from the local database before compensation
        // reads it and will not be purchased again.
        checkOrders();

        compensateForOrders();

        sendNotificationStatistics();

        Analytic.logPlatformEvent();

        MyFirebaseMessagingService.reportTokenInFile();

        XinydLibSupporter.handleAfterLoginEvents();

        FacebookHelper.getFacebookContentProviderData();
    }

    /**
     * Requires a logged-in user. Constant.currentUser is read outside the try block, so a null
     * user throws to the caller, while request failures are only printed.
     */
    public static void selectServer(int serverID, String playerID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_internal_id", String.valueOf(serverID));
        params.put("uid", Constant.currentUser.getUserID());
        if (!TextUtils.isEmpty(playerID)) {
            params.put("player_id", playerID);
        }
        try {
            XinydNetwork.makeRequest(Constant.platformURL, params, "update_played_server");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the numbers of all locally stored third-party and Google orders to check_order_status.
     * Paid orders fire purchase events and are deleted; unpaid orders at least a day old are
     * deleted; younger unpaid orders are kept for the next call.
     */
    private static void checkOrders() {
        XinydUtils.logD("check order start");
        try {
            JSONArray orderList = new JSONArray();
            //从本地获取第三方支付的订单
            ArrayList<String> thirdPartyOrders = ThirdPartyOrderDBManager.getAllOrders();
            for (String s : thirdPartyOrders) {
                orderList.put(s);
            }

            //从本地获取所有google未校验的订单
            ArrayList<GoogleOrder> googleOrders = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder googleOrder : googleOrders) {
                orderList.put(googleOrder.getOrderSn());
            }

            // With no stored orders of either kind, no request is made.
            if (orderList.length() == 0) return;

            Map<String, String> params = new HashMap<String, String>();
            params.put("order_list", orderList.toString());
            String returnStr = XinydNetwork.makeRequest(Constant.platformURL, params, "check_order_status");
            XinydUtils.logE("check_order_status: " + returnStr);

            JSONObject jsonObject = new JSONObject(returnStr);
            // A reply without order_check_res throws here. The outer catch ends the method without
            // deleting any order.
            JSONArray orderListTemp = jsonObject.getJSONArray("order_check_res");
            for (int i = 0; i < orderListTemp.length(); i++) {
                JSONObject order = orderListTemp.getJSONObject(i);
                String orderSn = order.optString("order_sn");
                int getPayment = order.optInt("get_payment", -1);

                //将过期的订单删除
                if (getPayment != 1) {
                    String createTime = order.optString("create_time", "0");
                    // create_time is read as Unix seconds. For create_time 1000 and a current time
                    // of 87400 s, pastTime is 86400, which meets the limit and deletes the order.
                    // A non-numeric create_time throws NumberFormatException into the outer catch
                    // and stops processing the orders after it.
                    long pastTime = System.currentTimeMillis() / 1000 - Long.parseLong(createTime);
                    if (pastTime >= 24 * 60 * 60) {
                        ThirdPartyOrderDBManager.deleteOrder(orderSn);
                        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
                    }
                    continue;
                }

                //按照http请求返回的值计算总金额
                String total = order.optString("pay_amount");

                //appsflyer statistic
                try {
                    Class.forName("com.appsflyer.AppsFlyerLib");
                    XinydAFTracking.purchaseTracking(total, orderSn);

                    //send event to appsflyer if purchase amount greater than some number
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    // Thresholds are cumulative. A total of 9.99 fires both the small and the plus
                    // events, 5.00 fires only small, and 4.98 fires neither. A pay_amount that
                    // does not parse throws NumberFormatException, which skips the rest of this
                    // AppsFlyer block.
                    if (Double.parseDouble(total) >= 4.99) {
                        eventValue.put("af_param_2", "small");
                        XinydAFTracking.tracking("af_purchase_small", eventValue);
                    }
                    if (Double.parseDouble(total) >= 9.99) {
                        eventValue.put("af_param_2", "plus");
                        XinydAFTracking.tracking("af_purchase_plus", eventValue);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //一些统计调用类似AF的puchasetracking
                try {
                    // Errors in the Firebase block are discarded without logging, and the amount
                    // is always labelled USD.
                    Class.forName("com.google.firebase.analytics.FirebaseAnalytics");

                    Bundle bundlePurchase = new Bundle();
                    bundlePurchase.putString("currency", "USD");
                    bundlePurchase.putDouble("value", Double.valueOf(total));
                    bundlePurchase.putString("order_sn", orderSn);
                    Analytic.logEvent("purchase", bundlePurchase);
                    Analytic.logEvent("purchase_90days", bundlePurchase);

                    //add purchase small and purchase plus
                    if (Double.parseDouble(total) >= 4.99) {
                        Bundle bundlePurchase2 = new Bundle();
                        Analytic.logEvent("purchase_small", bundlePurchase2);
                    }
                    if (Double.parseDouble(total) >= 9.99) {
                        Bundle bundlePurchase3 = new Bundle();
                        Analytic.logEvent("purchase_plus", bundlePurchase3);
                    }

                } catch (Exception ex) {
                }

                try {
                    Class.forName("com.facebook.appevents.AppEventsLogger");
                    // The Facebook purchase is skipped when the server listed fb_purchase as not
                    // tracked. Otherwise the amount is the order total when amount tracking is on,
                    // and 0 when it is off.
                    if (!Constant.fbEventsNoTrackList.contains("fb_purchase")) {
                        final BigDecimal purchaseAmount = BigDecimal.valueOf(
                                Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(total) : 0);
                        // The logger is created on the UI thread, and logPurchase then runs on a
                        // separate new thread.
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);

                                Thread fbThread = new Thread() {
                                    @Override
                                    public void run() {
                                        fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));
                                    }
                                };
                                fbThread.start();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The order is deleted even when some of the tracking calls above threw, because
                // each tracking block catches its own errors.
                ThirdPartyOrderDBManager.deleteOrder(orderSn);
                GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restarts the Google Play purchase for each stored order whose status is between 0 and 2. If
     * either Play services class cannot be loaded, the outer catch skips every order.
     */
    private static void compensateForOrders() {
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.common.ConnectionResult");
            ArrayList<GoogleOrder> googleOrders = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder googleOrder : googleOrders) {
                XinydUtils.logE("googleOrder: " + googleOrder.toString());
                // A negative status, or a status of 3 or more, leaves the order alone.
                if (googleOrder.getOrderStatus() < 0 || googleOrder.getOrderStatus() >= 3)
                    continue;

                boolean isSubs = false;
                try {
                    String extra = googleOrder.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        // The order counts as a subscription if extra is exactly "subs" or is JSON
                        // with item_type "subs". Any other text that is not JSON makes the
                        // JSONObject constructor throw, and the order is retried as a one-time
                        // purchase.
                        if (extra.equals("subs")
                                || new JSONObject(googleOrder.getExtra()).optString("item_type", "").equals("subs")) {
                            isSubs = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                XinydGooglePay.pay(Constant.activity, googleOrder.getSku(), googleOrder.getOrderSn(), isSubs, false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collects every stored notification feedback record, fills in missing payload IDs, and
     * uploads the batch to batch_request on a new thread. Local records are deleted only after the
     * server accepts the batch.
     */
    private static void sendNotificationStatistics() {
        try {

            final JSONArray jsonArray = new JSONArray();

            ArrayList<NotificationFeedback> notificationFeedbacks =
                    NotificationFeedbackDBManager.selectAllFeedback(Constant.activity);

            // With nothing stored, no thread or request is started.
            if (notificationFeedbacks.size() == 0)//如果没有统计数据，不上传
                return;

            for (int i = 0; i < notificationFeedbacks.size(); i++) {
                NotificationFeedback notificationFeedback = notificationFeedbacks.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", notificationFeedback.getType());
                String body = notificationFeedback.getBody();
                try {
                    //注意重新更新body字段
                    boolean isModified = false;
                    // If the body is not JSON or has no payload object, the exception is caught
                    // and the body is sent unchanged.
                    JSONObject jsonObjectBody = new JSONObject(body);
                    JSONObject payload = jsonObjectBody.optJSONObject("payload");
                    String deviceId = payload.optString("device_id", "no device id");
                    String gameId = payload.optString("game_id", "no game id");

                    // Only an empty device_id and a game_id of "-1" are replaced. A missing key
                    // yields the placeholder default, which matches neither test and is left
                    // alone.
                    if ("".equals(deviceId)) {
                        payload.put("device_id", Constant.deviceID);
                        isModified = true;
                    }
                    if ("-1".equals(gameId)) {
                        payload.put("game_id", String.valueOf(Constant.gameID));
                        isModified = true;
                    }
                    // The body is re-serialised only when something changed, so an untouched
                    // record keeps its exact original text.
                    if (isModified) {
                        jsonObjectBody.put("payload", payload);
                        body = jsonObjectBody.toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                jsonObject.put("body", body);
                jsonArray.put(jsonObject);
            }

            final Map<String, String> params = new HashMap<String, String>();
            params.put("batch", jsonArray.toString());
            params.put("device_id", Constant.deviceID);
            params.put("game_id", String.valueOf(Constant.gameID));
            // The caller returns before the upload completes. Any failure leaves the records in
            // the database for a later call.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String res = XinydNetwork.makeRequest(Constant.platformURL, params, "batch_request");
                        XinydUtils.logE("sendFeedbackToWebsite res:" + res);

                        JSONObject jsonObject = new JSONObject(res);
                        int errorCode = jsonObject.optInt("error_code", -1);
                        // Deletion happens only when error_code is 0. A reply without error_code
                        // defaults to -1 and keeps the records.
                        if (errorCode == 0) {//上传成功删除本地的数据
                            NotificationFeedbackDBManager.deleteFeedback(Constant.activity);
                            XinydUtils.logE("send feedback to website success");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the four known tracker keys from the server's events_not_track object and adds their
     * event names to the matching Constant lists. A null or empty object, or any other key, is
     * ignored.
     */
    private static void handleEventsNoTrackData(JSONObject eventsNoTrack) {
        if (eventsNoTrack == null) return;
        if (eventsNoTrack.length() == 0) return;

        try {
            JSONArray appsflyerArray = eventsNoTrack.optJSONArray("appsflyer");
            if (appsflyerArray != null) {
                handleEventsNoTrackData("appsflyer", appsflyerArray);
            }

            JSONArray facebookArray = eventsNoTrack.optJSONArray("facebook");
            if (facebookArray != null) {
                handleEventsNoTrackData("facebook", facebookArray);
            }

            JSONArray firebaseArray = eventsNoTrack.optJSONArray("firebase");
            if (firebaseArray != null) {
                handleEventsNoTrackData("firebase", firebaseArray);
            }

            JSONArray adjustArray = eventsNoTrack.optJSONArray("adjust");
            if (adjustArray != null) {
                handleEventsNoTrackData("adjust", adjustArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds every entry of the array to the list chosen by key; an unknown key adds nothing. An
     * exception from getString propagates to the caller's catch, which skips the keys after it,
     * while names already added stay in their lists.
     */
    private static void handleEventsNoTrackData(String key, JSONArray array) throws Exception {
        if (array == null) return;
        if (array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            if (key.equals("appsflyer")) {
                Constant.afEventsNoTrackList.add(array.getString(i));
            }
            if (key.equals("facebook")) {
                Constant.fbEventsNoTrackList.add(array.getString(i));
            }
            if (key.equals("firebase")) {
                Constant.firebaseEventsNoTrackList.add(array.getString(i));
            }
            if (key.equals("adjust")) {
                Constant.adjustEventsNoTrackList.add(array.getString(i));
            }
        }
    }

    /**
     * Shared by getGamePackageInfomation, which hands it the no-login report after each successful
     * fetch. It is built with a 60,000 ms interval.
     */
    public static Debounce autoLoginHandler = new Debounce(60 * 1000);
}
