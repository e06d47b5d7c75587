/*
 * Builds the arrow image at the end of a help list row, choosing size, margins and drawable from
 * Constant.gameID. For any game id without a case it keeps default layout and no image. The
 * context must be an Activity, since it is cast and used for scaling and resource lookup. The hot
 * badge in games 93 and 97 anchors to this view through the id the adapter gives it.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterArrowImageView extends ImageView{

	private Activity mActivity = null;

	public MenuAdapterArrowImageView(Context context) {
		super(context);
		mActivity = (Activity) context;
		initView();
	}
	

	private void initView() {
		switch(Constant.gameID) {
		case 134:
			// Width is computed with getPXHeight and height with getPXWidth, the same pairing used
			// throughout these widgets.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 113), XinydUtils.getPXWidth(mActivity, 57));
			layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 55), 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			setLayoutParams(layoutParams);
			setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_list_arrow"));
			break;
			
		case 132:
			RelativeLayout.LayoutParams layoutParams132 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 23), XinydUtils.getPXWidth(mActivity, 35));
			layoutParams132.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams132.addRule(RelativeLayout.CENTER_VERTICAL);
			setLayoutParams(layoutParams132);
			setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_list_arrow"));
			break;
			
		case 97:
		case 93:
			RelativeLayout.LayoutParams layoutParams93 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 66), XinydUtils.getPXWidth(mActivity, 90));
			layoutParams93.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 50), 0);
			layoutParams93.addRule(RelativeLayout.CENTER_VERTICAL);
			// For "ar_SA" the arrow moves to the left edge and is rotated 180 degrees so it points
			// the other way, matching the right-aligned text set up in MenuAdapterTextView.
			if (Constant.language.equals("ar_SA")) {
				layoutParams93.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				setRotation(180);
			} else {
				layoutParams93.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			
			setLayoutParams(layoutParams93);
			setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_list_arrow"));
			break;
			
		case 128:
			RelativeLayout.LayoutParams layoutParams128 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 20), XinydUtils.getPXWidth(mActivity, 35));
			layoutParams128.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams128.addRule(RelativeLayout.CENTER_VERTICAL);
			setLayoutParams(layoutParams128);
			setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_list_arrow"));
			break;
		}
	}
}
