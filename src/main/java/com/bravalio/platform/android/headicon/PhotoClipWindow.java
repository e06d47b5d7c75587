/*
 * Shows a full-screen black panel over the current activity in which the user crops a bitmap, can
 * rotate it, and saves the crop as square PNG icons, one for each requested size. The constructor
 * reads the screen size and calls showWindow, which builds the layout through createWindow on the
 * UI thread and adds it to the activity's WindowManager. Before display, the source bitmap is
 * scaled down to fit within the screen width and 70% of the screen height. Rotating replaces
 * mBitmap and scales it again. Saving or failing is reported through the head-icon listener, and
 * the panel is removed after save or cancel.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Covers the deprecated Display.getWidth/getHeight calls used in the constructor.
 */
@SuppressWarnings("deprecation")
public class PhotoClipWindow {
	public Activity mActivity;
	public View mWindow;
	public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
	private float screenWidth;
	private float screenHeight;
	/**
	 * Source image; each rotation replaces it with a new rotated bitmap, so later crops use the
	 * rotated version.
	 */
	public Bitmap mBitmap;
	private MyCropView cropView;
	/**
	 * Private and never reassigned here, so it is always false and the crop view is always built
	 * with true.
	 */
	private boolean isMessageImage=false;
	/**
	 * Each entry is the edge length in pixels of one saved square icon; duplicate sizes write the
	 * same file twice.
	 */
	public int[] mSizes;

	/**
	 * Constant.activity must already be set, because it is used both as mActivity and for the
	 * display size. The screen size is read once here and drives all later scaling and button
	 * margins. Constructing the object shows the panel at once.
	 */
	public PhotoClipWindow(Bitmap bm,int[] sizes,XinydInterface.onGetHeadIconListener listener) {
		mActivity = Constant.activity;
		mBitmap = bm;
		mSizes = sizes;
		mOnGetHeadIconListener = listener;
		WindowManager wm = (WindowManager) Constant.activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		showWindow();
	}

	/**
	 * 在Activity上显示此窗口
	 */
	public void showWindow() {
		// WindowManager.addView must run on the UI thread, and the constructor may be called from
		// elsewhere. A failure is only printed: the panel does not appear and the listener is not
		// told.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					View window = createWindow();
					// A full-size translucent application panel, attached to the activity's
					// window, that keeps the screen on.
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
							WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							PixelFormat.TRANSLUCENT);
					params.gravity = Gravity.CENTER;
					mActivity.getWindowManager().addView(window, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 创建窗口
	 */
	public View createWindow() {
		// Later calls return the same cached layout instead of building a new one.
		if (mWindow != null) {
			return mWindow;
		}
		RelativeLayout rl = new RelativeLayout(mActivity);
		rl.setBackgroundColor(0xFF000000);

		cropView = new MyCropView(mActivity,!isMessageImage);
		RelativeLayout.LayoutParams cropViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cropView.setLayoutParams(cropViewParams);
		// cropView must exist before this call, because setMyCropViewBitmap hands the scaled
		// bitmap to it.
		setMyCropViewBitmap();

		Button cancelBtn = new Button(mActivity);
		RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Top margin is 5% of the screen height; for example, on a 1920-pixel-tall screen it is 96
		// px.
		cancelBtnParams.setMargins(20, (int) (screenHeight * 0.05f), 0, 0);
		cancelBtn.setLayoutParams(cancelBtnParams);
		cancelBtn.setText(XinydUtils.getMessage("cut_cancel"));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel closes the panel without calling the listener.
				removeView(mWindow);
			}
		});

		Button rotateBtn = new Button(mActivity);
		RelativeLayout.LayoutParams rotateBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rotateBtnParams.setMargins(0, (int) (screenHeight * 0.05f), 0, 0);
		rotateBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rotateBtn.setLayoutParams(rotateBtnParams);
		rotateBtn.setText(XinydUtils.getMessage("cut_rotate"));
		rotateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rotation swaps width and height, so the crop view's bitmap is scaled again to
				// fit.
				rotateBitmap();
				setMyCropViewBitmap();
			}
		});

		Button okBtn = new Button(mActivity);
		RelativeLayout.LayoutParams okBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		okBtnParams.setMargins(0, (int) (screenHeight * 0.05f), 20, 0);
		okBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		okBtn.setLayoutParams(okBtnParams);
		okBtn.setText(XinydUtils.getMessage("cut_save"));
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null crop reports onFailed. In both cases the panel is removed afterwards.
				Bitmap newBitmap = cropView.getCropedImage();
				if (newBitmap != null) {
					saveBitmap(newBitmap);
				} else {
					if (mOnGetHeadIconListener!=null) {
						mOnGetHeadIconListener.onFailed();
					}
				}
				removeView(mWindow);
			}
		});
		rl.addView(cropView);
		rl.addView(cancelBtn);
		// The rotate button is added only when Constant.gameID is 107; for other values it is
		// created but never shown.
		if (Constant.gameID == 107) {
			rl.addView(rotateBtn);
		}
		rl.addView(okBtn);

		mWindow = rl;
		return mWindow;
	}

	/**
	 * Width and height are scaled independently to exactly newWidth by newHeight, so the aspect
	 * ratio can change. For example, 400x300 to 128x128 uses factors 0.32 and about 0.427.
	 * Fractional targets are truncated by createBitmap's rounding of the scaled size.
	 */
	public Bitmap compressionBitmap(Bitmap bitmap, float newWidth, float newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	public void setMyCropViewBitmap() {
		// Images at least as wide as the screen, or at least 70% of its height, are shrunk by the
		// smaller of the two ratios so both limits hold. Smaller images are passed through
		// unchanged and never enlarged. For example, on a 1080x1920 screen a 2160x1080 bitmap
		// gives widthRatio 0.5 and heightRatio 1344/1080 ≈ 1.24, so it becomes 1080x540.
		if (mBitmap.getWidth() >= screenWidth || mBitmap.getHeight() >= screenHeight * 0.7f) {
			float widthRatio = screenWidth / mBitmap.getWidth();
			float heightRatio = screenHeight * 0.7f / mBitmap.getHeight();
			float compression = 0.0f;
			if (widthRatio <= heightRatio) {
				compression = widthRatio;
			} else {
				compression = heightRatio;
			}
			XinydUtils.logE("width:" + mBitmap.getWidth() * compression + ",height:" + mBitmap.getHeight() * compression);
			cropView.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth() * compression, mBitmap.getHeight() * compression));
		} else {
			cropView.setBitmap(mBitmap);
		}
	}

	/**
	 * Rotates 90 degrees clockwise into a new bitmap. Filtering is off because an exact quarter
	 * turn needs no resampling.
	 */
	private void rotateBitmap() {
		if (mBitmap == null) {
			return;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(90);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
	}

	/**
	 * Writes into the app-specific external Pictures directory if there is one, otherwise into a
	 * Pictures folder under the internal files directory, creating it if needed. If neither
	 * directory exists, outPath stays empty and only onFailed is reported.
	 */
	private void saveBitmap(Bitmap bitmap) {
		File outDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File internalDir = mActivity.getFilesDir();
		if (outDir == null) {
			outDir = internalDir;
		}
		String outPath;
		if (outDir != null) {
			outPath = outDir.getAbsolutePath();
		} else {
			outPath = "";
		}
		if (internalDir != null && outPath.equals(internalDir.getAbsolutePath())) {
			outPath = outPath + "/Pictures";
			File dir = new File(outPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Log.i("TAG", "dir path:" + outPath);
			try {
				// Each size is scaled from the same crop and written as cached_icon_<size>.png,
				// replacing any earlier file. onComplete fires only after every size is written.
				// The first exception stops the loop, leaving earlier files in place, and reports
				// onFailed.
				for(int i=0;i<mSizes.length;i++){
					Bitmap icon = compressionBitmap(bitmap, mSizes[i], mSizes[i]);
					File file = new File(outPath + "/cached_icon_"+mSizes[i] +".png");
					
					if (file.exists()) {
						file.delete();
					}
					OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
					icon.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
					os.close();
				}
				if (mOnGetHeadIconListener!=null) {
					mOnGetHeadIconListener.onComplete("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mOnGetHeadIconListener!=null) {
					mOnGetHeadIconListener.onFailed();
				}
			}
		} else {
			Log.i("TAG", "dir path:" + outPath);
			// An empty path means no storage directory was found.
			if (!TextUtils.isEmpty(outPath)) {
				try {
					for(int i=0;i<mSizes.length;i++){
						Bitmap icon = compressionBitmap(bitmap, mSizes[i], mSizes[i]);
						File file = new File(outPath + "/cached_icon_"+mSizes[i]+".png");
						if (file.exists()) {
							file.delete();
						}
						OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
						icon.compress(Bitmap.CompressFormat.PNG, 100, os);
						os.flush();
						os.close();
					}
					if (mOnGetHeadIconListener!=null) {
						mOnGetHeadIconListener.onComplete("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mOnGetHeadIconListener!=null) {
						mOnGetHeadIconListener.onFailed();
					}
				}
			} else {
				if (mOnGetHeadIconListener!=null) {
					mOnGetHeadIconListener.onFailed();
				}
			}
		}
	}

	/**
	 * The view is removed on the UI thread. A null view or activity is ignored, and an exception
	 * from removeView, such as the view not being attached, is only printed.
	 */
	private void removeView(final View v) {
		if (v!=null&&mActivity!=null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mActivity.getWindowManager().removeView(v);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
}
