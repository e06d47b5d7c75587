/*
 * Runs one Google Play Billing job inside an AsyncTask, chosen by which constructor built the
 * task: listing prices for a map of products, reading the currency code of one product, or buying
 * and recovering one order kept in the local GoogleOrder database. On the order path,
 * doInBackground connects, queries the product and any existing purchase, then moves the stored
 * row through status 0 (created), 1 (purchased), 2 (consumed) and 3 (completed on the platform
 * server), with 5 for a created order that was not bought. The row, the price fields and a
 * debounce timer are shared across the nested billing callbacks. Each status is saved before the
 * next step, so a later run can resume from it.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.log.Debounce;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 异步查询库存商品并尝试支付。
 * 查询信息完成后，通过线程执行同步消耗订单任务。
 */
public class GoogleBillingPayHelper extends AsyncTask<Void, Void, Void> {

    // The helper object
    private BillingHelper mHelper;
    private boolean isSubs = false;// 是否是订阅类型商品

    private Activity mActivity;
    private String mSKU = null;// 商品ID
    private String mOrderSn = null;
    /**
     * Local database row for mOrderSn. It stays null only in the two query constructors, and
     * doInBackground uses that null to pick a query branch instead of the order flow. Otherwise
     * the row's status decides where the flow resumes.
     */
    private GoogleOrder mGoogleOrder = null;
    private boolean isBuying = false;   // 是否是吊起插页进行获取的
    /**
     * When true, a successful platform completion also asks the platform for refill gift bags and
     * forwards the answer to the global refill listener.
     */
    private boolean isRefillOrder = false;
    /**
     * Gates the toasts from showMessageTip and the showToast flag of completion error reports. The
     * purchase constructor ties it to isBuying, and the price-list constructor forces it to false.
     */
    private boolean isShowTips = true;
    // Google Pay 订单信息
    private String mPriceAmountMicros = "";
    /**
     * Filled together with mPriceAmountMicros from the product query in the order branch. Both
     * stay empty strings on the status-2 path because no query runs there, and completeGoogleOrder
     * sends them as they are.
     */
    private String mPriceCurrencyCode = "";
    /**
     * Receiver for the price-list mode; it gets either one onSuccessed call with all rows or
     * onFailed.
     */
    private XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener;
    /**
     * Maps product id to product name for the price-list mode. The whole map is passed to
     * queryGoogleSKUList, and returned products whose id is missing from it are dropped from the
     * result.
     */
    private HashMap<String, String> mSkuMap;
    private XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener;
    /**
     * Timeout timer and its report task, created only when isBuying is true; the null checks in
     * touchTimeHandler and clearTimeHandler make both a no-op in every other mode.
     */
    private Debounce timeHandler;
    private Runnable timeRunnable;
    /**
     * Label of the last step that touched the timer; it goes into the timeout report so the report
     * shows where the flow stalled.
     */
    private String currentStates;

    /**
     * Purchase or recovery mode. The order row is loaded first, so an existing order keeps its
     * saved status and doInBackground resumes from it; a new row is inserted only when none
     * exists. setTimeHandler runs after isBuying is assigned because it reads that flag.
     */
    public GoogleBillingPayHelper(Activity mActivity, String sku, String orderSn, boolean isSubs, boolean isBuying,
                                  boolean isRefillOrder) {
        this.mActivity = mActivity;
        this.mSKU = sku;
        this.mOrderSn = orderSn;
        this.isSubs = isSubs;
        this.isBuying = isBuying;
        this.isRefillOrder = isRefillOrder;
        // Tips are shown only when the user is actively buying; background recovery runs, where
        // isBuying is false, stay silent.
        if (isBuying) {
            isShowTips = true;
        } else {
            isShowTips = false;
        }

        this.mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
        setTimeHandler();
        // extra starts as JSON holding item_type ("subs" or "inapp"), and the consume paths later
        // add a signature key to the same object. If building it throws, extra stays empty and
        // every later signature write is skipped, because each one requires a non-empty extra.
        String extra = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", isSubs ? "subs" : "inapp");
            extra = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.mGoogleOrder == null) {
            // New row at status 0. Following the argument order of the completed-order constructor
            // call in completeGoogleOrder, the empty strings are price micros, currency code,
            // purchase data and trade sequence, which are filled in as the flow advances.
            this.mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(),
                    Constant.currentPlayerID, orderSn, sku, "", "", 0, "", "", extra);
            GoogleOrderDBManager.insertGoogleOrder(mActivity, this.mGoogleOrder);
        }
        // Logged only for the purchase constructor; the query constructors log through logD or not
        // at all.
        logPurchase("google billing pay start, isBuying: " + isBuying);
    }

    /**
     * Currency lookup mode: no order row and no timer, but mSKU is set, so doInBackground takes
     * its second branch and reports only the currency code of this one product.
     */
    public GoogleBillingPayHelper(Activity activity, String sku, boolean isShowTips,
                                  XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener) {
        this.mActivity = activity;
        this.mSKU = sku;
        this.isShowTips = isShowTips;
        this.onQueryGooglePriceCurrencyCodeListener = onQueryGooglePriceCurrencyCodeListener;
        XinydUtils.logD("查询币种信息, SKU: " + sku);
    }

    /**
     * Price-list mode: mSKU and mGoogleOrder stay null, so doInBackground calls queryGooglePrice;
     * tips are forced off.
     */
    public GoogleBillingPayHelper(Activity activity, HashMap<String, String> skuMap, boolean isSubs,
                                  XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener) {
        this.mActivity = activity;
        this.isShowTips = false;
        this.isSubs = isSubs;
        this.onQueryGooglePriceListener = onQueryGooglePriceListener;
        this.mSkuMap = skuMap;
    }

    /**
     * Connects to billing, queries every product in mSkuMap with isSubs, and turns each returned
     * ProductDetails that is also in the map into a SkuPriceDetails row. The numeric price is
     * parsed from the store's formatted text and checked against the micros amount; when the two
     * differ by more than 1, the micros amount wins. The rows and one display currency symbol then
     * go to onQueryGooglePriceListener, and connection or query failures call onFailed.
     */
    private void queryGooglePrice() {
        XinydUtils.logD("start queryGooglePrice");
        mHelper = BillingHelper.getInstance(mActivity, isShowTips);
        mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFinished() {
                // Guard for a missing helper: the caller gets onFailed and no product query is
                // made.
                if (mHelper == null) {
                    if (onQueryGooglePriceListener != null) {
                        onQueryGooglePriceListener.onFailed();
                    }
                    XinydUtils.logD("queryGooglePrice: startServiceConnection onStartConnectionFinished");
                    return;
                }
                mHelper.queryGoogleSKUList(isSubs, mSkuMap, new BillingHelper.onQueryGoogleSKUListListener() {
                    @Override
                    public void onQueryGoogleSKUListFinished(ArrayList<ProductDetails> googleSKUList) {
                        XinydUtils.logD("googleSKUList: " + googleSKUList);
                        ArrayList<SkuPriceDetails> skuList = new ArrayList<>();
                        // Shared across the loop. Once a product has set it through the text path,
                        // the empty check below keeps later products from replacing it that way,
                        // though the currency-code paths still overwrite it.
                        String currencySymbol = null;
                        StringBuilder builder = new StringBuilder();

                        try {
                            // 正则表达式模式
                            String patternString = "[0-9][0-9,. ]*[0-9]";
                            XinydUtils.logD("patternString: " + patternString);
                            Pattern pattern = Pattern.compile(patternString);

                            for (int i = 0; i < googleSKUList.size(); i++) {
                                ProductDetails skuDetails = googleSKUList.get(i);
                                PriceDetails priceDetails = getPrice(skuDetails);
                                // Set before the mSkuMap filter, so the global currency code
                                // follows the last product returned, even one that is not in the
                                // map. If getPrice returned null, this line throws, and the outer
                                // catch turns the whole list into onFailed.
                                Constant.priceCurrencyCode = priceDetails.getPriceCurrencyCode();
                                String productId = skuDetails.getProductId();
                                // Products the caller did not ask for are skipped and produce no
                                // row.
                                String productName = mSkuMap.get(productId);
                                if (productName == null) {
                                    continue;
                                }

                                String priceCurrencyCode = priceDetails.getPriceCurrencyCode();
                                long PriceAmountMicros = priceDetails.getPriceAmountMicros();
                                String formattedPrice = priceDetails.getFormattedPrice();

                                String rawPriceTesting = formattedPrice;
                                BigDecimal value = null;
                                // value stays null unless the text parse succeeds; a null value
                                // later means the micros amount is used.
                                Matcher matcher = pattern.matcher(rawPriceTesting);
                                if (matcher.find()) {
                                    String rawPrice = matcher.group();
                                    BigDecimal value1 = null;
                                    BigDecimal value2 = null;

                                    try {
                                        // All separators are stripped to get an integer:
                                        // "1,234.56" → 123456. A digit string too long for int
                                        // makes parseInt throw; the catch swallows it and value
                                        // stays null, so the micros value is used below.
                                        int price = Integer.parseInt(rawPrice.replaceAll("[,. ]", ""));

                                        try {
                                            // If the third-last character is ',' or '.', the last
                                            // two digits are taken as cents: 123456 / 100 =
                                            // 1234.56. "1.000" has '0' there (length 5, index 2),
                                            // so it stays 1000; "600" is not longer than 3
                                            // characters and stays 600.
                                            if (rawPrice.length() > 3) {
                                                char symbol = rawPrice.charAt(rawPrice.length() - 3);
                                                if (symbol == ',' || symbol == '.') {
                                                    value1 = new BigDecimal(price);
                                                    value2 = new BigDecimal(100);
                                                    value = value1.divide(value2, 2, BigDecimal.ROUND_HALF_UP);
                                                }
                                            }

                                            if (value == null) {
                                                value = new BigDecimal(price);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A second digit run after the first makes the text ambiguous.
                                    // The value is then recomputed from the micros amount and the
                                    // currency code becomes the symbol; the comparison with value3
                                    // below decides which value is kept.
                                    if (matcher.find()) {
                                        value = new BigDecimal(PriceAmountMicros).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                        currencySymbol = priceCurrencyCode;
                                    }

                                    // With no symbol yet, the formatted text with its digit runs
                                    // removed is used: "US$1,234.56" → "US$". replaceAll resets
                                    // the matcher, so it removes every run, not only those after
                                    // the last find.
                                    if (TextUtils.isEmpty(currencySymbol)) {
                                        String str = matcher.replaceAll("").trim();
                                        currencySymbol = str;
                                    }
                                } else {
                                    // The formatted text has no digit run at all, so the currency
                                    // code is used as the symbol.
                                    currencySymbol = priceCurrencyCode;
                                }

                                // Micros to currency units: 1234560000 / 1 000 000 = 1234.56,
                                // rounded half-up to two places.
                                BigDecimal value3 = new BigDecimal(PriceAmountMicros).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
                                if (value == null) {
                                    value = value3;
                                    currencySymbol = priceCurrencyCode;
                                } else {
                                    // The text-parsed value is kept only when it is within 1 of
                                    // the micros value. Example: "1,5" is just 3 characters, so it
                                    // parses as 15, while 1500000 micros gives 1.50; the gap of
                                    // 13.5 is more than 1, so 1.50 wins.
                                    BigDecimal abs = value.subtract(value3).abs();
                                    if (abs.doubleValue() > 1) {
                                        value = value3;
                                    }
                                }

                                // The row keeps both the store's formatted text and the normalised
                                // value string; its JSON form is also added to the log buffer.
                                SkuPriceDetails skuDetails1 = new SkuPriceDetails(formattedPrice, productName, productId,
                                        priceCurrencyCode, value.toString(), PriceAmountMicros);
                                skuList.add(skuDetails1);
                                builder.append(skuDetails1.toJsonObject().toString());
                                builder.append("\n");
                            }
                            // One log entry for the whole query: a JSON line per row, then the
                            // final symbol.
                            SDKLog.writeTOFile(builder.append("currencySymbol: ").append(currencySymbol).toString(),
                                    "SDK_PURCHASE_LOG");
                            // Called once for the whole list. An empty or fully filtered result
                            // gives an empty list and a null symbol.
                            onQueryGooglePriceListener.onSuccessed(skuList, currencySymbol);
                        } catch (Exception e) {
                            SDKLog.writeTOFile("Query Google SKU Failed " + e.getMessage(), "SDK_PURCHASE_LOG");
                            onQueryGooglePriceListener.onFailed();
                        }
                    }

                    @Override
                    public void onQueryGoogleSKUFailed() {
                        SDKLog.writeTOFile("Query Google SKU Failed: queryGoogleSKU failed", "SDK_PURCHASE_LOG");
                        if (onQueryGooglePriceListener != null) {
                            onQueryGooglePriceListener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onStartConnectionFailed() {
                SDKLog.writeTOFile("Query Google SKU Failed: onStartConnectionFailed", "SDK_PURCHASE_LOG");
                if (onQueryGooglePriceListener != null) {
                    onQueryGooglePriceListener.onFailed();
                }
            }
        });
    }

    /**
     * Only the buying flow is timed. The Debounce is built with 60 * 1000, matching the 60 s in
     * the report text, and its task reports a BILLING_TIMEOUT purchase error that carries the last
     * step label.
     */
    private void setTimeHandler() {
        if (isBuying) {
            timeHandler = new Debounce(60 * 1000);
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    SdkReport.reportSdkError("Pay timeout [60s], currentStates: " + currentStates,
                            XinydErrorCode.BILLING_TIMEOUT, SdkErrorType.purchase);
                }
            };
        }
    }

    // 每60s中如果有一次状态变更，支付不会超时
    private void touchTimeHandler(String msg) {
        // Each progress callback calls this with its step name. The label is stored before
        // attempt, so a timeout report names the latest step reached.
        if (isBuying && timeHandler != null && timeRunnable != null) {
            XinydUtils.logD("touchTimeHandler msg: " + msg);
            currentStates = msg;
            timeHandler.attempt(timeRunnable);
        }
    }

    /**
     * Called where the tracked flow ends: connection or query failure, a non-purchased state on a
     * created order, user cancel, consume failure, and at the start of completeGoogleOrder.
     */
    private void clearTimeHandler() {
        if (isBuying && timeHandler != null && timeRunnable != null) {
            timeHandler.clear();
        }
    }

    /**
     * Picks the job from the state the constructor set. No order and no SKU → price list; a SKU
     * but no order → currency lookup; an order at status 2 → platform completion only; any other
     * order → connect, query and continue by status. It returns null right after starting the
     * chosen step, and results arrive through the listener callbacks.
     */
    @Override
    protected Void doInBackground(Void... voids) {

        // 如果数据库不存在该订单，则说明走的是启动时查询商品信息
        if (mGoogleOrder == null && mSKU == null) {
            queryGooglePrice();
            return null;
        } else if (mGoogleOrder == null) {
            XinydUtils.logD("开始查询币种信息");
            // 创建服务连接，并查询商品信息
            mHelper = BillingHelper.getInstance(mActivity, isShowTips);
            mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                        @Override
                        public void onStartConnectionFinished() {
                            if (mHelper == null) {
                                if (onQueryGooglePriceCurrencyCodeListener != null) {
                                    onQueryGooglePriceCurrencyCodeListener.onFailed();
                                }
                                XinydUtils.logD("查询币种失败");
                                return;
                            }
                            // The currency lookup always queries as an in-app product (false);
                            // this constructor never sets isSubs either.
                            mHelper.queryGoogleSKU(false, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                                @Override
                                public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                                    ProductDetails productDetails = googleSKU.getSkuDetails();
                                    if (productDetails != null) {
                                        XinydUtils.logD("skuDetails --> " + productDetails.toString());
                                        PriceDetails priceDetails = getPrice(productDetails);
                                        if (priceDetails != null) {
                                            // The looked-up code is also kept in the global
                                            // Constant.priceCurrencyCode before the listener is
                                            // told.
                                            Constant.priceCurrencyCode = priceDetails.getPriceCurrencyCode();
                                            XinydUtils.logD("查询币种： " + Constant.priceCurrencyCode);
                                            if (onQueryGooglePriceCurrencyCodeListener != null) {
                                                onQueryGooglePriceCurrencyCodeListener.onSuccessed(Constant.priceCurrencyCode);
                                            }
                                        } else {
                                            if (onQueryGooglePriceCurrencyCodeListener != null) {
                                                onQueryGooglePriceCurrencyCodeListener.onFailed();
                                            }
                                        }
                                    } else {
                                        // Only an error is logged for missing product details.
                                        XinydUtils.logE("SKU details is null");
                                    }
                                }

                                @Override
                                public void onQueryGoogleSKUFailed() {
                                    if (onQueryGooglePriceCurrencyCodeListener != null) {
                                        onQueryGooglePriceCurrencyCodeListener.onFailed();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStartConnectionFailed() {
                            if (onQueryGooglePriceCurrencyCodeListener != null) {
                                onQueryGooglePriceCurrencyCodeListener.onFailed();
                            }
                        }
                    }
            );
        } else if (mGoogleOrder.getOrderStatus() == 2) {
            // 异步执行
            String purchaseSignature = "";
            try {
                String extra = mGoogleOrder.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = new JSONObject(extra);
                    // The signature was saved into the extra JSON by the step that moved the order
                    // to status 1. A missing key or an extra that cannot be parsed leaves it
                    // empty.
                    purchaseSignature = jsonObject.optString("signature", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // mPriceAmountMicros and mPriceCurrencyCode still hold their initial empty strings
            // here.
            completeGoogleOrder(mSKU, mGoogleOrder.getOrderSn(), mGoogleOrder.getPlayerID(),
                    mGoogleOrder.getPurchaseData(), mGoogleOrder.getTradeseq(), purchaseSignature,
                    0, mPriceAmountMicros, mPriceCurrencyCode);
        } else {
            // 创建服务连接，查询商品信息，并处理订单状态
            mHelper = BillingHelper.getInstance(mActivity, isShowTips);
            // The helper gets the row's serial before connecting; a null serial is not passed.
            if (mGoogleOrder.getOrderSn() != null)
                mHelper.setOrderSn(mGoogleOrder.getOrderSn());

            mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                        @Override
                        public void onStartConnectionFinished() {
                            logPurchase("startServiceConnection, start query google SKU");
                            mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                                @Override
                                public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                                    // First progress label of the order flow; every later callback
                                    // touches the timer with its own label.
                                    touchTimeHandler("QueryGoogleSKUFinished");
                                    // 1. 商品订单信息处理
                                    // 2. 更新玩服务器支付订单状态，并调用订单完成接口
                                    ProductDetails skuDetails = googleSKU.getSkuDetails();
                                    // getPrice also returns null for null details, which leaves
                                    // the price fields as they were.
                                    PriceDetails priceDetails = getPrice(skuDetails);

                                    if (priceDetails != null) {
                                        mPriceAmountMicros = String.valueOf(priceDetails.getPriceAmountMicros());
                                        mPriceCurrencyCode = priceDetails.getPriceCurrencyCode();
                                        Constant.priceCurrencyCode = mPriceCurrencyCode;
                                    } else {
                                        logPurchase("priceDetails is null");
                                    }
                                    XinydUtils.logD("mPriceAmountMicros -----> " + mPriceAmountMicros);
                                    XinydUtils.logD("mPriceCurrencyCode -----> " + mPriceCurrencyCode);
                                    XinydUtils.logD("skuDetails -----> " + skuDetails.toString());
                                    // 设置商品订单的金额和货币
                                    mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
                                    mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
                                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                    // Status 0: created, nothing recorded yet. A null purchase
                                    // means the query found no purchase for this product, so the
                                    // buying flow opens the purchase sheet, while a background run
                                    // marks the row 5 and stops.
                                    if (mGoogleOrder.getOrderStatus() == 0) {
                                        Purchase purchase = googleSKU.getParchase();
                                        if (purchase == null) {
                                            logPurchase("query google SKU success, and purchase is null, "
                                                    + "start purchasing");
                                            if (isBuying) {
                                                // 不做对本地商品订单是否已经消耗的校验
                                                doLaunchPurchaseFlow(skuDetails);
                                            } else {
                                                mGoogleOrder.setOrderStatus(5);
                                                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                            }
                                        } else {
                                            // The purchase is checked against mSKU through its
                                            // product list, because one purchase can cover several
                                            // products.
                                            List<String> skuList = purchase.getProducts();
                                            String tradeSeq = purchase.getOrderId();
                                            String purchaseData = purchase.getOriginalJson();
                                            String purchaseSignature = purchase.getSignature();
                                            XinydUtils.logD("getDeveloperPayload: " + purchase.getDeveloperPayload());
                                            XinydUtils.logD("getOrderId: " + purchase.getOrderId());
                                            XinydUtils.logD("getOriginalJson: " + purchase.getOriginalJson());
                                            XinydUtils.logD("getSignature: " + purchase.getSignature());
                                            XinydUtils.logD("getPackageName: " + purchase.getPackageName());
                                            XinydUtils.logD("getPurchaseState: " + purchase.getPurchaseState());
                                            XinydUtils.logD("getPurchaseToken: " + purchase.getPurchaseToken());
                                            // A purchased state that covers mSKU is adopted as
                                            // this order's payment. Status 1, trade sequence,
                                            // purchase JSON and signature are saved before
                                            // consuming, so if the process stops here the next run
                                            // resumes through the status 1 branch.
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                    && skuList.contains(mSKU)) {
                                                logPurchase("current order status is CTEATED, but has purchase, " +
                                                        "and purchaseStatus is purchased, and tradeSeq: {" + tradeSeq +
                                                        "}, " +
                                                        "start consuming");
                                                mGoogleOrder.setOrderStatus(1);
                                                mGoogleOrder.setTradeseq(tradeSeq);
                                                mGoogleOrder.setPurchaseData(purchaseData);
                                                try {
                                                    String extra = mGoogleOrder.getExtra();
                                                    if (!TextUtils.isEmpty(extra)) {
                                                        JSONObject jsonObject = new JSONObject(extra);
                                                        jsonObject.put("signature", purchaseSignature);
                                                        mGoogleOrder.setExtra(jsonObject.toString());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                                doConsumePurchaseAsync(purchase, 0);
                                            } else {
                                                // Any other state ends the tracked flow. Only
                                                // PENDING and UNSPECIFIED_STATE get a tip, and only
                                                // when tips are on.
                                                clearTimeHandler();
                                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                                                    showMessageTip("purchaseStatus is PENDING!");
                                                else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)
                                                    showMessageTip("purchaseStatus is UNSPECIFIED!");
                                                logPurchase("current order status is CREATED, " +
                                                        "but purchaseStatus is " + purchase.getPurchaseState() +
                                                        ", tradeSeq: " + tradeSeq);
                                            }
                                        }
                                    } else if (mGoogleOrder.getOrderStatus() == 1) {
                                        Purchase purchase = googleSKU.getParchase();
                                        if (purchase == null) {
                                            String orderSn = mGoogleOrder.getOrderSn();
                                            String tradeseq = mGoogleOrder.getTradeseq();
                                            String purchaseData = mGoogleOrder.getPurchaseData();
                                            String purchaseSignature = "";
                                            try {
                                                String extra = mGoogleOrder.getExtra();
                                                if (!TextUtils.isEmpty(extra)) {
                                                    JSONObject jsonObject = new JSONObject(extra);
                                                    purchaseSignature = jsonObject.optString("signature", "");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            logPurchase("current order status is PURCHASED, but no purchase, " +
                                                    "and tradeSeq: {" + tradeseq + "}, start completing order");
                                            completeGoogleOrder(mSKU, orderSn, mGoogleOrder.getPlayerID(),
                                                    purchaseData, tradeseq, purchaseSignature, 0, mPriceAmountMicros,
                                                    mPriceCurrencyCode);
                                        } else {
                                            List<String> skuList = purchase.getProducts();
                                            String tradeSeq = purchase.getOrderId();
                                            String purchaseData = purchase.getOriginalJson();
                                            String purchaseSignature = purchase.getSignature();
                                            // A purchase that is still returned is re-recorded and
                                            // consumed again, as in the status 0 branch; any other
                                            // state takes no action.
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                    && skuList.contains(mSKU)) {
                                                logPurchase("current order status is PURCHASED, but has purchase, " +
                                                        "and purchaseStatus is purchased, and tradeSeq: {" + tradeSeq +
                                                        "}, " +
                                                        "start consuming");
                                                mGoogleOrder.setOrderStatus(1);
                                                mGoogleOrder.setTradeseq(tradeSeq);
                                                mGoogleOrder.setPurchaseData(purchaseData);
                                                try {
                                                    String extra = mGoogleOrder.getExtra();
                                                    if (!TextUtils.isEmpty(extra)) {
                                                        JSONObject jsonObject = new JSONObject(extra);
                                                        jsonObject.put("signature", purchaseSignature);
                                                        mGoogleOrder.setExtra(jsonObject.toString());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                                doConsumePurchaseAsync(purchase, 0);
                                            }
                                        }
                                    }
                                }

                                // Failures only stop the timer; the row keeps its status for a
                                // later run.
                                @Override
                                public void onQueryGoogleSKUFailed() {
                                    clearTimeHandler();
                                }
                            });
                        }

                        @Override
                        public void onStartConnectionFailed() {
                            clearTimeHandler();
                        }
                    }
            );
        }

        return null;
    }

    /**
     * 内部函数，吊起谷歌插页
     */
    private void doLaunchPurchaseFlow(ProductDetails skuDetails) {
        XinydUtils.logD("doLaunchPurchaseFlow GoogleBillingPayHelper.this: " + GoogleBillingPayHelper.this);
        mHelper.launchPurchaseFlow(skuDetails, mOrderSn, new BillingHelper.onPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(List<Purchase> purchases) {
                        touchTimeHandler("PurchaseFinished");
                        XinydUtils.logD("onPurchaseFinished purchases size: " + purchases.size()
                                + "GoogleBillingPayHelper.this:" + GoogleBillingPayHelper.this);

                        // An empty list does nothing and leaves the timer running.
                        for (Purchase purchase : purchases) {
                            List<String> skuList = purchase.getProducts();
                            String tradeSeq = purchase.getOrderId();
                            String purchaseData = purchase.getOriginalJson();
                            String purchaseSignature = purchase.getSignature();
                            for (String product : skuList) {
                                XinydUtils.logD("sku --> " + product);
                            }
                            XinydUtils.logD("tradeSeq --> " + tradeSeq);
                            XinydUtils.logD("purchaseData --> " + purchaseData);
                            XinydUtils.logD("purchaseSignature --> " + purchaseSignature);
                            // Matching is by product id, so a purchase covering mSKU among other
                            // products still counts as this order's.
                            if (skuList.contains(mSKU)) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    mGoogleOrder.setOrderStatus(1);
                                    mGoogleOrder.setTradeseq(tradeSeq);
                                    mGoogleOrder.setPurchaseData(purchaseData);
                                    try {
                                        String extra = mGoogleOrder.getExtra();
                                        if (!TextUtils.isEmpty(extra)) {
                                            JSONObject jsonObject = new JSONObject(extra);
                                            jsonObject.put("signature", purchaseSignature);
                                            mGoogleOrder.setExtra(jsonObject.toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                    logPurchase("launch purchase flow success, " +
                                            "trade seq: {" + tradeSeq + "}, " +
                                            "start consuming");
                                    doConsumePurchaseAsync(purchase, 0);
                                } else {
                                    // Non-purchased states for this product are only logged.
                                    logPurchase("launch purchase flow failed, " +
                                            "trade seq: {" + tradeSeq + "}, " +
                                            "purchase status is " + purchase.getPurchaseState());
                                }
                            } else {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    logPurchase("launch continuity purchase flow success, " +
                                            "trade seq: {" + tradeSeq + "}, " +
                                            "start consuming");
                                    // Flag 1 keeps the consume step from setting status 2 on this
                                    // row.
                                    doConsumePurchaseAsync(purchase, 1);
                                } else {
                                    logPurchase("launch continuity purchase flow failed, " +
                                            "trade seq: {" + tradeSeq + "}, " +
                                            "purchase status is " + purchase.getPurchaseState());
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        clearTimeHandler();
                        logPurchase("launch purchase flow failed, user cancel purchase");
                        // A cancel marks the row 5, the same status a background run gives a
                        // created order with no purchase.
                        mGoogleOrder.setOrderStatus(5);
                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                    }
                }
        );
    }

    /**
     * 内部函数，异步消耗订单
     */
    private void doConsumePurchaseAsync(Purchase purchase, final int isContinue) {
        // Payload order of precedence: the purchase's own developer payload, then the row's
        // serial, then mOrderSn; it stays empty if all three are empty.
        String developerPayload = "";
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            developerPayload = purchase.getDeveloperPayload();
        } else if (!TextUtils.isEmpty(mGoogleOrder.getOrderSn())) {
            developerPayload = mGoogleOrder.getOrderSn();
        } else if (!TextUtils.isEmpty(mOrderSn)) {
            developerPayload = mOrderSn;
        }
        // isSubs is passed so the helper can treat subscriptions and one-time products
        // differently.
        mHelper.consumePurchaseAsync(isSubs, purchase, developerPayload, new BillingHelper.onConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase) {
                touchTimeHandler("ConsumeFinished");
                logPurchase("consume purchase success, " +
                        "start completing order");
                if (isContinue == 0) {
                    // Saving status 2 before the network call lets a later run skip billing and go
                    // straight to completion if the request never succeeds.
                    mGoogleOrder.setOrderStatus(2);
                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                }

                // 消耗订单接口返回的订单和当前数据库中的订单不匹配时, 使用异常订单的信息
                String orderSn = mOrderSn;

                String priceAmountMicros = mPriceAmountMicros;
                String priceCurrencyCode = mPriceCurrencyCode;
                String sku = mSKU;
                AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                if (accountIdentifiers != null) {
                    String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
                    if (obfuscatedProfileId != null && !obfuscatedProfileId.equals(mOrderSn)) {
                        SDKLog.writeTOFileLog("obfuscatedProfileId :" + obfuscatedProfileId + "don't equals current orderSn", "SDK_PURCHASE_LOG");
                        GoogleOrder abnormalOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity,
                                obfuscatedProfileId);
                        priceAmountMicros = abnormalOrder.getPriceAmountMicros();
                        priceCurrencyCode = abnormalOrder.getPriceCurrencyCode();
                        XinydUtils.logE("priceAmountMicros: " + priceAmountMicros + ", mPriceAmountMicros: " + mPriceAmountMicros);
                        sku = abnormalOrder.getSku();
                        orderSn = obfuscatedProfileId;
                    }
                }

                // Trade sequence, JSON and signature come from the consumed purchase the helper
                // returned, not from the row.
                String tradeSeq = purchase.getOrderId();
                String purchaseData = purchase.getOriginalJson();
                String purchaseSignature = purchase.getSignature();
                completeGoogleOrder(sku, orderSn, mGoogleOrder.getPlayerID(),
                        purchaseData, tradeSeq, purchaseSignature, isContinue, priceAmountMicros, priceCurrencyCode);
            }

            @Override
            public void onConsumeFailed() {
                clearTimeHandler();
            }
        });
    }

    /**
     * Writes every message both to the error log and to the purchase log file, tagged with
     * mOrderSn.
     */
    private void logPurchase(String msg) {
        XinydUtils.logE(msg + ", {orderSn : " + mOrderSn + "}");
        SDKLog.writeTOFile(msg + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG");
    }

    // 从消耗订单回调成功后，调用订单完成接口
    private void completeGoogleOrder(final String sku, final String orderSn, final String playerId,
                                     final String purchaseData, final String tradeseq, final String purchaseSignature,
                                     final int isContinue, final String priceAmountMicros, final String priceCurrencyCode) {
        logPurchase("google billing consume purchase success, complete order start");
        XinydUtils.logE("orderSn: " + orderSn);
        XinydUtils.logE("purchaseData: " + purchaseData);
        XinydUtils.logE("tradeseq: " + tradeseq);
        clearTimeHandler();
        if (!TextUtils.isEmpty(orderSn) && !TextUtils.isEmpty(purchaseData)
                && !TextUtils.isEmpty(tradeseq)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String methodName;
                        // Subscriptions and one-time products use different platform method names;
                        // the choice follows this task's isSubs.
                        if (isSubs) {
                            methodName = "complete_google_subscription";
                        } else {
                            methodName = "complete_google_order_new";
                        }
                        // All purchase fields go in this map to makeRequest. Signature, price and
                        // currency may be empty strings, e.g. on the status-2 path.
                        Map<String, String> headers = new HashMap<>();

                        headers.put("os_type", "android");
                        headers.put("purchase", purchaseData);
                        headers.put("order_sn", orderSn);
                        headers.put("tradeseq", tradeseq);
                        headers.put("signature", purchaseSignature);
                        headers.put("is_continue", String.valueOf(isContinue));
                        headers.put("price_amount_micros", priceAmountMicros);
                        headers.put("price_currency_code", priceCurrencyCode);
                        headers.put("player_id", playerId);
                        String result = XinydNetwork.makeRequest(Constant.platformURL,
                                headers, methodName);


                        XinydUtils.logE(methodName + ": " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without error_code counts as a failure (-1); a body that
                        // cannot be parsed throws and is reported by the catch below.
                        int errorCode = jsonObject.optInt("error_code", -1);
                        String errorMsg = jsonObject.optString("error_msg", "");

                        if (errorCode == 0) {
                            logPurchase("complete order success, and change order status");
                            // The row is re-read by orderSn, which may be the mismatched order's
                            // serial, so status 3 is written to the order whose serial was sent.
                            mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                            if (mGoogleOrder == null) {
                                // With no row for that serial, a fresh one is built at status 3;
                                // its extra is the bare item type string, not the JSON form the
                                // purchase constructor uses.
                                mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(),
                                        Constant.currentPlayerID, orderSn, sku, priceAmountMicros,
                                        priceCurrencyCode, 3, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                            } else {
                                mGoogleOrder.setOrderStatus(3);
                                mGoogleOrder.setPurchaseData(purchaseData);
                                mGoogleOrder.setTradeseq(tradeseq);
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                            // 上传Firebase支付成功的上报事件
                            Analytic.logPlatformEvent();

                            // 当支付成功时，如果是重充订单已经设置监听，则调用平台服务器端查询重充礼包
                            if (isRefillOrder && !TextUtils.isEmpty(Constant.refillOrderPlayerId) &&
                                    Constant.mOnMonitorRefillOrderListener != null) {
                                // Runs only for refill orders when a refill player id and the
                                // global listener are both set; the gift-bag result code is
                                // forwarded unchanged.
                                XinydUtils.queryRefillGiftbags(Constant.refillOrderPlayerId, new XinydInterface.onQueryRefillGiftbagsListener() {
                                    @Override
                                    public void onSuccess(String code) {
                                        Constant.mOnMonitorRefillOrderListener.onSuccess(code);
                                    }

                                    @Override
                                    public void onFailed(String code) {
                                        Constant.mOnMonitorRefillOrderListener.onFailed(code);
                                    }
                                });
                            }
                        } else {
                            // A platform refusal is reported with its error_msg; a toast appears
                            // only when isShowTips is true.
                            ReportConfig reportConfig = new ReportConfig.Builder(errorMsg,
                                    XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR,
                                    SdkErrorType.purchase)
                                    .showToast(isShowTips)
                                    .showErrorInfo(true)
                                    .build();
                            SdkReport.reportSdkError(reportConfig);
                        }
                    } catch (Exception e) {
                        // Network and parsing exceptions use the same error code, with the
                        // exception message in place of error_msg.
                        ReportConfig reportConfig = new ReportConfig.Builder(e.getLocalizedMessage(),
                                XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR,
                                SdkErrorType.purchase)
                                .showToast(isShowTips)
                                .showErrorInfo(true)
                                .build();
                        SdkReport.reportSdkError(reportConfig);
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            SdkReport.reportSdkError("complete googole order failed, params is null",
                    XinydErrorCode.PURCHASE_COMPLETE_ORDER_PARAMS_NULL, SdkErrorType.purchase);
        }
    }

    /**
     * 对于一次性商品：通过 OneTimePurchaseOfferDetails 获取商品价格。
     * 对于订阅：取第一个订阅优惠的第一个价格阶段的价格。
     */
    private PriceDetails getPrice(ProductDetails productDetails) {
        try {
            if (productDetails.getProductType().equals("inapp") &&
                    productDetails.getOneTimePurchaseOfferDetails() != null) {
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails =
                        productDetails.getOneTimePurchaseOfferDetails();
                long priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                String copStr = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                String formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                return new PriceDetails(priceAmountMicros, copStr, formattedPrice);
            } else if (productDetails.getProductType().equals("subs") &&
                    productDetails.getSubscriptionOfferDetails() != null) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails =
                        productDetails.getSubscriptionOfferDetails();
                // Only the first offer and its first pricing phase are read; any other offers or
                // phases are ignored.
                ProductDetails.PricingPhase pricingPhase = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0);
                long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                String copStr = pricingPhase.getPriceCurrencyCode();
                String formattedPrice = pricingPhase.getFormattedPrice();
                return new PriceDetails(priceAmountMicros, copStr, formattedPrice);
            }
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
        return null;
    }

    /**
     * Tips use the global Constant.activity, not mActivity, and are dropped when isShowTips is
     * false.
     */
    private void showMessageTip(String msg) {
        if (!isShowTips) {
            return;
        }

        XinydToastUtil.showMessage(Constant.activity, msg);
    }
}
