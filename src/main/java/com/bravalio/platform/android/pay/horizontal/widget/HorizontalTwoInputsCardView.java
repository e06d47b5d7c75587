/*
 * Builds a payment panel in code that takes a card number and password, and shows the current
 * virtual balance next to the amount still owed. The constructor reads the virtual balance, works
 * out the remaining amount from the gift bag price, and then builds the view tree once. Those two
 * values decide which rows appear and whether the card fields are read when the user pays.
 * Pressing the recharge button turns the fields into JSON data, sends the pay request with a
 * listener that refreshes the virtual balance on success, and removes the panel's window. Callers
 * get the finished tree from getView.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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

/**
 * Holds a view tree built in code; there is no XML layout, and all sizes come from PayUtils
 * scaling of design units.
 */
public class HorizontalTwoInputsCardView {

	private Activity mActivity;
	private View mView;

	private EditText account;
	private EditText password;
	
	private TextView currency1;
	private TextView currency2;
	private TextView balance;
	
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	/**
	 * Decimal text computed once by initData: "0" when the balance covers the price, otherwise
	 * price minus balance; it decides whether the card fields are shown and read.
	 */
	private String mNeedAmount;
	/**
	 * Empty when no virtual balance applies; in that case the balance row is hidden and the full
	 * price is owed.
	 */
	private String mBalance;

	private TextView needAmount;
	
	/**
	 * Passed to PayRequestUtils.pay with each request; the same instance is reused for every
	 * button press.
	 */
	private PayConstant.onPayResultListener mListener;

	public HorizontalTwoInputsCardView(PayMethod payMehtod, Giftbag giftbag) {
		// The static Constant.activity must already be set, because every view below is created
		// with it.
		mActivity = Constant.activity;
		mPayMethod = payMehtod;
		mGiftbag = giftbag;
		mListener = new PayConstant.onPayResultListener() {

			@Override
			public void onSuccessed(String billNo) {
				if (!TextUtils.isEmpty(billNo)) {
					// Only a non-empty bill number triggers a fresh virtual balance query;
					// onFailed does nothing.
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}

			@Override
			public void onFailed() {
				
			}
		};
		
		// 获取虚拟余额
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod, mGiftbag);
		// mBalance is assigned first because initData reads it, and initView runs last because it
		// reads both mBalance and mNeedAmount.
		initData(mGiftbag);
		initView();
	}
	
	/**
	 * Example: balance "30", price "100" gives "70.0"; balance "120" gives "0"; empty balance
	 * gives "100.0". A price or balance that is not numeric throws NumberFormatException out of
	 * the constructor.
	 */
	private void initData(Giftbag giftbag) {
		if (!TextUtils.isEmpty(mBalance)) {
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag
						.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		} else {
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag
					.getGiftbagPrice()));
		}
	}

	private void initView() {
		// If a tree already exists it is kept, so calling this again cannot replace the views the
		// fields point to.
		if (mView != null) {
			return;
		}
		
		// 根布局
		LinearLayout inputLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		inputLayout.setLayoutParams(inputLayoutParams);
		inputLayout.setBackgroundColor(Color.WHITE);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scrollView = new ScrollView(mActivity);
		// The scroll area has a fixed scaled size of 1080 by 470 design units, so content taller
		// than this scrolls while the button below stays visible.
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
				PayUtils.getPXWidth(mActivity, 1080), 
				PayUtils.getPXHeight(mActivity, 470));
		scrollView.setLayoutParams(scrollViewParams);
		scrollView.setHorizontalScrollBarEnabled(false);
		
		LinearLayout scrollViewLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scrollViewLayout.setLayoutParams(scrollViewLayoutParams);
		scrollViewLayout.setBackgroundColor(Color.WHITE);
		scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 当前余额、还需支付
		LinearLayout balancePremiumLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams balancePremiumLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		balancePremiumLayout.setLayoutParams(balancePremiumLayoutParams);
		balancePremiumLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView currentBalance = new TextView(mActivity);
		LinearLayout.LayoutParams currentBalanceParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		currentBalance.setLayoutParams(currentBalanceParams);
		currentBalance.setTextColor(Color.rgb(0x31, 0x31, 0x31));
		currentBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		currentBalance.setText(PayUtils.getWords("current_balance"));

		balance = new TextView(mActivity);
		LinearLayout.LayoutParams balanceParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		balance.setLayoutParams(balanceParams);
		balance.setTextColor(Color.rgb(0x31, 0x31, 0x31));
		balance.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		balance.setText(mBalance);
		balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency1 = new TextView(mActivity);
		LinearLayout.LayoutParams currency1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currency1Params.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(currency1Params);
		currency1.setTextColor(Color.rgb(0x31, 0x31, 0x31));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		currency1.setText(mGiftbag.getCurrencyName());

		TextView stillNeedPay = new TextView(mActivity);
		LinearLayout.LayoutParams stillNeedPayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		stillNeedPayParams.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		stillNeedPay.setLayoutParams(stillNeedPayParams);
		stillNeedPay.setTextColor(Color.rgb(0x31, 0x31, 0x31));
		stillNeedPay.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		stillNeedPay.setText(PayUtils.getWords("still_need_pay"));

		needAmount = new TextView(mActivity);
		LinearLayout.LayoutParams needAmountParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		needAmount.setLayoutParams(needAmountParams);
		needAmount.setTextColor(Color.RED);
		needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		// mNeedAmount is already a String, so the text is shown exactly as initData formatted it,
		// such as "70.0".
		needAmount.setText(String.valueOf(mNeedAmount));
		needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency2 = new TextView(mActivity);
		LinearLayout.LayoutParams currency2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currency2Params.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency2.setLayoutParams(currency2Params);
		currency2.setTextColor(Color.rgb(0x31, 0x31, 0x31));
		currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		currency2.setText(mGiftbag.getCurrencyName());

		balancePremiumLayout.addView(currentBalance);
		balancePremiumLayout.addView(balance);
		balancePremiumLayout.addView(currency1);
		balancePremiumLayout.addView(stillNeedPay);
		balancePremiumLayout.addView(needAmount);
		balancePremiumLayout.addView(currency2);

		account = new EditText(mActivity);
		LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
				PayUtils.getPXWidth(mActivity, 1080),
				PayUtils.getPXHeight(mActivity, 120));
		accountParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		account.setLayoutParams(accountParams);
		account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		account.setHint(PayUtils.getWords("enter_mycard_number"));
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		account.setSingleLine(true);

		password = new EditText(mActivity);
		// Password reuses accountParams, so both fields share the same size and top margin.
		password.setLayoutParams(accountParams);
		password.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		password.setHint(PayUtils.getWords("enter_mycard_password"));
		password.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 42));
		password.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		password.setSingleLine(true);
		// The password variation masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		TextView tipTextView = new TextView(mActivity);
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tipTextView.setLayoutParams(tipParams);
		tipTextView.setTextColor(Color.rgb(0xf0, 0xa7, 0x09));
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 36));
		Drawable tipDrawable = XinydPictureUtils.getDrawableFromResource(
				mActivity, "pay_tip");
		// setCompoundDrawables draws a drawable at its own bounds, so the icon needs explicit
		// 40-unit square bounds or it will not appear at a usable size.
		tipDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40),
				PayUtils.getPXHeight(mActivity, 40));
		tipTextView.setCompoundDrawables(tipDrawable, null, null, null);
		tipTextView.setText(PayUtils.getWords("common_text2"));
		tipTextView.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		
		TextView tip = new TextView(mActivity);
		// Shares tipParams with tipTextView, so both tips get the same 25-unit top margin.
		tip.setLayoutParams(tipParams);
		tip.setTextColor(Color.rgb(150, 150, 150));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 36));
		tip.setText(PayUtils.getWords("one_card_tip"));
		
		// 添加一些组件
		if (!TextUtils.isEmpty(mBalance)) {
			// The balance row is added only when a virtual balance exists.
			scrollViewLayout.addView(balancePremiumLayout);
		}
		// When the balance covers the whole price, the card fields are left out, because the
		// request needs no card data.
		if (Double.parseDouble(mNeedAmount) != 0) {
			scrollViewLayout.addView(account);
			scrollViewLayout.addView(password);
		}
		scrollViewLayout.addView(tipTextView);
		scrollViewLayout.addView(tip);
		
		scrollView.addView(scrollViewLayout);

		Button rechargeBtn = new Button(mActivity);
		LinearLayout.LayoutParams rechargeBtnParams = new LinearLayout.LayoutParams(
				PayUtils.getPXWidth(mActivity, 1080),
				PayUtils.getPXHeight(mActivity, 150));
		rechargeBtnParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0,
				0);
		rechargeBtn.setLayoutParams(rechargeBtnParams);
		rechargeBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		rechargeBtn.setText(PayUtils.getWords("recharge"));
		rechargeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXHeight(mActivity, 50));
		rechargeBtn.setTextColor(Color.WHITE);
		rechargeBtn.setPadding(0, 0, 0, 0);
		rechargeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// 只需支付虚拟余额的情况下不需要关注此项
					String data = "";
					// Matches the check used to add the fields: with nothing left to pay, data
					// stays "" and the fields are never read.
					if (Double.parseDouble(mNeedAmount) != 0) {
						data = getPayMethodData();
						if (TextUtils.isEmpty(data)) {
							// An empty result means getPayMethodData already showed a toast, so
							// the panel stays open and no request is sent.
							return;
						}
					}
					
					// The request is sent before the panel is removed; the outcome arrives later
					// through mListener.
					PayRequestUtils.pay(mPayMethod, mGiftbag, data, mListener);
					// 关闭支付框
					mActivity.getWindowManager().removeView(mView.getRootView());
				} catch (Exception e) {
					// Any failure, including parse errors or a failed removal, is only printed,
					// and the panel stays on screen.
					e.printStackTrace();
				}
			}
		});
		
		inputLayout.addView(scrollView);
		inputLayout.addView(rechargeBtn);
		
		mView = inputLayout;
	}

	/**
	 * 获取支付需要的Data数据参数 {"cardId":"","cardPwd":""}
	 */
	private String getPayMethodData() {
		// The card number is checked before the password, so only the first empty field is
		// reported; a JSON error also returns "", which the caller treats as not ready.
		String account_str = account.getText().toString();
		String password_str = password.getText().toString();

		if (TextUtils.isEmpty(account_str)) {
			XinydToastUtil.showMessage(mActivity,
					PayUtils.getWords("my_card_number_not_empty"));
			return "";
		}
		if (TextUtils.isEmpty(password_str)) {
			XinydToastUtil.showMessage(mActivity,
					PayUtils.getWords("my_card_password_not_empty"));
			return "";
		}

		try {
			JSONObject data = new JSONObject();
			data.put("cardId", account_str);
			data.put("cardPwd", password_str);
			return data.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Set at the end of initView and never cleared, so after construction this returns the same
	 * root layout each time.
	 */
	public View getView() {
		return mView;
	}

}
