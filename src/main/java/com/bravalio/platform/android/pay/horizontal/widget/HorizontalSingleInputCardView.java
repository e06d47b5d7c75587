/*
 * Builds, in code and with no layout XML, a payment panel that shows the user's virtual balance
 * against a gift bag's price. When an amount is still owed, the panel also asks for one card
 * serial number before paying. The constructor fetches the balance, works out the outstanding
 * amount in initData, and then builds the view tree in initView. getView hands that tree to the
 * caller. Tapping the button wraps the typed serial as JSON through getPayMethodData, starts the
 * request with PayRequestUtils.pay, and detaches the panel's root view from the activity's window
 * manager.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class HorizontalSingleInputCardView {
	/**
	 * Root of the built tree. It stays null until initView finishes and is what getView returns
	 * and what the click handler removes from the window.
	 */
	private View mView;
	private EditText account;
	/**
	 * Outstanding amount as a decimal string, set once by initData. Both the row text and the
	 * check for whether the serial field and JSON payload are needed read it.
	 */
	private String mNeedAmount;
	private PayConstant.onPayResultListener mListener;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	/**
	 * Captured from Constant.activity when the object is created. Every view and toast here uses
	 * that activity, even if the static value changes later.
	 */
	private Activity mActivity = Constant.activity;
	private String mBalance;
	private TextView balance, currency1, currency2, needAmount;
	
	public HorizontalSingleInputCardView(final PayMethod payMethod, final Giftbag giftbag) {
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		// A successful payment that reports a non-empty product id triggers a fresh virtual
		// balance query. An empty id or a failure leaves the balance alone.
		mListener = new PayConstant.onPayResultListener() {
			@Override
			public void onSuccessed(String productID) {
				if (!TextUtils.isEmpty(productID)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}

			@Override
			public void onFailed() {

			}
		};
		// An empty result means no virtual balance applies to this pay method. initData then
		// treats the full price as owed, and initView hides the balance row.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod, mGiftbag);
		// Must run before initView, which parses mNeedAmount to decide whether to add the serial
		// field.
		initData(mGiftbag);
		initView();
	}
	
	/**
	 * Parses both strings as doubles, so a non-numeric or null price throws out of the
	 * constructor. For example, a balance of "50" and a price of "30" gives "0". A balance of "10"
	 * and a price of "30" gives "20.0". An empty balance and a price of "30" gives "30.0", because
	 * String.valueOf(double) always adds a decimal part.
	 */
	private void initData(Giftbag giftbag) {
		if (!TextUtils.isEmpty(mBalance)) {
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		} else {
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}
	
	private void initView() {
		// Returns early once the tree exists, so a second call keeps the first tree instead of
		// building a new one.
		if (mView != null) {
			return;
		}
		LinearLayout parentView = new LinearLayout(mActivity);
		LinearLayout.LayoutParams parentLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentView.setLayoutParams(parentLP);
		parentView.setBackgroundColor(Color.rgb(255, 255, 255));
		parentView.setOrientation(LinearLayout.VERTICAL);
		
		// Fixed-size scroll area holding the balance row, input and tips. The confirm button sits
		// outside it, so the button stays visible below however much text scrolls.
		ScrollView scrollView = new ScrollView(mActivity);
		LinearLayout.LayoutParams svLP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080),
				PayUtils.getPXHeight(mActivity, 470));
		scrollView.setLayoutParams(svLP);
		scrollView.setHorizontalScrollBarEnabled(false);

		LinearLayout lLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams llLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lLayout.setLayoutParams(llLP);
		lLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		lLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Horizontal row reading balance, currency, "still need", amount, currency. It is only
		// attached when a balance exists.
		LinearLayout ll1 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams ll1LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll1.setLayoutParams(ll1LP);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView tv1 = new TextView(mActivity);
		LinearLayout.LayoutParams tv1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv1LP.setMargins(0, 0, 0, 0);
		tv1.setLayoutParams(tv1LP);
		tv1.setTextColor(Color.rgb(49, 49, 49));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		tv1.setText(PayUtils.getWords("current_balance"));
		ll1.addView(tv1);
		
		balance = new TextView(mActivity);
		LinearLayout.LayoutParams blLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		balance.setLayoutParams(blLP);
		balance.setTextColor(Color.rgb(49, 49, 49));
		balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		balance.setText(mBalance);
		balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		ll1.addView(balance);
		
		currency1 = new TextView(mActivity);
		LinearLayout.LayoutParams cc1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cc1LP.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(cc1LP);
		currency1.setTextColor(Color.rgb(49, 49, 49));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency1.setText(mGiftbag.getCurrencyName());
		ll1.addView(currency1);
		
		TextView tv2 = new TextView(mActivity);
		LinearLayout.LayoutParams tv2LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv2LP.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		tv2.setLayoutParams(tv2LP);
		tv2.setTextColor(Color.rgb(49, 49, 49));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		tv2.setText(PayUtils.getWords("still_need_pay"));
		ll1.addView(tv2);
		
		needAmount = new TextView(mActivity);
		LinearLayout.LayoutParams naLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		needAmount.setLayoutParams(naLP);
		needAmount.setTextColor(Color.rgb(255, 0, 0));
		needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		needAmount.setText(String.valueOf(mNeedAmount));
		needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		ll1.addView(needAmount);
		
		currency2 = new TextView(mActivity);
		LinearLayout.LayoutParams cc2LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cc2LP.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency2.setLayoutParams(cc2LP);
		currency2.setTextColor(Color.rgb(49, 49, 49));
		currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency2.setText(mGiftbag.getCurrencyName());
		ll1.addView(currency2);		
		
		// Single-line field for the card serial. getPayMethodData reads it only when an amount is
		// owed, which is also the only case in which it is attached.
		account = new EditText(mActivity);
		LinearLayout.LayoutParams acLP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080),
				PayUtils.getPXHeight(mActivity, 120));
		acLP.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		account.setLayoutParams(acLP);
		account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		account.setHint(PayUtils.getWords("enter_mycard_number"));
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		account.setSingleLine(true);
		
		TextView tip1 = new TextView(mActivity);
		LinearLayout.LayoutParams tip1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tip1LP.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tip1.setLayoutParams(tip1LP);
		tip1.setTextColor(Color.rgb(240, 167, 9));
		tip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		
		// setCompoundDrawables draws using the drawable's own bounds, so the 40-by-40 bounds must
		// be set first or the icon would have no size.
		Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		drawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		tip1.setCompoundDrawables(drawable, null, null, null);
		tip1.setText(PayUtils.getWords("common_text2"));
		tip1.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		
		TextView tip2 = new TextView(mActivity);
		LinearLayout.LayoutParams tip2LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tip2LP.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tip2.setLayoutParams(tip2LP);
		tip2.setTextColor(Color.rgb(150, 150, 150));
		tip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		tip2.setText(PayUtils.getWords("one_card_tip"));

		if (!TextUtils.isEmpty(mBalance)) {
			lLayout.addView(ll1);
		}
		// the card number is only asked for when the balance does not cover the price
		if (Double.parseDouble(mNeedAmount) != 0) {
			lLayout.addView(account);
		}
		lLayout.addView(tip1);
		lLayout.addView(tip2);
		scrollView.addView(lLayout);
		
		Button okButton = new Button(mActivity);
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080),
				PayUtils.getPXHeight(mActivity, 150));
		okParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		okButton.setLayoutParams(okParams);
		okButton.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		okButton.setText(PayUtils.getWords("recharge"));
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		okButton.setTextColor(Color.WHITE);
		okButton.setPadding(0, 0, 0, 0);
		// Clicks re-read mNeedAmount rather than checking whether the field is attached. Both come
		// from the same value, so they agree.
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String data = "";
					
					if (Double.parseDouble(mNeedAmount) != 0) {
						data = getPayMethodData();
						// An empty serial or a JSON failure returns here without paying. The panel
						// stays open so the user can correct the input.
						if (TextUtils.isEmpty(data)) {
							return;
						}
					} 
					
					// With nothing owed, data stays "", so the request goes out without a serial.
					PayRequestUtils.pay(mPayMethod, mGiftbag, data, mListener);
					// Runs after the request has been started. It detaches the whole hierarchy
					// that contains this panel, not just mView.
					mActivity.getWindowManager().removeView(mView.getRootView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		parentView.addView(scrollView);
		parentView.addView(okButton);
		mView = parentView;
	}
	
	/**
	 * Builds the payload {"serial_number": <typed text>}. The text is sent as typed, without
	 * trimming.
	 */
	private String getPayMethodData() {
		String serial = account.getText().toString();
		if (TextUtils.isEmpty(serial)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
			// The empty string is the signal onClick uses to abort, after the toast has told the
			// user the serial is required.
			return "";
		}
		try {
			JSONObject jsonpm = new JSONObject();
			jsonpm.put("serial_number", serial);
			return jsonpm.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Returns the tree built in the constructor. The caller decides where to attach it, and the
	 * click handler later detaches its root.
	 */
	public View getView() {
		return mView;
	}
}
