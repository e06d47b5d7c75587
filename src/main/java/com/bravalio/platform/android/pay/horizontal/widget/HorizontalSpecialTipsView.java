/*
 * Builds, in code, a payment panel for a method that needs no user input. It shows the virtual
 * balance and outstanding amount when a balance exists, followed by fixed explanatory and tip
 * texts and a confirm button. The constructor fetches the balance, derives the outstanding amount
 * in initData, then builds the tree once in initView. getView exposes that tree to the caller. The
 * button always sends the request with an empty payload, whatever amount is shown, then detaches
 * the panel's root view from the activity's window manager.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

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

public class HorizontalSpecialTipsView {
	private View mView;
	private PayConstant.onPayResultListener mListener;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	/**
	 * Read from the static Constant.activity at construction time. All views below are created
	 * against this activity.
	 */
	private Activity mActivity = Constant.activity;
	private String mBalance, mNeedAmount;
	private TextView balance, currency1, currency2, needAmount;
	
	public HorizontalSpecialTipsView(final PayMethod payMethod, final Giftbag giftbag) {
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		// A success that carries a non-empty product id triggers a virtual balance refresh. A
		// failure is ignored.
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
		// An empty balance hides the balance row and makes initData report the full price as owed.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod, giftbag);
		initData(giftbag);
		initView();
	}
	
	/**
	 * Same derivation as the single-input panel, but here the result is only displayed and never
	 * decides what is sent. For example, a balance of "10" against a price of "30" shows "20.0". A
	 * balance of "50" shows "0". An empty balance shows "30.0". Non-numeric strings throw from the
	 * constructor.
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
		// Keeps the first tree if initView is ever called again after the constructor has built
		// it.
		if (mView != null) {
			return;
		}
		LinearLayout parentView = new LinearLayout(mActivity);
		LinearLayout.LayoutParams parentLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentView.setLayoutParams(parentLP);
		parentView.setBackgroundColor(Color.rgb(255, 255, 255));
		parentView.setOrientation(LinearLayout.VERTICAL);
		
		// The scroll area has a fixed height, and the confirm button is added after it to the
		// outer layout, so the button stays outside the scrolled content.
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
		
		LinearLayout ll1 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams ll1LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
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
		// Shows the string from initData as is, for example "20.0" or "0".
		needAmount.setText(mNeedAmount);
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
		
		// Main description line, followed by a small grey note 10 units below it.
		TextView tv = new TextView(mActivity);
		LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(tvLP);
		tv.setTextColor(Color.rgb(49, 49, 49));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		tv.setText(PayUtils.getWords("web_atm_text1"));
		
		TextView tvtip1 = new TextView(mActivity);
		LinearLayout.LayoutParams tipLP1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tipLP1.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
		tvtip1.setLayoutParams(tipLP1);
		tvtip1.setTextColor(Color.rgb(150, 150, 150));
		tvtip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
		tvtip1.setText(PayUtils.getWords("web_atm_text2"));
		
		TextView tvtip2 = new TextView(mActivity);
		LinearLayout.LayoutParams tipLP2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The 85-unit top margin leaves a visible gap between the description block and the icon
		// tip that follows.
		tipLP2.setMargins(0, PayUtils.getPXHeight(mActivity, 85), 0, 0);
		tvtip2.setLayoutParams(tipLP2);
		tvtip2.setTextColor(Color.rgb(240, 167, 9));
		tvtip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));

		// Bounds must be set before setCompoundDrawables, which sizes the icon from the drawable's
		// bounds.
		Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		drawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		tvtip2.setCompoundDrawables(drawable, null, null, null);
		tvtip2.setText(PayUtils.getWords("common_text2"));
		tvtip2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));

		TextView tvtip3 = new TextView(mActivity);
		LinearLayout.LayoutParams tipLP3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tipLP3.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
		tvtip3.setLayoutParams(tipLP3);
		tvtip3.setTextColor(Color.rgb(150, 150, 150));
		tvtip3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		tvtip3.setText(PayUtils.getWords("common_text3"));

		// The balance row is optional, while the description and three tips are always added, in
		// this top-to-bottom order.
		if (!TextUtils.isEmpty(mBalance)) {
			lLayout.addView(ll1);
		}
		lLayout.addView(tv);
		lLayout.addView(tvtip1);
		lLayout.addView(tvtip2);
		lLayout.addView(tvtip3);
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
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No serial or other input exists here, so the request always carries an empty
				// data string.
				PayRequestUtils.pay(mPayMethod, mGiftbag, "", mListener);
				// Runs right after the request starts. No catch surrounds these two calls, so an
				// exception from either reaches the click dispatch.
				mActivity.getWindowManager().removeView(mView.getRootView());
			}
		});
		
		parentView.addView(scrollView);
		parentView.addView(okButton);
		mView = parentView;
	}
	
	/**
	 * Returns the tree built during construction, never null once the constructor has finished.
	 */
	public View getView() {
		return mView;
	}
}
