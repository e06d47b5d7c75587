/*
 * Builds the "hot" badge of a help list row for games 93, 97 and 128; for other game ids it has no
 * layout rules or image. The adapter hides it with GONE when the item is not hot, and the "new"
 * badge anchors to it by IMAGEVIEW_HOT_ID.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterHotImageView extends ImageView{

	private Activity mActivity = null;
	
	public MenuAdapterHotImageView(Context context) {
		super(context);
		mActivity = (Activity) context;
		initView();
	}
	
	private void initView() {
		switch(Constant.gameID) {
		case 97:
		case 93:
			RelativeLayout.LayoutParams layoutParams93 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXWidth(mActivity, 76));
			
			// In 93 and 97 the badge sits left of the arrow, with a gap on its right side.
			layoutParams93.addRule(RelativeLayout.LEFT_OF,FragmentMenuAdapter.ARROW_IMAGE_VIEW_ID);
			layoutParams93.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 20), 0);
			setLayoutParams(layoutParams93);
			setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_hot_icon"));
			
			break;
			
		case 128:
			RelativeLayout.LayoutParams layoutParams128 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 112), XinydUtils.getPXWidth(mActivity, 55));
			
			// In 128 it follows the title text instead, pushed down by a top margin.
			layoutParams128.addRule(RelativeLayout.RIGHT_OF,FragmentMenuAdapter.TEXTVIEW_ID);
			layoutParams128.setMargins(XinydUtils.getPXHeight(mActivity, 20), XinydUtils.getPXWidth(mActivity, 30), 0, 0);
			setLayoutParams(layoutParams128);
			setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_hot_icon"));
			
			break;
		}
			
	}
}
