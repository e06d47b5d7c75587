/*
 * A CheckBox styled for the bottom bar: it replaces the stock tick with a game-specific drawable
 * placed on the text side, and sets its size, margins and text style from Constant.gameID. For the
 * language "ar_SA" the box is aligned to the parent's right and the drawable placed right of the
 * text; otherwise it is left-aligned with the drawable on the left. The constructor casts the
 * Context to Activity, so it needs an Activity.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageCheckBox extends CheckBox {

    private Activity mActivity;

    public GameImageCheckBox(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                XinydUtils.getPXWidth(mActivity, 120));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        int marginHeight =  XinydUtils.getPXWidth(mActivity, 30);
        layoutParams.setMargins(marginHeight, 0, marginHeight, 0);
        setLayoutParams(layoutParams);

        // Removing the stock button drawable leaves the compound drawable set below as the only
        // visible check indicator.
        setButtonDrawable(null);

        // The default branch is listed first but still only runs for ids with no matching case, so
        // 127, 134, 136 and 137 use their own branches.
        switch (Constant.gameID) {
            default: {
                Drawable drawableLeft = XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_checkbox_style");
                // setCompoundDrawables uses the bounds as given, so they must be set before the
                // drawable is attached or it would draw with empty bounds.
                drawableLeft.setBounds(0, 0, XinydUtils.getPXWidth(mActivity, 120), XinydUtils.getPXWidth(mActivity, 120));
                if(Constant.language.equals("ar_SA")){
                    setCompoundDrawables(null, null, drawableLeft, null);
                }else{
                    setCompoundDrawables(drawableLeft, null, null, null);
                }
                setTextColor(0xFFEADB9A);
                // The single-argument setTextSize takes scaled sp units, unlike the pixel sizes
                // used in cases 127 and 134.
                setTextSize(15F);
                break;
            }
            case 127: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 114);
                int sixtyPX = XinydUtils.getPXWidth(mActivity, 36);
                layoutParams.setMargins(sixtyPX, 0, sixtyPX, 0);

                Drawable drawableLeft = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_checkbox_style");
                drawableLeft.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 28), XinydUtils.getPXHeight(mActivity, 28));
                if(Constant.language.equals("ar_SA")){
                    setCompoundDrawables(null, null, drawableLeft, null);
                }else{
                    setCompoundDrawables(drawableLeft, null, null, null);
                }
                setGravity(Gravity.CENTER);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the raw pixel value
                // returned by getPXHeight.
                setTextSize(0, XinydUtils.getPXHeight(mActivity, 32));
                setTextColor(0xFFF7C894);
                break;
            }
            case 134: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 114);
                // Dropping vertical centring lets the top margin of 100 scaled units set the
                // vertical position instead.
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                int sixtyPX = XinydUtils.getPXWidth(mActivity, 60);
                layoutParams.setMargins(sixtyPX, XinydUtils.getPXHeight(mActivity, 100), sixtyPX, 0);

                Drawable drawableLeft = XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_checkbox_style");
                drawableLeft.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 66), XinydUtils.getPXHeight(mActivity, 60));
                if(Constant.language.equals("ar_SA")){
                    setCompoundDrawables(null, null, drawableLeft, null);
                }else{
                    setCompoundDrawables(drawableLeft, null, null, null);
                }
                setGravity(Gravity.CENTER);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(0, XinydUtils.getPXHeight(mActivity, 40));
                setTextColor(0xFFA2A8A6);
                break;
            }
            case 136:{
                // Case 136 sets no text colour or size, so the stock CheckBox text style applies.
                layoutParams.height = XinydUtils.ui2pxMin(56);
                Drawable drawableLeft = XinydPictureUtils.getDrawableFromResource(mActivity, "nova_checkbox_style");
                drawableLeft.setBounds(0, 0, XinydUtils.ui2pxMin(56), XinydUtils.ui2pxMin(56));
                if(Constant.language.equals("ar_SA")){
                    setCompoundDrawables(null, null, drawableLeft, null);
                }else{
                    setCompoundDrawables(drawableLeft, null, null, null);
                }
                int blockAreaWidth = XinydUtils.ui2pxMin(176);
                int widthPx =  XinydUtils.ui2pxMin(24);
                // A large left margin leaves room for the back button that GameChatImageWindow
                // places in the same bottom bar for game 136.
                layoutParams.setMargins(blockAreaWidth, 0, widthPx, 0);
                break;
            }
            case 137:{
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 90);
                Drawable drawableLeft = XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_checkbox_style");
                drawableLeft.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXHeight(mActivity, 90));
                // Case 137 always puts the drawable on the left, even for "ar_SA", while the
                // alignment rule set earlier still follows the language.
                setCompoundDrawables(drawableLeft, null, null, null);
                int blockAreaWidth = XinydUtils.ui2pxMin(176);
                int widthPx =  XinydUtils.ui2pxMin(24);
                layoutParams.setMargins(blockAreaWidth, 0, widthPx, 0);
                break;
            }
        }
    }
}
