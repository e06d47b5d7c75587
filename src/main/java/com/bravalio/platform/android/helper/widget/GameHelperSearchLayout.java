/*
 * Builds the horizontal bar that frames the help document search field, styled once from
 * Constant.gameID at construction. Games 93 and 97 get a full-width black strip, and 134 gets an
 * image background. Games 132 and 128 get a fixed-width bar with a rounded solid-colour
 * GradientDrawable and horizontal orientation. Games 127 and 107 are hidden. Any other ID keeps
 * the default LinearLayout, with no size or background set here.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 游戏帮助文档搜索框自定义布局
 */
public class GameHelperSearchLayout extends LinearLayout {

    /**
     * Constructor context cast to Activity; a non-Activity context throws ClassCastException.
     */
    private Activity mActivity;

    public GameHelperSearchLayout(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            LayoutParams GameHelperSearchLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 100));
            setLayoutParams(GameHelperSearchLayoutParams);
            setBackgroundColor(Color.BLACK);
        } else if (Constant.gameID == 134) {
            // -1 is LayoutParams.MATCH_PARENT, so the bar spans its parent's width.
            LayoutParams GameHelperSearchLayoutParams = new LayoutParams(-1, XinydUtils.getPXHeight(mActivity, 152));

            // The negative top margin pulls the bar up by 25 scaled units, so it overlaps whatever
            // sits just above it.
            GameHelperSearchLayoutParams.setMargins(0, -XinydUtils.getPXHeight(mActivity, 25), 0, 0);
            setLayoutParams(GameHelperSearchLayoutParams);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_search_bg"));
            setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 127) {
            setVisibility(GONE);
        } else if (Constant.gameID == 132) {
            LayoutParams GameHelperSearchLayoutParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 864), XinydUtils.getPXHeight(mActivity, 100));
            GameHelperSearchLayoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 30), 0, XinydUtils.getPXHeight(mActivity, 30));
            setLayoutParams(GameHelperSearchLayoutParams);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xffd2c9be);
            // The radius is 10 passed through dip2px; the game 128 branch below uses 5.
            drawable.setCornerRadius(XinydUtils.dip2px(mActivity, 10));

            setBackground(drawable);

            // Horizontal orientation with CENTER gravity centres the children as one row. The 128
            // branch uses CENTER_VERTICAL, so its row begins at the leading edge.
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 128) {
            LayoutParams GameHelperSearchLayoutParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), XinydUtils.getPXWidth(mActivity, 104));
            GameHelperSearchLayoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 38), 0, XinydUtils.getPXHeight(mActivity, 38));
            setLayoutParams(GameHelperSearchLayoutParams);

            GradientDrawable bellaVillaDrawable = new GradientDrawable();
            bellaVillaDrawable.setColor(Color.rgb(234, 205, 149));
            bellaVillaDrawable.setCornerRadius(XinydUtils.dip2px(mActivity, 5));

            setBackground(bellaVillaDrawable);

            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
        } else if (Constant.gameID == 107) {
            // Game 107 is hidden like 127, and GONE removes the bar from layout.
            setVisibility(GONE);
        }
    }
}
