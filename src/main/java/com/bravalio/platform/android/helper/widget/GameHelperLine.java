/*
 * Draws a horizontal separator inside a LinearLayout parent. IDs 93/97 use a drawable background
 * getPXWidth(25) high, and 132 uses a solid-color image getPXHeight(7) high, inset by
 * getPXHeight(7) on both sides. Every other ID hides the line.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperLine extends ImageView{

	private Activity mActivity;
	
	public GameHelperLine(Context context) {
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
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity, 25));
			setPadding(0, 0, 0, 0);
			setLayoutParams(params3);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_line_bg"));
			break;
		case 132:
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXHeight(mActivity, 7));
			
			setLayoutParams(params7);
			// The inset works because an image drawable is drawn inside the padding, unlike a
			// background, which ignores padding.
			setPadding(XinydUtils.getPXHeight(mActivity, 7), 0, XinydUtils.getPXHeight(mActivity, 7), 0);
			setImageDrawable(new ColorDrawable(0xffd2c9be));
			break;
		default:
			// GONE makes unlisted IDs lay out as if there were no line at all.
			setVisibility(GONE);
			break;
		}
	}
	
	
}
