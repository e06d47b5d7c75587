/*
 * Creates the progress slider, filling its parent's width and centred in it, with thumb and track
 * drawables loaded by name through XinydPictureUtils; all of it is applied only when
 * Constant.gameID is 93 or 97.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoSeekBar extends SeekBar {

	private Activity mActivity;
	public VideoSeekBar(Context context) {
		super(context);
		this.mActivity = (Activity)context;
		initView();
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 93:
		case 97:
			RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,10));
			seekParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			setLayoutParams(seekParams);
			setThumb(XinydPictureUtils.getDrawableFromResource(mActivity,
					"mafia_video_slider_btn"));
			setProgressDrawable(XinydPictureUtils.getDrawableFromResource(
					mActivity, "seek_bar"));
		default:
			break;
		}
	}
}
