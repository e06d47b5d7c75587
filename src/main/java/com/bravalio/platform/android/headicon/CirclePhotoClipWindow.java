/*
 * Shows a full-screen black panel over the current activity where the user rotates a photo, crops
 * it through a CircleCropView, and saves the crop as square PNG files, one per requested size. The
 * constructor records the display size and posts window creation to the UI thread. createWindow
 * builds the layout once and caches it in mWindow, which the cancel and save handlers later
 * remove. mBitmap holds the full-resolution source in its current orientation; each rotate or
 * reset replaces it, and setMyCropViewBitmap then gives the crop view a copy shrunk to fit the
 * screen. Save writes the files and reports through the listener before the panel is removed.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CirclePhotoClipWindow
{
	public Activity mActivity;
	public View mWindow;
	public Bitmap mBitmap;
	/**
	 * Edge lengths in pixels; saveBitmap writes one square PNG per entry.
	 */
	public int[] mSizes;
	public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
	private CircleCropView circleCropView;
	/**
	 * Net rotation applied to mBitmap so far; rotateBitmap keeps it at 0, -90, -180 or -270.
	 */
	private int rotateDegrees = 0;
	private float screenWidth,screenHeight;
	/**
	 * Constructing the object is enough to display the panel; the activity comes from
	 * Constant.activity, not from a parameter.
	 */
	public CirclePhotoClipWindow(Bitmap bitmap, int[] sizes, XinydInterface.onGetHeadIconListener onGetHeadIconListener){
		mActivity = Constant.activity;
		mBitmap = bitmap;
		mSizes = sizes;
		mOnGetHeadIconListener = onGetHeadIconListener;

		WindowManager wm = (WindowManager) Constant.activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Raw display size in pixels, used only to bound the preview copy.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		showWindow();
	}
	public void showWindow(){
		// Window views must be added on the UI thread; any exception is only printed, so the
		// listener hears nothing if the panel fails to appear.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The local shadows the field, but createWindow has already stored the same
					// root in the field mWindow.
					View mWindow = createWindow();
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
					layoutParams.gravity = Gravity.CENTER;
					mActivity.getWindowManager().addView(mWindow,layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public View createWindow(){
		if(mWindow != null){
			return mWindow;
		}
		RelativeLayout rootLayout = new RelativeLayout(mActivity);
		rootLayout.setBackgroundColor(Color.BLACK);

		circleCropView = new CircleCropView(mActivity);
		RelativeLayout.LayoutParams cv_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		circleCropView.setLayoutParams(cv_params);

		// Must come after circleCropView is created, because setMyCropViewBitmap writes into it.
		setMyCropViewBitmap();

		Button rotationBtn = new Button(mActivity);
		rotationBtn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn_rotate"));
		rotationBtn.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rotationBtn_params = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(80),XinydUtils.ui2pxMin(80));
		// A bottom margin of 251 lifts this button above the bottom row, whose buttons sit 70 up
		// and are 80 tall in the same units.
		rotationBtn_params.setMargins(XinydUtils.getPXHeight(mActivity,40),0,0,XinydUtils.ui2pxMin(251));
		rotationBtn_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rotationBtn_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rotationBtn.setLayoutParams(rotationBtn_params);
		rotationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rotates the full-size source first and then rescales, since a quarter turn swaps
				// width and height and the fitted size must be recomputed.
				rotateBitmap();
				setMyCropViewBitmap();
			}
		});

		TextView cancelTV = new TextView(mActivity);
		cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.ui2pxMin(32));
		cancelTV.setGravity(Gravity.CENTER);
		cancelTV.setText(XinydUtils.getMessage("cut_cancel"));
		cancelTV.setTextColor(0xFFB1C0B5);
		cancelTV.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn"));
		RelativeLayout.LayoutParams cancelTV_params = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320),XinydUtils.ui2pxMin(80));
		cancelTV_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cancelTV_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelTV_params.setMargins(XinydUtils.getPXHeight(mActivity,40), 0,0,XinydUtils.ui2pxMin(70));
		cancelTV.setLayoutParams(cancelTV_params);
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(mWindow);
			}
		});

		TextView originalRotationTV = new TextView(mActivity);
		originalRotationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.ui2pxMin(32));
		originalRotationTV.setTextColor(Color.WHITE);
		originalRotationTV.setGravity(Gravity.CENTER);
		originalRotationTV.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn"));
		RelativeLayout.LayoutParams originalRotationTV_params = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320),XinydUtils.ui2pxMin(80));
		originalRotationTV_params.setMargins(0, 0,0,XinydUtils.ui2pxMin(70));

		originalRotationTV_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		originalRotationTV_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		originalRotationTV.setLayoutParams(originalRotationTV_params);
		originalRotationTV.setText(XinydUtils.getMessage("cut_reduction"));
		originalRotationTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reductionView();
			}
		});

		TextView saveTV = new TextView(mActivity);
		saveTV.setGravity(Gravity.CENTER);
		saveTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.ui2pxMin(32));
		saveTV.setTextColor(Color.WHITE);
		saveTV.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"nova_circle_crop_btn"));
		RelativeLayout.LayoutParams saveTV_params = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(320),XinydUtils.ui2pxMin(80));
		saveTV_params.setMargins(0, 0,XinydUtils.getPXHeight(mActivity,40),XinydUtils.ui2pxMin(70));
		saveTV_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		saveTV_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		saveTV.setLayoutParams(saveTV_params);
		saveTV.setText(XinydUtils.getMessage("cut_save"));
		saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null crop reports onFailed. In both cases the panel is removed only after
				// saveBitmap returns, so the file writing runs synchronously on the UI thread.
				Bitmap croppedImage = circleCropView.getCroppedImage();
				if(croppedImage != null){
					saveBitmap(croppedImage);
				}else{
					if(mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onFailed();
					}
				}
				removeView(mWindow);
			}
		});

		rootLayout.addView(circleCropView);
		rootLayout.addView(rotationBtn);
		rootLayout.addView(cancelTV);
		rootLayout.addView(originalRotationTV);
		rootLayout.addView(saveTV);

		mWindow = rootLayout;
		return rootLayout;
	}

	private void reductionView(){
		initBitmap();
		setMyCropViewBitmap();
	}

	/**
	 * scaleW and scaleH are target sizes in pixels, not factors: a 400x200 source with targets 100
	 * and 100 gets factors 0.25 and 0.5, giving a 100x100 bitmap whose aspect ratio is not kept.
	 */
	public Bitmap compressionBitmap(Bitmap bGrayscaleAll, float scaleW,float scaleH) {
		Bitmap resizeBitmap = null;
		Matrix matrix = new Matrix();
		int srcWidth = bGrayscaleAll.getWidth();
		int srcHeight = bGrayscaleAll.getHeight();
		matrix.postScale(scaleW / srcWidth, scaleH / srcHeight);
		resizeBitmap = Bitmap.createBitmap(bGrayscaleAll, 0, 0, srcWidth,srcHeight, matrix, true);
		return resizeBitmap;
	}

	public void setMyCropViewBitmap(){
		// A band of ui2pxMin(350) is reserved for the buttons. With a 1080-wide screen, 1500
		// pixels of usable height and a 2160x1500 source, the factor is min(0.5, 1.0) = 0.5,
		// giving 1080x750. A source exactly equal to a bound also takes this branch, with a factor
		// of 1.
		if(mBitmap.getWidth() >= screenWidth || mBitmap.getHeight() >= screenHeight - XinydUtils.ui2pxMin(350) ){
			float scale = Math.min(screenWidth / mBitmap.getWidth(),(screenHeight - XinydUtils.ui2pxMin(350)) / mBitmap.getHeight());
			XinydUtils.logE("setMyCropViewBitmap---width:"+mBitmap.getWidth() * scale+",height:"+mBitmap.getHeight() * scale);

			circleCropView.setBitmap(compressionBitmap(mBitmap,mBitmap.getWidth() * scale ,mBitmap.getHeight()*scale));
		}else{
			circleCropView.setBitmap(mBitmap);
		}
	}

	private void rotateBitmap(){
		if (mBitmap == null) {
			return;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		Matrix m = new Matrix();
		// Java's % keeps the sign, so repeated turns give -90, -180, -270 and then -360 % 360 = 0.
		rotateDegrees = (rotateDegrees - 90) % 360;
		// Always a -90 step, independent of rotateDegrees; a 400x300 source comes back as 300x400.
		m.setRotate(-90);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, m, false);
	}
	// Undoes the accumulated rotation to restore the original orientation
	private void initBitmap(){
		if (mBitmap == null) {
			return;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		Matrix m = new Matrix();
		// After three turns rotateDegrees is -270, so this rotates by +270 and the net rotation is
		// 0.
		m.setRotate(-rotateDegrees);
		rotateDegrees = 0;
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, m, false);
	}
	

	private void saveBitmap(Bitmap headBitmap){
		// Prefers the app's external Pictures directory and falls back to internal storage when
		// that is unavailable.
		File tempDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String dirPath = "";
		File filesDir = mActivity.getFilesDir();
		if(tempDir == null){
			tempDir = filesDir;
		}
		if(tempDir != null){
			dirPath = tempDir.getAbsolutePath();
		}
		// True when the internal fallback was taken; in that case the files go into a Pictures
		// subfolder, created if needed.
		if(filesDir != null && dirPath.equals(filesDir.getAbsolutePath())){
			dirPath = dirPath + "/Pictures";
			File file = new File(dirPath);
			if(!file.exists()){
				file.mkdirs();
			}
			Log.i("TAG","dir path:"+dirPath);

			try {
				Bitmap mBitmap;
				// Each size produces cached_icon_<size>.png, replacing any earlier file. If an
				// exception occurs partway, files already written stay on disk and onFailed is
				// called. An empty size array writes nothing but still reports onComplete.
				for(int i=0;i<mSizes.length;i++){
					mBitmap = compressionBitmap(headBitmap,mSizes[i],mSizes[i]);
					File iconFile = new File(dirPath +"/cached_icon_"+mSizes[i]+".png");
					if(iconFile.exists()){
						iconFile.delete();
					}
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
					OutputStream stream = bos;
					mBitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
					stream.flush();
					stream.close();
				}

				if(mOnGetHeadIconListener != null){
					// Passes an empty string, not a path; the files are located by their fixed
					// names.
					mOnGetHeadIconListener.onComplete("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
			}
		}else{
			Log.i("TAG","dir path:"+dirPath);
			// dirPath is empty only when both the external and the internal directory came back
			// null.
			if(!TextUtils.isEmpty(dirPath)){
				try {
					Bitmap mBitmap;
					for(int i=0;i<mSizes.length;i++){
						mBitmap = compressionBitmap(headBitmap,mSizes[i],mSizes[i]);
						File iconFile = new File(dirPath +"/cached_icon_"+mSizes[i]+".png");
						if(iconFile.exists()){
							iconFile.delete();
						}
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
						OutputStream stream = bos;
						mBitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
						stream.flush();
						stream.close();
					}
					if(mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onComplete("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onFailed();
					}
				}
			}else{
				if(mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
			}

		}
	}

	/**
	 * Removal is posted to the UI thread. An exception, such as the view not being attached, is
	 * printed and does not propagate.
	 */
	private void removeView(final View view){
		if(view == null || mActivity == null){
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mActivity.getWindowManager().removeView(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
