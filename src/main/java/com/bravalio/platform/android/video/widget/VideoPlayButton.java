/*
 * Creates the small play/pause button at the bottom left of the controls, which swaps its bitmap
 * on each changeButtonBackground call; its layout and starting pause image are set only when
 * Constant.gameID is 93 or 97.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoPlayButton extends ImageView {

	private Activity mActivity;
	private boolean isPlaying = true;
	public VideoPlayButton(Context context) {
		super(context);
		this.mActivity = (Activity)context;
		initView();
	}
	
	private void initView(){
		// ID 1 is set for every game ID; VideoPlayTime places itself to the right of the view with
		// this ID.
		setId(1);
		switch (Constant.gameID) {
		case 93:
		case 97:
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,50), XinydUtils.getPXWidth(mActivity,56));
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnParams.setMargins(XinydUtils.getPXHeight(mActivity,30), 0, 0,
					XinydUtils.getPXHeight(mActivity,180));
			setLayoutParams(btnParams);
			setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity,
					"mafia_video_pause"));
		default:
			break;
		}
		
	}
	
	/**
	 * With isPlaying true, the initial state, the play image is shown, otherwise the pause image;
	 * the flag then flips, so calls alternate starting with the play image.
	 */
	public void changeButtonBackground(){
		if(isPlaying){
			setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity,
					"mafia_video_play"));
		}else{
			setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity,
					"mafia_video_pause"));
		}
		isPlaying = !isPlaying;
	}
}
