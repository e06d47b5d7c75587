/*
 * Shows a full-screen overlay that previews a bitmap and lets the user send either the original or
 * a copy resized to 720 px wide, saving the chosen bitmap through
 * LocalPictureHelper.saveBitmapToLocal. The constructor runs initData at once, so the size label,
 * the over-limit flag and the preview bitmap exist before the view is built. showWindow builds the
 * view through createWindow on the UI thread and adds it to the activity's WindowManager.
 * createWindow caches the view in mWindow, which removeWindow later takes off. Layout, labels and
 * size limits vary with Constant.gameID.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBackButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBottomLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageCheckBox;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageMainLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageNavBar;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageTitleTextView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameChatImageWindow {

    private Activity mActivity;
    private Bitmap mBitmap;
    /**
     * Human-readable byte count from getImageSize, appended to the checkbox label except for game
     * 136.
     */
    private String showImageSize = "";
    /**
     * Mirrors the checkbox state and is read when the send button is clicked.
     */
    private boolean useOriImage = false;
    /**
     * Set once in initData when the reported byte size is over the game's limit; it only blocks
     * sending the original.
     */
    private boolean isUpMaxImage = false;
    /**
     * Holds the built view so createWindow returns the same tree again and removeWindow knows what
     * to remove; it is never reset to null.
     */
    private View mWindow;
    /**
     * Preview bitmap scaled to fit the screen width and 60% of its height, or the source bitmap
     * itself when it already fits.
     */
    private Bitmap showBitmap;
    /**
     * Target width in pixels for the copy saved when the original is not chosen.
     */
    private static int FIXED_WIDTH = 720;

    /**
     * imgSize is the byte count used for the label and the limit check, not the bitmap's memory
     * size; bitmap must be non-null because initData reads its dimensions immediately.
     */
    public GameChatImageWindow(Activity activity, Bitmap bitmap, long imgSize) {
        mActivity = activity;
        mBitmap = bitmap;
        initData(mBitmap, imgSize);
    }

    public void showWindow(){
        // Adding views to the WindowManager must happen on the UI thread, so the work is posted
        // rather than run on the caller's thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    View window = createWindow();
                    // Default params fill the screen, keep it on and lay out in screen space with
                    // a translucent format.
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 1000, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
                    // For games 134 and 136 the overlay hides the status and navigation bars; the
                    // listener reapplies the same flags whenever system UI visibility changes, so
                    // the bars hide again after the user reveals them.
                    if(Constant.gameID==134 || Constant.gameID == 136){
                        wmlp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 1000, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                        window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }

                        });
                    }
                    wmlp.gravity = Gravity.CENTER | Gravity.CENTER;
                    // Any exception from building or adding the view is only printed, so the
                    // caller gets no signal that the overlay failed to appear.
                    mActivity.getWindowManager().addView(window, wmlp);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds a nav bar, an image view and a bottom bar inside the main layout, wiring the back
     * button to removeWindow and the send button to the save paths.
     */
    private View createWindow(){
        if(mWindow!=null){
            return mWindow;
        }

        GameImageMainLayout mainLayout = new GameImageMainLayout(mActivity);
        GameImageNavBar navBar = new GameImageNavBar(mActivity);
        GameImageBackButton backButton = new GameImageBackButton(mActivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });

        GameImageTitleTextView titleView = new GameImageTitleTextView(mActivity);
        titleView.setText(XinydUtils.getMessage("upload_image"));

        GameImageShowImageView showImageView = new GameImageShowImageView(mActivity);
        showImageView.setImageBitmap(showBitmap);

        //-----------------加载下方View--------------//
        GameImageBottomLayout bottomLayout = new GameImageBottomLayout(mActivity);
        CheckBox oriImageCheckBox = new GameImageCheckBox(mActivity);
        // Game 136 shows the label without the size suffix; other games show, for example,
        // "\tlabel  (2.3M)".
        if(Constant.gameID == 136){
            oriImageCheckBox.setText("\t"+XinydUtils.getMessage("original_image"));
        }else{
            oriImageCheckBox.setText("\t"+XinydUtils.getMessage("original_image")+"  ("+showImageSize+")");
        }

        oriImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useOriImage = isChecked;
            }
        });


        Button sendButton = new GameImageSendButton(mActivity);
        // For game 127 the send button keeps whatever text GameImageSendButton gives it.
        if(Constant.gameID != 127){
            sendButton.setText(XinydUtils.getMessage("send_image"));
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: original chosen and over the limit shows a toast and leaves the
                // window open; original chosen within the limit saves mBitmap unscaled; original
                // not chosen saves a copy scaled by changeImageSize. The last two close the
                // window.
                if(useOriImage){
                    if(isUpMaxImage){
                        // The VIP check comes first, so a VIP user sees upload_msg1 regardless of
                        // game id.
                        if (Constant.isVIP){
                            XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("upload_msg1"));
                        }else if(Constant.gameID == 127){
                            if(Constant.isPhotoWall){
                                XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
                            }else{
                                XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("grand_upload_msg"));
                            }
                        }else if(Constant.gameID == 136 || Constant.gameID == 134){
                            XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("upload_image_size_limit"));
                        }else {
                            XinydToastUtil.showMessage(mActivity,XinydUtils.getMessage("upload_msg"));
                        }
                    }else{
                        LocalPictureHelper.saveBitmapToLocal(mBitmap);
                        removeWindow();
                    }
                }else{
                    changeImageSize(mBitmap);
                    removeWindow();
                }
            }
        });

        // Game 136 places the back button in the bottom bar beside the checkbox and send button;
        // all other games place it in the nav bar before the title.
        if(Constant.gameID == 136){
            navBar.addView(titleView);
            bottomLayout.addView(backButton);
            bottomLayout.addView(oriImageCheckBox);
            bottomLayout.addView(sendButton);

            mainLayout.addView(navBar);
            mainLayout.addView(showImageView);
            mainLayout.addView(bottomLayout);
        }else{
            navBar.addView(backButton);
            navBar.addView(titleView);
            bottomLayout.addView(oriImageCheckBox);
            bottomLayout.addView(sendButton);

            mainLayout.addView(navBar);
            mainLayout.addView(showImageView);
            mainLayout.addView(bottomLayout);
        }
        mWindow = mainLayout;

        return mainLayout;
    }

    public void removeWindow(){
        // Does nothing if the window was never built; because mWindow is kept, a later showWindow
        // adds the same view tree again.
        if(mWindow!=null && mActivity!=null){
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // removeView throws if the view is not currently attached; that exception
                        // is caught and printed.
                        mActivity.getWindowManager().removeView(mWindow);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * 将图片缩放到固定宽度后保存到本地
     *
     * @param mBitmap
     */
    private void changeImageSize(Bitmap mBitmap) {
        // Scales by FIXED_WIDTH / width on both branches, so the copy is always 720 px wide with
        // the same aspect ratio: 1440x1080 becomes 720x540, and a narrower 360x240 is enlarged to
        // 720x480.
        int imageWidth = mBitmap.getWidth();
        int imageHeight = mBitmap.getHeight();
        if (imageWidth <= FIXED_WIDTH) {
            float scaleX = FIXED_WIDTH / (float) imageWidth;
            float dx = scaleX * imageWidth;
            float dy = scaleX * imageHeight;
            Bitmap compressionBmp = compressionBitmap(mBitmap, dx, dy);
            LocalPictureHelper.saveBitmapToLocal(compressionBmp);
        } else {
            float scaleX = FIXED_WIDTH / (float) imageWidth;
            float dx = scaleX * imageWidth;
            float dy = scaleX * imageHeight;
            Bitmap compressionBmp = compressionBitmap(mBitmap, dx, dy);
            LocalPictureHelper.saveBitmapToLocal(compressionBmp);
        }
    }

    private void initData(Bitmap bitmap, long imgSize) {
        // Formats the label before the limit check; both use the same imgSize.
        showImageSize = getImageSize(imgSize);
        XinydUtils.logE("getRowBytes: "+bitmap.getRowBytes());
        XinydUtils.logE("memory: "+imgSize);
        // Game 127 allows up to 2 * 1024 * 1024 = 2097152 bytes; other games allow up to 1.8 *
        // 1024 * 1024 = 1887436.8, compared as a double, so 1887437 bytes is already over.
        if (Constant.gameID == 127) {
            // 最大可传2M
            if (imgSize > 2 * 1024 * 1024) {
                isUpMaxImage = true;
            }
        }else {
            if (imgSize > 1.8 * 1024 * 1024) {
                isUpMaxImage = true;
            }
        }
        // The preview box is the full display width by 60% of the display height, as reported by
        // the Display for the default screen.
        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = (int)(display.getHeight()*0.6);
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        XinydUtils.logE("imageWidth: "+imageWidth);
        XinydUtils.logE("imageHeight: "+imageHeight);
        XinydUtils.logE("screenWidth: "+screenWidth);
        XinydUtils.logE("screenHeight: "+screenHeight);
        // The image is scaled only when one side exceeds the box, and the smaller of the two
        // ratios is used so both sides fit: with a 1080x1152 box and a 2160x1440 image, scaleW is
        // 0.5 and scaleH is 0.8, so the preview is 1080x720.
        if (imageWidth > screenWidth || imageHeight > screenHeight) {
            float scaleW = screenWidth / (float) imageWidth;
            float scaleH = screenHeight / (float) imageHeight;
            float scale = scaleW <scaleH ?scaleW:scaleH;
            showBitmap =  compressionBitmap(bitmap, scale* imageWidth, scale* imageHeight);
        } else {
            // An image that already fits is shown at its own size, and showBitmap is the same
            // object as mBitmap.
            showBitmap = bitmap;
        }
        XinydUtils.logE("bitmapWidth: "+showBitmap.getWidth());
        XinydUtils.logE("bitmapHeight: "+showBitmap.getHeight());
    }

    /**
     * dx and dy are the target width and height, not offsets; the matrix scales by target/source
     * on each axis and createBitmap applies it with filtering, so 720/1440 gives a 0.5 scale.
     */
    private Bitmap compressionBitmap(Bitmap mBitmap, float dx, float dy) {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(dx / width, dy / height);// 长和宽放大缩小的比例
        Bitmap newbmp = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix,true);
        return newbmp;
    }

    /**
     * 图片大小转换
     */
    private String getImageSize(long fileS) {
        // Under 1024 bytes prints whole bytes (512 gives "512B"); up to 100 KiB prints one decimal
        // with "KB" (51200 gives "50.0KB"); above 100 KiB and below 1 MiB prints no decimals with
        // "K" (204800 gives "200K"); from 1 MiB prints one decimal with "M" (3145728 gives
        // "3.0M"). String.format uses the default locale, so the decimal separator can be a comma.
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = String.format("%dB", fileS);
        } else if (fileS < 1048576) {
            if((float) fileS / 1024 > 100){
                fileSizeString = String.format("%.0fK", (float) fileS / 1024);
            }else{
                fileSizeString = String.format("%.1fKB", (float) fileS / 1024);
            }
        } else {
            fileSizeString = String.format("%.1fM", (float) fileS / 1048576);
        }
        return fileSizeString;
    }

}
