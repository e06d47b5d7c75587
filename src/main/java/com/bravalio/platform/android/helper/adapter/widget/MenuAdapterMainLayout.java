/*
 * Builds the RelativeLayout that holds one help list row, sized and backed per Constant.gameID;
 * games without a case keep the defaults. It sets AbsListView.LayoutParams because the adapters
 * return it straight to a list view as the row.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterMainLayout extends RelativeLayout {
	
	private Activity mActivity = null;
	
	public MenuAdapterMainLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		initView();
	}

	/**
	 * The lint suppression covers setBackground and setLayoutDirection, which only exist on newer
	 * API levels.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		switch(Constant.gameID) {
		case 97:
		case 93:
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 130)));
			setBackgroundColor(Color.TRANSPARENT);
			setBackground(XinydPictureUtils.getDrawableFromResource( mActivity , "mafia_menu_list_bg"));

			// Left-to-right is forced so the children's left and right rules are not mirrored
			// under a right-to-left locale; the Arabic layout is arranged by hand in the child
			// widgets.
			setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			
			break;
			
		case 107:
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 120)));
			setBackgroundColor(Color.TRANSPARENT);
			break;
			
		case 128:
		case 132:
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setBackgroundColor(Color.TRANSPARENT);
			break;
			
		case 134:
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_list_bg"));
			break;
			
		case 127:
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setBackgroundColor(Color.TRANSPARENT);
			setPadding(0, 3, 0, 0);
			break;
		}
	}
}
