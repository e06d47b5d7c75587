/*
 * Styles a document title TextView according to the global Constant.gameID, and for game ID 127
 * also according to Constant.language. The constructor stores the context as an Activity and
 * applies one branch of layout params, text color and size, gravity, background and padding. Any
 * ID without a case keeps the plain TextView defaults and gets no layout params. The
 * LinearLayout.LayoutParams set here only take effect when the view is added to a LinearLayout
 * parent.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleTextView extends TextView{

	/**
	 * Activity cast from the constructor's context, passed to XinydUtils and XinydPictureUtils for
	 * scaling and drawables.
	 */
	private Activity	mActivity;
	
	public FragmentDocumentTitleTextView(Context context) {
		super(context);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		mActivity = (Activity) context;
		// Styling is applied once here, so later changes to Constant.gameID or Constant.language
		// do not restyle a view that already exists.
		initView();
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 127:
			// For "ar_SA" the title fills the row width and is pushed to the right edge; other
			// languages wrap the text and keep it at the start of the row.
			if(Constant.language.equals("ar_SA")){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(params);
				setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			else{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(params);
				
				setGravity(Gravity.CENTER_VERTICAL);
			}
			
			setTextColor(Color.rgb(252,229,121));
			// The size unit is raw pixels, so the value returned by sp2px is used as is and not
			// scaled a second time.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 15));
			setBackgroundColor(Color.TRANSPARENT);
			// Horizontal padding is the dip2px result for 15 on tablets and for 10 otherwise, the
			// same on both sides, with no vertical padding.
			setPadding(XinydUtils.isTablet(mActivity)?XinydUtils.dip2px(mActivity, 15):XinydUtils.dip2px(mActivity, 10), 0,
					XinydUtils.isTablet(mActivity)?XinydUtils.dip2px(mActivity, 15):XinydUtils.dip2px(mActivity, 10), 0);
			// Shadow with blur radius 1, offset 5 pixels right and 5 down.
			setShadowLayer(1, 5, 5, Color.BLACK);
			break;
		case 93:
		case 97:
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.sp2px(mActivity, 45));
			setLayoutParams(params3);

			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
			setTextColor(Color.rgb(255,175,6));
			break;
		case 107:
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.sp2px(mActivity, 45));
			// Adds a top margin from getPXWidth(60) above the title.
			params4.topMargin = XinydUtils.getPXWidth(mActivity, 60);
			setLayoutParams(params4);

			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
			setTextColor(Color.rgb(253,250,217));
			setGravity(Gravity.CENTER);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_content_title_bg"));
			setPadding(0, 0, 0, 0);
			break;
		case 134:
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal top and bottom margins of getPXHeight(50); the text size below also uses
			// getPXHeight, so both scale through the same helper.
			params5.setMargins(0, XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 50));
			setLayoutParams(params5);
			
			setTextColor(0xffd8ad55);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
			setGravity(Gravity.LEFT);
			setBackgroundColor(Color.TRANSPARENT);
			// The font is loaded from the app's assets each time a view is built; if the asset is
			// missing, createFromAsset throws a RuntimeException.
			setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
			// This call replaces the LEFT gravity set above, so the final gravity is only vertical
			// centering.
			setGravity(Gravity.CENTER_VERTICAL);
			break;
		case 128:
			LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			setLayoutParams(params6);
			
			setTextColor(0xff6c4332);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
			setGravity(Gravity.LEFT);
			setBackgroundColor(Color.TRANSPARENT);
			// Fake bold makes the view's Paint draw heavier strokes with the regular typeface.
			getPaint().setFakeBoldText(true);
			break;
		case 132:
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params7.setMargins(0, 0, 0, 0);
			setLayoutParams(params7);
			
			setTextColor(0xff333333);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 48));
			setGravity(Gravity.LEFT);
			setBackgroundColor(Color.TRANSPARENT);
			getPaint().setFakeBoldText(true);
			break;
		default:
			break;
		}
	}
	
}
