/*
 * Creates the large play button centred over the video, which starts hidden and is shown or hidden
 * by alternate calls to showOrHiddenButton; its layout and bitmap are set only when
 * Constant.gameID is 93 or 97.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoCenterPlayButton extends ImageView {

	private Activity mActivity;
	/**
	 * Decides the direction of the next toggle: true means the next call shows the button.
	 */
	private boolean isPlaying = true;
	public VideoCenterPlayButton(Context context) {
		super(context);
		this.mActivity = (Activity)context;
		initView();
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 93:
		case 97:
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,170), XinydUtils.getPXHeight(mActivity,170));
			btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			setLayoutParams(btnParams);
			setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity,
					"mafia_video_play_center"));
			setVisibility(View.GONE);
		default:
			break;
		}
		
	}
	
	/**
	 * Shows the button when isPlaying is true and hides it otherwise, then flips the flag, so
	 * calls alternate show, hide, show, starting from the hidden state set in initView.
	 */
	public void showOrHiddenButton(){
		if(isPlaying){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}
		isPlaying = !isPlaying;
	}
}
