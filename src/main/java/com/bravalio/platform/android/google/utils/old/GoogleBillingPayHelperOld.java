/*
 * Runs one of three Google Play Billing jobs on an AsyncTask, chosen by the constructor that built
 * it: look up one SKU's currency code, price a map of SKUs for display, or drive and recover a
 * purchase for a locally stored order. The purchase job loads or inserts a GoogleOrder row,
 * connects through BillingHelperOld and queries the SKU. It then launches the purchase flow,
 * consumes an existing purchase, or re-sends completion, saving the order to the database after
 * each step. Order status goes to 0 on creation, 1 once a PURCHASED purchase is recorded, 2 after
 * consumption and 3 once the server accepts completion. It goes to 5 when the user cancels, or
 * when no purchase exists outside a buy. Completion posts purchase data, signature and price to
 * the platform server on a separate thread, and a timeout runnable is touched at each step of a
 * buy and cleared on the end and failure paths.
 */
package com.bravalio.platform.android.google.utils.old;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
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
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * As an AsyncTask each instance runs once; doInBackground only starts asynchronous billing calls,
 * so results arrive later in listener callbacks that read and change the fields below.
 */
public class GoogleBillingPayHelperOld extends AsyncTask<Void, Void, Void> {
	/**
	 * Obtained from BillingHelperOld.getInstance in whichever path doInBackground takes; the
	 * query, purchase and consume steps all call through it, so it must be set before their
	 * callbacks run.
	 */
	private BillingHelperOld mHelper;
	private String mSKU;
	private String mOrderSn;

	/**
	 * Chooses SUBS over INAPP for the SKU query, the item_type stored in the order extra,
	 * consumption and the server API name.
	 */
	private boolean isSubs = false;

	private Activity mActivity;
	/**
	 * Row for mOrderSn in the local order database; it is null only in the two query modes, which
	 * is how doInBackground tells them apart from a purchase. The completion thread replaces it
	 * with a freshly loaded row.
	 */
	private GoogleOrder mGoogleOrder;

	private XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener;
	/**
	 * Maps each SKU id to the caller's product id; SKUs missing from it are skipped when prices
	 * are built.
	 */
	private HashMap<String,String> mSkuMap;

	private XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener;

	/**
	 * isBuying allows launching the purchase flow and enables the timeout, isRefillOrder adds the
	 * gift bag query after completion, and isShowTips gates tips and error toasts.
	 */
	private boolean isBuying = false;
	private boolean isRefillOrder = false;
	private boolean isShowTips = true;

	/**
	 * Built only when isBuying is true; the runnable reports a BILLING_TIMEOUT error carrying
	 * currentStates, the last step name passed to touchTimeHandler.
	 */
	private Debounce timeHandler;
	private Runnable timeRunnable;
	private String currentStates;

	/**
	 * Filled from SkuDetails after the purchase-mode SKU query and sent with completion; they stay
	 * empty when doInBackground re-sends completion straight from status 2, because no query runs
	 * first.
	 */
	private String mPriceAmountMicros = "";
	private String mPriceCurrencyCode = "";


	/**
	 * Currency-query mode: mSKU is set and mGoogleOrder stays null, so doInBackground only fetches
	 * that SKU's currency code and hands it to the listener.
	 */
	public GoogleBillingPayHelperOld(Activity activity, String sku, boolean isShowTips, XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener) {
		this.mActivity = activity;
		this.mSKU = sku;
		this.isShowTips = isShowTips;
		this.onQueryGooglePriceCurrencyCodeListener = onQueryGooglePriceCurrencyCodeListener;
		XinydUtils.logD("查询币种信息, SKU: " + sku);
	}

	/**
	 * Price-list mode: mSKU and mGoogleOrder both stay null, which sends doInBackground to
	 * queryGooglePrice; tips are always off here.
	 */
	public GoogleBillingPayHelperOld(Activity activity, HashMap<String,String> skuMap, boolean isSubs, XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener) {
		this.mActivity = activity;
		this.isShowTips = false;
		this.isSubs = isSubs;
		this.onQueryGooglePriceListener = onQueryGooglePriceListener;
		this.mSkuMap = skuMap;
	}
	
	/**
	 * Purchase mode: an order already stored for orderSn is reused, so a rerun with the same
	 * orderSn resumes from its saved status instead of starting over.
	 */
	public GoogleBillingPayHelperOld(Activity activity, String sku, String orderSn, boolean isSubs, boolean isBuying, boolean isRefillOrder) {
		this.mActivity = activity;
		this.mSKU = sku;
		this.mOrderSn = orderSn;
		this.isSubs = isSubs;
		this.isBuying = isBuying;
		this.isRefillOrder = isRefillOrder;

		// Tips follow isBuying, so runs that only recover a stored order stay silent.
		if (isBuying) {
			this.isShowTips = true;
		} else {
			this.isShowTips = false;
		}

		mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn);

		setTimeHandler();

		// If building the JSON throws, extra stays empty, and the later signature writes are
		// skipped because they only update a non-empty extra.
		String extra = "";
		try {
			JSONObject extraObj = new JSONObject();
			extraObj.put("item_type", isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
			extra = extraObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new order starts at status 0 with empty purchase data, trade seq and price, tagged
		// with the current user and player ids from Constant.
		if (mGoogleOrder == null) {
			mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku,
					"", "", 0, "", "", extra);
			GoogleOrderDBManager.insertGoogleOrder(mActivity, mGoogleOrder);
		}

		logPurchase("google billing pay start, isBuying: " + isBuying);
	}

	/**
	 * Does nothing unless isBuying, so touchTimeHandler and clearTimeHandler have no effect in
	 * recovery runs and in the query modes.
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

	/**
	 * Stores the step name before handing the runnable to the Debounce, so a timeout report names
	 * the last step reached.
	 */
	private void touchTimeHandler(String currentStates) {
		if (isBuying && timeHandler != null && timeRunnable != null) {
			XinydUtils.logD("touchTimeHandler msg: " + currentStates);
			this.currentStates = currentStates;
			timeHandler.attempt(timeRunnable);
		}
	}

	/**
	 * Called on the cancel, non-PURCHASED, failed query, failed connection, failed consume and
	 * completion paths, so no timeout report follows once those paths end the flow.
	 */
	private void clearTimeHandler() {
		if (isBuying && timeHandler != null && timeRunnable != null) {
			timeHandler.clear();
		}
	}
	
	/**
	 * Dispatches on the constructor's mode: no order and no SKU means the price list, no order
	 * means the currency lookup, and otherwise the purchase path runs, keyed on the stored status.
	 */
	@Override
	protected Void doInBackground(Void... voids) {		
		if (mGoogleOrder == null && mSKU == null) {
			queryGooglePrice();
			return null;
		}

		if (mGoogleOrder == null) {
			XinydUtils.logD("开始查询币种信息");
			mHelper = BillingHelperOld.getInstance(mActivity, isShowTips);
			mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
				@Override
				public void onStartConnectionFinished() {
					if (mHelper == null) {
						if (onQueryGooglePriceCurrencyCodeListener != null) {
							onQueryGooglePriceCurrencyCodeListener.onFailed();
						}
						XinydUtils.logD("查询币种失败");
						return;
					}
					mHelper.queryGoogleSKU(false, mSKU, new BillingHelperOld.onQueryGoogleSKUListener() {
						@Override
						public void onQueryGoogleSKUFinished(GoogleSKUOld googleSKU) {
							SkuDetails skuDetails = googleSKU.getSkuDetails();
							// With no SkuDetails the callback returns without telling the listener
							// either way.
							if (skuDetails == null) {
								XinydUtils.logE("SKU details is null");
								return;
							}
							XinydUtils.logD("skuDetails --> " + skuDetails.toString());
							// The code also goes into the global Constant.priceCurrencyCode before
							// the listener is told.
							Constant.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
							XinydUtils.logD("查询币种： " + Constant.priceCurrencyCode);
							if (onQueryGooglePriceCurrencyCodeListener != null) {
								onQueryGooglePriceCurrencyCodeListener.onSuccessed(Constant.priceCurrencyCode);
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
			});
			return null;
		}

		String signature = "";

		// Status 2 is set only after consumption, so only server completion is left; it is re-sent
		// with the signature saved in the extra JSON and no billing connection is opened.
		if (mGoogleOrder.getOrderStatus() == 2) {
			try {
				String mExtra = mGoogleOrder.getExtra();
				if (! TextUtils.isEmpty(mExtra)) {
					JSONObject extraObj = new JSONObject(mExtra);
					signature = extraObj.optString("signature", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			completeGoogleOrder(mSKU, mGoogleOrder.getOrderSn(), mGoogleOrder.getPlayerID(),
					mGoogleOrder.getPurchaseData(), mGoogleOrder.getTradeseq(), signature, 0,
					mPriceAmountMicros, mPriceCurrencyCode);
		} else {
			mHelper = BillingHelperOld.getInstance(mActivity, isShowTips);
			// Hands the stored order sn to the helper before the connection starts.
			if (mGoogleOrder.getOrderSn() != null) {
				mHelper.setOrderSn(mGoogleOrder.getOrderSn());
			}
			mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
				@Override
				public void onStartConnectionFinished() {
					logPurchase("startServiceConnection, start query google SKU");
					mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelperOld.onQueryGoogleSKUListener() {
						@Override
						public void onQueryGoogleSKUFinished(GoogleSKUOld googleSKU) {
							String signature = "";

							// Marks the first step reached for the timeout report.
							touchTimeHandler("QueryGoogleSKUFinished");

							SkuDetails skuDetails = googleSKU.getSkuDetails();

							// Saving price and currency on the row lets the consume step read them
							// back when a purchase turns out to belong to another stored order.
							mPriceAmountMicros = String.valueOf(skuDetails.getPriceAmountMicros());
							mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

							Constant.priceCurrencyCode = mPriceCurrencyCode;

							XinydUtils.logD("price -----> " + skuDetails.getPrice());
							XinydUtils.logD("skuDetails -----> " + skuDetails.toString());
							mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
							mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
							GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

							// Status 0: nothing recorded yet, so a purchase already returned by
							// the query is taken over before any new flow is launched.
							if (mGoogleOrder.getOrderStatus() == 0) {
								Purchase purchase = googleSKU.getParchase();
								if (purchase == null) {
									logPurchase("query google SKU success, and purchase is null, start purchasing");
									// Outside a buy, an order with no purchase is closed with
									// status 5 instead of opening the purchase screen.
									if (isBuying) {
										doLaunchPurchaseFlow(skuDetails);
									} else {
										mGoogleOrder.setOrderStatus(5);
										GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
									}
								} else {
									ArrayList<String> skus = purchase.getSkus();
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

									// Only a PURCHASED purchase that lists this SKU is recorded as
									// status 1 with trade seq, purchase JSON and signature, then
									// consumed as the current order with isContinue 0.
									if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && skus.contains(mSKU)) {
										logPurchase("current order status is CTEATED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {"+
												tradeSeq + "}, start consuming");
										mGoogleOrder.setOrderStatus(1);
										mGoogleOrder.setTradeseq(tradeSeq);
										mGoogleOrder.setPurchaseData(purchaseData);
										try {
											String mExtra = mGoogleOrder.getExtra();
											if (!TextUtils.isEmpty(mExtra)) {
												JSONObject extraObj = new JSONObject(mExtra);
												extraObj.put("signature", purchaseSignature);
												mGoogleOrder.setExtra(extraObj.toString());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

										doConsumePurchaseAsync(purchase, 0);
									} else {
										// PENDING or UNSPECIFIED purchases end the run without
										// changing the order status; a tip appears only when
										// isShowTips is true.
										clearTimeHandler();

										if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
											showMessageTip("purchaseStatus is PENDING!");
										} else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
											showMessageTip("purchaseStatus is UNSPECIFIED!");
										}
										logPurchase("current order status is CREATED, but purchaseStatus is " + purchase.getPurchaseState() + ", tradeSeq: " + tradeSeq);
									}
								}
							} else if (mGoogleOrder.getOrderStatus() == 1) {
								// Status 1: a purchase was recorded but the order never reached
								// status 2. With no purchase from the query, completion is sent
								// straight from the trade seq, purchase data and signature saved
								// on the row.
								Purchase purchase = googleSKU.getParchase();
								if (purchase == null) {
									String orderSn = mGoogleOrder.getOrderSn();
									String tradeSeq = mGoogleOrder.getTradeseq();
									String purchaseData = mGoogleOrder.getPurchaseData();
									try {
										String mExtra = mGoogleOrder.getExtra();
										if (! TextUtils.isEmpty(mExtra)) {
											JSONObject extraObj = new JSONObject(mExtra);
											signature = extraObj.optString("signature", "");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									logPurchase("current order status is PURCHASED, but no purchase, and tradeSeq: {" +
											tradeSeq + "}, start completing order");
									completeGoogleOrder(mSKU, orderSn, mGoogleOrder.getPlayerID(), purchaseData, tradeSeq,
											signature, 0, mPriceAmountMicros, mPriceCurrencyCode);
								} else {
									ArrayList<String> skus = purchase.getSkus();
									String tradeSeq = purchase.getOrderId();
									String purchaseData = purchase.getOriginalJson();
									String purchaseSignature = purchase.getSignature();

									// A purchase still present and PURCHASED refreshes the row and
									// retries consumption; any other state leaves the row
									// unchanged.
									if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && skus.contains(mSKU)) {
										logPurchase("current order status is PURCHASED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {"+
												tradeSeq + "}, start consuming");
										mGoogleOrder.setOrderStatus(1);
										mGoogleOrder.setTradeseq(tradeSeq);
										mGoogleOrder.setPurchaseData(purchaseData);
										try {
											String mExtra = mGoogleOrder.getExtra();
											if (!TextUtils.isEmpty(mExtra)) {
												JSONObject extraObj = new JSONObject(mExtra);
												extraObj.put("signature", purchaseSignature);
												mGoogleOrder.setExtra(extraObj.toString());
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

						// Query and connection failures only stop the timeout; the order keeps its
						// status, so a later run with the same orderSn picks it up again.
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
			});
		}
		
		return null;
	}
	
	/**
	 * Opens the purchase screen with mOrderSn passed to the helper, then handles every purchase in
	 * the result, not only the one for mSKU.
	 */
	private void doLaunchPurchaseFlow(SkuDetails skuDetails) {
		XinydUtils.logD("doLaunchPurchaseFlow GoogleBillingPayHelper.this: " + GoogleBillingPayHelperOld.this);
		mHelper.launchPurchaseFlow(skuDetails, mOrderSn, new BillingHelperOld.onPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(List<Purchase> purchases) {
				touchTimeHandler("PurchaseFinished");

				XinydUtils.logD("onPurchaseFinished purchases size: " + purchases.size()
					+ "GoogleBillingPayHelper.this:" + GoogleBillingPayHelperOld.this);

				for (Purchase purchase : purchases) {
					ArrayList<String> skus = purchase.getSkus();
					String tradeSeq = purchase.getOrderId();
					String purchaseData = purchase.getOriginalJson();
					String purchaseSignature = purchase.getSignature();

					for (String sku : skus) {
						XinydUtils.logD("sku --> " + sku);
					}

					XinydUtils.logD("tradeSeq --> " + tradeSeq);
					XinydUtils.logD("purchaseData --> " + purchaseData);
					XinydUtils.logD("purchaseSignature --> " + purchaseSignature);

					// A purchase for mSKU moves this order to status 1 and is consumed with
					// isContinue 0. A PURCHASED purchase for any other SKU is consumed with
					// isContinue 1, which leaves mGoogleOrder's status alone and is sent to the
					// server as is_continue 1.
					if (skus.contains(mSKU)) {
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
							mGoogleOrder.setOrderStatus(1);
							mGoogleOrder.setTradeseq(tradeSeq);
							mGoogleOrder.setPurchaseData(purchaseData);
							try {
								String mExtra = mGoogleOrder.getExtra();
								if (!TextUtils.isEmpty(mExtra)) {
									JSONObject extraObj = new JSONObject(mExtra);
									extraObj.put("signature", purchaseSignature);
									mGoogleOrder.setExtra(extraObj.toString());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
							logPurchase("launch purchase flow success, trade seq: {" + tradeSeq + "}, start consuming");
							doConsumePurchaseAsync(purchase, 0);
						} else {
							logPurchase("launch purchase flow failed, trade seq: {" + tradeSeq + "}, purchase status is " + purchase.getPurchaseState());
						}
					} else {
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
							logPurchase("launch continuity purchase flow success, trade seq: {" + tradeSeq + "}, start consuming");
							doConsumePurchaseAsync(purchase, 1);
						} else {
							logPurchase("launch continuity purchase flow failed, trade seq: {" + tradeSeq + "}, purchase status is " + purchase.getPurchaseState());
						}
					}
				}
			}

			@Override
			public void onCancelled() {
				clearTimeHandler();

				logPurchase("launch purchase flow failed, user cancel purchase");
				// Cancelling sets status 5, so a later run with the same orderSn takes neither the
				// status 0 nor the status 1 branch and only saves the queried price.
				mGoogleOrder.setOrderStatus(5);
				GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
			}
		});
	}
	
	/**
	 * The order sn sent with consumption is the purchase's developer payload, else the stored
	 * order's sn, else mOrderSn, else empty. For example, with an empty payload and a stored order
	 * A, consumption carries A.
	 */
	private void doConsumePurchaseAsync(Purchase purchase, final int isContinue) {
		String purchaseOrderSn = "";

		if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
			purchaseOrderSn = purchase.getDeveloperPayload();
		} else if (!TextUtils.isEmpty(mGoogleOrder.getOrderSn())) {
			purchaseOrderSn = mGoogleOrder.getOrderSn();
		} else if (!TextUtils.isEmpty(mOrderSn)) {
			purchaseOrderSn = mOrderSn;
		}
		mHelper.consumePurchaseAsync(isSubs, purchase, purchaseOrderSn, new BillingHelperOld.onConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase consumePurchase) {
				touchTimeHandler("ConsumeFinished");

				logPurchase("consume purchase success, start completing order");

				// Only the current order (isContinue 0) moves to status 2; a continuation purchase
				// leaves mGoogleOrder's status unchanged.
				if (isContinue == 0) {
					mGoogleOrder.setOrderStatus(2);
					GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
				}

				String orderSn = mOrderSn;
				String priceAmountMicros = mPriceAmountMicros;
				String priceCurrencyCode = mPriceCurrencyCode;
				String sku = mSKU;

				// When the account's profile id is set and differs from mOrderSn, it is looked up
				// as an order sn, and that stored order's sku, price and currency replace this
				// run's values. For example, with mOrderSn A and profile id B, order B is
				// completed with B's saved price.
				AccountIdentifiers accountIdentifiers = consumePurchase.getAccountIdentifiers();
				if (accountIdentifiers != null) {
					String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
					if (obfuscatedProfileId != null && ! obfuscatedProfileId.equals(mOrderSn)) {
						SDKLog.writeTOFileLog("obfuscatedProfileId :" + obfuscatedProfileId + "don't equals current orderSn", "SDK_PURCHASE_LOG");
						GoogleOrder currentOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, obfuscatedProfileId);
						priceAmountMicros = currentOrder.getPriceAmountMicros();
						priceCurrencyCode = currentOrder.getPriceCurrencyCode();
						XinydUtils.logE("priceAmountMicros: " + priceAmountMicros + ", mPriceAmountMicros: " + mPriceAmountMicros);
						sku = currentOrder.getSku();
						orderSn = obfuscatedProfileId;
					}
				}

				String tradeSeq = consumePurchase.getOrderId();
				String purchaseData = consumePurchase.getOriginalJson();
				String purchaseSignature = consumePurchase.getSignature();

				// Trade seq, purchase JSON and signature come from the consumed purchase, while
				// the player id always comes from mGoogleOrder.
				completeGoogleOrder(sku, orderSn, mGoogleOrder.getPlayerID(), purchaseData, tradeSeq,
						purchaseSignature, isContinue, priceAmountMicros, priceCurrencyCode);
			}

			@Override
			public void onConsumeFailed() {
				clearTimeHandler();
			}
		});
	}

	/**
	 * Each message gets the current mOrderSn appended and goes both to the error log and to the
	 * SDK_PURCHASE_LOG file.
	 */
	private void logPurchase(String msg) {
		XinydUtils.logE(msg + ", {orderSn : " + mOrderSn + "}");
		SDKLog.writeTOFile(msg + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG");
	}

	/**
	 * Checks the inputs and stops the timeout, then posts completion on a new thread because the
	 * network request blocks; the caller returns at once.
	 */
	private void completeGoogleOrder(String sku, final String orderSn, final String playerId, String purchaseData, String tradeSeq,
									 String purchaseSignature, int isContinue, String priceAmountMicros, String priceCurrencyCode) {
		logPurchase("google billing consume purchase success, complete order start");
		XinydUtils.logE("orderSn: " + orderSn);
		XinydUtils.logE("purchaseData: " + purchaseData);
		XinydUtils.logE("tradeseq: " + tradeSeq);
		// 移除超时检测

		clearTimeHandler();

		// An empty orderSn, purchaseData or tradeSeq reports PURCHASE_COMPLETE_ORDER_PARAMS_NULL
		// and sends nothing; the row keeps its status, so a rerun can try again.
		if (TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(tradeSeq)) {
			SdkReport.reportSdkError("complete googole order failed, params is null", XinydErrorCode.PURCHASE_COMPLETE_ORDER_PARAMS_NULL, SdkErrorType.purchase);
			return;
		}

		// 向后台发送google订单完成请求
		final String finalPriceAmountMicros = priceAmountMicros;
		final String finalPriceCurrencyCode = priceCurrencyCode;
		final String finalPurchaseSignature = purchaseSignature;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String apiName = "";
					// Subscriptions and one-time products go to different API names on the same
					// platform URL.
					if (isSubs) {
						apiName = "complete_google_subscription";
					} else {
						apiName = "complete_google_order_new";
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("os_type", "android");
					params.put("purchase", purchaseData);
					params.put("order_sn", orderSn);
					params.put("tradeseq", tradeSeq);
					params.put("signature", finalPurchaseSignature);
					params.put("is_continue", String.valueOf(isContinue));
					params.put("price_amount_micros", finalPriceAmountMicros);
					params.put("price_currency_code", finalPriceCurrencyCode);

					params.put("player_id", playerId);

					// Blocks this worker thread until the platform replies; if the reply is not a
					// JSON object, the parse below throws into the catch.
					String response = XinydNetwork.makeRequest(Constant.platformURL, params, apiName);

					XinydUtils.logE(apiName + ": " + response);

					JSONObject retJobj = new JSONObject(response);
					// A missing error_code defaults to -1 and so counts as failure; only 0 marks
					// the order complete.
					int errorCode = retJobj.optInt("error_code", -1);
					String errorMsg = retJobj.optString("error_msg", "");
					if (errorCode == 0) {
						logPurchase("complete order success, and change order status");

						// The row is reloaded by the orderSn that was completed, which can differ
						// from mOrderSn after a profile id match, and is then set to status 3.
						mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
						// When no row exists, a new status 3 order is built with the SKU type
						// string in the argument where the purchase-mode constructor passes its
						// extra JSON.
						if (mGoogleOrder == null) {
							mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, finalPriceAmountMicros,
									finalPriceCurrencyCode, 3, purchaseData, tradeSeq,
									isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
						} else {
							mGoogleOrder.setOrderStatus(3);
							mGoogleOrder.setPurchaseData(purchaseData);
							mGoogleOrder.setTradeseq(tradeSeq);
						}
						GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

						Analytic.logPlatformEvent();

						// A refill order then queries gift bags for Constant.refillOrderPlayerId
						// and forwards the result to the global refill listener, but only when
						// both are set.
						if (isRefillOrder) {
							if (! TextUtils.isEmpty(Constant.refillOrderPlayerId) && Constant.mOnMonitorRefillOrderListener != null) {
								XinydUtils.queryRefillGiftbags(Constant.refillOrderPlayerId, new XinydInterface.onQueryRefillGiftbagsListener() {
									@Override
									public void onSuccess(String giftJson) {
										Constant.mOnMonitorRefillOrderListener.onSuccess(giftJson);
									}

									@Override
									public void onFailed(String message) {
										Constant.mOnMonitorRefillOrderListener.onFailed(message);
									}
								});
							}
						}
					} else {
						// Server errors and exceptions such as network or JSON failures report the
						// same error code, with a toast only when isShowTips is true; the order
						// stays at its prior status.
						ReportConfig config = new ReportConfig.Builder(errorMsg, XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
								.showToast(isShowTips)
								.showErrorInfo(true)
								.build();
						SdkReport.reportSdkError(config);
					}
				} catch (Exception e) {
					ReportConfig config = new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
							.showToast(isShowTips)
							.showErrorInfo(true)
							.build();
					SdkReport.reportSdkError(config);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends a purchase event to up to three analytics libraries, each guarded by Class.forName so
	 * a library missing at runtime throws ClassNotFoundException, is caught and is skipped. The
	 * method then deletes the order from both order databases.
	 */
	private void sendPurchaseEvent(final String orderSn, String price) {
		// An empty price sends nothing and deletes nothing.
		if (TextUtils.isEmpty(price)) {
			return;
		}
		try {
			Class.forName("com.appsflyer.AppsFlyerLib");

			XinydAFTracking.purchaseTracking(price, orderSn);

			HashMap<String, Object> eventValue = new HashMap<>();

			// The thresholds add up: a price of 12.00 fires both the small and the plus event, and
			// the shared eventValue map holds plus for the second call.
			if (Double.parseDouble(price) >= 4.99) {
				eventValue.put("af_param_2", "small");
				XinydAFTracking.tracking("af_purchase_small", eventValue);
			}

			if (Double.parseDouble(price) >= 9.99) {
				eventValue.put("af_param_2", "plus");
				XinydAFTracking.tracking("af_purchase_plus", eventValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class.forName("com.google.firebase.analytics.FirebaseAnalytics");

			Bundle params = new Bundle();
			// Currency is always sent as USD; a non-numeric price throws here and the empty catch
			// skips the rest of this block.
			params.putString("currency", "USD");
			params.putDouble("value", Double.valueOf(price));
			params.putString("order_sn", orderSn);

			Analytic.logEvent("purchase", params);
			Analytic.logEvent("purchase_90days", params);

			if (Double.parseDouble(price) >= 4.99) {
				params = new Bundle();
				Analytic.logEvent("purchase_small", params);
			}

			if (Double.parseDouble(price) >= 9.99) {
				params = new Bundle();
				Analytic.logEvent("purchase_plus", params);
			}
		} catch (Exception e) {
		}

		try {
			Class.forName("com.facebook.appevents.AppEventsLogger");

			// Returning here also skips the two order deletions at the end of the method.
			if (Constant.fbEventsNoTrackList.contains("fb_purchase")) {
				return;
			}

			// The amount sent is 0 unless Constant.isNeedFbPurchaseAmountTracking is set.
			final BigDecimal purchaseAmount = BigDecimal.valueOf(Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(price) : 0.0);
			Constant.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 在主线程创建logger，在子线程上报购买事件
					final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
					Thread thread = new Thread() {
						public void run() {
							fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));
						}
					};
					thread.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both stored records for orderSn are removed once the events are sent.
		ThirdPartyOrderDBManager.deleteOrder(orderSn);
		GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
	}

	/**
	 * Connects, queries all SKUs in mSkuMap in one call, and turns each known SkuDetails into a
	 * SkuPriceDetails with a display price, plus one currency label for the whole list.
	 */
	private void queryGooglePrice() {
		XinydUtils.logD("start queryGooglePrice");
		mHelper = BillingHelperOld.getInstance(mActivity, isShowTips);
		mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
			@Override
			public void onStartConnectionFinished() {
				if (mHelper == null) {
					if (onQueryGooglePriceListener != null) {
						onQueryGooglePriceListener.onFailed();
					}
					XinydUtils.logD("queryGooglePrice: startServiceConnection onStartConnectionFinished");
					return;
				}
				mHelper.queryGoogleSKU(isSubs, mSkuMap, new BillingHelperOld.onQueryGoogleSKUListListener() {
					@Override
					public void onQueryGoogleSKUListFinished(ArrayList<SkuDetails> skuDetails) {
						XinydUtils.logD("googleSKUList: " + skuDetails);

						ArrayList<SkuPriceDetails> finalPriceList = new ArrayList<>();
						StringBuilder priceResultLog = new StringBuilder();
						String finalCurrency = null;

						try {
							// Matches a run of at least two digits that may hold commas, dots and
							// spaces, so a one-digit price such as "$5" finds no match and falls
							// back to the micros price and the currency code.
							String patternString = "[0-9][0-9,. ]*[0-9]";
							XinydUtils.logD("patternString: " + patternString);
							Pattern pattern = Pattern.compile(patternString);
							for (int i = 0; i < skuDetails.size(); i++) {
								SkuDetails detail = skuDetails.get(i);

								// Overwritten for every SKU, so the global ends up with the last
								// detail's currency code.
								Constant.priceCurrencyCode = detail.getPriceCurrencyCode();

								String sku = detail.getSku();
								// SKUs without a product id in mSkuMap are left out of the result.
								String productId = mSkuMap.get(sku);
								if (productId != null) {

									String currency = detail.getPriceCurrencyCode();
									long priceMicros = detail.getPriceAmountMicros();
									String priceStr = detail.getPrice();
									Matcher matcher = pattern.matcher(priceStr);
									BigDecimal strPrice = null;

									if (matcher.find()) {
										// 尝试优先从priceStr中取结果
										String digitStr = matcher.group();
										try {
											// Separators are removed and the character three from
											// the end sets the scale: "$1,234.56" matches
											// "1,234.56" and gives 123456, and since that
											// character is '.', the price is 1234.56. "€1.000"
											// stays the integer 1000 because that position holds
											// '0'. Digit runs too long for an int throw and leave
											// strPrice null.
											int intPrice = Integer.parseInt(digitStr.replaceAll("[,. ]", ""));
											try {
												if (digitStr.length() > 3) {
													char signChar = digitStr.charAt(digitStr.length() - 3);
													if (signChar == ',' || signChar == '.') {
														strPrice = new BigDecimal(intPrice).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
													}
												}

												if (strPrice == null) {
													strPrice = new BigDecimal(intPrice);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										// 价格字符串中还有第二段数字时，改用币种代码
										if (matcher.find()) {
											strPrice = new BigDecimal(priceMicros).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
											finalCurrency = currency;
										}

										// 尚无币种时取价格字符串中去掉数字后的货币符号
										if (TextUtils.isEmpty(finalCurrency)) {
											// replaceAll removes every number from priceStr and
											// leaves the symbol, for example "$" from "$1,234.56".
											// It is only taken while finalCurrency is still empty,
											// and later SKUs can still replace it with a currency
											// code through the other branches.
											finalCurrency = matcher.replaceAll("").trim();
										}
									} else {
										finalCurrency = currency;
									}

									// realPrice is micros over 1,000,000 to two decimals, so
									// 1234560000 gives 1234.56. A parsed price more than 1 away
									// from it is replaced; for example, a parsed 1.00 against a
									// real 100.00 becomes 100.00.
									BigDecimal realPrice = new BigDecimal(priceMicros).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
									if (strPrice == null) {
										strPrice = realPrice;
										finalCurrency = currency;
									} else {
										if (strPrice.subtract(realPrice).abs().doubleValue() > 1) {
											strPrice = realPrice;
										}
									}
									SkuPriceDetails result = new SkuPriceDetails(priceStr, productId, sku, currency, strPrice.toString(), priceMicros);
									finalPriceList.add(result);

									priceResultLog.append(result.toJsonObject().toString());
									priceResultLog.append("\n");
								}
							}
							priceResultLog.append("currencySymbol: ").append(finalCurrency);
							// The listener gets the list and one currency label; an exception
							// anywhere in the loop drops the whole list and reports failure
							// instead.
							onQueryGooglePriceListener.onSuccessed(finalPriceList, finalCurrency);
							SDKLog.writeTOFile(priceResultLog.toString(), "SDK_PURCHASE_LOG");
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
	 * Tips go to Constant.activity rather than mActivity, and nothing shows when isShowTips is
	 * false.
	 */
	private void showMessageTip(String message) {
		if (!isShowTips)
			return;
		XinydToastUtil.showMessage(Constant.activity, message);
	}
}
