/*
 * Creates the total-duration label, white and starting at "00:00", pinned to the bottom-right
 * corner, where VideoControlLayout later writes the rounded duration; layout and text are set only
 * when Constant.gameID is 93 or 97.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoTotalTime extends TextView {

	private Activity mActivity;
	public VideoTotalTime(Context context) {
		super(context);
		mActivity = (Activity)context;
		initView();
	}
	
	private void initView(){
		// ID 3 is set for every game ID; VideoControlLayout puts the seek bar row to the left of
		// this view.
		setId(3);
		switch (Constant.gameID) {
		case 93:
		case 97:
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity,56));
			textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity,30),
					XinydUtils.getPXHeight(mActivity,180));
			setLayoutParams(textParams);
			setText("00:00");
			setTextColor(Color.WHITE);
		default:
			break;
		}
	}
}
