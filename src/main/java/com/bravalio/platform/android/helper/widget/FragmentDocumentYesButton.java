/*
 * Builds the "yes" button of a document choice on top of SimpleStrokeTextView, so a branch can
 * also set a stroke color. The constructor casts the context to an Activity and styles the view by
 * Constant.gameID. IDs 93/97, 128 and 132 get scaled size and margins, a localized label from
 * XinydUtils.getMessage and a drawable background. ID 127 and unlisted IDs are left unstyled and
 * without text.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentYesButton extends SimpleStrokeTextView{

	private Activity	mActivity;
	
	public FragmentDocumentYesButton(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		initView();
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 93:
		case 97:
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXWidth(mActivity, 96));
			params3.setMargins(XinydUtils.getPXHeight(mActivity, 182), XinydUtils.getPXWidth(mActivity, 19), 0, 0);
			setLayoutParams(params3);
			
			// The label is looked up by the key "document_choose_btn_yes", which every styled
			// branch shares.
			setText(XinydUtils.getMessage("document_choose_btn_yes"));
			setTextColor(Color.WHITE);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
			setPadding(0, 0, 0, 0);
			setGravity(Gravity.CENTER);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
			break;
		case 127:
			// ID 127 sets nothing here, so the button has no text, layout params or background.
			break;
		case 132:
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 138), XinydUtils.getPXWidth(mActivity, 86));
			params7.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, 0);
			setLayoutParams(params7);
			
			setText(XinydUtils.getMessage("document_choose_btn_yes"));
			setTextColor(Color.WHITE);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
			setPadding(0, 0, 0, 0);
			setGravity(Gravity.CENTER);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_access_yes_btn_bg"));
			// Only this branch sets a stroke color on the SimpleStrokeTextView base.
			setStrokeColor(0xff333333);
			break;
		case 128:
			LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 166), XinydUtils.getPXWidth(mActivity, 113));
			params8.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, 0);
			setLayoutParams(params8);
			
			setText(XinydUtils.getMessage("document_choose_btn_yes"));
			setTextColor(Color.WHITE);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
			setPadding(0, 0, 0, 0);
			setGravity(Gravity.CENTER);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_access_yes_btn_bg"));
			break;
		default:
			break;
		}
	}
	
}
