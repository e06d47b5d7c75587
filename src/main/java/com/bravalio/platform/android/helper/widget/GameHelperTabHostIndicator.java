/*
 * Sizes the container used as a tab indicator in the help document. It picks a fixed width and
 * height from Constant.gameID at construction and gives the container a transparent background.
 * Games 93, 97 and 107 share one size, 127 and 128 another, and 132 a narrower width. Other IDs
 * get no params or background here, and unlike the sibling widgets they are not hidden.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 游戏帮助文档搜索Tab Indicator
 */
public class GameHelperTabHostIndicator extends RelativeLayout {

    /**
     * Constructor context cast to Activity; a non-Activity context throws ClassCastException.
     */
    private Activity mActivity;

    public GameHelperTabHostIndicator(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 107) {
            int width = XinydUtils.getPXHeight(mActivity, 360);
            int height = XinydUtils.getPXWidth(mActivity, 135);
            // Plain ViewGroup.LayoutParams carry only width and height, with no margins or
            // gravity.
            ViewGroup.LayoutParams GameHelperTabHostIndicatorParams = new ViewGroup.LayoutParams(width, height);
            setLayoutParams(GameHelperTabHostIndicatorParams);
            setBackgroundColor(Color.TRANSPARENT);
        } else if (Constant.gameID == 127 || Constant.gameID == 128) {
            // Same 360 width as the first branch, but the height input is 118 instead of 135.
            ViewGroup.LayoutParams GameHelperTabHostIndicatorParams = new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118));
            setLayoutParams(GameHelperTabHostIndicatorParams);
            setBackgroundColor(Color.TRANSPARENT);
        } else if (Constant.gameID == 132) {
            // Width input is 288 here, against 360 in the other two branches.
            ViewGroup.LayoutParams GameHelperTabHostIndicatorParams = new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 288), XinydUtils.getPXWidth(mActivity, 118));
            setLayoutParams(GameHelperTabHostIndicatorParams);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
