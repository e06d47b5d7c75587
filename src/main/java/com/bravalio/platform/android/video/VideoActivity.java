/*
 * Full-screen player for the "url" extra, drawn as a VideoView with a VideoControlLayout overlay.
 * onCreate builds the views and then initVideoViewListener sets the source and wires the player
 * and control callbacks. Once the video is prepared, play starts it and launches a thread that
 * polls the position every 500 ms. Those positions are posted to changeHandler, which updates the
 * controls on the main thread. isPlaying and isComplete carry the state between play, pause, the
 * toggle and completion.
 */
package com.bravalio.platform.android.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.video.widget.VideoControlLayout;

public class VideoActivity extends Activity {

	
	/**
	 * The three ids are consecutive: 1, 2 and 3.
	 */
	public static final int VIDEO_PLAY_BUTTON_ID = 1;
	public static final int VIDEO_PLAY_CURRENT_TIME_ID = VIDEO_PLAY_BUTTON_ID+1;
	public static final int VIDEO_PLAY_TOTAL_TIME_ID = VIDEO_PLAY_CURRENT_TIME_ID+1;
	
	/**
	 * Starts true because playback begins automatically when the video is prepared, so the first
	 * toggle pauses.
	 */
	private boolean isPlaying = true; //当前的播放状态
	
	/**
	 * Set on completion so the next play calls resume instead of start.
	 */
	private boolean isComplete = false;
	private VideoControlLayout videoControlLayout;
	private VideoView mVideoView;

    private String mUrl;
    
    /**
     * The no-argument Handler binds to the thread that creates the activity, which lets the poller
     * thread hand positions to the UI; msg.obj carries the position in milliseconds.
     */
    private Handler changeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(videoControlLayout!=null) {
				int currentTime = (int) msg.obj;
				videoControlLayout.changeVideoInfo(currentTime);
			}
		}
    	
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 获取需要播放视频的地址(url:网络，本地)
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");

        final FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.TRANSPARENT);

        mVideoView = new VideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT,
        		FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(params);
        layout.addView(mVideoView);
        videoControlLayout = new VideoControlLayout(this);
        layout.addView(videoControlLayout);
        // Tapping the video shows the controls, and tapping the controls hides them again.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logE("mVideoView click");
                videoControlLayout.setVisibility(View.VISIBLE);
            }
        });
        videoControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logE("videoControlLayout click");
                videoControlLayout.setVisibility(View.GONE);
            }
        });
        
        setContentView(layout);
        // Runs after setContentView so the views already exist when the listeners are attached.
        initVideoViewListener();
	}

    private void initVideoViewListener() {
    	if(mVideoView==null) {
    		return;
    	}
		// With an empty url no source is set.
		if (!TextUtils.isEmpty(mUrl)) {
            // Any url containing "http", https included, is parsed as a URI; anything else is
            // treated as a file path.
            if (mUrl.contains("http")) {
                // 网络视频播放
                mVideoView.setVideoURI(Uri.parse(mUrl));
            } else {
                // 本地视频播放
                mVideoView.setVideoPath(mUrl);
            }
        }
		//视频加载完成的回调监听
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				XinydUtils.logE("视频加载完成,准备好播放视频的回调");
				// play runs before initVideoInfo; the duration is only valid once the video is
				// prepared.
				play();
				initVideoInfo();
			}
		});

		//监听视频播放完成以后的回调
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				XinydUtils.logE("视频播放完成后的回调");
				isComplete = true;
				// Clearing isPlaying makes the next toggle call play, which resumes because
				// isComplete is set.
				isPlaying = false;
				if(videoControlLayout!=null) {
					videoControlLayout.videoPlayComplete();
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false leaves the error to VideoView's default handling.
				return false;
			}
		});
		if(videoControlLayout == null) {
			return;
		}
		videoControlLayout.setVideoControlListener(new XinydInterface.onVideoControlListener() {
            @Override
            public void onTouchPlay() {
            	playOrPauseVideo();
            }

            @Override
            public void onTouchBack() {
            	finish();
            }

            @Override
            public void onTouchCenterPlay() {
            	playOrPauseVideo();
			}

			@Override
			public void onSlideProgress(int progress) {
				XinydUtils.logE("onSlideProgress ---> "+progress);
				// The slider reports seconds, so 12 becomes a seek to 12000 ms.
				seekVideo(progress*1000); //单位是毫秒
			}
		});
	}

	/**
	 * Every call starts a new poller thread through changeTime.
	 */
	private void play() {
		if(mVideoView!=null) {
			if(isComplete) {
				mVideoView.resume();
			}else {
				mVideoView.start();
			}
			isComplete = false;
		}
		changeTime();
	}
    
    private void pause() {
    	if(mVideoView!=null) {
			mVideoView.pause();
		}
    }
    
    private void playOrPauseVideo() {
    	if(isPlaying) {
    		pause();
    	}else {
    		play();
    	}
    	// The flag flips after the action, so it describes the state that the action just
    	// produced.
    	isPlaying = !isPlaying;
    }
    
    private void seekVideo(int progress) {
    	XinydUtils.logE("seekVideo -----> "+progress);
		if(mVideoView!=null) {
			mVideoView.seekTo(progress);;
		}
		if(videoControlLayout!=null) {
			// Updates the controls with the target position right away, without waiting for the
			// next poll.
			videoControlLayout.changeVideoInfo(progress);
		}
	}
    
    private void initVideoInfo() {
    	if(mVideoView == null) {
    		return;
    	}
    	int totalTime = mVideoView.getDuration(); //毫秒为单位
    	XinydUtils.logE("totalTime -----> "+totalTime);
    	if(videoControlLayout!=null) {
    		videoControlLayout.initVideoInfo(totalTime);
    	}
    }
    
    private void changeTime() {
    	if(mVideoView == null) {
    		return;
    	}
    	// The loop ends once the view stops playing, after a pause or completion, so each play
    	// needs a fresh thread; sleeping 500 ms gives two updates a second.
    	new Thread(new Runnable() {
			public void run() {
				try {
					while(mVideoView.isPlaying()) {
						int currentTime = mVideoView.getCurrentPosition(); //毫秒为单位
						XinydUtils.logE("currentTime ----> "+currentTime);
						
						Message msg = new Message();
						msg.obj = currentTime;
						changeHandler .sendMessage(msg);
						Thread.sleep(500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
    }

}
