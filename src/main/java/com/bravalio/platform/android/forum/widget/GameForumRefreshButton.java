/*
 * Builds the image view used as the forum's refresh button. Its size, background drawable and, for
 * some games, a left margin come from Constant.gameID at construction. The context must be an
 * Activity because the constructor casts it, and the LinearLayout params mean the button expects a
 * LinearLayout parent. A game ID matching none of the branches leaves ImageView defaults: no
 * params and no background.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButton extends ImageView {
    private Activity mActivity;

    public GameForumRefreshButton(Context context) {
        super(context);
        mActivity = (Activity)context;
        this.initView();
    }

    public void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            // The button is square: one size value serves as both width and height, so a single
            // helper call covers both.
            int size = XinydUtils.getPXWidth(this.mActivity,45);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // A left margin of 6, through getPXWidth, keeps a gap between this button and whatever
            // sits to its left in the row; the top, right and bottom margins stay zero.
            params.setMargins(XinydUtils.getPXWidth(this.mActivity,6),0,0,0);
            this.setLayoutParams(params);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_forum_refresh"));
        } else if (Constant.gameID == 107) {
            // Same square-with-margin scheme as 93 and 97, at size 114.
            int size = XinydUtils.getPXWidth(this.mActivity,114);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(XinydUtils.getPXWidth(this.mActivity,6),0,0,0);
            this.setLayoutParams(params);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"stoneage_forum_refresh"));
        } else if (Constant.gameID == 132) {
            // The 340 by 103 size matches what the previous-page button and its container use for
            // game 132.
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 340), XinydUtils.getPXHeight(this.mActivity, 103)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"museum_forum_refresh_bg"));
        } else if (Constant.gameID == 133) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity,90),XinydUtils.getPXHeight(this.mActivity,90)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_refresh_bg"));
        } else if (Constant.gameID == 134) {
            setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 108), XinydUtils.getPXHeight(mActivity, 107)));
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_refresh_bg"));
        } else if (Constant.gameID == 127) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,46), XinydUtils.getPXWidth(this.mActivity,55)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"grand_forum_fresh_bg"));
        }else if(Constant.gameID == 136){
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(this.mActivity,60), XinydUtils.ui2pxMin(this.mActivity,60)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity, "nova_forum_refresh"));
        }else if(Constant.gameID == 137 || Constant.gameID == 138 || Constant.gameID == 139){
            // Both sides go through getPXHeight, so the 50 by 50 button stays square.
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity,50), XinydUtils.getPXHeight(this.mActivity,50)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity, "pirate_forum_refresh_bg"));
        }
    }
}
