/*
 * Sets up the helper menu LinearLayout, which fills its LinearLayout parent for every listed ID;
 * only ID 107 adds equal left and right padding of getPXHeight(20). Orientation is never set, so
 * children are laid out horizontally, the LinearLayout default.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperMenuLayout extends LinearLayout{

	private Activity mActivity;
	
	public GameHelperMenuLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		initView();
	}
	
	private void initView(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		switch (Constant.gameID) {
		case 93:
		case 97:
		case 127:
		case 132:
		case 128:
			setLayoutParams(params);
			break;
		case 107:
			setLayoutParams(params);
			setPadding(XinydUtils.getPXHeight(mActivity, 20), 0,
					XinydUtils.getPXHeight(mActivity, 20), 0);
			break;
		// Unlisted IDs get no params, so the parent applies its own default params when the view
		// is added.
		default:
			break;
		}
	}
	
}
