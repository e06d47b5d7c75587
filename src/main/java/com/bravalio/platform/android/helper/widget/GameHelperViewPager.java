/*
 * Sizes the helper's page container per game id once at construction, choosing its width and
 * whether edge overscroll effects show. Ids 132 and 128 get a fixed width from getPXHeight (864
 * and 1004) at full height, and 93, 97, 107 and 127 fill the parent. Any other id, 134 included,
 * gets no layout params here.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperViewPager extends ViewPager {
    private Activity mActivity;
    public GameHelperViewPager(Context context) {
        super(context);
        // Context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity)context;
        initView ();
    }
    /**
     * 初始化页面
     */
    private void initView() {
        LinearLayout.LayoutParams layoutParams;
        int gameId = Constant.gameID;
        switch (gameId) {
            case 93:
            case 97:
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setLayoutParams(layoutParams);
                break;
            case 132:
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), ViewGroup.LayoutParams.MATCH_PARENT));
                // OVER_SCROLL_NEVER turns off the edge effect when swiping past the first or last
                // page.
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case 107:
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Margins of getPXWidth(45) on the left, right and bottom, and none on top.
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 45), 0,
                        XinydUtils.getPXWidth(mActivity, 45),
                        XinydUtils.getPXWidth(mActivity, 45));
                setLayoutParams(layoutParams);
                break;
            case 127:
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setLayoutParams(layoutParams);
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case 128:
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), ViewGroup.LayoutParams.MATCH_PARENT));
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
        }
    }
}
