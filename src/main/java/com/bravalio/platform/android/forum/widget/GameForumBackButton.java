/*
 * Builds the forum's back button as an ImageButton. Its size, placement in a RelativeLayout,
 * padding and images are set once, in the constructor, by switching on the global Constant.gameID.
 * Each case creates RelativeLayout.LayoutParams, adds alignment rules and margins, and sets a
 * background or image drawable loaded by name through XinydPictureUtils. One case uses
 * BackgroundDrawable for a highlight that shows only while pressed. Any gameID without a case
 * keeps the plain ImageButton defaults.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBackButton extends ImageButton {

    /**
     * Kept because every size and drawable lookup in initView goes through the Activity.
     */
    private Activity mActivity;

    public GameForumBackButton(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an Activity, so this button can
        // only be built with one.
        mActivity = (Activity) context;
        initView();
    }

    /**
     * The alignment rules set here are read only by a RelativeLayout parent.
     */
    private void initView(){
        switch (Constant.gameID){
            case 107:
                // Unlike the other cases, these are fixed pixel sizes that skip the XinydUtils
                // helpers.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(168, 98);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                // Clearing the background and then setting a transparent colour leaves a
                // transparent 168 by 98 tap area, since this case sets no image either.
                this.setBackground(null);
                this.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 127:
                // Both sides use getPXWidth, so the button stays square whatever the height helper
                // returns.
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 98), XinydUtils.getPXWidth(mActivity, 98));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 10), XinydUtils.getPXHeight(mActivity, 8), 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
                break;
            case 136:
                RelativeLayout.LayoutParams stackLayoutParam = new RelativeLayout.LayoutParams(
                        XinydUtils.ui2pxMin(mActivity, 68),
                        XinydUtils.ui2pxMin(mActivity, 68));
                // This case anchors the button to the bottom-right corner instead of the top-left.
                stackLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                stackLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(stackLayoutParam);
                // Padding of 10 on each side insets the image drawable inside the 68 by 68 square,
                // and the background is cleared below so only the image shows.
                this.setPadding(
                        XinydUtils.ui2pxMin(mActivity, 10),
                        XinydUtils.ui2pxMin(mActivity, 10),
                        XinydUtils.ui2pxMin(mActivity, 10),
                        XinydUtils.ui2pxMin(mActivity, 10));
                // The margins are written into the same params object already passed to
                // setLayoutParams, so they still apply when the button is laid out.
                stackLayoutParam.setMargins(
                        0,
                        0,
                        XinydUtils.ui2pxMin(mActivity, 46),
                        XinydUtils.ui2pxMin(mActivity, 44));
                this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_btn_close_chat"));
                this.setBackground(null);
                break;
            case 137:
            case 138:
            case 139:
                // The three IDs share one layout: a square from getPXWidth pinned to the
                // top-right, with equal left and right margins and a top margin from getPXHeight.
                RelativeLayout.LayoutParams pirateLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 52), XinydUtils.getPXWidth(mActivity, 52));
                pirateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                pirateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                pirateLayoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 60), XinydUtils.getPXHeight(mActivity, 24), XinydUtils.getPXWidth(mActivity, 60), 0);
                this.setLayoutParams(pirateLayoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_document_back"));
                break;
            case 132:
                RelativeLayout.LayoutParams museumLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 92), XinydUtils.getPXWidth(mActivity, 92));
                museumLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                museumLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                museumLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 20), XinydUtils.getPXHeight(mActivity, 17), 0, 0);
                this.setLayoutParams(museumLayoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_back"));
                break;
            case 134:
                RelativeLayout.LayoutParams puzzleLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 130), XinydUtils.getPXHeight(mActivity, 126));
                puzzleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                puzzleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                puzzleLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 15),
                        XinydUtils.getPXHeight(mActivity, 3), 0, 0);
                this.setLayoutParams(puzzleLayoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_back_new"));

                // View.setElevation exists only from API 21, so older devices skip both calls and
                // keep the default drawing order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setElevation(15);
                    bringToFront();
                }
                break;
            case 133:
                RelativeLayout.LayoutParams layoutParamsLoading = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 130), XinydUtils.getPXHeight(mActivity, 151));
                layoutParamsLoading.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParamsLoading.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParamsLoading);
                // Top and bottom padding of 30 shrink the area the FIT_CENTER image can use, so it
                // keeps its aspect ratio inside the 130 by 151 box.
                this.setPadding(0, XinydUtils.getPXHeight(mActivity, 30), 0, XinydUtils.getPXHeight(mActivity, 30));
                this.setScaleType(ScaleType.FIT_CENTER);
                // The selector draws the highlight only while pressed, and the image drawable set
                // next sits on top of it.
                this.setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_selected_bg")));
                this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_back_bg"));
                break;
            case 93:
            case 97:
                RelativeLayout.LayoutParams mafiaLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 105), XinydUtils.getPXWidth(mActivity, 105));
                // One value serves as both the top and the left margin.
                int padding = XinydUtils.getPXWidth(mActivity, 15);
                mafiaLayoutParams.setMargins(padding, padding, 0, 0);
                mafiaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mafiaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(mafiaLayoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
                break;
        }
    }
}
