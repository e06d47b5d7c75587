/*
 * Sizes and styles the FragmentTabHost that holds the help document's tabs, choosing values from
 * Constant.gameID at construction. Games 93/97, 134, 127, 132, 128 and 107 each get a height and a
 * background. For 93/97 the layout direction is also forced to left-to-right. Whatever branch
 * runs, the last step sets the host to GONE, so it stays hidden until its visibility is changed
 * again.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 游戏帮助文档搜索Tab
 */
public class GameHelperTabHost extends FragmentTabHost {

    /**
     * Constructor context cast to Activity; a non-Activity context throws ClassCastException.
     */
    private Activity mActivity;

    public GameHelperTabHost(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            int height = XinydUtils.getPXWidth(mActivity, 135);
            LinearLayout.LayoutParams GameHelperTabHostParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            setLayoutParams(GameHelperTabHostParams);
            setBackgroundColor(Color.TRANSPARENT);
            // Forcing LTR keeps the tabs ordered left to right even under a right-to-left locale.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        } else if (Constant.gameID == 134) {
            // -1 is MATCH_PARENT, so the host spans its parent's width.
            LinearLayout.LayoutParams GameHelperTabHostParams = new LinearLayout.LayoutParams(-1, XinydUtils.getPXHeight(mActivity, 140));
            // The top padding of 25 scaled units shifts the tabs down inside the 140-unit height.
            setPadding(0, XinydUtils.getPXHeight(mActivity, 25), 0, 0);
            setLayoutParams(GameHelperTabHostParams);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_tab_host_background"));
        } else if (Constant.gameID == 127) {
            LinearLayout.LayoutParams GameHelperTabHostParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 118));
            setLayoutParams(GameHelperTabHostParams);
            setBackgroundColor(Color.rgb(38, 38, 38));
        } else if (Constant.gameID == 132) {
            LinearLayout.LayoutParams GameHelperTabHostParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), XinydUtils.getPXWidth(mActivity, 118));
            setLayoutParams(GameHelperTabHostParams);
            setBackgroundColor(Color.TRANSPARENT);
        } else if (Constant.gameID == 128) {
            LinearLayout.LayoutParams GameHelperTabHostParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1060), XinydUtils.getPXWidth(mActivity, 118));
            setLayoutParams(GameHelperTabHostParams);
            setBackgroundColor(Color.TRANSPARENT);
        } else if (Constant.gameID == 107) {
            int height = XinydUtils.getPXWidth(mActivity, 135);
            LinearLayout.LayoutParams GameHelperTabHostParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            setLayoutParams(GameHelperTabHostParams);

            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_tab_host_background"));
        }

        // This sits outside the if chain, so it applies to every game ID. That includes unlisted
        // IDs, which get no size or background.
        setVisibility(GONE);
    }
}
