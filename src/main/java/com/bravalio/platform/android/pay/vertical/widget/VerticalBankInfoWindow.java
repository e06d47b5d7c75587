/*
 * Builds a panel of bank transfer details, shows it over the current activity, and removes it when
 * the back row is tapped. createWindow assembles the view tree in code, with a title row holding a
 * back control and six label/value rows, and caches it in mWindow so later calls return the same
 * tree. showWindow adds that tree to the activity's WindowManager as a centered panel, and
 * removeWindow takes it off on the UI thread. Sizes go through the PayUtils pixel helpers, most
 * texts through PayUtils.getWords, and an Arabic language setting switches the rows to
 * right-to-left.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class VerticalBankInfoWindow {
	/**
	 * Id for the back arrow, so the text beside it can be placed with a RIGHT_OF rule; it only has
	 * to be unique among the children of topBackContainer.
	 */
	private static final int BACK_IMAGE_ID = 1;
	
	/**
	 * Read once when the object is built, so an activity stored in Constant afterwards is not
	 * seen; showWindow and removeWindow both use this reference.
	 */
	private Activity mActivity = Constant.activity;
	/**
	 * Cached root of the built tree; set at the end of createWindow and kept after removal, so a
	 * later createWindow returns this same instance.
	 */
	private View mWindow;
	
	/**
	 * Notified from the back control's click after removal is requested; may be null, which the
	 * click handler checks.
	 */
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	
	public VerticalBankInfoWindow(PayConstant.onControlWindowListener listener) {
		this.mOnControlWindowListener = listener;
	}
	
	public void showWindow() {
		// Any exception from building or adding the view, including one from a null mActivity, is
		// caught and dropped, so the caller gets no sign that nothing was shown.
		try {
			View view = createWindow();
			// Width and height come from the PayUtils helpers with design values 970 and 900;
			// addView gives the root these params in place of the ones set in createWindow.
			// TYPE_APPLICATION_PANEL ties the panel to the activity's window, and TRANSLUCENT lets
			// transparent parts of the background drawable show through.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				PayUtils.getPXHeight(mActivity, 970), PayUtils.getPXWidth(mActivity, 900), 
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			// getIdentifier looks the style up by name in Constant.resPackageName; if no such
			// style exists it returns 0 and the panel appears without a custom animation.
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			mActivity.getWindowManager().addView(view, params);
			
		}catch (Exception e) {
		}
	}
	
	public View createWindow() {
		// Returning the cached tree keeps one set of views per instance; the layout below,
		// including the Arabic branch, runs only on the first successful call.
		if(mWindow!=null){
			return mWindow;
		}
		
		LinearLayout background = new LinearLayout(mActivity);
		background.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 970), PayUtils.getPXWidth(mActivity, 1195)));
		background.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		background.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout topTitleContainer = new RelativeLayout(mActivity);
		// Left and top margins of the title row use the design values 40 and 55; unlike the
		// content rows, this row is not changed in the Arabic branch.
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams4.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
		topTitleContainer.setLayoutParams(layoutParams4);
		
		RelativeLayout topBackContainer = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams11.addRule(RelativeLayout.CENTER_VERTICAL);
		topBackContainer.setLayoutParams(layoutParams11);
		// Clicks arrive on the UI thread, where runOnUiThread runs its task at once, so the panel
		// is removed before the listener is called.
		topBackContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeWindow();
				if(mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});
		
		ImageView backImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
		layoutParams12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams12.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(layoutParams12);
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
		backImage.setId(BACK_IMAGE_ID);
		
		TextView topBackTxt = new TextView(mActivity);
		RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the label to the right of the arrow by BACK_IMAGE_ID, with a left margin of 16
		// design units between them.
		layoutParams13.addRule(RelativeLayout.RIGHT_OF,BACK_IMAGE_ID);
		layoutParams13.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams13.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		topBackTxt.setLayoutParams(layoutParams13);
		topBackTxt.setText(PayUtils.getWords("back_to_upper"));
		topBackTxt.setTextColor(Color.rgb(0x95,0x95,0x95));
		// Text sizes are given in raw pixels from getPXWidth, so they scale with the same helper
		// as the layout and not with the user's font scale setting.
		topBackTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		
		topBackContainer.addView(backImage);
		topBackContainer.addView(topBackTxt);
		
		TextView topTitle = new TextView(mActivity);
		RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered across the full-width title row while the back group is pinned to the left edge
		// and vertically centered.
		layoutParams14.addRule(RelativeLayout.CENTER_HORIZONTAL);
		topTitle.setLayoutParams(layoutParams14);
		topTitle.setText(PayUtils.getWords("pay_bank_info"));
		topTitle.setTextColor(Color.rgb(0x1b,0x1b,0x1b));
		topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		
		topTitleContainer.addView(topBackContainer);
		topTitleContainer.addView(topTitle);
		
		// Each of the six content rows follows one pattern: a horizontal row with left margin 75
		// and a top margin of 65 for the first row and 45 for the rest. Each row holds a 300-wide
		// label and a 520-wide value, both at text size 40.
		LinearLayout llContent1 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
		llContent1.setLayoutParams(layoutParams);
		llContent1.setOrientation(LinearLayout.HORIZONTAL);
		llContent1.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv2_1 = new TextView(mActivity);
		tv2_1.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		tv2_1.setText(PayUtils.getWords("bank_name"));
		tv2_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv2_1.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv2_1.setPadding(0, 0, 0, 0);
		
		TextView tv2_2 = new TextView(mActivity);
		tv2_2.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		tv2_2.setText(PayUtils.getWords("bank_name_content"));
		tv2_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv2_2.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv2_2.setPadding(0, 0, 0, 0);
		
		llContent1.addView(tv2_1);
		llContent1.addView(tv2_2);
		
		LinearLayout llContent2 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
		llContent2.setLayoutParams(layoutParams1);
		llContent2.setOrientation(LinearLayout.HORIZONTAL);
		llContent2.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv4_1 = new TextView(mActivity);
		tv4_1.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		tv4_1.setText(PayUtils.getWords("bank_code"));
		tv4_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv4_1.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv4_1.setPadding(0, 0, 0, 0);
		
		TextView tv4_2 = new TextView(mActivity);
		tv4_2.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		// The value here is a literal string, not a getWords lookup, so it stays the same in every
		// language.
		tv4_2.setText("822");
		tv4_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv4_2.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv4_2.setPadding(0, 0, 0, 0);
		llContent2.addView(tv4_1);
		llContent2.addView(tv4_2);
		
		LinearLayout llContent3 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
		llContent3.setLayoutParams(layoutParams2);
		llContent3.setOrientation(LinearLayout.HORIZONTAL);
		llContent3.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv1_1 = new TextView(mActivity);
		tv1_1.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		tv1_1.setText(PayUtils.getWords("bank_account"));
		tv1_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv1_1.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv1_1.setPadding(0, 0, 0, 0);
		
		TextView tv1_2 = new TextView(mActivity);
		tv1_2.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		// Also a fixed literal, shown as written in every language.
		tv1_2.setText("0000-0000-0000");
		tv1_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv1_2.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv1_2.setPadding(0, 0, 0, 0);
		llContent3.addView(tv1_1);
		llContent3.addView(tv1_2);
		
		LinearLayout llContent4 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
		llContent4.setLayoutParams(layoutParams3);
		llContent4.setOrientation(LinearLayout.HORIZONTAL);
		llContent4.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv5_1 = new TextView(mActivity);
		tv5_1.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		tv5_1.setText(PayUtils.getWords("account_name"));
		tv5_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv5_1.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv5_1.setPadding(0, 0, 0, 0);
		
		TextView tv5_2 = new TextView(mActivity);
		tv5_2.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		tv5_2.setText(PayUtils.getWords("account_name_content"));
		tv5_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv5_2.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv5_2.setPadding(0, 0, 0, 0);
		llContent4.addView(tv5_1);
		llContent4.addView(tv5_2);
		
		LinearLayout llContent5 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams5.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
		llContent5.setLayoutParams(layoutParams5);
		llContent5.setOrientation(LinearLayout.HORIZONTAL);
		llContent5.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv6_1 = new TextView(mActivity);
		tv6_1.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		tv6_1.setText(PayUtils.getWords("vip_manager"));
		tv6_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv6_1.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv6_1.setPadding(0, 0, 0, 0);
		
		TextView tv6_2 = new TextView(mActivity);
		tv6_2.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		// Html.fromHtml builds one styled text of two lines split by the br tag, the first in the
		// darker grey and the second in the lighter one. The font tags set the colors, which is
		// why setTextColor is not called for this view. Words from getWords are inserted as they
		// are, so any markup characters in them are parsed as HTML.
		tv6_2.setText(Html.fromHtml("<font color='#434343'>" + PayUtils.getWords("vip_manager_content1") + "</font>" +"<br><font color='#939393'>" 
		+ PayUtils.getWords("vip_manager_content2") + "</font>"));
		tv6_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv6_2.setPadding(0, 0, 0, 0);
		llContent5.addView(tv6_1);
		llContent5.addView(tv6_2);

		LinearLayout llContent6 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams6.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
		llContent6.setLayoutParams(layoutParams6);
		llContent6.setOrientation(LinearLayout.HORIZONTAL);
		llContent6.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv7_1 = new TextView(mActivity);
		tv7_1.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
		tv7_1.setText(PayUtils.getWords("service_time"));
		tv7_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv7_1.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tv7_1.setPadding(0, 0, 0, 0);
		
		TextView tv7_2 = new TextView(mActivity);
		tv7_2.setLayoutParams(new LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT));
		// Same two-tone, two-line layout as the manager row above, here for the two service time
		// texts.
		tv7_2.setText(Html.fromHtml("<font color='#434343'>" + PayUtils.getWords("service_time_bank1") + "</font>" +"<br><font color='#939393'>" 
		+ PayUtils.getWords("service_time_bank2") + "</font>"));
		tv7_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		tv7_2.setPadding(0, 0, 0, 0);
		llContent6.addView(tv7_1);
		llContent6.addView(tv7_2);
		
		// Rows stack top to bottom in this order under the title: bank name, code, account,
		// account name, manager, service time.
		background.addView(topTitleContainer);
		background.addView(llContent1);
		background.addView(llContent2);
		background.addView(llContent3);
		background.addView(llContent4);
		background.addView(llContent5);
		background.addView(llContent6);
		
		// Arabic: mirror the content rows and their margins
		if(Constant.language.equals("ar_SA")) {
			// Reversing the direction puts each label on the right and its value to its left.
			llContent1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			llContent2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			llContent3.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			llContent4.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			llContent5.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			llContent6.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			
			// These params objects are the ones already attached to the rows, so new margins take
			// effect at the next layout. The 75 moves from the left margin to the right one, and
			// top margins shrink: 65 becomes 40 for the first row and 45 becomes 30 for the
			// others.
			layoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 40), PayUtils.getPXHeight(mActivity, 75), 0);
			layoutParams1.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
			layoutParams2.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
			layoutParams3.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
			layoutParams5.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
			layoutParams6.setMargins(0, PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
		}
		
		// Cached only after the whole tree is built, so an exception partway through leaves
		// mWindow null and the next call builds the tree again.
		mWindow = background;
		
		return background;
	}
	
	public void removeWindow(){
		if(mWindow!=null && mActivity!=null){
			// Posting through runOnUiThread lets this method be called from any thread while the
			// removal itself runs on the UI thread.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// mWindow is kept afterwards, so a later showWindow adds this same tree again.
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
}
