/*
 * Connects the SDK to AppsFlyer: initTracking registers a conversion listener and starts the
 * library, and the tracking methods build event maps and pass them to trackEvent. Attribution data
 * is posted as JSON to the platform's update_device_info endpoint on a background thread, either
 * at once or after waiting for a package-info fetch flagged in XinydConfig. Deep link values go to
 * the game through XinydAFUtils, but a conversion deep link is dropped when a deep link value is
 * already stored. Each event path ends in trackEvent, which only sends af_login and skips names
 * listed in Constant.afEventsNoTrackList.
 */
package com.bravalio.platform.android;

import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydAFUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class XinydAFTracking {

    /**
     * Dev key handed to AppsFlyerLib.init in initTracking.
     */
    private final static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * 初始化 Appsflyer 后台打点
     */
    public static void initTracking(final Application application) {
        XinydUtils.logD("=============initTracking==============");
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> attributionData) {
                XinydUtils.logD("=============onConversionDataSuccess==============");

                // The platform update runs before the deep link check, so attribution data is
                // reported even when the early return below fires.
                updateAFDataToPlatform(attributionData);

                for (String key : attributionData.keySet()) {
                    XinydUtils.logD(key + " = " + attributionData.get(key));
                }

                String deeplinkValue = (String) attributionData.get("deep_link_value");
                // A null or empty deep_link_value skips forwarding, and the platform update above
                // still happens.
                if (!TextUtils.isEmpty(deeplinkValue)) {
                    // 如果已有 af deeplink 信息则return
                    String afInfo = XinydFileUtils.getAppsFlyerDeeplinkValue();
                    // 有 AppsFlyer 的Deeplink Value, return
                    if (!TextUtils.isEmpty(afInfo)) {
                        return;
                    }

                    // false marks the value as coming from conversion data; onAppOpenAttribution
                    // passes true for the same call.
                    XinydAFUtils.sendInviterInfoToGame(deeplinkValue, false);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                XinydUtils.logD("=============onConversionDataFail==============");
                XinydUtils.logD("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                XinydUtils.logD("=============onAppOpenAttribution==============");
                for (String key : attributionData.keySet()) {
                    XinydUtils.logD(key + " = " + attributionData.get(key));
                }
                String deeplinkValue = attributionData.get("deep_link_value");

                // Unlike the conversion path, this forwards without checking for a stored deep
                // link value, so a repeated app open forwards again.
                if (!TextUtils.isEmpty(deeplinkValue)) {
                    XinydAFUtils.sendInviterInfoToGame(deeplinkValue, true);
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                XinydUtils.logD("=============onAttributionFailure==============");
                XinydUtils.logD("error onAttributionFailure : " + errorMessage);
            }
        };
        XinydUtils.logD("=============initTracking  init==============");
        // Configured before init so the host is already set when the library starts.
        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, application.getApplicationContext());
    }

    /**
     * Posts the attribution map off the caller's thread. If neither XinydConfig flag is set, the
     * data is dropped without any request or log.
     */
    private static void updateAFDataToPlatform(final Map<String, Object> afData) {
        if (XinydConfig.isGetGamePackageInfoFinished) { // 调用 update_device_info
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> parameters = new HashMap<>();
                        // The map's entries become the JSON object's fields, sent as one string
                        // under af_data.
                        JSONObject json_obj = new JSONObject(afData);
                        parameters.put("af_data", json_obj.toString());

                        String result = XinydNetwork.makeRequest(Constant.platformURL, parameters, "update_device_info");
                        XinydUtils.logD("update_device_info result: " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else if (XinydConfig.isGetGamePackageInfoing) { // 如果 SDK初始化时还在执行 get_package_info, 同样要等它执行完
            new Thread() {
                @Override
                public void run() {
                    // Counts completed 500 ms sleeps; an interrupted sleep throws before the
                    // increment, so it does not count.
                    int waitingTime = 0;
                    while (true) {
                        try {
                            sleep(500);
                            waitingTime++;
                        } catch (Exception e) { e.printStackTrace(); }

                        // Exits on the 21st tick (waitingTime 21 > 20), about 10.5 seconds, or as
                        // soon as the fetch flag clears.
                        if ((waitingTime > 20) || (!XinydConfig.isGetGamePackageInfoing)) {
                            break;
                        }
                    }

                    // Re-enters the dispatch: it posts if the fetch finished, starts another
                    // waiting thread if the fetch is still flagged after the timeout, and drops
                    // the data if neither flag is set.
                    updateAFDataToPlatform(afData);
                }
            }.start();
        }
    }

    /**
     * login 打点
     */
    public static void loginTracking(final XinydUser user) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // With a null user the event is still sent, only without uid and device_id; device_id
            // is added here even when empty.
            if (user != null) {
                eventValue.put("uid", user.getUserID());
                eventValue.put("device_id", Constant.deviceID);
            }
            trackEvent("af_login", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * register 打点
     */
    public static void registerTracking(final XinydUser user) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (user != null) {
                eventValue.put("uid", user.getUserID());
                eventValue.put("device_id", Constant.deviceID);
            }
            // trackEvent forwards only af_login, so this event name stops there.
            trackEvent("af_complete_registration", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * purchase 打点
     */
    public static void purchaseTracking(final String priceText, final String orderSN) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // priceText is passed through unparsed, and the currency is always USD whatever the
            // price text holds.
            eventValue.put("af_revenue", priceText);
            eventValue.put("af_currency", "USD");
            eventValue.put("order_sn", orderSN);
            if (Constant.currentUser != null
                    && !TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                eventValue.put("uid", Constant.currentUser.getUserID());
            }
            if (!TextUtils.isEmpty(Constant.deviceID)) {
                eventValue.put("device_id", Constant.deviceID);
            }
            trackEvent("af_purchase", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用 打点
     */
    public static void tracking(String eventName, Map<String, Object> eventValue) {
        // Empty or null names return before anything is logged.
        if (eventName == null || "".equals(eventName)) {
            return;
        }
        XinydUtils.logD("af tracking eventName: " + eventName);
        try {
            // uid and device_id are written into the caller's map, so the caller sees them
            // afterwards; a null map throws and is caught below.
            if (Constant.currentUser != null
                    && !TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                eventValue.put("uid", Constant.currentUser.getUserID());
            }
            if (!TextUtils.isEmpty(Constant.deviceID)) {
                eventValue.put("device_id", Constant.deviceID);
            }
            trackEvent(eventName, eventValue);
            XinydUtils.logD(eventName + " tracking end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用 打点
     */
    public static void tracking(String eventName, String eventValue) {
        // eventValue must be a JSON object string; invalid JSON throws, is caught, and nothing is
        // sent.
        try {
            Map<String, Object> value = new HashMap<>();
            JSONObject params = new JSONObject(eventValue);
            // A non-empty revenue field ignores eventName and always sends af_purchase; for
            // example, {"revenue":"4.99"} gives af_revenue=4.99, af_currency=USD and af_param_10
            // set to the channel, even when the channel is empty.
            if (!TextUtils.isEmpty(params.optString("revenue", ""))) {
                value.put("af_revenue", params.optString("revenue", ""));
                value.put("af_currency", "USD");
                value.put("af_param_10", Constant.channel);
                trackEvent("af_purchase", value);
            } else {
                Iterator<String> keys = params.keys();
                int index = 1;
                // Values are numbered from af_param_1 in the order params.keys() yields them, so
                // {"a":"x","b":"y"} gives af_param_1 and af_param_2. With ten or more keys, the
                // tenth value is overwritten below whenever the channel is non-empty.
                while (keys.hasNext()) {
                    String key = keys.next();
                    String param = params.getString(key);
                    value.put("af_param_" + index, param);
                    index++;
                }
                if (!TextUtils.isEmpty(Constant.channel)) {
                    value.put("af_param_10", Constant.channel);
                }
                // Only af_login is dispatched; for other names the map is built and then
                // discarded.
                switch (eventName) {
                    case "af_login":
                        trackEvent("af_login", value);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both checks must pass: the name must be af_login and must not appear in
     * Constant.afEventsNoTrackList.
     */
    public static void trackEvent(String eventName, Map<String, Object> value) {
        XinydUtils.logD("trackEvent ---> " + eventName);
        // only af_login is sent to AppsFlyer
        if (!eventName.equals("af_login")) {
            return;
        }
        if (Constant.afEventsNoTrackList.contains(eventName)) {
            return;
        }

        XinydUtils.logD("trackEvent11111111111111111trackEvent");
        AppsFlyerLib.getInstance().logEvent(Constant.activity, eventName, value);
    }

    /**
     * The id is handed to AppsFlyer as given, with no empty or null check.
     */
    public static void setAFCustomerUserID(String aid) {

        AppsFlyerLib.getInstance().setCustomerUserId(aid);
    }
}
