/*
 * Root container of the helper screen, a RelativeLayout that fills its parent and whose background
 * depends on Constant.gameID. IDs 128, 132 and 134 get a drawable, 127 a dark solid color, and 93,
 * 97 and 107 no background. Unlisted IDs get neither params nor background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameHelperMainLayout extends RelativeLayout{

	private Activity	mActivity;
	
	public GameHelperMainLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		initView();
	}
	
	private void initView(){
		// Generic ViewGroup params carry only width and height, with no margins or layout rules.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		switch (Constant.gameID) {
		case 93:
		case 97:
		case 107:
			setLayoutParams(params);
			break;
		case 127:
			setLayoutParams(params);
			// Solid RGB 28,28,28 fill instead of a drawable.
			setBackgroundColor(Color.rgb(28,28,28));
			break;
		case 128:
			setLayoutParams(params);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_main_bg"));
			break;
		case 132:
			setLayoutParams(params);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_main_bg"));
			break;
		case 134:
			setLayoutParams(params);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_bg_guide"));
			break;
		default:
			break;
		}
	}
	
}
