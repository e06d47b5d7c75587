/*
 * Assembles the full-screen overlay of video controls and routes their input to one listener. The
 * constructor builds the children first and then attaches handlers, and only to children that
 * exist, which requires Constant.gameID 93 or 97. Every click on the play or centre button, and
 * every videoPlayComplete call, toggles both buttons together so their separate flags stay in
 * step. The player passes durations and positions in milliseconds to initVideoInfo and
 * changeVideoInfo, which show them as rounded seconds.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoControlLayout extends RelativeLayout {

	private Activity mActivity;
	private VideoBackButton backButton;
	private VideoPlayButton playButton;
	private VideoCenterPlayButton centerPlayButton;
	private VideoSeekBar videoSeekBar;
	private VideoPlayTime videoPlayTime;
	private VideoTotalTime videoTotalTime;
	private RelativeLayout seekBarLayout;
	/**
	 * May be null or set after construction, because each handler checks it only when its event
	 * arrives.
	 */
	private XinydInterface.onVideoControlListener mListener;
	public VideoControlLayout(Context context) {
		super(context);
		this.mActivity = (Activity)context;
		initView();
		initViewListener();
	}
	
	public void setVideoControlListener(XinydInterface.onVideoControlListener listener){
		mListener = listener;
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 93:
		case 97:
			FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			setLayoutParams(screenParams);
			setBackgroundColor(Color.TRANSPARENT);
			
			backButton = new VideoBackButton(mActivity);
			addView(backButton);
			
			playButton = new VideoPlayButton(mActivity);
			addView(playButton);
			
			centerPlayButton = new VideoCenterPlayButton(mActivity);
			addView(centerPlayButton);
			
			videoPlayTime = new VideoPlayTime(mActivity);
			addView(videoPlayTime);
			
			videoTotalTime = new VideoTotalTime(mActivity);
			addView(videoTotalTime);
			
			seekBarLayout = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity,56));
			// IDs 2 and 3 are the ones VideoPlayTime and VideoTotalTime set on themselves, so the
			// seek bar row stretches between the elapsed and total time labels.
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
			layoutParams.addRule(RelativeLayout.LEFT_OF, 3);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.setMargins(XinydUtils.getPXHeight(mActivity,40), 0,
					XinydUtils.getPXHeight(mActivity,40),
					XinydUtils.getPXHeight(mActivity,180));
			seekBarLayout.setLayoutParams(layoutParams);
			videoSeekBar = new VideoSeekBar(mActivity);
			seekBarLayout.addView(videoSeekBar);
			addView(seekBarLayout);
		default:
			break;
		}
	}

	private void initViewListener(){
		if(backButton != null){
			backButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.onTouchBack();
					}
				}
			});
		}
		
		if(playButton != null){
			playButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playButton.changeButtonBackground();
					centerPlayButton.showOrHiddenButton();
					if(mListener != null){
						mListener.onTouchPlay();
					}
				}
			});
		}
		
		if(centerPlayButton != null){
			centerPlayButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playButton.changeButtonBackground();
					centerPlayButton.showOrHiddenButton();
					if(mListener != null){
						mListener.onTouchCenterPlay();
					}
				}
			});
		}
		
		if(videoSeekBar != null){
			videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if(mListener != null){
						// Progress is reported only when the drag ends, and in seconds, since
						// initVideoInfo and changeVideoInfo set the bar's max and progress in
						// seconds.
						mListener.onSlideProgress(seekBar.getProgress());
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
		}
		
		if(seekBarLayout != null){
			seekBarLayout.setOnTouchListener(new OnTouchListener() {
				
				// Forwards touches near the seek bar to it, centred vertically and clamped to its width.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Rect seekRect = new Rect();
					videoSeekBar.getHitRect(seekRect);
					
					// Touches more than 500 px above or below the bar's hit rectangle return
					// false, so this listener does not handle them; for a bar spanning y 20 to 30,
					// a touch at y 600 exceeds 530 and is left alone.
					if (event.getY() < (seekRect.top - 500)
							|| event.getY() > (seekRect.bottom + 500)) {
						return false;
					}
					
					float y = seekRect.top + seekRect.height() / 2;
					float x = event.getX() - seekRect.left;
					if (x < 0) {
						x = 0;
					} else if (x > seekRect.width()) {
						x = seekRect.width();
					}

					MotionEvent seekEvent = MotionEvent.obtain(event.getDownTime(),
							event.getEventTime(), event.getAction(), x, y,
							event.getMetaState());
					return videoSeekBar.onTouchEvent(seekEvent);
				}
			});
		}
		
	}
	
	/**
	 * Flips both buttons as a click would but does not notify the listener; like the two info
	 * methods below, it needs the children built in initView.
	 */
	public void videoPlayComplete(){
		playButton.changeButtonBackground();
		centerPlayButton.showOrHiddenButton();
	}
	
	/**
	 * Rounds to the nearest second: 12,600 ms gives 12 with a 600 ms remainder, which is at least
	 * 500, so 13 and "00:13"; 4,400 ms gives "00:04" with a padding zero. The rounded value also
	 * becomes the seek bar's maximum.
	 */
	public void initVideoInfo(int duration){
		int sec = duration / 1000;
		if(((duration - sec * 1000) >= 500)){
			sec ++;
		}
		
		if(sec > 9){
			videoTotalTime.setText("00:" + sec);
		}else{
			videoTotalTime.setText("00:0" + sec);
		}
		videoSeekBar.setMax(sec);
	}
	
	/**
	 * Uses the same rounding as initVideoInfo so progress and max share a unit; a position of
	 * 12,600 ms sets progress 13.
	 */
	public void changeVideoInfo(int timing){
		int sec = timing / 1000;
		if(((timing - sec * 1000) >= 500)){
			sec ++;
		}
		
		if(sec > 9){
			videoPlayTime.setText("00:" + sec);
		}else{
			videoPlayTime.setText("00:0" + sec);
		}
		videoSeekBar.setProgress(sec);
		
	}
}
