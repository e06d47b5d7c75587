/*
 * Builds the container that sits behind the forum's previous-page button, with its size, centring
 * gravity and, for some game IDs, its background chosen by Constant.gameID. initView runs from the
 * constructor. setIsEnable can be called afterwards to switch the background between enabled and
 * disabled images, but it acts only for game IDs 93 and 97. The context must be an Activity,
 * because the constructor casts it.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumPrevButtonBgLayout extends LinearLayout {
    private Activity mActivity;

    public GameForumPrevButtonBgLayout(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        this.initView();
    }

    /**
     * Calling this again re-applies the same settings. For 93 or 97 it also resets the background
     * to the disabled image, undoing an earlier setIsEnable(true).
     */
    public void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,330), XinydUtils.getPXWidth(this.mActivity,120)));
            int padding = XinydUtils.getPXWidth(this.mActivity,9);
            // Padding of 9 at the top and bottom, and none at the sides, shrinks the space left
            // for the centred child inside the 120-high box.
            this.setPadding(0,padding,0,padding);
            this.setGravity(Gravity.CENTER);
            // The container starts out with its disabled look; a caller must call
            // setIsEnable(true) to show the enabled image.
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_forum_previous_background_disable"));
        } else if (Constant.gameID == 107) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,330), XinydUtils.getPXWidth(this.mActivity,120)));
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 127) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,171), XinydUtils.getPXWidth(this.mActivity,97)));
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 132) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 340), XinydUtils.getPXHeight(this.mActivity, 103)));
        } else if (Constant.gameID == 133) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 360),XinydUtils.getPXHeight(this.mActivity, 156));
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(layoutParams);
            // The drawable passes through BackgroundDrawable.getSelector before being set; the
            // refresh container for this game makes the same call.
            this.setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(this.mActivity, "everlegion_forum_selected_bg")));
        } else if (Constant.gameID == 134) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 360),XinydUtils.getPXHeight(this.mActivity, 112));
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(layoutParams);
        }else if(Constant.gameID == 136){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(this.mActivity,190), XinydUtils.ui2pxMin(this.mActivity,160));
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(layoutParams);
        }else if(Constant.gameID == 137 || Constant.gameID == 138 || Constant.gameID == 139){
            // Width goes through getPXWidth and height through getPXHeight, so the two dimensions
            // are scaled by different helpers.
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,150), XinydUtils.getPXHeight(this.mActivity,50)));
            this.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Only 93 and 97 react. Every other game ID returns without touching the background, so for
     * them the call does nothing.
     */
    public void setIsEnable(boolean isEnable) {
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            if (isEnable) {
                this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_forum_previous_background_enable"));
            } else {
                this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_forum_previous_background_disable"));
            }
        }
    }
}
