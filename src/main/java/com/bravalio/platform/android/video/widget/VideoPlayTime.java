/*
 * Creates the elapsed-time label, white and starting at "00:00", placed at the bottom right of the
 * play button; this layout and text are set only when Constant.gameID is 93 or 97.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoPlayTime extends TextView {

	private Activity mActivity;
	public VideoPlayTime(Context context) {
		super(context);
		this.mActivity = (Activity)context;
		initView();
	}
	
	private void initView(){
		// ID 2 is set for every game ID; VideoControlLayout puts the seek bar row to the right of
		// this view.
		setId(2);
		switch (Constant.gameID) {
		case 93:
		case 97:
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity,56));
			textParams.addRule(RelativeLayout.RIGHT_OF, 1);
			textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textParams.setMargins(XinydUtils.getPXHeight(mActivity,40), 0, 0,
					XinydUtils.getPXHeight(mActivity,180));
			setLayoutParams(textParams);
			setText("00:00");
			setTextColor(Color.WHITE);
		default:
			break;
		}
	}
}
