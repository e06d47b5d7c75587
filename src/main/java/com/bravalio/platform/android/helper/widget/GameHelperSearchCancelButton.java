/*
 * Builds the close button for the help document search bar, styled from Constant.gameID at
 * construction. Game 128 shows a small button with an image background. Game 132 keeps a zero-size
 * button with no background. Every other ID hides it with GONE.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 搜索关闭按钮自定义视图
 */
public class GameHelperSearchCancelButton extends Button {

    /**
     * Constructor context cast to Activity; a non-Activity context throws ClassCastException.
     */
    private Activity mActivity;

    public GameHelperSearchCancelButton(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        if (Constant.gameID == 128) {
            LinearLayout.LayoutParams CloseButtonParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 50), XinydUtils.getPXWidth(mActivity, 50));
            CloseButtonParams.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            setLayoutParams(CloseButtonParams);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_search_cancel_icon"));
        } else if (Constant.gameID == 132) {
            // With zero width and height in a LinearLayout, the button stays VISIBLE yet takes no
            // space.
            setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            setBackground(null);
        } else {
            setVisibility(GONE);
        }
    }
}
