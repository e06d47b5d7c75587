/*
 * Builds a payment panel in code for one pay method and gift bag. The panel shows the virtual
 * balance, the amount still owed, an email input and a recharge button. The constructor sets the
 * balance, works out the owed amount in initData, then builds the view tree once in initView.
 * getView hands that tree to the caller, who attaches it to the activity's window. On a click the
 * panel reads the email only when something is still owed, calls PayRequestUtils.pay with a
 * listener that refreshes the virtual balance on success, and then removes its own window.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class HorizontalBoacompraView{
	
	private TextView balance;
	private TextView currency1;
	private TextView currency2;
	
	/**
	 * Virtual balance text for this method and gift bag. When it is empty, the balance row is not
	 * shown and the full price is owed.
	 */
	private String mBalance;
	private TextView needAmount;
	/**
	 * Amount still to pay, as a decimal string. The value "0" means the balance covers the price,
	 * so the email field is left out and no data is collected on click.
	 */
	private String mNeedAmount;
	private View mView;
	
	/**
	 * Taken from Constant.activity when the object is created, so that static must already hold a
	 * live activity before construction.
	 */
	private Activity mActivity = Constant.activity;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private PayConstant.onPayResultListener mListener;
	
	private EditText account;
	
	/**
	 * Order matters here. mBalance must be set before initData reads it, and initData must run
	 * before initView, which displays mNeedAmount and uses it to decide whether to add the email
	 * field.
	 */
	public HorizontalBoacompraView(PayMethod payMethod, Giftbag giftbag){
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(String tradeNo) {
				// Only a non-empty trade number triggers a balance refresh; the failure callback
				// does nothing.
				if (!TextUtils.isEmpty(tradeNo)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
			@Override
			public void onFailed() {
			}
		};
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		initData(giftbag);
		initView();
	}
	
	private void initData(Giftbag giftbag){
		if (!TextUtils.isEmpty(mBalance)){
			// Both strings go through Double.parseDouble, so a non-numeric balance or price throws
			// out of the constructor.
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())){
				//已经有足够的余额支付了
				mNeedAmount = "0";
			}else{
				// Example: price "10" and balance "3.5" give "6.5". A balance of "12" would take
				// the "0" branch instead.
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		}else{
			// With no balance the whole price is owed. Because the value passes through a double,
			// price "10" becomes "10.0".
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}
	
	private void initView(){
		// Keeps the first tree if this is called again; the constructor calls it once.
		if (mView != null){
			return;
		}
		LinearLayout rootLayout = new LinearLayout(mActivity);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scrollView = new ScrollView(mActivity);
		// Sizes here and below are given in design units such as 1080 and 470. PayUtils.getPXWidth
		// and getPXHeight scale them to the screen.
		scrollView.setLayoutParams(new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470)));
		scrollView.setHorizontalScrollBarEnabled(false);
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout balanceLayout = new LinearLayout(mActivity);
		balanceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		balanceLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView currentBalance = new TextView(mActivity);
		currentBalance.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		currentBalance.setTextColor(Color.rgb(49, 49, 49));
		currentBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currentBalance.setText(PayUtils.getWords("current_balance"));
		balance = new TextView(mActivity);
		balance.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		balance.setTextColor(Color.rgb(49, 49, 49));
		balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		balance.setText(mBalance);
		balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency1 = new TextView(mActivity);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(param);
		currency1.setTextColor(Color.rgb(49, 49, 49));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency1.setText(mGiftbag.getCurrencyName());
		
		TextView stillNeedPay = new TextView(mActivity);
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		stillNeedPay.setLayoutParams(param);
		stillNeedPay.setTextColor(Color.rgb(49, 49, 49));
		stillNeedPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		stillNeedPay.setText(PayUtils.getWords("still_need_pay"));
		needAmount = new TextView(mActivity);
		needAmount.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		needAmount.setTextColor(Color.RED);
		needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		// Shows the owed amount as already formatted, e.g. "6.5", "10.0" or "0".
		needAmount.setText(String.valueOf(mNeedAmount));
		needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency2 = new TextView(mActivity);
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency2.setLayoutParams(param);
		currency2.setTextColor(Color.rgb(49, 49, 49));
		currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency2.setText(mGiftbag.getCurrencyName());
		
		balanceLayout.addView(currentBalance);
		balanceLayout.addView(balance);
		balanceLayout.addView(currency1);
		balanceLayout.addView(stillNeedPay);
		balanceLayout.addView(needAmount);
		balanceLayout.addView(currency2);
		
		// Created whatever the owed amount is, but only added to the layout below when something
		// is still owed. getPayMethodData reads it only in that same case.
		account = new EditText(mActivity);
		param = new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
		param.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		account.setLayoutParams(param);
		account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		account.setHint(PayUtils.getWords("input_email_address"));
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		account.setSingleLine(true);
		
		TextView tip = new TextView(mActivity);
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tip.setLayoutParams(param);
		tip.setTextColor(Color.rgb(240, 167, 9));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		Drawable tipDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		tipDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		tip.setCompoundDrawables(tipDrawable, null, null, null);
		tip.setText(PayUtils.getWords("common_text2"));
		tip.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		
		TextView tip2 = new TextView(mActivity);
		// Reuses the LayoutParams object built for tip, so both views get the same 25-unit top
		// margin.
		tip2.setLayoutParams(param);
		tip2.setTextColor(Color.rgb(150, 150, 150));
		tip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		tip2.setText(PayUtils.getWords("one_card_tip"));
		
		//判断是否显现余额
		if (!TextUtils.isEmpty(mBalance)){
			layout.addView(balanceLayout);
		}
		// A zero owed amount means the balance alone pays, so no email is asked for.
		if (Double.parseDouble(mNeedAmount) != 0){
			layout.addView(account);
		}
		layout.addView(tip);
		layout.addView(tip2);
		
		scrollView.addView(layout);
		
		Button rechargeButton = new Button(mActivity);
		param = new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
		param.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		rechargeButton.setLayoutParams(param);
		rechargeButton.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		rechargeButton.setText(PayUtils.getWords("recharge"));
		rechargeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		rechargeButton.setTextColor(Color.WHITE);
		rechargeButton.setPadding(0, 0, 0, 0);
		rechargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String data = "";
					// Same test as when the email field was added, so the field is read only when
					// it is on screen. Otherwise data stays "".
					if (Double.parseDouble(mNeedAmount) != 0){
						data = getPayMethodData();
						// An empty result means the input was blank and a toast was already shown,
						// so the panel stays open for another try.
						if (TextUtils.isEmpty(data)){
							return;
						}
					}
					PayRequestUtils.pay(mPayMethod, mGiftbag, data, mListener);
					// Closes the panel by removing the root of mView from the activity's
					// WindowManager, which works only if that root was added there. Any exception
					// along the way is caught and printed, and the panel stays open.
					mActivity.getWindowManager().removeView(mView.getRootView());// 关闭界面
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		rootLayout.addView(scrollView);
		rootLayout.addView(rechargeButton);
		
		mView = rootLayout;
	}
	
	/**
	 * @desc 获取支付方式携带的数据
	 */
	private String getPayMethodData(){
		// Returns the JSON string {"boa_user_email": <input>}, or "" when the input is empty. A
		// JSON exception is swallowed, which also leaves "".
		String data = "";
		String email = account.getText().toString();
		if (TextUtils.isEmpty(email)){
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
			return "";
		}
		try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("boa_user_email", email);
            data = jsonObject.toString();
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * Returns the tree built in the constructor; it is non-null once construction completes.
	 */
	public View getView(){
		return mView;
	}

}
