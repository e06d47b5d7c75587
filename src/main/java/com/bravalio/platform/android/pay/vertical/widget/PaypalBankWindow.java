/*
 * Builds a centred floating panel that shows the PayPal account and account name from PayConstant,
 * a back control and a recharge button, and adds it straight to the activity's WindowManager.
 * showWindow calls createWindow, which builds the view tree once and caches it in mWindow, so
 * removeWindow and both click handlers act on that same view. A back tap removes the panel and
 * calls onOpened on the listener. A recharge tap removes the panel and starts a payment with the
 * stored pay method and gift bag. Success opens a PaypalBankPayResultWindow on the UI thread, and
 * failure calls onClosed.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.PayConstant.onControlWindowListener;
import com.bravalio.platform.android.pay.PayConstant.onPayResultListener;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaypalBankWindow {
	/**
	 * Id given to the back arrow so the text's RIGHT_OF rule can find it; it only has to be unique
	 * among the children of titleView.
	 */
	private static final int BACK_IMAGE_ID = 1;
	
	/**
	 * Captured when the object is built, so this instance keeps using that activity even if
	 * Constant.activity is later replaced.
	 */
	private Activity mActivity = Constant.activity;
	private View mWindow;
	/**
	 * Passed unchanged to PayRequestUtils.pay when recharge is tapped; together with mGiftbag and
	 * the listener this is all the payment flow reads from here.
	 */
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private onControlWindowListener mOnControlWindowListener;
	
	public PaypalBankWindow(PayMethod payMethod, Giftbag giftbag, onControlWindowListener onControlWindowListener){
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		mOnControlWindowListener = onControlWindowListener;
	}
	
	/**
	 * Any exception while building or adding the view is logged to the purchase log and not
	 * rethrown, so the caller gets no sign that the panel did not appear.
	 */
	public void showWindow(){
		try {
			View window = createWindow();
			// The window is as wide as the panel content and wraps its height. The flags keep it
			// fullscreen and the screen on, and the translucent format lets the rounded background
			// show through.
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
					PayUtils.getPXHeight(mActivity, 970),
					LayoutParams.WRAP_CONTENT, 1000,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			windowParams.gravity = Gravity.CENTER;
			// The animation style is looked up by name in the SDK resource package at run time;
			// getIdentifier returns 0 when no such style exists.
			windowParams.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			// A second call while the panel is still attached reuses the cached view, which
			// WindowManager rejects with an exception that the catch above logs.
			mActivity.getWindowManager().addView(window, windowParams);
		} catch (Exception e) {
			SDKLog.writeTOFileLog(e, "SDK_PURCHASE_LOG");
		}
	}
	
	
	public View createWindow(){
		// Returns the cached tree, so labels and account values are read from PayConstant only on
		// the first build and later changes to them are not shown.
		if(mWindow != null)return mWindow;
		LinearLayout mainLayout = new LinearLayout(mActivity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 970),
				PayUtils.getPXWidth(mActivity, 1195)
				));
		mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout titleBar = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleBarParams.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
		titleBar.setLayoutParams(titleBarParams);
		
		RelativeLayout titleView = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.setLayoutParams(titleViewParams);
		// The whole back area (arrow plus text) is one touch target, and it closes this panel
		// before telling the listener.
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
				if(mOnControlWindowListener != null){
					mOnControlWindowListener.onOpened();
				}
			}
		});
		
		ImageView backImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams backImageParams = new RelativeLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 22),
				PayUtils.getPXWidth(mActivity, 32));
		backImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(backImageParams);
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "new_purchase_back"));
		// Must be set before backText is laid out, because its RIGHT_OF rule resolves the sibling
		// by this id.
		backImage.setId(BACK_IMAGE_ID);
		
		TextView backText = new TextView(mActivity);
		RelativeLayout.LayoutParams backTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backTextParams.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
		backTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backTextParams.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		backText.setLayoutParams(backTextParams);
		backText.setText(PayUtils.getWords("back_to_upper"));
		backText.setTextColor(Color.rgb(149, 149, 149));
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		
		titleView.addView(backImage);
		titleView.addView(backText);
		
		TextView subTitle = new TextView(mActivity);
		RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred across the whole title bar independently of the back area, which is pinned to
		// the left edge of the same RelativeLayout.
		subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		subTitle.setLayoutParams(subTitleParams);
		subTitle.setText(PayUtils.getWords("pay_bank_info"));
		subTitle.setTextColor(Color.rgb(27, 27, 27));
		subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		
		titleBar.addView(titleView);
		titleBar.addView(subTitle);
		
		LinearLayout accountLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView paypalAccountTipText = new TextView(mActivity);
		// Fixed label column of 300 scaled units so the values in both info rows start at the same
		// x position.
		paypalAccountTipText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		paypalAccountTipText.setText(PayUtils.getWords("paypal_account"));
		paypalAccountTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		paypalAccountTipText.setTextColor(Color.rgb(67, 67, 67));
		paypalAccountTipText.setPadding(0, 0, 0, 0);
		
		TextView paypalAccountText = new TextView(mActivity);
		paypalAccountText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		paypalAccountText.setText(PayConstant.paypalAccount);
		paypalAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		paypalAccountText.setTextColor(Color.rgb(67, 67, 67));
		paypalAccountText.setPadding(0, 0, 0, 0);
		
		accountLayout.addView(paypalAccountTipText);
		accountLayout.addView(paypalAccountText);
		
		
		LinearLayout accountNameLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams accountNameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountNameLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
		accountNameLayout.setLayoutParams(accountNameLayoutParams);
		accountNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView accountNameTipText = new TextView(mActivity);
		accountNameTipText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		accountNameTipText.setText(PayUtils.getWords("account_name"));
		accountNameTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		accountNameTipText.setTextColor(Color.rgb(67, 67, 67));
		accountNameTipText.setPadding(0, 0, 0, 0);
		
		TextView accountNameText = new TextView(mActivity);
		accountNameText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		accountNameText.setText(PayConstant.paypalName);
		accountNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		accountNameText.setTextColor(Color.rgb(67, 67, 67));
		accountNameText.setPadding(0, 0, 0, 0);
		
		accountNameLayout.addView(accountNameTipText);
		accountNameLayout.addView(accountNameText);
		
		Button rechargeBtn = new Button(mActivity);
		LinearLayout.LayoutParams rechargeBtnParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820),PayUtils.getPXWidth(mActivity, 125));
		rechargeBtnParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
		rechargeBtn.setLayoutParams(rechargeBtnParams);
		rechargeBtn.setPadding(0, 0, 0, 0);
		rechargeBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "pay_button_background"));
		rechargeBtn.setText(PayUtils.getWords("recharge"));
		rechargeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		rechargeBtn.setTextColor(Color.WHITE);
		// The panel is removed before the request starts, so it is gone whatever the payment
		// outcome is.
		rechargeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
				// The third argument is passed as an empty string. The result callback may arrive
				// off the UI thread, which is why success posts its UI work.
				PayRequestUtils.pay(mPayMethod, mGiftbag, "", new onPayResultListener() {
					@Override
					public void onSuccessed(final String moduleID) {
						// Posts through Constant.activity as it is at callback time, not through
						// the mActivity captured at construction.
						Constant.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The result window gets the same listener, so later open and
								// close notifications keep reaching the original caller.
								new PaypalBankPayResultWindow(mOnControlWindowListener).showWindow();
							}
						});
					}
					@Override
					public void onFailed() {
						// Only logs and notifies. Unlike the back handler there is no null check
						// here, so this path expects a non-null listener.
						XinydUtils.logE("paypal bank window onPayResultListener onFailed");
						mOnControlWindowListener.onClosed();
					}
				});
			}
		});
		
		TextView rechargeInfo = new TextView(mActivity);
		LinearLayout.LayoutParams rechargeInfoParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820),LayoutParams.WRAP_CONTENT);
		rechargeInfo.setLayoutParams(rechargeInfoParams);
		rechargeInfo.setText(PayUtils.getWords("transfer_tip"));
		rechargeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 36));
		// ARGB literal: the leading ff makes the red warning text fully opaque.
		rechargeInfo.setTextColor(0xffea3321);
		// Margins set after setLayoutParams still take effect because the view holds this same
		// params object and nothing has been laid out yet.
		rechargeInfoParams.setMargins(PayUtils.getPXHeight(mActivity, 75), 0, PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXWidth(mActivity, 65));
		rechargeInfo.setPadding(0, 0, 0, 0);
		
		// Order of addView is the vertical order on screen: title, account row, name row, button,
		// then the transfer tip.
		mainLayout.addView(titleBar);
		mainLayout.addView(accountLayout);
		mainLayout.addView(accountNameLayout);
		mainLayout.addView(rechargeBtn);
		mainLayout.addView(rechargeInfo);
		
		// Arabic: lay the info rows out right-to-left and mirror their margins
		if(Constant.language.equals("ar_SA")){
			accountLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			accountNameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			
			// Moves the 75-unit inset from the left to the right side so the mirrored rows keep
			// their gap from the panel edge. As at the tip text, mutating the already attached
			// params object still applies before layout.
			accountLayoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
			accountNameLayoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 45), PayUtils.getPXHeight(mActivity, 75), 0);
		}
		
		// Cached only after the tree is fully built, so a failure partway through leaves mWindow
		// null and the next call starts over.
		mWindow = mainLayout;
		return mainLayout;
	}
	
	/**
	 * Does nothing if the panel was never built. Removal is posted to the UI thread so click
	 * handlers and background callbacks can both call it. mWindow stays set, so the same view is
	 * reused if showWindow is called again.
	 */
	public void removeWindow() {
		if(mWindow != null && mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
	
	/**
	 * Removes every character that is not an ASCII digit. For example, "DE 12-34 567" gives
	 * "1234567", and input with no digits gives an empty string. The result holds digits only, so
	 * trim leaves it unchanged.
	 */
	private String getVirtualAccount(String bankAccount){
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher= pattern.matcher(bankAccount);
		String virAccount = matcher.replaceAll("").trim();
		return virAccount;
	}
	
}
