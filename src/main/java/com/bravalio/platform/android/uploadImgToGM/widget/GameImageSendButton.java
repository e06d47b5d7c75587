/*
 * Builds the send button for the image upload screen in code. The constructor stores the Activity
 * and calls initView once. initView switches on Constant.gameID to choose the button's size, its
 * position inside a RelativeLayout parent, its margins, text style and background. Ids without
 * their own case get the default styling. The positions are RelativeLayout rules, so they only
 * take effect when the button is added to a RelativeLayout.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.core.text.TextUtilsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameImageSendButton extends Button {
    /**
     * Kept for the pixel-scaling helpers and the drawable lookups in initView.
     */
    private Activity mActivity;

    public GameImageSendButton(Context context) {
        super(context);
        // The context must be an Activity; any other Context throws ClassCastException here,
        // before initView runs.
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        LayoutParams layoutParams;
        // Each case builds its own LayoutParams and sets them on the button. Sizes and margins are
        // design units that XinydUtils converts to pixels, so each layout scales with the screen.
        switch (Constant.gameID){
            case 127:{
                layoutParams = new LayoutParams(XinydUtils.getPXHeight( mActivity, 80), XinydUtils.getPXHeight( mActivity, 84));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // With the ar_SA language setting the button sits on the left edge, otherwise on
                // the right.
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                // When the game language is ar_SA but the device locale is not right-to-left
                // (layout direction 1 is RTL), the whole button is mirrored horizontally with
                // setScaleX(-1). On an RTL device locale no flip is applied.
                if (Constant.language.equals("ar_SA") && TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != 1){
                    setScaleX(-1);
                }

                layoutParams.setMargins( XinydUtils.getPXHeight(mActivity, 34), 0,  XinydUtils.getPXHeight(mActivity, 34), 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_upload_send_btn"));
                break;
            }
            case 134:{
                layoutParams = new LayoutParams(XinydUtils.getPXHeight( mActivity, 299), XinydUtils.getPXHeight( mActivity, 116));
                // There is no CENTER_VERTICAL rule here; the button is placed by its 106-unit top
                // margin instead.
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                setTextColor(0xffb2c8cc);
                layoutParams.setMargins( XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 106),  XinydUtils.getPXHeight(mActivity, 34), 0);
                setLayoutParams(layoutParams);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"btn_normal_mid_280"));
                break;
            }
            case 136:{
                // Sized with ui2pxMin instead of getPXHeight. The background is a rounded
                // rectangle built in code rather than an image resource.
                layoutParams = new LayoutParams(XinydUtils.ui2pxMin(260), XinydUtils.ui2pxMin(100));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(0xff2f3c30);
                layoutParams.setMargins( 0, 0,  XinydUtils.getPXHeight(mActivity, 40), 0);
                setLayoutParams(layoutParams);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                setPadding(0, 0, 0, 0);
                GradientDrawable rect = new GradientDrawable();
                rect.setCornerRadius(XinydUtils.ui2pxMin(5));
                rect.setColor(0xff00eb9b);
                setBackground(rect);
                break;
            }
            case 137:{
            layoutParams = new LayoutParams(XinydUtils.getPXHeight( mActivity, 322), XinydUtils.getPXHeight( mActivity, 107));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            setTextColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight( mActivity, 36));
            layoutParams.setMargins( 0, 0,  XinydUtils.getPXHeight(mActivity, 140), 0);
            setLayoutParams(layoutParams);
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            setGravity(Gravity.CENTER);
            setPadding(0, 0, 0, 0);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"pirate_upload_send_btn"));
            break;
        }
            default:{
                // Default styling for every other game id: sizes scale by screen width, and the
                // text is white on the named image background.
                layoutParams = new LayoutParams(XinydUtils.getPXWidth(mActivity, 360),XinydUtils.getPXWidth(mActivity, 120));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,0,XinydUtils.getPXWidth(mActivity, 10),0);
                setLayoutParams(layoutParams);
                // The one-argument setTextSize uses scaled-pixel units, unlike the pixel-sized
                // text of case 137.
                setTextSize(15);
                setTextColor(Color.WHITE);
                setPadding(0,0,0,0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_send_image"));
                break;
            }
        }
    }

}
