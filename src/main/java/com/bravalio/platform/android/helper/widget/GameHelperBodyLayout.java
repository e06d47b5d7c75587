/*
 * Creates the vertical body container of the helper screen, filling its RelativeLayout parent
 * below a sibling found through a BELOW rule. Every listed ID sets the same params, vertical
 * orientation and horizontal centering, and IDs 93/97 and 107 also set a drawable background.
 * Unlisted IDs get none of this and stay a horizontal LinearLayout without params.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameHelperBodyLayout extends LinearLayout{

	private Activity mActivity;
	
	public GameHelperBodyLayout(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		initView();
	}
	
	private void initView(){
		// The BELOW rule only has effect if a sibling in the same RelativeLayout carries view ID
		// 32786; without one the rule is ignored and the body starts at the parent's top.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// placed below the helper title view
		params.addRule(RelativeLayout.BELOW, 32786);
		
		switch (Constant.gameID) {
		case 93:
		case 97:
			setLayoutParams(params);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_background"));
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 107:
			setLayoutParams(params);
			
			// The drawable is found by this exact name string, so it must match the resource name
			// as spelled.
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stonage_document_background"));
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 127:
			setLayoutParams(params);
			
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 128:
			setLayoutParams(params);
			
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 132:
			setLayoutParams(params);
			
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 134:
			setLayoutParams(params);
			
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		default:
			break;
		}
	}
	
}
