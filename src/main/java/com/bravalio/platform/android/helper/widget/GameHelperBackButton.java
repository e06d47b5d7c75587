/*
 * Builds the back button of the helper screen and pins it to its parent's top-left corner with
 * RelativeLayout params, so it has to sit in a RelativeLayout. A default params1 is built first;
 * IDs 127 and 128 use it as is, 134 resizes it and changes its margins, and 93/97, 107 and 132
 * build their own params. Each listed case sets a drawable background; unlisted IDs get neither
 * params nor background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperBackButton extends Button{

	private Activity	mActivity;
	
	public GameHelperBackButton(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		initView();
	}
	
	private void initView(){
		// Default square of getPXWidth(98), inset by getPXHeight(10) from the left and
		// getPXHeight(8) from the top; it is built before the switch even for branches that ignore
		// it.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				XinydUtils.getPXWidth(mActivity, 98), XinydUtils.getPXWidth(mActivity, 98));
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.setMargins(XinydUtils.getPXHeight(mActivity, 10), 
				XinydUtils.getPXHeight(mActivity, 8), 0, 0);
		switch (Constant.gameID) {
		case 93:
		case 97:
			// The 93/97 branch uses kPadding1 for both the left and top margins, so the button is
			// inset equally from both edges.
			int kSize1 = XinydUtils.getPXWidth(mActivity, 105);
			int kPadding1 = XinydUtils.getPXWidth(mActivity, 15);
			
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(kSize1, kSize1);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams1.setMargins(kPadding1, kPadding1, 0, 0);
			setLayoutParams(layoutParams1);
			
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
			break;
		case 107:
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					168, 98);
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			setLayoutParams(params2);
			
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
			break;
		case 127:
			setLayoutParams(params1);
			
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
			break;
		case 128:
			setLayoutParams(params1);
			
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_back"));
			break;
		case 132:
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
					XinydUtils.getPXWidth(mActivity, 92), XinydUtils.getPXWidth(mActivity, 92));
			params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params5.setMargins(XinydUtils.getPXHeight(mActivity, 20), 
					XinydUtils.getPXHeight(mActivity, 17), 0, 0);
			setLayoutParams(params5);
			
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_back"));
			break;
		case 134:
			// Replaces the default square with a width of getPXHeight(130) and a height of
			// getPXHeight(126).
			params1.width = XinydUtils.getPXHeight(mActivity, 130);
			params1.height = XinydUtils.getPXHeight(mActivity, 126);
			
			// setMargins replaces all four default margins, so the 10 and 8 insets no longer
			// apply.
			params1.setMargins(XinydUtils.getPXHeight(mActivity, 15),
					XinydUtils.getPXHeight(mActivity, 3), 0, 0);
			
			setLayoutParams(params1);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_back_new"));
			break;
		default:
			break;
		}
	}
	
}
