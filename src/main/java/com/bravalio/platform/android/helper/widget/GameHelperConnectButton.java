/*
 * Builds the "connect us" button in the top-right of the helper screen with RelativeLayout params.
 * IDs 93, 97, 107, 127 and 134 hide it with GONE. IDs 128 and 132 give it a scaled size, margins,
 * a drawable background and a localized label, and 132 also sets a stroke through the
 * SimpleStrokeTextView base. Unlisted IDs leave it visible but unstyled and without text.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperConnectButton extends SimpleStrokeTextView{

	private Activity	mActivity;
	
	public GameHelperConnectButton(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		initView();
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 93:
		case 97:
		case 107:
			// GONE removes the button from layout as well as from drawing, so it takes no space.
			setVisibility(GONE);
			break;
		case 127:
		case 134:
			setVisibility(GONE);
			break;
		case 128:
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 204), XinydUtils.getPXWidth(mActivity, 92));
			params2.setMargins(0, XinydUtils.getPXHeight(mActivity, 11), XinydUtils.getPXHeight(mActivity, 10), 0);
			// Aligned to both the top and right edges of the parent; the 132 branch aligns only
			// right and relies on the default top placement plus its top margin.
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			setLayoutParams(params2);

			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_connect_btn_bg"));
			setTextColor(Color.WHITE);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
			setText(XinydUtils.getMessage("document_connect_us"));
			setPadding(0, 0, 0, 0);
			setGravity(Gravity.CENTER);
			break;
		case 132:
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 178), XinydUtils.getPXHeight(mActivity, 75));
			params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params6.setMargins(0, XinydUtils.getPXHeight(mActivity, 25), 
					XinydUtils.getPXHeight(mActivity, 20), 0);
			setLayoutParams(params6);
			
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_connect_btn_bg"));
			setPadding(0, 0, 0, 0);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 30));
			setTextColor(Color.WHITE);
			setText(XinydUtils.getMessage("document_connect_us"));
			// Only branch that sets a stroke, with color 0xff0f4e81 and width 5, on the base
			// class.
			setStrokeColor(0xff0f4e81);
			setStrokeWidth(5);
			break;
		default:
			break;
		}
	}
	
}
