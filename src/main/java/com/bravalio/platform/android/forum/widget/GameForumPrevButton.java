/*
 * Builds the image view used as the forum's previous-page button, with its size and background
 * drawable chosen from Constant.gameID when it is constructed. The constructor casts the context
 * to Activity, so it must be given an Activity, which initView then passes to the XinydUtils and
 * XinydPictureUtils calls. Sizes are LinearLayout.LayoutParams, so the button expects a
 * LinearLayout parent. Nothing calls initView again, so a later change of game ID or locale does
 * not alter a button already built.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameForumPrevButton extends ImageView{
    private Activity mActivity;

    public GameForumPrevButton(Context context) {
        super(context);
        // Throws ClassCastException when the context is not an Activity, for example an
        // application context; mActivity must be set here because initView reads it.
        mActivity = (Activity)context;
        this.initView();
    }

    private void initView() {
        // Each branch pairs one size with one drawable name. A game ID matching no branch leaves
        // ImageView defaults: no layout params and no background.
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,45),XinydUtils.getPXWidth(this.mActivity,45)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_forum_previous"));
        } else if (Constant.gameID == 107) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,114),XinydUtils.getPXWidth(this.mActivity,114)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"stoneage_forum_previous"));
        } else if (Constant.gameID == 132) {
            // This branch sets only the size and leaves the background unset.
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity, 340), XinydUtils.getPXHeight(this.mActivity, 103)));
        } else if (Constant.gameID == 133) {
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity,90),XinydUtils.getPXHeight(this.mActivity,90)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_previous_bg"));
        } else if (Constant.gameID == 134) {
            setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 71), XinydUtils.getPXHeight(mActivity, 112)));
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_previous_bg"));
        } else if (Constant.gameID == 127) {
            // The locale is read once here, so a later locale change does not swap the drawable
            // until a new button is built.
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,46),  XinydUtils.getPXWidth(this.mActivity,55)));
            // In right-to-left layouts the "previous" arrow points the other way
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"grand_forum_next_bg"));
            } else {
                this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"grand_forum_previous_bg"));
            }
        }else if(Constant.gameID == 136){
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(this.mActivity,36), XinydUtils.ui2pxMin(this.mActivity,72)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity, "nova_chat_del_channel_back_icon"));
        }else if(Constant.gameID == 137 || Constant.gameID == 138 || Constant.gameID == 139){
            // Both dimensions pass through getPXHeight, so 35 and 41 are scaled by the same
            // helper.
            this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(this.mActivity,35), XinydUtils.getPXHeight(this.mActivity,41)));
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"pirate_forum_previous_bg"));
        }
    }
}
