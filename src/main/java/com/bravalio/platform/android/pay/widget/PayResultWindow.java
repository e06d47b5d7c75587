/*
 * Shows a full-screen, translucent overlay that reports a payment outcome with a title, a result
 * line and a confirm button; on confirm it hands the virtual amount to a
 * PayConstant.onPayResultListener. The constructor stores the gift bag name, error message, amount
 * and listener. showWindow builds the views through createWindow and adds them to the activity's
 * WindowManager as an application panel. An empty or null error message selects the success
 * layout; any other message is shown as is. Pressing confirm notifies the listener, then calls
 * removeWindow, which on the UI thread clears the stored strings and listener and detaches the
 * view.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class PayResultWindow {
	
	private static final int CONFIRM_BUTTON_ID = 4096;
	
	private Activity mActivity;
	
	private String mGiftbagName;
	private String mErrorMsg;
	private String mVirAmount;
	private PayConstant.onPayResultListener mListener;
	private View mWindow;
	
	public PayResultWindow(String giftbagName, String errorMsg, String virAmount, PayConstant.onPayResultListener listener) {
		// Taken from Constant.activity at construction time, so that activity must already be set.
		mActivity = Constant.activity;
		mGiftbagName = giftbagName;
		mErrorMsg = errorMsg;
		mVirAmount = virAmount;
		mListener = listener;
	}
	
	/**
	 * Exceptions from building or adding the view are caught and discarded; the caller is not told
	 * if the window failed to show.
	 */
	public void showWindow() {
		try {
			View view = createWindow();
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
	        wmParams.gravity = Gravity.CENTER;
	            
			mActivity.getWindowManager().addView(view, wmParams);
		} catch(Exception e) {
		}
	}

	private View createWindow() {
		// The view tree is built once per instance. Later calls return the same tree, with the
		// text chosen at its first build.
		if(mWindow != null) {
			return mWindow;
		}
		
		LinearLayout mInnerLayout = new LinearLayout(mActivity);
		mInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mInnerLayout.setBackgroundColor(Color.parseColor("#80000000"));
		mInnerLayout.setGravity(Gravity.CENTER);
		
		RelativeLayout mInnerLayout1 = new RelativeLayout(mActivity);
		// The box is sized through PayUtils.getPXWidth and getPXHeight from 1120 and 710 units.
		// Its children are placed by RelativeLayout rules rather than by order.
		mInnerLayout1.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1120), PayUtils.getPXHeight(mActivity, 710)));	
		mInnerLayout1.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		
		TextView titleTextView = new TextView(mActivity);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.setMargins(PayUtils.getPXWidth(mActivity, 50), PayUtils.getPXHeight(mActivity, 35), 0, 0);
		titleTextView.setLayoutParams(titleParams);
		titleTextView.setText(PayUtils.getWords("pay_result_tip")); // 付款结果提示
		titleTextView.setTextColor(Color.rgb(49, 49, 49));
		// COMPLEX_UNIT_PX makes the value from getPXHeight count as raw pixels instead of being
		// read as sp.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		
		TextView resultTextView = new TextView(mActivity);
		RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		resultParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		resultParams.addRule(RelativeLayout.ABOVE, CONFIRM_BUTTON_ID);
		resultParams.setMargins(0, PayUtils.getPXHeight(mActivity, 250), 0, 0);
		resultTextView.setLayoutParams(resultParams);
		resultTextView.setTextColor(Color.rgb(149, 149, 149));
		resultTextView.setMaxWidth(PayUtils.getPXWidth(mActivity, 1020));
		resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		
		// TextUtils.isEmpty is true for both null and "". For example, errorMsg "" with gift bag
		// name X shows the success icon and the localized text around a bold black X. errorMsg
		// "timeout" shows only that text, with no icon.
		if(TextUtils.isEmpty(mErrorMsg)) {
			Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_success");
			// setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
			// first sized to its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			resultTextView.setCompoundDrawables(drawable, null, null, null);
			resultTextView.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
			// The localized prefix and suffix surround the name wrapped in bold black tags.
			// Html.fromHtml then turns the combined string into styled text.
			resultTextView.setText(Html.fromHtml(PayUtils.getWords("pay_success_1") + "<b><font color='#000000'>" + mGiftbagName + "</font></b>" + PayUtils.getWords("pay_success_2"))); // 付款成功，获取礼包
		} else{
			resultTextView.setText(mErrorMsg);
		}
		resultTextView.setGravity(Gravity.CENTER);
		
		Button ConfirmButton = new Button(mActivity);
		RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1010), PayUtils.getPXHeight(mActivity, 140));
		cp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Anchors the button to the bottom, centred, 50 units above the box's lower edge.
		cp.setMargins(0, 0, 0, PayUtils.getPXHeight(mActivity, 50));
		ConfirmButton.setLayoutParams(cp);

		ConfirmButton.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		ConfirmButton.setText(PayUtils.getWords("confirm")); // 确定
		ConfirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		ConfirmButton.setTextColor(Color.WHITE);
		ConfirmButton.setPadding(0, 0, 0, 0);
		ConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before removeWindow because removeWindow clears mListener
				// and mVirAmount. On the UI thread, runOnUiThread runs at once, so swapping the
				// two steps would clear them first and skip the callback.
				if(mListener != null) {
					XinydUtils.logE("payResultWindow virtual amount: " + mVirAmount);
					mListener.onSuccessed(mVirAmount);
				}
				removeWindow();
			}
		});
		
		mInnerLayout1.addView(titleTextView);
		mInnerLayout1.addView(resultTextView);
		mInnerLayout1.addView(ConfirmButton);
		mInnerLayout.addView(mInnerLayout1);
		
		mWindow = mInnerLayout;
		
		return mInnerLayout;
	}
	
	/**
	 * Public, so the window can also be dismissed without pressing confirm. It does nothing when
	 * the view was never built or the activity is null. Inside one UI-thread runnable, the strings
	 * are reset to "" and the listener is dropped before the view is detached.
	 */
	public void removeWindow() {
		if(mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGiftbagName = "";
					mErrorMsg = "";
					mVirAmount = "";
					mListener = null;					
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
	
}
