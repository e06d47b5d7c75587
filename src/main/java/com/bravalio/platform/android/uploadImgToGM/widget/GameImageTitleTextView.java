/*
 * Builds the title label for the image upload screen. initView first applies shared defaults: a
 * centered label 80 units tall with 20 sp white, centered text. It then switches on
 * Constant.gameID. Most cases replace the layout parameters and text styling; ids 93 and 97 only
 * add a background image, and ids without a case keep the defaults. The parameters are
 * RelativeLayout rules and only take effect inside a RelativeLayout.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageTitleTextView extends TextView {
    private Activity mActivity;

    public GameImageTitleTextView(Context context) {
        super(context);
        // The context must be an Activity; the cast throws for any other Context.
        this.mActivity = (Activity)context;
        initView();
    }

    public void initView(){
        // Width wraps the text while the height scales by screen width. These defaults stay in
        // place for any id that no case below replaces.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,XinydUtils.getPXWidth(mActivity, 80));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        setTextSize(20);
        setTextColor(Color.WHITE);
        setPadding(0,0,0,0);
        setGravity(Gravity.CENTER);
        switch (Constant.gameID){
            case 93: case 97: {
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_title_text_background"));
                break;
            }
            case 136:
            {
                // Replaces the defaults: the label wraps its text both ways, centers horizontally
                // and gets equal 20-unit top and bottom margins.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.setMargins(0, XinydUtils.ui2pxMin(20), 0, XinydUtils.ui2pxMin(20));
                setLayoutParams(layoutParams);
                setTextColor(0xffc9cfcb);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                break;
            }
            case 134:{
                // Fills the parent's height and stays centered, shifted by a 140-unit left margin.
                // The text size is given in pixels rather than sp.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 140) , 0, 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(0xff7094a1);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 46) );
                break;
            }
            case 127:
            {
                // Pinned to the left edge instead of centered. It has the same full height and
                // 140-unit left margin as case 134, with regular-weight text.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 140) , 0, 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(0xffa3a3a3);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 46) );
                break;
            }
            case 137: {
                // A fixed 444 by 84 unit box on the left, offset 140 units from the left and 30
                // from the top, with its own background image.
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,444),XinydUtils.getPXHeight(mActivity,84));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 140) , XinydUtils.getPXHeight(mActivity, 30), 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity, 36) );
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "private_upload_title_bg"));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 46));
            }

        }
    }

}
