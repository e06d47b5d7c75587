/*
 * Starts in-game purchases against the platform server and then hands each order to the payment
 * channel that its trigger mode names. The public pay entry builds a PayOrder from a PayMethod and
 * Giftbag and marks whether a matching virtual balance covers the price. It then dispatches to one
 * mode method, and most of these ask initialPayOrder to create a server order on a background
 * thread. The server reply comes back through a callback, which saves the order number in
 * ThirdPartyOrderDBManager and drives a web view, an external intent, the Alipay PayTask or a
 * result window. After web or Alipay payment, afterCloseWebPay polls the order status to show the
 * final result.
 */
package com.bravalio.platform.android.pay.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.widget.PayResultWindow;
import com.bravalio.platform.android.pay.widget.WebPayView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper: every member is static and reads shared values such as the current user,
 * activity, platform URL and package name from Constant and PayConstant.
 */
public class PayRequestUtils {
    /**
     * Returns true when some entry in the method's virtual balance list has the giftbag's currency
     * id and an amount at least the giftbag price. Example: balances [{USD,"5"},{TWD,"300"}] with
     * a TWD giftbag priced "150" gives 300 >= 150, so true. An empty list gives false, and a
     * non-numeric amount or price throws NumberFormatException from Double.parseDouble.
     */
    public static boolean checkVirBalance(final PayMethod payMethod, final Giftbag giftbag) {
        boolean isEnabledVirtualBalance = false;
        ArrayList<VirtualBalance> virtualBalance = payMethod.getVirtualBalanceList();

        XinydUtils.logE("virtualBalanceList.size(): " + virtualBalance.size());

        // The loop stops at the first balance that covers the price, so later entries in the same
        // currency are never looked at.
        if (virtualBalance.size() != 0) {
            for (int j = 0; j < virtualBalance.size(); j++) {
                VirtualBalance balance = virtualBalance.get(j);
                String virCurrencyId = balance.getCurrencyId();
                XinydUtils.logE("virCurrencyId: " + virCurrencyId);
                XinydUtils.logE("giftbag.getCurrencyId(): " + giftbag.getCurrencyId());

                // Currency ids are compared by exact, case-sensitive string equality. A balance
                // with a null id would throw here.
                if (virCurrencyId.equals(giftbag.getCurrencyId())) {
                    double virtualAmount = Double.parseDouble(balance.getVirtualAmount());

                    XinydUtils.logE("virtualAmount: " + virtualAmount);
                    XinydUtils.logE("giftbag.getGiftbagPrice(): " + giftbag.getGiftbagPrice());

                    if (virtualAmount >= Double.parseDouble(giftbag.getGiftbagPrice())) {
                        isEnabledVirtualBalance = true;
                        break;
                    }
                }
            }
        }

        return isEnabledVirtualBalance;
    }

    /**
     * Creates the order and starts the payment flow that matches payMethod's trigger mode.
     * payAmount is what the server is asked to charge, and it can differ from the giftbag price
     * that the balance check uses. Most modes return at once and report later on a background
     * thread, either through the listener or through UI windows.
     */
    public static void pay(String payAmount,
                           final PayMethod payMethod,
                           final Giftbag giftbag,
                           final String accountInfo,
                           final PayConstant.onPayResultListener onPayResultListener) {
        final PayOrder payOrder = new PayOrder();
        payOrder.setCurrencyId(giftbag.getCurrencyId());
        payOrder.setGiftbagId(giftbag.getGiftbagId());
        payOrder.setMethodId(payMethod.getMethodId());
        payOrder.setPayAmount(payAmount);
        payOrder.setPayMethodData(accountInfo);
        payOrder.setPayTypeId(payMethod.getPayTypeId());
        payOrder.setGiftbagName(giftbag.getGiftbagName());
        String payRegion = payMethod.getPayRegion();
        // The server always receives a region: a null or empty region from the pay method becomes
        // "ALL".
        payOrder.setPayRegion(TextUtils.isEmpty(payRegion) ? "ALL" : payRegion);

        // Same rule as checkVirBalance. Where a balance in the giftbag's currency covers the
        // price, the order carries use-virtual "1", which later sends URL mode straight to status
        // polling and skips the web page.
        ArrayList<VirtualBalance> virtualBalance = payMethod.getVirtualBalanceList();

        XinydUtils.logE("virtualBalanceList.size(): " + virtualBalance.size());

        if (virtualBalance.size() != 0) {
            for (int j = 0; j < virtualBalance.size(); j++) {
                VirtualBalance balance = virtualBalance.get(j);
                String virCurrencyId = balance.getCurrencyId();
                XinydUtils.logE("virCurrencyId: " + virCurrencyId);
                XinydUtils.logE("giftbag.getCurrencyId(): " + giftbag.getCurrencyId());

                if (virCurrencyId.equals(giftbag.getCurrencyId())) {
                    double virtualAmount = Double.parseDouble(balance.getVirtualAmount());

                    XinydUtils.logE("virtualAmount: " + virtualAmount);
                    XinydUtils.logE("giftbag.getGiftbagPrice(): " + giftbag.getGiftbagPrice());

                    if (virtualAmount >= Double.parseDouble(giftbag.getGiftbagPrice())) {
                        payOrder.setUseVitual("1");
                        break;
                    }
                }
            }
        }

        // Mode strings match exactly. Any trigger mode not listed here, and the google_pay,
        // google_store and weixinSdk modes, get no listener call from this path.
        switch (payMethod.getTriggerMode()) {
            case "url":
            case "url_post":
                URLPayMode(payOrder, payMethod.getMethodName(), onPayResultListener);
                break;
            case "google_pay":
                googlePayMode(payOrder);
                break;
            case "card":
                cardPayMode(payOrder, giftbag.getGiftbagName(), onPayResultListener);
                break;
            case "google_store":
                // google_store always makes a one-off purchase here; the subscription variant is
                // reachable only by calling googleStorePayMode directly.
                googleStorePayMode(payOrder, false);
                break;
            case "bank":
                bankPayMode(payOrder, onPayResultListener);
                break;
            case "virtual_bank":
                virtualBankPayMode(payOrder, onPayResultListener);
                break;
            case "alipaySdk":
                aliPayMode(payOrder, onPayResultListener);
                break;
            case "weixinSdk":
                wechatPay(payOrder);
                break;
            case "paypalBank":
                paypalBankPay(payOrder, onPayResultListener);
                break;
            default:
                break;
        }
    }

    /**
     * Convenience overload that charges exactly the giftbag price.
     */
    public static void pay(final PayMethod payMethod,
                           final Giftbag giftbag,
                           final String accountInfo,
                           final PayConstant.onPayResultListener onPayResultListener) {
        pay(giftbag.getGiftbagPrice(), payMethod, giftbag, accountInfo, onPayResultListener);
    }

    /**
     * Polls the server for orderSn's status, up to three attempts on a new thread, while a loading
     * dialog is shown. If the order is not yet paid or the server returns an error, the thread
     * sleeps 5 s and tries again. On the third try (i == 2) it hides the dialog and shows a toast
     * instead, so about 10 s of waiting at most, plus request time. Once the order shows as paid,
     * a PayResultWindow is shown on the UI thread and the loop ends.
     */
    private static void afterCloseWebPay(final String orderSn, final PayConstant.onPayResultListener onPayResultListener) {
        XinydUtils.showLoadingDialog(PayUtils.getWords("recharge_search"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    try {
                        // queryOrderStatus returns "" on network failure. Parsing that throws, and
                        // the catch below then handles it.
                        String res = queryOrderStatus(orderSn);
                        JSONObject jsonObject = new JSONObject(res);
                        int errorCode = jsonObject.optInt("error_code", -1);
                        String errorMsg = "";
                        // Falls back to the localized "search_recharge_failed" text when the
                        // server sends no error message, so the user never sees an empty toast.
                        if (TextUtils.isEmpty(jsonObject.optString("error_msg", ""))) {
                            errorMsg = PayUtils.getWords("search_recharge_failed");
                        } else {
                            errorMsg = jsonObject.optString("error_msg", "");
                        }

                        if (errorCode == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // virtual_amount defaults to "0" and is passed to the result window as
                            // a string, unparsed. A reply with error_code 0 but no data object
                            // throws here and lands in the catch.
                            final String virtualAmount = data.optString("virtual_amount", "0");
                            boolean orderStatus = data.optBoolean("order_status", false);
                            final String giftbagName = data.optString("giftbag_name", "");

                            // order_status false means the server knows the order but has not
                            // confirmed payment yet, which is the case worth retrying.
                            if (!orderStatus) {
                                if (i == 2) {
                                    XinydUtils.hideLoadingDialog();
                                    XinydToastUtil.showMessage(Constant.activity, errorMsg);
                                } else {
                                    Thread.sleep(5000);
                                }

                                continue;
                            }

                            XinydUtils.hideLoadingDialog();

                            final String finalErrorMsg = errorMsg;
                            Constant.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty giftbag name shows the window in its message form,
                                    // with the error text. Otherwise the window shows the
                                    // purchased giftbag name.
                                    if (TextUtils.isEmpty(giftbagName)) {
                                        new PayResultWindow("", finalErrorMsg, virtualAmount, onPayResultListener).showWindow();
                                    } else {
                                        new PayResultWindow(giftbagName, "", virtualAmount, onPayResultListener).showWindow();
                                    }
                                }
                            });
                            break;
                        } else {
                            if (i == 2) {
                                XinydUtils.hideLoadingDialog();
                                XinydToastUtil.showMessage(Constant.activity, errorMsg);
                            } else {
                                Thread.sleep(5000);
                            }
                        }
                    } catch (Exception e) {
                        XinydUtils.hideLoadingDialog();
                        XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Callback for initialPayOrder. It receives the raw server response, or "" when the request
     * could not be built or sent, and runs on the worker thread, not the UI thread.
     */
    public interface onCreateOrderResultListener{
        void onComplete(String res);
    }

    /**
     * Sends the "initial_pay_order" request for payOrder on a new thread and hands the raw
     * response to listener. This shared first step lets every mode except google_store get a
     * server order number before any payment UI appears.
     */
    private static void initialPayOrder(final PayOrder payOrder, final onCreateOrderResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> data = new HashMap<>();
                    data.put("os_type", "android");
                    data.put("pay_user_id",
                            Constant.currentUser.getUserID());
                    data.put("server_id", PayConstant.serverId);
                    data.put("pay_type_id", payOrder.getPayTypeId());
                    data.put("method_id", payOrder.getMethodId());
                    data.put("pay_method_data", payOrder.getPayMethodData());
                    // Carries the use-virtual flag set in pay, so the server can take the price
                    // from the virtual balance instead of an outside charge.
                    data.put("use_virtual", payOrder.getUseVitual());
                    data.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    data.put("pay_amount", payOrder.getPayAmount());
                    data.put("currency_id", payOrder.getCurrencyId());
                    data.put("giftbag_id", payOrder.getGiftbagId());
                    data.put("package_name", Constant.packageName);
                    data.put("pay_region", payOrder.getPayRegion());

                    // extra_data is a JSON string inside the form map. It holds the channel id as
                    // a string and, only when it is non-empty, the game's purchase extra.
                    JSONObject extraData = new JSONObject();
                    try {
                        extraData.put("sdk_id", String.valueOf(Constant.channelID));
                        if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                            extraData.put("extra", Constant.purchaseExtra);
                        }
                    } catch (JSONException e) {
                        XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                        if (listener != null) {
                            listener.onComplete("");
                        }
                    }

                    data.put("extra_data", extraData.toString());

                    String res = XinydNetwork.makeRequest(Constant.platformURL, data, "initial_pay_order");

                    XinydUtils.logE("initial_pay_order: " + res);

                    if (listener != null) {
                        listener.onComplete(res);
                    }
                } catch (Exception e) {
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.INIT_THIRD_ORDER_EXCEPTION, SdkErrorType.purchase)
                            .showToast(true)
                            .showErrorInfo(true)
                            .build());
                    if (listener != null) {
                        listener.onComplete("");
                    }
                }
            }
        }).start();
    }

    /**
     * Synchronous status lookup for one order number. Call it only off the main thread, because it
     * blocks on the network. Returns "" on any exception, so callers must cope with an empty body.
     */
    private static String queryOrderStatus(String orderSn) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", Constant.currentUser.getUserID());
        data.put("order_sn", orderSn);

        String res = "";
        try {
            res = XinydNetwork.makeRequest(Constant.platformURL, data, "query_order_status");
        } catch (Exception e) {
            e.printStackTrace();
        }

        XinydUtils.logE("query_order_status:  " + res);

        return res;
    }

    /**
     * Creates a server order for a Google Play product and launches the Google purchase for it.
     * subscription picks both the endpoint ("create_subscription" or
     * "initial_platform_unique_order") and the form fields. The platform never charges here: it
     * returns the store product id and order number, which XinydGooglePay.pay then uses.
     */
    public static void googleStorePayMode(final PayOrder payOrder, final boolean subscription) {
        XinydUtils.showLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> data = new HashMap<>();

                    // The subscription form uses "uid", the configured Google payment id and
                    // currency name, and splits the data across two JSON fields: game_data holds
                    // the sdk id and purchase extra, extra_data holds the channel.
                    if (subscription) {
                        data.put("uid", Constant.currentUser.getUserID());
                        data.put("server_id", PayConstant.serverId);
                        data.put("payment_id", Constant.googlePaymentID);
                        data.put("currency_name", Constant.googlePaymentCurrency);
                        data.put("package_name", Constant.packageName);
                        data.put("giftbag_id", payOrder.getGiftbagId());

                        JSONObject gameData = new JSONObject();
                        try {
                            gameData.put("sdk_id", String.valueOf(Constant.channelID));
                            if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                                gameData.put("extra", Constant.purchaseExtra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data.put("game_data", gameData.toString());

                        JSONObject extraData = new JSONObject();
                        try {
                            extraData.put("channel", Constant.channel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        data.put("extra_data", extraData.toString());
                    } else {
                        // The one-off form uses "pay_user_id" and platform_type "google" and sends
                        // the store price currency code as sk_currency in pay_method_data. These
                        // are fields the server reads for unique-order creation.
                        data.put("os_type", "android");
                        data.put("pay_user_id",
                                Constant.currentUser.getUserID());
                        data.put("server_id", PayConstant.serverId);
                        data.put("platform_type", "google");
                        data.put("giftbag_id", payOrder.getGiftbagId());
                        data.put("package_name", Constant.packageName);

                        JSONObject extraData = new JSONObject();
                        try {
                            extraData.put("sdk_id", String.valueOf(Constant.channelID));
                            if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                                extraData.put("extra", Constant.purchaseExtra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        data.put("extra_data", extraData.toString());

                        JSONObject payMethodData = new JSONObject();
                        payMethodData.put("sk_currency", Constant.priceCurrencyCode);

                        data.put("pay_method_data", payMethodData.toString());
                    }

                    String url;
                    if (subscription) {
                        url = "create_subscription";
                    } else {
                        url = "initial_platform_unique_order";
                    }

                    String res = XinydNetwork.makeRequest(Constant.platformURL, data, url);

                    XinydUtils.logE("doNewGooglePurchase res: " + res);

                    XinydUtils.hideLoadingDialog();

                    // A non-JSON body throws and is reported below as INIT_GOOGLE_ORDER_EXCEPTION.
                    // A JSON reply with non-zero error_code is reported as
                    // INIT_GOOGLE_ORDER_PLATFORM_ERROR with the server's message.
                    JSONObject jsonObject = new JSONObject(res);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    if (errorCode == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        final String thirdProductId = dataObject.optString("third_product_id", "");
                        final String finalOrderId = dataObject.optString("order_sn", "");

                        // The store purchase starts on yet another thread, so this worker finishes
                        // right after handing off the product id and order number.
                        new Thread() {
                            @Override
                            public void run() {
                                XinydGooglePay.pay(Constant.activity, thirdProductId, finalOrderId, subscription, true);
                            }
                        }.start();
                    } else {
                        String errorMsg = jsonObject.optString("error_msg", "");
                        SdkReport.reportSdkError(new ReportConfig.Builder(errorMsg, XinydErrorCode.INIT_GOOGLE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                                .showToast(true)
                                .showErrorInfo(true)
                                .build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.INIT_GOOGLE_ORDER_EXCEPTION, SdkErrorType.purchase)
                            .showToast(true)
                            .showErrorInfo(true)
                            .build());
                }
            }
        }).start();
    }

    /**
     * Handles the "url" and "url_post" modes. After the server order is created, the user either
     * goes straight to status polling, when the virtual balance pays, or to a WebPayView. Closing
     * that view starts afterCloseWebPay for the same order number. payMethodName is passed on to
     * WebPayView.
     */
    private static void URLPayMode(final PayOrder payOrder, final String payMethodName, final PayConstant.onPayResultListener onPayResultListener) {
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                XinydUtils.hideLoadingDialog();

                // An empty response means initialPayOrder already reported the failure, so the
                // flow stops quietly with the dialog hidden.
                if(TextUtils.isEmpty(res)){
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    if (errorCode == 0) {
                        final JSONObject data = jsonObject.getJSONObject("data");
                        final String orderSn = data.optString("order_sn", "");
                        // The rest runs on the UI thread because it opens a window. The order
                        // number is stored locally first, so it is recorded even if the user never
                        // finishes paying.
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(orderSn)) {
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }

                                // With the virtual balance used, nothing has to be paid outside,
                                // so the order status is polled at once and no page opens.
                                if (payOrder.getUseVitual().equals("1")) {
                                    afterCloseWebPay(orderSn, onPayResultListener);
                                } else {
                                    String url = data.optString("url", "");
                                    JSONObject payInfos = data.optJSONObject("pay_infos");

                                    // Without pay_infos the server's "url" is loaded with a plain
                                    // GET. With pay_infos the page is opened by a form POST built
                                    // from those fields.
                                    if (payInfos == null) {
                                        new WebPayView(url,
                                                payMethodName,
                                                new WebPayView.onControlWebViewListener() {
                                                    @Override
                                                    public void onClosed() {
                                                        afterCloseWebPay(orderSn, onPayResultListener);
                                                    }
                                                }).showWindow();
                                    } else {
                                        try {
                                            String postUrl = payInfos.optString("post_url", "");
                                            Iterator<String> keyIterator = payInfos.keys();
                                            String postData = "";

                                            // Builds an application/x-www-form-urlencoded body
                                            // from every pay_infos field except post_url whose
                                            // value is not empty. Example:
                                            // {"post_url":"…","amount":"100","name":"a b"} yields
                                            // "&amount=100&name=a+b", and the leading "&" is cut
                                            // below. Field order follows the JSONObject's key
                                            // iteration.
                                            while (keyIterator.hasNext()) {
                                                String key = keyIterator.next();
                                                String val = payInfos.optString(key, "");
                                                if (!key.equals("post_url") && !TextUtils.isEmpty(val)) {
                                                    val = URLEncoder.encode(val, "UTF-8");
                                                    postData = postData + "&" + key + "=" + val;
                                                }
                                            }

                                            // Drops the leading "&". If no field qualified,
                                            // postData is "" and substring(1, 0) throws
                                            // StringIndexOutOfBoundsException, which the catch
                                            // below shows as a toast and no page opens.
                                            postData = postData.substring(1, postData.length());

                                            XinydUtils.logE("postData: " + postData);
                                            // post_url is the target of the form post
                                            new WebPayView(postUrl,
                                                    payMethodName,
                                                    EncodingUtils.getBytes(postData, "UTF-8"),
                                                    new WebPayView.onControlWebViewListener() {
                                                        @Override
                                                        public void onClosed() {
                                                            afterCloseWebPay(orderSn, onPayResultListener);
                                                        }
                                                    }).showWindow();
                                        } catch (Exception e) {
                                            XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        String errorMsg = jsonObject.optString("error_msg", "");
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                    }
                } catch (Exception e) {
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                }
            }
        });
    }

    /**
     * Handles the "card" mode, where the order request itself carries the card details in
     * pay_method_data (accountInfo). The reply is final, so the result window is shown at once
     * with no polling: the giftbag name on error_code 0, the server's error message otherwise.
     */
    private static void cardPayMode(final PayOrder payOrder, final String giftbagName, final PayConstant.onPayResultListener onPayResultListener) {
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                XinydUtils.hideLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    final int errorCode = jsonObject.optInt("error_code", -1);
                    final String errorMsg = jsonObject.optString("error_msg", "");

                    JSONObject data = jsonObject.optJSONObject("data");
                    // A reply with no data object toasts the server message and calls the
                    // listener's onSuccessed with "", the same call the catch below makes for
                    // unparsable replies such as "".
                    if (data == null) {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (onPayResultListener != null) {
                            onPayResultListener.onSuccessed("");
                        }
                        return;
                    }

                    final String virtualAmount = data.optString("virtual_amount", "0");
                    final String orderSn = data.optString("order_sn", "");

                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a successful order is stored in the local order table. A failed
                            // one is shown with its error but not recorded.
                            if (errorCode == 0) {
                                if (!TextUtils.isEmpty(orderSn)) {
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }

                                new PayResultWindow(giftbagName, "", virtualAmount, onPayResultListener).showWindow();
                            } else {
                                new PayResultWindow("", errorMsg, virtualAmount, onPayResultListener).showWindow();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                    if (onPayResultListener != null) {
                        onPayResultListener.onSuccessed("");
                    }
                }
            }
        });
    }

    /**
     * Handles the "google_pay" mode: after creating the server order it stores the order number
     * and opens the server's sdk_url with an ACTION_VIEW intent, so the payment goes on outside
     * the app. Nothing polls the result and no listener is called.
     */
    private static void googlePayMode(final PayOrder payOrder) {
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                XinydUtils.hideLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int errorCode = jsonObject.optInt("error_code", -1);

                    if (errorCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        final String orderSn = data.optString("order_sn", "");
                        // optString without a fallback gives "" when sdk_url is absent. Any
                        // failure to parse or start the intent is printed and swallowed inside the
                        // UI runnable.
                        final String url = data.optString("sdk_url");
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(orderSn)) {
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }

                                try {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    Constant.activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        String errorMsg = jsonObject.optString("error_msg");
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the "bank" mode: creates the order, stores its number and reports right away,
     * without waiting for the transfer itself. This callback runs on initialPayOrder's worker
     * thread, not the UI thread.
     */
    private static void bankPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener onPayResultListener) {
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                XinydUtils.hideLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int errorCode = jsonObject.optInt("error_code", -1);

                    if (errorCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String orderSn = data.optString("order_sn", "");
                        if (!TextUtils.isEmpty(orderSn)) {
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }
                        // With no listener the server's error_msg text is toasted as the
                        // user-facing notice. With a listener, onSuccessed("") is called and the
                        // toast is skipped.
                        if (onPayResultListener == null) {
                            XinydToastUtil.showMessage(Constant.activity, jsonObject.optString("error_msg"));
                        } else {
                            onPayResultListener.onSuccessed("");
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, jsonObject.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the "virtual_bank" mode: the server's initial_res text (transfer instructions) is
     * toasted, and its digits are passed to onSuccessed as the account to pay into. Server errors
     * and parse failures toast a long message and call onFailed, which needs a non-null listener.
     */
    private static void virtualBankPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener onPayResultListener) {
        XinydUtils.showLoadingDialog();

        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                XinydUtils.hideLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    final int errorCode = jsonObject.optInt("error_code", -1);
                    final String errorMsg = jsonObject.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        final String initialRes = data.optString("initial_res", "");
                        final String orderSn = data.optString("order_sn", "");

                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(orderSn)) {
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }
                                XinydToastUtil.showMessage(Constant.activity, initialRes);

                                if (onPayResultListener != null) {
                                    // getVirtualAccount keeps only the digits. Example:
                                    // initial_res "Transfer to 0012-3456" gives "00123456".
                                    onPayResultListener.onSuccessed(getVirtualAccount(initialRes));
                                }
                            }
                        });
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg, Toast.LENGTH_LONG);
                        onPayResultListener.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage()  , Toast.LENGTH_LONG);
                    onPayResultListener.onFailed();
                }
            }
        });
    }

    /**
     * Handles the "paypalBank" mode: it stores the order number and reports the credited virtual
     * amount through onSuccessed on the UI thread, and calls onFailed on a server error or parse
     * failure. The listener must not be null here.
     */
    private static void paypalBankPay(PayOrder payOrder, final PayConstant.onPayResultListener onPayResultListener) {
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                XinydUtils.hideLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    final int errorCode = jsonObject.optInt("error_code", -1);
                    final String errorMsg = jsonObject.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        // optDouble with no fallback gives NaN when the field is missing or not a
                        // number. The value then reaches the listener as a string, for example
                        // 12.5 becomes "12.5", 100 becomes "100.0" and a missing field becomes
                        // "NaN".
                        final double virtualAmount = data.optDouble("virtual_amount");
                        final String orderSn = data.optString("order_sn", "");

                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(orderSn)) {
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }
                                onPayResultListener.onSuccessed(String.valueOf(virtualAmount));
                            }
                        });
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg, Toast.LENGTH_LONG);
                        onPayResultListener.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage(), Toast.LENGTH_LONG);
                    onPayResultListener.onFailed();
                }
            }
        });
    }

    /**
     * Handles the "alipaySdk" mode: initial_res from the server is the signed order string given
     * to the Alipay SDK. The order number is stored before the SDK opens. Only result status
     * "9000" leads to afterCloseWebPay polling, and any other status ends the flow with no
     * message.
     */
    private static void aliPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener onPayResultListener) {
        XinydUtils.showLoadingDialog();

        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                XinydUtils.hideLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    final int errorCode = jsonObject.optInt("error_code", -1);
                    final String errorMsg = jsonObject.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        final String initialRes = data.optString("initial_res", "");
                        final String orderSn = data.optString("order_sn", "");
                        if (!TextUtils.isEmpty(orderSn)) {
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }
                        // PayTask.payV2 blocks until the Alipay screen returns, so it runs on its
                        // own thread rather than the network worker or the UI thread. Passing true
                        // asks the SDK to show its loading UI.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(Constant.activity);
                                Map<String, String> result = alipay.payV2(initialRes, true);
                                AliPayResult aliPayResult = new AliPayResult(result);
                                String resultInfo = aliPayResult.getResult();
                                String resultStatus = aliPayResult.getResultStatus();

                                XinydUtils.logE("resultStatus: " + resultStatus + ",resultInfo: " + resultInfo);

                                XinydUtils.logE("memo ----> " + aliPayResult.getMemo());

                                if (resultStatus.equals("9000")) {
                                    afterCloseWebPay(orderSn, onPayResultListener);
                                }
                            }
                        }).start();
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Handles the "weixinSdk" mode: it creates the server order and stores its number, and toasts
     * the error when creation fails. No loading dialog, payment launch or listener call happens in
     * this method.
     */
    private static void wechatPay(PayOrder payOrder) {
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        String initialRes = data.optString("initial_res", "");
                        String orderSn = data.optString("order_sn", "");
                        if (!TextUtils.isEmpty(orderSn)) {
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Callback for initialUniqueOrder. onSuccess gets the raw response body whatever its
     * error_code, and onFailed gets an exception message. Both run on the worker thread.
     */
    public interface onInitialUniqueOrderListener{
        void onSuccess(String res);
        void onFailed(String errorMsg);
    }

    /**
     * Creates a platform unique order for any platformType and server id on a new thread, with the
     * same form as the non-subscription branch of googleStorePayMode minus pay_method_data.
     * Parsing the reply is left to the listener.
     */
    public static void initialUniqueOrder(final String platformType, final String serverId, final String giftbagId, final onInitialUniqueOrderListener onInitialUniqueOrderListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String, String> data = new HashMap<>();
                    data.put("os_type", "android");
                    data.put("pay_user_id",
                            Constant.currentUser.getUserID());
                    data.put("server_id", serverId);
                    data.put("platform_type", platformType);
                    data.put("giftbag_id", giftbagId);
                    data.put("package_name", Constant.packageName);

                    JSONObject extraData = new JSONObject();
                    try {
                        extraData.put("sdk_id", String.valueOf(Constant.channelID));
                        if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                            extraData.put("extra", Constant.purchaseExtra);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    data.put("extra_data", extraData.toString());

                    String url = "initial_platform_unique_order";
                    String res = XinydNetwork.makeRequest(Constant.platformURL, data, url);
                    XinydUtils.logE("initial_platform_unique_order res: " + res);

                    if (onInitialUniqueOrderListener != null) {
                        onInitialUniqueOrderListener.onSuccess(res);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (onInitialUniqueOrderListener != null) {
                        onInitialUniqueOrderListener.onFailed(e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Removes every non-digit character and returns what is left, so "No. 12 34" gives "1234" and
     * a string without digits gives "". Digit grouping and leading zeros are kept.
     */
    private static String getVirtualAccount(String initRes) {
        String regex = "[^0-9]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(initRes);
        return m.replaceAll("").trim();
    }

    /**
     * Sends the invoice fields for the current user to "record_invoice_info" on a new thread. The
     * server's error_msg is toasted whatever the result, so the same toast covers success and
     * failure text.
     */
    public static void recordInvoiceInfo(final Invoice invoice) {
        XinydUtils.showLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> data = new HashMap<>();
                    data.put("os_type", "android");
                    data.put("uid",
                            Constant.currentUser.getUserID());
                    data.put("invoice_type", invoice.getInvoiceType());
                    data.put("invoice_bank_account", invoice.getBankAccount());
                    data.put("invoice_name", invoice.getRealName());
                    data.put("invoice_address", invoice.getAddress());
                    data.put("invoice_area_code", invoice.getAreaCode());

                    String res = XinydNetwork.makeRequest(Constant.platformURL, data, "record_invoice_info");
                    XinydUtils.logE("record_invoice_info:  " + res);

                    // The loading dialog is hidden only after the request returns. An exception
                    // here is printed and nothing else happens.
                    XinydUtils.hideLoadingDialog();

                    JSONObject jsonObject = new JSONObject(res);

                    String errorMsg = jsonObject.optString("error_msg");
                    XinydToastUtil.showMessage(Constant.activity, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
