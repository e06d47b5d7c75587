/*
 * Lets the user pick a gallery video, checks its length, compresses it, uploads it, and opens
 * VideoActivity to play videos. uploadVideo stores the listener and starts the picker under
 * request code 1016 once storage permission is granted. The host activity must forward its results
 * to onActivityResult. That method reads the chosen MediaStore row, saves a micro thumbnail and
 * compresses the video to a local file. After a successful compression it uploads on a background
 * thread and reports either the URL and thumbnail size or a numeric failure code. playVideo plays
 * a locally stored copy when one exists and the remote URL otherwise.
 */
package com.bravalio.platform.android.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.videocompressor.VideoCompress;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoUtils {

	/**
	 * Each uploadVideo call replaces this listener, so overlapping uploads all report to the
	 * newest one.
	 */
	private static XinydInterface.onUploadVideoListener mOnUploadVideoListener;
	
	public static void uploadVideo(XinydInterface.onUploadVideoListener listener) {
		mOnUploadVideoListener = listener;
		if(XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			intent.setType("video/*");
			// Request code 1016 must match the check in onActivityResult.
			Constant.activity.startActivityForResult(intent,1016);
		}else {
			XinydPermission.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XinydInterface.onRequestPermissionListener() {	
				@Override
				public void onSuccessed() {
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					intent.setType("video/*");
					Constant.activity.startActivityForResult(intent,1016);
				}
				
				@Override
				public void onFailed(int code) {
					if(mOnUploadVideoListener != null) {
						// A permission denial reports 997, the same code used later when the
						// cursor has no row.
						mOnUploadVideoListener.onFailed(997);
					}
				}
			});
		}
	}
	
	/**
	 * Ignores other request codes and non-OK results, such as a cancelled picker, without
	 * notifying the listener.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 1016 && resultCode == Activity.RESULT_OK) {
			Uri videoUri = data.getData();
			ContentResolver cr = Constant.activity.getContentResolver();
			if(videoUri != null) {
						Cursor cursor = cr.query(videoUri, null, null, null, null);
						if(cursor != null) {
							//将光标移动到开头 ，这个很重要，不小心很容易引起越界
							if(cursor.moveToFirst()) {
								int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
								XinydUtils.logE("duration ----> "+duration);
								// Duration is in milliseconds: 16000 passes, while 16001 shows a
								// toast and reports 999.
								if(duration > 16000) {
									XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("upload_video_limit"));
									if(mOnUploadVideoListener != null) {
										mOnUploadVideoListener.onFailed(999);
									}
									return;
								}
								// One timestamp is shared by the video and thumbnail names so they
								// pair, e.g. video_<gameID>_<deviceID>_<millis>.mp4 and
								// video_one_image_<gameID>_<deviceID>_<millis>.png.
								long currentTime = System.currentTimeMillis();
								String videoFileName = "video_"+Constant.gameID+"_"+Constant.deviceID+"_"+currentTime+".mp4";
								String videoImageFileName = "video_one_image_"+Constant.gameID+"_"+Constant.deviceID+"_"+currentTime+".png";
								
								int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
								XinydUtils.logE("imageId ----> "+imageId);
								// Looks up the thumbnail by the row's _ID; if it is null no png is
								// written, yet its path is still reported and its width and height
								// are reported as 0.
								Bitmap oneBitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, imageId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
								final File localImagePathFile = XinydFileUtils.getLocalFile(null, "video", videoImageFileName);
								if(oneBitmap != null){
									XinydPictureUtils.saveBitmapToLocal(oneBitmap, localImagePathFile);
								}
					            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					            XinydUtils.logE("size ----> "+size);
					            // The DATA column gives the source file path fed to the
					            // compressor.
					            String tempPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					            XinydUtils.logE("path ----> "+tempPath);
					            final File localVideoFile = XinydFileUtils.getLocalFile(null, "video", videoFileName);
					            XinydUtils.logE("videoFile: "+localVideoFile.getAbsolutePath());
					            
					            // Compresses into the local mp4, and only onSuccess goes on to
					            // upload; onFail reports 998.
					            VideoCompress.compressVideoLow(tempPath,  localVideoFile.getAbsolutePath(), new VideoCompress.CompressListener() {

					                @Override
					                public void onStart() {
					                    XinydUtils.logE("compressVideoHigh start");
					                }

					                @Override
					                public void onSuccess() {
					                    XinydUtils.logE("compressVideoHigh onsuccess");
					                    // The network upload runs on a new thread, so the listener
					                    // is called from that thread, not the main thread.
					                    new Thread(new Runnable() {
											@Override
											public void run() {
												try {
		                    						HashMap<String,String> uploadMap = new HashMap<>();
		                    						uploadMap.put("type","sdk");
		                    						uploadMap.put("game_id",String.valueOf(Constant.gameID));
		                    						uploadMap.put("device_id",Constant.deviceID);
		                    						
		                    						String result = XinydFileUtils.uploadFile(Constant.platformURL+"apis/sdk/upload_gm_video", localVideoFile, uploadMap,"video_file","video/mp4");
		                    						XinydUtils.logE("upload_gm_video: "+result);
		                    						JSONObject obj = new JSONObject(result);
						                			// A missing error_code becomes -1 and counts as
						                			// failure; 0 means success with the video URL in
						                			// "data".
						                			int errorCode = obj.optInt("error_code", -1);
							                		if(errorCode == 0) {
							                			String videoUrl = obj.optString("data", "");
							                			if(mOnUploadVideoListener != null) {
							                				mOnUploadVideoListener.onSuccess(oneBitmap != null ? oneBitmap.getWidth() : 0,  oneBitmap != null ? oneBitmap.getHeight() : 0,  videoUrl, localImagePathFile.getAbsolutePath());
							                			}
							                		}else {
							                			if(mOnUploadVideoListener != null) {
							                				mOnUploadVideoListener.onFailed(errorCode);
							                			}
							                		}
		                    					} catch (Exception e) {
		                    						// Any exception, including a reply that is not JSON,
		                    						// reports -1.
		                    						e.printStackTrace();
		                    						if(mOnUploadVideoListener != null) {
		                    							mOnUploadVideoListener.onFailed(-1);
		                    						}
		                    					}
											}
										}).start();
					                    
					                }

					                @Override
					                public void onFail() {
					                    XinydUtils.logE("compressVideoHigh onfailed");
					                    if(mOnUploadVideoListener != null) {
			                				mOnUploadVideoListener.onFailed(998);
			                			}
					                }

					                @Override
					                public void onProgress(float percent) {
					                    XinydUtils.logE("compressVideoHigh onProgress: "+percent);
					                }
					            });
								
							}else {
								// An empty cursor reports 997.
								XinydUtils.logE("cursor is not move to first");
								if(mOnUploadVideoListener != null) {
	                				mOnUploadVideoListener.onFailed(997);
	                			}
							}
						}else {
							// A null cursor reports 996 and a null URI reports 995.
							XinydUtils.logE("cursor is null");
							if(mOnUploadVideoListener != null) {
		        				mOnUploadVideoListener.onFailed(996);
		        			}
						}
			}else {
				XinydUtils.logE("video uri is null");
				if(mOnUploadVideoListener != null) {
    				mOnUploadVideoListener.onFailed(995);
    			}
			}
		}
	}
	
	public static void playVideo(String videoUrl) {
		// Takes the text after the last "/", so ".../clips/a.mp4" gives "a.mp4"; a URL with no "/"
		// gives lastIndexOf -1, so the whole string is used.
		String videoName = videoUrl.substring(videoUrl.lastIndexOf("/")+1);
		XinydUtils.logE("videoName ---> "+videoName);
		final File localVideoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
		// If a file with that name already sits in the local video folder, its path replaces the
		// remote URL.
		if(localVideoFile.exists()) {
			videoUrl = localVideoFile.getAbsolutePath();
		}
		XinydUtils.logE("videoUrl: "+videoUrl);
		Intent intent = new Intent(Constant.activity, VideoActivity.class);
		intent.putExtra("url", videoUrl);
		Constant.activity.startActivity(intent);
	}

}
