/*
 * Keeps the SDK's configuration and session state in public static fields that any class can read
 * or reassign directly, with no methods and no synchronization. XinydAFTracking, for instance,
 * reads platformURL, deviceID, currentUser, channel, activity and afEventsNoTrackList. Most fields
 * start as empty strings, -1, 0, false or null and keep those values until other code assigns
 * them.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;

public class Constant {
    public static String miroendURL = "";

    /**
     * Base URL for the update_device_info request made by XinydAFTracking; empty until assigned.
     */
    public static String platformURL = "";

    /**
     * Has no initializer, so it starts as null rather than the empty string its neighbours use.
     */
    public static String payPlatformURL;

    public static String platformID = "";
    public static String clientID = "";
    public static String clientSecret = "";

    /**
     * -1 is the unset value here, as it is for gameID and helperTargetId.
     */
    public static int platformName = -1;

    public static int gameID = -1;

    public static String twitterAppKey = "";
    public static String twitterAppSecret = "";

    public static String microendSubVersion = "";
    public static String base64EncodedPublicKey = "";
    public static String googlePaymentID = "";

    public static String backupPlatformURL;

    public static boolean isDebugMode;

    public static boolean isNeedFbPurchaseAmountTracking;

    /**
     * XinydAFTracking.trackEvent drops any event whose name is in this list; the list starts
     * empty, so nothing is filtered until it is filled.
     */
    public static ArrayList<String> afEventsNoTrackList = new ArrayList<>();
    public static ArrayList<String> fbEventsNoTrackList = new ArrayList<>();
    public static ArrayList<String> firebaseEventsNoTrackList = new ArrayList<>();

    public static ArrayList<String> adjustEventsNoTrackList = new ArrayList<>();

    public static boolean isFirstInstall;
    public static boolean isNewInstall;

    public static long calibrateTime = 0;

    public static String payRegion = "";

    public static boolean isTesting;

    public static int useFBWeb = 0;
    public static int useGGWeb = 0;

    /**
     * Added as device_id to AppsFlyer events; purchaseTracking and tracking(String, Map) add it
     * only when it is non-empty.
     */
    public static String deviceID = "";
    // user
    public static XinydUser currentUser = new XinydUser();
    public static String currentPlayerID = "";
    public static String playerName = "";
    public static String displayPlayerID = "";

    public static String channelID = "";

    public static String purchaseExtra = "";
    public static String purchaseIsSandbox = "";
    public static String priceCurrencyCode = "";
    public static String googleSKU = "";

    public static XinydInterface.onCloseMafiaForumActivityListener onCloseMafiaForumActivityListener = null;

    public static String fbAppID = "";

    public static XinydInterface.onCloseHelperActivityListener onCloseHelperActivityListener = null;
    public static String helperTargetTiele = "";
    public static int helperTargetId = -1;
    public static DocumentObject targetDocumentObject = null;

    public static XinydInterface.onXinydLoginListener mOnXinydLoginListener;

    public static boolean isVIP = false;

    public static boolean isPhotoWall = false;

    public static XinydInterface.onInstagramShareListener mOnInstagramShareListener = null;

    /**
     * Passed as the context argument to AppsFlyerLib.logEvent; null until assigned.
     */
    public static Activity activity;

    /**
     * Sent as af_param_10 with events built from JSON in XinydAFTracking.
     */
    public static String channel = "";

    public static XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener;
    public static String refillOrderPlayerId = "";

    public static String resPackageName;
    public static String packageName;

    public static String mode;

    public static String lineChannelID = "";

    public static boolean isReturnInstall;

    public static int openFacebookInstallMeasurement = 0;

    public static String googleClientID = "";
    public static String dnsURL = "";

    public static String CPUType = "";

    public static String shareURL = "";

    // google
    public static String googlePaymentCurrency = "";

    /**
     * The only final field; every other value in this class can change at runtime.
     */
    public static final String XYD_SDK_VERSION = "2.230712.1";

    public static String gameDomain = "";

    public static String appVersion = "";

    public static String language = "en_EN";

    public static String attributeLang = "";

}
