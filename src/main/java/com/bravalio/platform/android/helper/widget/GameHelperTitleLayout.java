/*
 * Sets up the helper's top bar as a LinearLayout whose height, gravity and background are picked
 * per game id in one pass from the constructor; an id without a case leaves it unstyled. Every
 * branch uses RelativeLayout.LayoutParams, so the bar is meant to sit in a RelativeLayout parent.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 小助手顶部自定义控件
 */
public class GameHelperTitleLayout extends LinearLayout {

    private Activity mActivity;

    public GameHelperTitleLayout(Context context) {
        super(context);
        // Context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // Shared default: full width, height from getPXWidth(114), pinned to the parent's top. Ids
        // 128 and 127 use it unchanged, and 132 and 134 replace only its height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                XinydUtils.getPXWidth(mActivity, 114));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int gameId = Constant.gameID;
        switch (gameId) {
            case 93:
            case 97:
                // Ids 93, 97 and 107 build fresh params instead, so they carry no ALIGN_PARENT_TOP
                // rule; 107's height is a raw 100 px with no scaling.
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135)));
                setGravity(Gravity.CENTER_VERTICAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;
            case 132:
                layoutParams.height = XinydUtils.getPXHeight(mActivity,134);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_title_background"));
                break;
            case 128:
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER_VERTICAL);
                setBackgroundColor(Color.rgb(176, 124, 93));
                break;
            case 127:
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 107:
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                setGravity(Gravity.CENTER_VERTICAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));
                break;
            case 134:
                layoutParams.height = XinydUtils.getPXHeight(mActivity,133);
                setLayoutParams(layoutParams);
                setBackgroundColor(Color.BLACK);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_background"));
                break;
        }
    }
}
