/*
 * Starts Google Play purchases and price queries. Each method first checks that Google Play
 * services are usable, which here means SUCCESS or SERVICE_VERSION_UPDATE_REQUIRED. Purchases and
 * price queries then connect BillingHelper and choose GoogleBillingPayHelper when
 * supportFiveVersion is true, otherwise GoogleBillingPayHelperOld, which is also the fallback when
 * the connection fails. queryGooglePrice first fetches the package's product list from the
 * platform on a new thread and passes a product-ID-to-price-level map to the chosen helper. Every
 * helper runs on a newly created cached thread pool.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.old.GoogleBillingPayHelperOld;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydGooglePay {

    /**
     * Plain payment overload that passes isRefillOrder as false.
     */
    public static void pay(final Activity activity, String SKU, final String orderId, boolean isSubscribe, boolean isBuying) {
        pay(activity, SKU, orderId, isSubscribe, isBuying, false);
    }

    public static void pay(final Activity activity, String SKU, final String orderId, boolean isSubscribe, boolean isBuying, boolean isRefillOrder) {
        // When services are unusable, payment stops with no callback; the user sees a toast only
        // when isBuying is true.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS && status != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            if (isBuying) {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("google_play_connect_failed"));
            }
        } else {
            // The isBuying flag is passed on to BillingHelper.getInstance, together with the
            // shared Constant.activity.
            final BillingHelper billingHelper = BillingHelper.getInstance(Constant.activity, isBuying);
            billingHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                @Override
                public void onStartConnectionFinished() {
                    if (billingHelper.supportFiveVersion()) {
                        XinydUtils.logD("support new version billing");
                        new GoogleBillingPayHelper(activity, SKU, orderId, isSubscribe, isBuying, isRefillOrder).executeOnExecutor(Executors.newCachedThreadPool());
                    } else {
                        XinydUtils.logD("don't support new version billing, use old");
                        new GoogleBillingPayHelperOld(activity, SKU, orderId, isSubscribe, isBuying, isRefillOrder).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }

                @Override
                public void onStartConnectionFailed() {
                    // A failed billing connection does not abort the purchase; it retries through
                    // the old helper.
                    XinydUtils.logD("billing onStartConnectionFailed, use old");
                    new GoogleBillingPayHelperOld(activity, SKU, orderId, isSubscribe, isBuying, isRefillOrder).executeOnExecutor(Executors.newCachedThreadPool());
                }
            });
        }
    }

    /**
     * An empty or null currency code returns at once, and the listener is never called.
     */
    public static void queryGooglePriceCurrencyCode(String skuPriceCurrencyCode, XinydInterface.onQueryGooglePriceCurrencyCodeListener listener) {
        if (TextUtils.isEmpty(skuPriceCurrencyCode)) {
            return;
        }

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        if (status != ConnectionResult.SUCCESS && status != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            listener.onFailed();
            return;
        } else {
            // Currency-code queries always use the old helper and skip the billing-connection
            // step.
            new GoogleBillingPayHelperOld(Constant.activity, skuPriceCurrencyCode, false, listener).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * 询价
     */
    public static void queryGooglePrice(boolean isSubs, XinydInterface.onQueryGooglePriceListener listener) {
        // Here, unlike in pay, unusable services are reported to the listener through onFailed.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        if (status != ConnectionResult.SUCCESS && status != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            listener.onFailed();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> param = new HashMap<>();
                    param.put("package_name", Constant.packageName);
                    // isSubs true sends "subscription" and false sends "giftbag".
                    param.put("product_type", isSubs ? "subscription" : "giftbag");
                    String resp = XinydNetwork.makeRequest(Constant.platformURL, param, "get_package_google_product");
                    XinydUtils.logE("get_package_google_product: " + resp);
                    try {
                        JSONObject respJson = new JSONObject(resp);
                        int errorCode = respJson.optInt("error_code", -1);
                        // Maps third_product_id to price_level; a repeated ID keeps its last
                        // level, e.g. entries ("a","1") and ("a","2") leave "a"→"2".
                        HashMap skuMap = new HashMap();
                        if (errorCode == 0) {
                            JSONArray array = respJson.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = (JSONObject) array.opt(i);
                                    SkuPriceDetails details = new SkuPriceDetails();
                                    String productId = obj.optString("third_product_id");
                                    String priceLevel = obj.optString("price_level");
                                    details.setProductId(productId);
                                    details.setPriceLevel(priceLevel);
                                    skuMap.put(productId, priceLevel);
                                }

                                // Passes false for isBuying because this is only a price query,
                                // not a purchase.
                                final BillingHelper billingHelper = BillingHelper.getInstance(Constant.activity, false);
                                billingHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                                    @Override
                                    public void onStartConnectionFinished() {
                                        if(billingHelper.supportFiveVersion()){
                                            new GoogleBillingPayHelper(Constant.activity, skuMap, isSubs, listener).executeOnExecutor(Executors.newCachedThreadPool());
                                        }else{
                                            new GoogleBillingPayHelperOld(Constant.activity, skuMap, isSubs, listener).executeOnExecutor(Executors.newCachedThreadPool());
                                        }
                                    }

                                    @Override
                                    public void onStartConnectionFailed() {
                                        XinydUtils.logD("billing onStartConnectionFailed, use old");
                                        new GoogleBillingPayHelperOld(Constant.activity, skuMap, isSubs, listener).executeOnExecutor(Executors.newCachedThreadPool());
                                    }
                                });
                            } else {
                                // An empty or missing "data" array counts as a failure, the same
                                // as a nonzero error_code.
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }
                    } catch (Exception e) {
                        // JSON parse errors are written to the purchase log file before the
                        // listener gets onFailed.
                        SDKLog.writeTOFileLog(e, "SDK_PURCHASE_LOG");
                        listener.onFailed();
                    }
                }
            }).start();
        }
    }
}
