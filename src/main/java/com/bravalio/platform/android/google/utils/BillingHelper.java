/*
 * Wraps one shared Play Billing client for querying products, launching purchases and consuming or
 * acknowledging them. A caller must run startServiceConnection and wait for success before the
 * other calls, because each public operation first checks the connected flag that the connection
 * callback sets and clears. launchPurchaseFlow stores the caller's listener. The client's
 * purchase-update callback, built in the constructor, later sends the outcome to that listener as
 * either a purchase list or a cancellation. Failures pass through logSDKMessag, which may show a
 * toast depending on isShowTips and, once an order number has been set, records a pay-failure
 * event for that order.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    /**
     * Activity captured by the first getInstance call and set nowhere else, so launchBillingFlow
     * always runs against it, even if later getInstance calls pass a different activity.
     */
    private Activity mActivity;
    private BillingClient mBillingClient; // google 支付客户端
    /**
     * Set only by launchPurchaseFlow and read by the purchase-update callback; while it is null,
     * update results are only logged and reach no caller.
     */
    private onPurchaseFinishedListener mOnPurchaseFinishedListener;
    /**
     * True only between a successful setup callback and a disconnect; checkServiceState gates
     * every query, purchase and consume call on it.
     */
    private boolean isServiceConnected = false; // 服务是否连接成功

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static BillingHelper billingHelper = null;

    /**
     * Order number used only by logSDKMessag to tag pay-failure events; while it is null, no event
     * is recorded.
     */
    private String orderSn = null;
    private boolean isShowTips;

    /**
     * Creates the instance on the first call only. Later calls ignore the activity argument but
     * still overwrite the tip flag, so the most recent caller's choice applies to every later
     * message.
     */
    public static BillingHelper getInstance(Activity context, boolean isShowTips) {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(context, isShowTips);
        }

        billingHelper.setShowTips(isShowTips);

        return billingHelper;
    }

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }

    private BillingHelper(Activity activity, boolean isShowTips) {
        this.isShowTips = isShowTips;
        mActivity = activity;

        // 购买结果更新回调
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            // OK with a non-null list is the normal success path; the list is passed on without
            // filtering by purchase state.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                if (mOnPurchaseFinishedListener != null) {
                    mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // For ITEM_ALREADY_OWNED, a non-empty list is still delivered as a finished
                // purchase, while an empty or null list becomes a cancellation.
                if (purchases != null) {
                    if (purchases.size() > 0) {
                        logSDKMessag("onPurchasesUpdated failed, item already owned, purchase list is not null", billingResult);

                        if (mOnPurchaseFinishedListener != null) {
                            mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                        }

                    } else {
                        logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list size is 0", billingResult);

                        if (mOnPurchaseFinishedListener != null) {
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }

                } else {
                    logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list is null", billingResult);

                    if (mOnPurchaseFinishedListener != null) {
                        mOnPurchaseFinishedListener.onCancelled();
                    }
                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // USER_CANCELED follows the same rule: any purchases in the list are delivered,
                // otherwise the caller sees onCancelled.
                if (purchases != null) {
                    if (purchases.size() > 0) {
                        logSDKMessag("onPurchasesUpdated failed, user canceled, purchase list is not null", billingResult);
                        if (mOnPurchaseFinishedListener != null) {
                            mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                        }

                    } else {
                        logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list size is 0", billingResult);
                        if (mOnPurchaseFinishedListener != null) {
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }

                } else {
                    logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list is null", billingResult);
                    if (mOnPurchaseFinishedListener != null) {
                        mOnPurchaseFinishedListener.onCancelled();
                    }
                }

            } else {
                // Every other response code, and also OK with a null list, ends in onCancelled.
                logSDKMessag("onPurchasesUpdated failed", billingResult);

                if (mOnPurchaseFinishedListener != null) {
                    mOnPurchaseFinishedListener.onCancelled();
                }

            }
        };

        // 创建客户端实例
        mBillingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();

    }

    /**
     * Connection outcome callbacks. onStartConnectionFailed can fire more than once for one
     * listener: once on a failed setup and again on each later disconnect.
     */
    public interface onStartServiceConnectionListener {
        void onStartConnectionFinished();

        void onStartConnectionFailed();
    }

    /**
     * 开启服务连接
     */
    public void startServiceConnection(final onStartServiceConnectionListener listener) {
        // The client keeps this state listener, so a disconnect after a successful setup reports
        // failure through the same caller listener; nothing here reconnects.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The flag is set before notifying, so the listener can immediately issue
                    // queries that pass checkServiceState.
                    isServiceConnected = true;
                    listener.onStartConnectionFinished();

                } else {
                    logSDKMessag("startConnection failed", billingResult);


                    listener.onStartConnectionFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // 服务断开连接
                isServiceConnected = false;
                // The flag is already cleared, so any call made after this disconnect fails fast
                // until a new connection succeeds.
                listener.onStartConnectionFailed();
            }
        });
    }

    /**
     * 是否支持5.0版本以上billing api
     * @return true:是, false:否
     */
    public boolean supportFiveVersion() {
        // Returns true only when the client answers OK for this feature string; any other response
        // code gives false.
        BillingResult billingResult = mBillingClient.isFeatureSupported("fff");
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public interface onQueryGoogleSKUListListener {
        void onQueryGoogleSKUListFinished(ArrayList<ProductDetails> list);

        void onQueryGoogleSKUFailed();
    }

    /**
     * 查询SKU列表
     *
     * @param isSubs false:商品, true:订阅
     * @param gooSkuMap GoogleSKU集合
     */
    public void queryGoogleSKUList(boolean isSubs, HashMap<String, String> gooSkuMap, final onQueryGoogleSKUListListener listener) {
        // Failure is reported synchronously, with no call to the client, when the connection is
        // down or the map is null or empty.
        if (!checkServiceState()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }

        if (gooSkuMap == null || gooSkuMap.isEmpty()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }

        // 设置查询商品的类型

        // inapp:商品, subs:订阅
        String skuType = isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // Only the map's keys are used as product IDs and the values are ignored. Every product
        // gets the same type, so one call cannot mix in-app items and subscriptions.
        for (Map.Entry<String, String> entry : gooSkuMap.entrySet()) {
            String sku = entry.getKey();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(skuType)
                    .build());
        }

        // 发起查询，处理返回结果
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    logSDKMessag("querySkuDetailsAsync failed", billingResult);

                    listener.onQueryGoogleSKUFailed();
                    return;
                }

                // 获取查询得到的SKU列表
                if (productDetailsList.size() > 0) {
                    // The client's list is copied into an ArrayList to match the listener's
                    // parameter type.
                    ArrayList<ProductDetails> resultList = new ArrayList<>(productDetailsList);

                    listener.onQueryGoogleSKUListFinished(resultList);

                } else {
                    // An OK response that returns no products counts as a failure, not as an empty
                    // success.
                    logSDKMessag("query SKU is null", billingResult);
                    listener.onQueryGoogleSKUFailed();
                }
            }
        });
    }


    public interface onQueryGoogleSKUListener {
        void onQueryGoogleSKUFinished(GoogleSKU sku);

        void onQueryGoogleSKUFailed();
    }

    /**
     * 查询单个SKU
     *
     * @param isSubs true:订阅， false:商品
     * @param SKU    SKU字符串
     */
    public void queryGoogleSKU(boolean isSubs, String SKU, final onQueryGoogleSKUListener listener) {
        // Unlike queryGoogleSKUList, a disconnected service here is also reported as an SDK error,
        // with a toast when tips are on.
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("queryGoogleSKU service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase)
                    .showToast(isShowTips)
                    .build());
            listener.onQueryGoogleSKUFailed();
            return;
        }

        if (TextUtils.isEmpty(SKU)) {
            listener.onQueryGoogleSKUFailed();
            return;
        }

        // Filled in by two chained async calls: first with an owned purchase of this SKU, if there
        // is one, then with its product details. The listener receives it only after the second
        // call.
        GoogleSKU googleSku = new GoogleSKU();

        // inapp:商品, subs:订阅
        String skuType = isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(skuType)
                .build();

        // The result code of the purchases query is not checked, so after any response the details
        // query still runs and the purchase simply stays unset.
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        List<String> sku = purchase.getProducts();
                        // If several purchases contain the SKU, the last one in the list is the
                        // one kept.
                        if (sku.contains(SKU)) {
                            googleSku.setParchase(purchase);
                        }
                    }
                }

                List<QueryProductDetailsParams.Product> list1 = new ArrayList<>();
                list1.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SKU)
                        .setProductType(skuType)
                        .build());

                // 发起查询，处理返回结果
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(list1)
                        .build();

                // Nested inside the purchases callback so the details query starts only after
                // owned purchases have been collected.
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            logSDKMessag("querySkuDetailsAsync failed", billingResult);
                            listener.onQueryGoogleSKUFailed();
                            return;
                        }

                        // 获取查询得到的SKU列表
                        if (productDetailsList.size() > 0) {
                            // Success is reported whenever the list is non-empty, even if no entry
                            // matches the SKU; in that case setSkuDetails is never called.
                            for (ProductDetails skuDetails : productDetailsList) {
                                if (skuDetails.getProductId().equals(SKU)) {
                                    googleSku.setSkuDetails(skuDetails);
                                }
                            }

                            listener.onQueryGoogleSKUFinished(googleSku);

                        } else {
                            logSDKMessag("query SKU is null", billingResult);
                            listener.onQueryGoogleSKUFailed();
                        }
                    }
                });
            }
        });
    }

    public interface onPurchaseFinishedListener {
        void onPurchaseFinished(List<Purchase> purchases);

        void onCancelled();
    }

    /**
     * 发起购买流程
     *
     * @param skuDetails skuDetails
     * @param obfuscatedProfileId 传给Google的混淆用户资料ID
     * @param listener 发起购买流程回调
     */
    public void launchPurchaseFlow(ProductDetails skuDetails, String obfuscatedProfileId, onPurchaseFinishedListener listener) {
        // When disconnected, the flow is not launched and the caller gets onCancelled at once; the
        // stored listener is not replaced.
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase)
                    .showToast(isShowTips)
                    .build());

            listener.onCancelled();
            return;
        }

        // Only the first subscription offer is used. For in-app products this list is normally
        // null, which leaves the token empty, and the token is attached only when the product type
        // is subs.
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsArrayList = skuDetails.getSubscriptionOfferDetails();
        String offerToken = "";
        if (subscriptionOfferDetailsArrayList != null && !subscriptionOfferDetailsArrayList.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = subscriptionOfferDetailsArrayList.get(0);
            if (subscriptionOfferDetails != null) {
                offerToken = subscriptionOfferDetails.getOfferToken();
            }
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        productDetailsParamsBuilder.setProductDetails(skuDetails);
        if (skuDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
            productDetailsParamsBuilder.setOfferToken(offerToken);
        }
        productDetailsParamsList.add(productDetailsParamsBuilder.build());

        // Stored before launching so the update callback, which fires after launchBillingFlow
        // returns, reports to this caller; a later launch replaces it.
        mOnPurchaseFinishedListener = listener;

        // The account ID is read from Constant.currentUser, so a current user must be set before a
        // purchase is launched.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedProfileId(obfuscatedProfileId)
                .setObfuscatedAccountId(Constant.currentUser.getUserID())
                .build();

        BillingResult responseCode = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        // Logged with the popup disabled whatever isShowTips says. A non-OK launch result is then
        // reported to the caller as onCancelled.
        logSDKMessag("The result is from launchBillingFlow", responseCode, false);
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onCancelled();
        }
    }

    public interface onConsumeFinishedListener {
        // 消耗或确认商品成功的回调
        void onConsumeFinished(Purchase purchase);

        // 消耗商品失败的回调
        void onConsumeFailed();
    }

    /**
     * 处理异步消耗商品
     *
     * @param isAcknowledge true:ack, false:consume
     * @param purchase        consume or ack
     */
    public void consumePurchaseAsync(boolean isAcknowledge, final Purchase purchase, String orderSn, final onConsumeFinishedListener listener) {
        // Reported as an SDK error with error details hidden, and the caller gets onConsumeFailed.
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("consumePurchaseAsync service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase)
                    .showToast(isShowTips)
                    .showErrorInfo(false)
                    .build());
            listener.onConsumeFailed();
            return;
        }

        // The orderSn argument is only checked and logged here. It does not change the field read
        // by logSDKMessag, which only setOrderSn sets.
        if (purchase == null || TextUtils.isEmpty(orderSn)) {
            XinydUtils.logE("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}");
            SDKLog.writeTOFile("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}", "SDK_PURCHASE_LOG");
            listener.onConsumeFailed();
            return;
        }

        // A purchase that is not in the PURCHASED state returns without calling either listener
        // method; only completed purchases are acknowledged or consumed.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Acknowledging leaves the purchase owned, while consuming releases it so the item can be
        // bought again. On success both paths report the same purchase object.
        if (isAcknowledge) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onConsumeFinished(purchase);
                    } else {
                        logSDKMessag("acknowledgePurchase failed", billingResult);
                        listener.onConsumeFailed();
                    }
                }
            });
        } else {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (listener != null) {
                            listener.onConsumeFinished(purchase);
                        }
                    } else {
                        logSDKMessag("consumeAsync failed", billingResult);
                        if (listener != null) {
                            listener.onConsumeFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * 检查服务是否连接
     *
     * @return true:已经连接， false:未连接
     */
    private boolean checkServiceState() {
        // Both conditions must hold. mBillingClient is assigned in the constructor, so the
        // connected flag is what decides.
        if (!isServiceConnected || mBillingClient == null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the current tip flag as the popup switch.
     */
    private void logSDKMessag(String msg, BillingResult billingResult) {
        logSDKMessag(msg, billingResult, isShowTips);
    }
    
    /**
     * Toasts only for results other than OK and USER_CANCELED, and only when isPop is true. Then,
     * if an order number is set, every non-OK result is logged as a pay-failure event, with
     * USER_CANCELED rewritten to -9999. Example: orderSn set and USER_CANCELED gives no toast and
     * an event with code -9999; orderSn null gives at most a toast.
     */
    private void logSDKMessag(String msg, BillingResult billingResult, boolean isPop) {
        int responseResult = billingResult.getResponseCode();
        if (responseResult != BillingClient.BillingResponseCode.USER_CANCELED && responseResult != BillingClient.BillingResponseCode.OK) {
            if (isPop) {
                XinydToastUtil.showMessage(Constant.activity, "BillingHelper: " + msg
                        + ", errorCode: " + billingResult.getResponseCode()
                        + ", errorMsg: " + billingResult.getDebugMessage());
            }
        }

        if (orderSn == null) {
            return;

        } else {
            if (responseResult == BillingClient.BillingResponseCode.OK) {
                return;
            }

            if (responseResult == BillingClient.BillingResponseCode.USER_CANCELED) {
                responseResult = -9999;
            }

            // Joins the client's debug text with the caller's context, e.g. the debug text
            // followed by " || Content: acknowledgePurchase failed".
            String errorMsg = billingResult.getDebugMessage() + " || Content: " + msg;
            XinydUtils.logPayFailEvent(orderSn, responseResult, errorMsg);
        }
    }

    /**
     * Sets the order tagged on later failure events. It stays until replaced, and passing null
     * stops event logging.
     */
    public void setOrderSn(String sn) {
        orderSn = sn;
    }

}
