/*
 * Builds the image shown at the left end of the help document search bar, chosen from
 * Constant.gameID at construction. Game 128 shows a 46 by 48 icon and game 132 a 55 by 55 icon.
 * Each has a left margin so it sits inset from the bar's edge. Every other ID, including the
 * explicitly listed 134 and 127, hides the view with GONE.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 游戏帮助文档搜索框左侧图片视图
 */
public class GameHelperSearchLeftImageView extends ImageView {

    /**
     * Constructor context cast to Activity; a non-Activity context throws ClassCastException.
     */
    private Activity mActivity;

    public GameHelperSearchLeftImageView(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        if (Constant.gameID == 128) {
            LinearLayout.LayoutParams GameHelperSearchLeftImageViewParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 46), XinydUtils.getPXHeight(mActivity, 48));
            GameHelperSearchLeftImageViewParams.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, 0);
            setLayoutParams(GameHelperSearchLeftImageViewParams);
            setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_search_icon.png"));
        } else if (Constant.gameID == 132) {
            LinearLayout.LayoutParams GameHelperSearchLeftImageViewParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 55), XinydUtils.getPXHeight(mActivity, 55));
            GameHelperSearchLeftImageViewParams.setMargins(XinydUtils.getPXHeight(mActivity, 30), 0, 0, 0);
            setLayoutParams(GameHelperSearchLeftImageViewParams);
            setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_search_icon"));
        } else if (Constant.gameID == 134) {
            // The 134 and 127 branches give the same result as the final else; all three set GONE.
            setVisibility(GONE);
        } else if (Constant.gameID == 127) {
            setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }
}
