/*
 * Wraps one shared Play Billing client so the SDK can connect to the billing service, look up
 * product details, launch purchases, and then consume or acknowledge them, reporting each outcome
 * through small callback interfaces. getInstance creates the single instance, and
 * startServiceConnection must succeed before the query, purchase and consume calls, since each
 * checks the isServiceConnected flag that the connection callbacks set and clear. Purchase results
 * arrive asynchronously in the client's update listener, which forwards them to the listener
 * stored by the latest launchPurchaseFlow. Failures go to a pay-failure log keyed by the order
 * number from setOrderSn and, when tips are enabled, are also shown as toasts.
 */
package com.bravalio.platform.android.google.utils.old;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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

/**
 * Shared through the static billingHelper field; its fields are changed both by public calls and
 * by the billing client's callbacks, so they reflect whichever happened last.
 */
public class BillingHelperOld
{
    /**
     * Built once in the constructor with the purchase-update listener attached; it is not
     * connected until startServiceConnection runs.
     */
    private BillingClient mBillingClient;
    private Activity mActivity;
    /**
     * Set true only by a successful setup callback and cleared on disconnect; checkServiceState
     * uses it to fail fast when the service is not connected.
     */
    private boolean isServiceConnected = false;
    /**
     * Controls both whether showMessageTip shows toasts and whether SdkReport errors raised here
     * show one.
     */
    private boolean isShowTips;
    /**
     * Order number attached to pay-failure events; while it is null, logSDKMessag records nothing.
     */
    private String orderSn = null;
    /**
     * Stored by launchPurchaseFlow and read by the update listener, so a later launch replaces it
     * and results reach the newest caller; it is null-checked because updates can arrive before
     * any launch.
     */
    private onPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static BillingHelperOld billingHelper;

    /**
     * Private, so instances come only from getInstance.
     */
    private BillingHelperOld(Activity activity, boolean isShowTips)
    {
        this.isShowTips = isShowTips;
        mActivity = activity;
        // Maps each update to a callback: OK, ITEM_ALREADY_OWNED or USER_CANCELED with a non-empty
        // list go to onPurchaseFinished, so a caller can receive purchases alongside a non-OK
        // code; the latter two with a null or empty list, and every other code, go to onCancelled.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
            {
                // OK with a null list skips every branch below and ends in the final else, so it
                // is logged as a failure, toasted and reported as cancelled.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
                {
                    if (mOnPurchaseFinishedListener != null)
                    {
                        mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                    }
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                {
                    if (purchases != null)
                    {
                        // A non-empty list is passed on as a finished purchase, leaving the caller
                        // to handle the items already owned.
                        if (purchases.size() > 0)
                        {
                            logSDKMessag("onPurchasesUpdated failed, item already owned, purchase list is not null",
                                    billingResult);
                            if (mOnPurchaseFinishedListener != null)
                            {
                                mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                            }
                        }
                        else
                        {
                            logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list size is 0",
                                    billingResult);
                            if (mOnPurchaseFinishedListener != null)
                            {
                                mOnPurchaseFinishedListener.onCancelled();
                            }
                        }
                    }
                    else
                    {
                        logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list is null",
                                billingResult);
                        if (mOnPurchaseFinishedListener != null)
                        {
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    if (purchases != null)
                    {
                        // Same rule as for ITEM_ALREADY_OWNED: purchases present despite the
                        // cancel code are delivered as finished.
                        if (purchases.size() > 0)
                        {
                            logSDKMessag("onPurchasesUpdated failed, user canceled, purchase list is not null",
                                    billingResult);
                            if (mOnPurchaseFinishedListener != null)
                            {
                                mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                            }
                        }
                        else
                        {
                            logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list size is 0",
                                    billingResult);
                            if (mOnPurchaseFinishedListener != null)
                            {
                                mOnPurchaseFinishedListener.onCancelled();
                            }
                        }
                    }
                    else
                    {
                        logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list is null",
                                billingResult);
                        if (mOnPurchaseFinishedListener != null)
                        {
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }
                }
                else
                {
                    // Any other response code, for example a network or developer error, counts as
                    // a failure and cancels the flow.
                    logSDKMessag("onPurchasesUpdated failed", billingResult);
                    // Toasts here and below are shown on Constant.activity, not on the mActivity
                    // given to getInstance.
                    showMessageTip(Constant.activity, "Google billing purchase updated failed, errorCode: " + billingResult.getResponseCode() + " " +
                            ",errorMsg: " + billingResult.getDebugMessage());
                    if (mOnPurchaseFinishedListener != null)
                    {
                        mOnPurchaseFinishedListener.onCancelled();
                    }
                }
            }
        };

        // enablePendingPurchases lets the library deliver purchases that are still pending
        // payment.
        mBillingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
    }

    /**
     * The activity is used only when the first instance is created; later calls keep that activity
     * and only refresh the tips flag.
     */
    public static BillingHelperOld getInstance(Activity activity, boolean isShowTips)
    {
        if (billingHelper == null)
        {
            billingHelper = new BillingHelperOld(activity, isShowTips);
        }
        billingHelper.setShowTips(isShowTips);

        return billingHelper;
    }

    public void setShowTips(boolean showTips)
    {
        this.isShowTips = showTips;
    }

    /**
     * Connects asynchronously; the listener can be called more than once, since a later disconnect
     * also calls onStartConnectionFailed after an earlier success.
     */
    public void startServiceConnection(final onStartServiceConnectionListener startServiceConnectionListener)
    {
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                {
                    // The flag is set before notifying, so the callback can issue queries straight
                    // away.
                    isServiceConnected = true;
                    if (startServiceConnectionListener != null)
                    {
                        startServiceConnectionListener.onStartConnectionFinished();
                    }
                }
                else
                {
                    logSDKMessag("startConnection failed", billingResult);
                    showMessageTip(Constant.activity, "Google billing start service connection failed, errorCode: " + billingResult.getResponseCode() + " " +
                            ",errorMsg: " + billingResult.getDebugMessage());
                    if (startServiceConnectionListener != null)
                    {
                        startServiceConnectionListener.onStartConnectionFailed();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // After a disconnect, every gated call fails immediately until
                // startServiceConnection succeeds again.
                isServiceConnected = false;
                showMessageTip(Constant.activity, "Google billing start service connection failed");
                if (startServiceConnectionListener != null)
                {
                    startServiceConnectionListener.onStartConnectionFailed();
                }
            }
        });
    }

    /**
     * Only the map's keys are used as product IDs; its values are ignored. The listener gets
     * onQueryGoogleSKUFailed when disconnected, when the map is null or empty, on a non-OK result,
     * or when no details come back.
     */
    public void queryGoogleSKU(boolean isSubs, HashMap<String, String> skuMap, final onQueryGoogleSKUListListener listener)
    {
        if (!checkServiceState())
        {
            if (listener != null)
            {
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        if (skuMap == null || skuMap.isEmpty())
        {
            if (listener != null)
            {
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        // isSubs selects subscription products; otherwise one-time in-app products are queried.
        String skuType = isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        // The key set is copied into a new list for the parameters builder.
        skuDetailsParams.setSkusList(new ArrayList<>(skuMap.keySet())).setType(skuType);
        mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                {
                    logSDKMessag("querySkuDetailsAsync failed", billingResult);
                    showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + billingResult.getResponseCode() + " " +
                            ",errorMsg: " + billingResult.getDebugMessage());
                    if (listener != null)
                    {
                        listener.onQueryGoogleSKUFailed();
                    }
                }
                else
                {
                    // An OK response with a null or empty list is still reported as a failure, so
                    // callers only see a finished result with at least one entry.
                    if (skuDetailsList != null && skuDetailsList.size() > 0)
                    {
                        // Copied into an ArrayList to match the listener's parameter type.
                        ArrayList<SkuDetails> tempList = new ArrayList<>(skuDetailsList);
                        if (listener != null)
                        {
                            listener.onQueryGoogleSKUListFinished(tempList);
                        }
                    }
                    else
                    {
                        logSDKMessag("query SKU is null", billingResult);
                        showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + billingResult.getResponseCode() + " " +
                                ",errorMsg: " + billingResult.getDebugMessage());
                        if (listener != null)
                        {
                            listener.onQueryGoogleSKUFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs two chained async queries: first the user's purchases of the chosen type, keeping one
     * whose SKUs include SKU, then the details for SKU alone. It returns a GoogleSKUOld holding
     * both, whose purchase stays null when the user owns none.
     */
    public void queryGoogleSKU(boolean isSubs, final String SKU, final onQueryGoogleSKUListener listener)
    {
        if (!checkServiceState())
        {
            // Unlike the map variant, a disconnected service here is also reported as an SDK
            // error, with a toast when tips are on.
            SdkReport.reportSdkError(new ReportConfig.Builder("queryGoogleSKU service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            if (listener != null)
            {
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        if (TextUtils.isEmpty(SKU))
        {
            if (listener != null)
            {
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        String type = isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        // A final copy so the nested callback can use the type.
        final String skuType = type;
        // Filled across both callbacks and handed to the listener only at the end.
        final GoogleSKUOld googleSku = new GoogleSKUOld();
        mBillingClient.queryPurchasesAsync(type, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
            {
                // If several purchases contain SKU, the last one in the list wins, since
                // setParchase overwrites.
                if (list.size() > 0)
                {
                    for (Purchase purchase: list)
                    {
                        List<String> purchaseSkuList = purchase.getSkus();
                        if (purchaseSkuList.contains(SKU))
                        {
                            googleSku.setParchase(purchase);
                        }
                    }
                }

                // The details query starts inside the purchases callback, so googleSku already
                // holds any matching purchase when it is delivered.
                List<String> skuList = new ArrayList<>();
                skuList.add(SKU);
                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                skuDetailsParams.setSkusList(skuList).setType(skuType);
                mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult1, List<SkuDetails> skuDetailsList)
                    {
                        if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK)
                        {
                            logSDKMessag("querySkuDetailsAsync failed", billingResult1);
                            showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + billingResult1.getResponseCode() + " " +
                                    ",errorMsg: " + billingResult1.getDebugMessage());
                            if (listener != null)
                            {
                                listener.onQueryGoogleSKUFailed();
                            }
                        }
                        else
                        {
                            if (skuDetailsList != null && skuDetailsList.size() > 0)
                            {
                                for (SkuDetails skuDetails : skuDetailsList)
                                {
                                    // Exact string match on the product ID; if no entry matches,
                                    // the listener still gets googleSku with null details.
                                    if (skuDetails.getSku().equals(SKU))
                                    {
                                        googleSku.setSkuDetails(skuDetails);
                                    }
                                }
                                if (listener != null)
                                {
                                    listener.onQueryGoogleSKUFinished(googleSku);
                                }
                            }
                            else
                            {
                                logSDKMessag("query SKU is null", billingResult1);
                                showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + billingResult1.getResponseCode() + " " +
                                        ",errorMsg: " + billingResult1.getDebugMessage());
                                if (listener != null)
                                {
                                    listener.onQueryGoogleSKUFailed();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the purchase UI; the outcome arrives later through the update listener, except when
     * the launch itself fails, which calls onCancelled here.
     */
    public void launchPurchaseFlow(SkuDetails details, String profileId, final onPurchaseFinishedListener purchaseFinishedListener)
    {
        if (!checkServiceState())
        {
            SdkReport.reportSdkError(new ReportConfig.Builder("service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            if (purchaseFinishedListener != null)
            {
                purchaseFinishedListener.onCancelled();
            }
            return;
        }

        if (details == null)
        {
            if (purchaseFinishedListener != null)
            {
                purchaseFinishedListener.onCancelled();
            }
            return;
        }

        // Stored before launching so the update listener can reach it once Play returns a result.
        mOnPurchaseFinishedListener = purchaseFinishedListener;
        // Attaches profileId and the current user's ID to the purchase; Constant.currentUser must
        // be non-null at this point.
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(details)
                .setObfuscatedProfileId(profileId)
                .setObfuscatedAccountId(Constant.currentUser.getUserID())
                .build();
        // The returned result only says whether the flow started, not whether anything was bought.
        BillingResult responseCode = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        logSDKMessag("The result is from launchBillingFlow", responseCode);
        // On an immediate failure the caller is cancelled here, while the stored listener is kept
        // for any later update.
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            XinydUtils.logE("errorCode: " + responseCode.getResponseCode() + "," +
                    "and errorMsg: " + responseCode.getDebugMessage());
            showMessageTip(Constant.activity, "Google billing launch billing flow failed, errorCode: " + responseCode.getResponseCode() + " " +
                    ",errorMsg: " + responseCode.getDebugMessage());
            if (purchaseFinishedListener != null)
            {
                purchaseFinishedListener.onCancelled();
            }
        }
    }

    /**
     * acknowledgeOnly acknowledges the purchase, which stays owned, whereas the default consumes
     * it so the product can be bought again. The orderSn parameter shadows the field and is only
     * checked and logged here; the field is not changed.
     */
    public void consumePurchaseAsync(boolean acknowledgeOnly, final Purchase purchase, String orderSn, final onConsumeFinishedListener consumeFinishedListener)
    {
        if (!checkServiceState())
        {
            SdkReport.reportSdkError(new ReportConfig.Builder("consumePurchaseAsync service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(false).build());
            if (consumeFinishedListener != null)
            {
                consumeFinishedListener.onConsumeFailed();
            }
            return;
        }

        // A missing purchase or an empty order number fails before any billing call, and is logged
        // to both the console and the purchase log file.
        if (purchase == null || TextUtils.isEmpty(orderSn))
        {
            XinydUtils.logE("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}");
            SDKLog.writeTOFile("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}", "SDK_PURCHASE_LOG");
            if (consumeFinishedListener != null)
            {
                consumeFinishedListener.onConsumeFailed();
            }
            return;
        }

        // Only purchases in the PURCHASED state go on to acknowledgement or consumption.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            if (acknowledgeOnly)
            {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                    {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            if (consumeFinishedListener != null)
                            {
                                consumeFinishedListener.onConsumeFinished(purchase);
                            }
                        }
                        else
                        {
                            logSDKMessag("acknowledgePurchase failed", billingResult);
                            // This toast shows only the debug message, without the response code.
                            showMessageTip(Constant.activity, billingResult.getDebugMessage());
                            if (consumeFinishedListener != null)
                            {
                                consumeFinishedListener.onConsumeFailed();
                            }
                        }
                    }
                });
            }
            else
            {
                // The purchase token identifies which purchase to consume.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                    {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            if (consumeFinishedListener != null)
                            {
                                // The original Purchase is returned, not the token given to this
                                // callback.
                                consumeFinishedListener.onConsumeFinished(purchase);
                            }
                        }
                        else
                        {
                            logSDKMessag("consumeAsync failed", billingResult);
                            showMessageTip(Constant.activity, "Google billing consume failed, errorCode: " + billingResult.getResponseCode() + " " +
                                    ",errorMsg: " + billingResult.getDebugMessage());
                            if (consumeFinishedListener != null)
                            {
                                consumeFinishedListener.onConsumeFailed();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Both must hold; the client check is defensive, since the constructor always builds it.
     */
    private boolean checkServiceState()
    {
        return isServiceConnected && mBillingClient != null;
    }

    /**
     * Records failures only while an order number is set and skips OK results. For example, a
     * debug message "Item unavailable" with content "querySkuDetailsAsync failed" is logged as
     * "Item unavailable || Content: querySkuDetailsAsync failed" under the response code.
     */
    private void logSDKMessag(String content, BillingResult billingResult)
    {
        if (orderSn != null)
        {
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.OK)
            {
                return;
            }
            else if (code == BillingClient.BillingResponseCode.USER_CANCELED)
            {
                // A user cancel is logged under -9999 instead of the library's code.
                code = -9999;
            }
            content = billingResult.getDebugMessage() + " || Content: " + content;
            XinydUtils.logPayFailEvent(orderSn, code, content);
        }
    }

    /**
     * Set this before a purchase so that later failures are tied to its order; setting null stops
     * failure logging.
     */
    public void setOrderSn(String orderSn)
    {
        this.orderSn = orderSn;
    }

    /**
     * Does nothing unless tips are enabled.
     */
    private void showMessageTip(Activity activity, String message)
    {
        if (!isShowTips)
        {
            return;
        }
        XinydToastUtil.showMessage(activity,message);
    }

    /**
     * Receives the result of startServiceConnection; failure can also mean a later disconnect.
     */
    public interface onStartServiceConnectionListener
    {
        void onStartConnectionFinished();
        void onStartConnectionFailed();
    }

    /**
     * Result of the single-SKU query.
     */
    public interface onQueryGoogleSKUListener
    {
        void onQueryGoogleSKUFinished(GoogleSKUOld SKU);
        void onQueryGoogleSKUFailed();
    }

    /**
     * Result of the map-based query; the list on success is never empty.
     */
    public interface onQueryGoogleSKUListListener
    {
        void onQueryGoogleSKUListFinished(ArrayList<SkuDetails> skuDetailsList);
        void onQueryGoogleSKUFailed();
    }

    /**
     * Outcome of a launched purchase, which may also arrive with non-OK codes when purchases are
     * present.
     */
    public interface onPurchaseFinishedListener
    {
        void onPurchaseFinished(List<Purchase> purchases);
        void onCancelled();
    }

    /**
     * Outcome of consumePurchaseAsync, for both consuming and acknowledging.
     */
    public interface onConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase);
        void onConsumeFailed();
    }
}
