/*
 * Builds the container behind the forum's refresh button. Its size, gravity, margins and, for some
 * game IDs, its background are set from Constant.gameID when it is constructed. The context must
 * be an Activity because the constructor casts it. Unlike the previous-page container, it has no
 * method to change its look afterwards, so the background chosen here stays.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButtonBgLayout extends LinearLayout{
    private Activity mActivity;

    public GameForumRefreshButtonBgLayout(Context context) {
        super(context);
        mActivity = (Activity)context;
        this.initView();
    }

    public void initView() {
        // A game ID matching no branch leaves LinearLayout defaults: no params, gravity or
        // background.
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,330), XinydUtils.getPXWidth(this.mActivity,120)));
            int padding = XinydUtils.getPXWidth(this.mActivity,9);
            this.setPadding(0,padding,0,padding);
            this.setGravity(Gravity.CENTER);
            // Starts with the enabled image, whereas the previous-page container for the same
            // games starts disabled; nothing in this class switches it later.
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_forum_refresh_background_enable"));
        } else if (Constant.gameID == 107) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,330), XinydUtils.getPXWidth(this.mActivity,120)));
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 127) {
            // At 317 by 97 it is wider than the previous-page container for this game, which is
            // 171 by 97.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,317), XinydUtils.getPXWidth(this.mActivity,97));
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(layoutParams);
        } else if (Constant.gameID == 132) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 340), XinydUtils.getPXHeight(this.mActivity, 103));
            // Margins of 5 on the left and right separate it from its neighbours in the row. This
            // branch sets no gravity, so children keep LinearLayout's default placement.
            layoutParams.setMargins(XinydUtils.getPXHeight(this.mActivity,5),0,XinydUtils.getPXHeight(this.mActivity,5),0);
            this.setLayoutParams(layoutParams);
        } else if (Constant.gameID == 133) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 360),XinydUtils.getPXHeight(this.mActivity, 156));
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(layoutParams);
            // Uses the same BackgroundDrawable.getSelector wrapping as the previous-page container
            // for game 133.
            this.setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(this.mActivity, "everlegion_forum_selected_bg")));
        } else if (Constant.gameID == 134) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 360),XinydUtils.getPXHeight(this.mActivity, 107));
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(layoutParams);
        }else if(Constant.gameID == 136){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(this.mActivity,190), XinydUtils.ui2pxMin(this.mActivity,160));
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(layoutParams);
        }else if(Constant.gameID == 137 || Constant.gameID == 138 || Constant.gameID == 139){
            // Width goes through getPXWidth and height through getPXHeight, while the side margins
            // of 5 use getPXHeight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,130), XinydUtils.getPXHeight(this.mActivity,50));
            layoutParams.setMargins(XinydUtils.getPXHeight(this.mActivity,5),0,XinydUtils.getPXHeight(this.mActivity,5),0);
            this.setLayoutParams(layoutParams);
            this.setGravity(Gravity.CENTER);
        }
    }
}
