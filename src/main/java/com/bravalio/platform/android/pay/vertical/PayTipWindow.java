/*
 * Shows a centred tip panel over the current activity, with a back row and a title across the top
 * and a content text below. The panel is a view tree built once by createWindow and cached in
 * mWindow. showWindow adds it to the activity's WindowManager, and removeWindow later removes that
 * same cached view on the UI thread. Tapping the back row removes the panel and then calls the
 * listener's onOpened, so the caller learns the tip has been dismissed.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class PayTipWindow {
    /**
     * Read from Constant.activity once, when the instance is created. Adding and removing both go
     * through this activity's WindowManager, so they always act on the same window.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Id for the back arrow, needed so the back text can be placed RIGHT_OF it inside their shared
     * RelativeLayout.
     */
    private static final int BACK_IMAGE_ID = 1;
    /**
     * Cached root view. It is set by the first createWindow call and never cleared, so every later
     * show or remove uses this same instance.
     */
    private View mWindow;

    private String mTitle;
    private String mContent;
    private PayConstant.onControlWindowListener mOnControlWindowListener;

    public PayTipWindow(String title, String content,PayConstant.onControlWindowListener onControlWindowListener){
        this.mTitle = title;
        this.mContent = content;
        this.mOnControlWindowListener = onControlWindowListener;
    }

    public void showWindow(){
        // Any exception while building the views or adding the window is caught and dropped. In
        // that case no panel appears and the listener is never called.
        try {
            View view = createWindow();
            // The panel width is the scaled 970 value and its height wraps the content.
            // TYPE_APPLICATION_PANEL attaches the panel to the activity's own window, and
            // TRANSLUCENT allows the rounded background to show through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity,970),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            // The show animation is looked up by name in Constant.resPackageName. If no such style
            // exists, getIdentifier returns 0 and the window opens with no animation.
            int windowAnimationsStyle = mActivity.getResources().getIdentifier("window_show_style", "style",
                    Constant.resPackageName);
            params.windowAnimations = windowAnimationsStyle;
            mActivity.getWindowManager().addView(view, params);
        }catch (Exception e){

        }
    }

    /**
     * Returns the cached view if one exists, so the layout is built only once per instance and the
     * title and content are fixed at construction time.
     */
    public View createWindow(){
        if(mWindow!=null) return mWindow;
        LinearLayout parentLayout = new LinearLayout(mActivity);
        // These layout params are replaced by the WindowManager params when the view is added, so
        // the window size comes from showWindow.
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,970),PayUtils.getPXWidth(mActivity,1195)));
        parentLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_background"));
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout topbarLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams topbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topbarParams.setMargins(PayUtils.getPXHeight(mActivity,40),PayUtils.getPXWidth(mActivity,55),0,0);
        topbarLayout.setLayoutParams(topbarParams);

        RelativeLayout rechargeTagLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams rechargeTagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rechargeTagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rechargeTagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rechargeTagLayout.setLayoutParams(rechargeTagParams);

        // The whole back row is clickable, not only the arrow. The panel is removed first, then
        // onOpened is fired, and a null listener is skipped.
        rechargeTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                if(mOnControlWindowListener!=null) mOnControlWindowListener.onOpened();
            }
        });

        ImageView backImageView = new ImageView(mActivity);
        RelativeLayout.LayoutParams backImageLayoutParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity,22),PayUtils.getPXWidth(mActivity,32));
        backImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backImageView.setLayoutParams(backImageLayoutParams);
        backImageView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_back"));
        backImageView.setId(BACK_IMAGE_ID);

        TextView backTextView = new TextView(mActivity);
        RelativeLayout.LayoutParams backTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        backTextLayoutParams.addRule(RelativeLayout.RIGHT_OF,BACK_IMAGE_ID);
        backTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backTextLayoutParams.setMargins(PayUtils.getPXHeight(mActivity,16),0,0,0);
        backTextView.setLayoutParams(backTextLayoutParams);
        backTextView.setText(PayUtils.getWords("back_to_upper"));
        backTextView.setTextColor(Color.rgb(149,149,149));
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,45));

        rechargeTagLayout.addView(backImageView);
        rechargeTagLayout.addView(backTextView);


        TextView topTitleTextView = new TextView(mActivity);
        RelativeLayout.LayoutParams topTitleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred across the whole top bar, independent of the back row on the left.
        topTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topTitleTextView.setLayoutParams(topTitleLayoutParams);
        topTitleTextView.setText(mTitle);
        topTitleTextView.setTextColor(Color.rgb(27,27,27));
        topTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,45));

        topbarLayout.addView(rechargeTagLayout);
        topbarLayout.addView(topTitleTextView);

        TextView contentTextView = new TextView(mActivity);
        LinearLayout.LayoutParams contentTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content keeps a scaled 75 inset on the left and right and 95 above and below.
        contentTextLayoutParams.setMargins(PayUtils.getPXHeight(mActivity,75),PayUtils.getPXWidth(mActivity,95),PayUtils.getPXHeight(mActivity,75),PayUtils.getPXWidth(mActivity,95));
        contentTextView.setLayoutParams(contentTextLayoutParams);
        contentTextView.setText(mContent);
        contentTextView.setTextColor(Color.rgb(67,67,67));
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,45));

        parentLayout.addView(topbarLayout);
        parentLayout.addView(contentTextView);

        mWindow =  parentLayout;
        return mWindow;
    }

    /**
     * Does nothing until createWindow has run. The removal is posted to the UI thread, so this may
     * be called from any thread.
     */
    public void removeWindow(){
        if(mWindow!=null&&mActivity!=null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }

}
