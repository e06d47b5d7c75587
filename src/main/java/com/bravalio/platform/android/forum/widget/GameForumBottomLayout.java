/*
 * Builds the forum's bottom bar as a horizontal LinearLayout that fills the width of a
 * RelativeLayout parent and sits at its bottom. Its height and background are chosen by switching
 * on Constant.gameID in the constructor. Most cases style this layout directly. The 134 case
 * instead nests a FrameLayout that holds an oversized background image and an inner row, exposed
 * as the public linearLayout field. IDs without a case keep the plain LinearLayout defaults.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBottomLayout extends LinearLayout {

    private Activity mActivity;
    /**
     * Assigned only in the 134 case, where it is the row that takes content; it stays null for
     * every other ID.
     */
    public LinearLayout linearLayout;

    public GameForumBottomLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast fails with ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Every case aligns the bar with ALIGN_PARENT_BOTTOM, a rule read only by a RelativeLayout
     * parent.
     */
    private void initView(){
        switch (Constant.gameID){
            case 107:
                RelativeLayout.LayoutParams stoneAgeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
                stoneAgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(stoneAgeLayoutParams);
                this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
                break;
            case 127:
                // No background is set for this ID.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 97));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                this.setOrientation(LinearLayout.HORIZONTAL);
                break;
            case 136:
                RelativeLayout.LayoutParams stackLayoutParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        XinydUtils.ui2pxMin(mActivity, 160));
                stackLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(stackLayoutParam);
                // No gravity is set here, so children keep LinearLayout's default start-and-top
                // placement.
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_document_bottom_background"));
                break;
            case 97:
            case 93:
                // The 93 and 97 case matches 107 in size and arrangement and differs only in its
                // background drawable.
                RelativeLayout.LayoutParams mafiaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
                mafiaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(mafiaLayoutParams);
                this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;
            case 132:
                RelativeLayout.LayoutParams museumLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 126));
                museumLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(museumLayoutParams);
                this.setBackgroundColor(0xff3781d0);
                this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_bottom_background"));
                break;
            case 134:
                // Clipping is turned off on this layout and on the frame below, so the background
                // image, which is taller than the frame, can draw past the top edge at both
                // levels.
                this.setClipChildren(false);
                RelativeLayout.LayoutParams puzzleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));
                puzzleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                FrameLayout frameLayout = new FrameLayout(mActivity);
                frameLayout.setClipChildren(false);
                // The frame takes the full width and the same 152 height as this layout, so it
                // fills the bar.
                addView(frameLayout, LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));
                ImageView bottomBackground = new ImageView(mActivity);
                bottomBackground.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_bottom_background"));
                // The image is 212 tall inside a 152-tall frame and pinned to the bottom, so it
                // overhangs the frame's top by 60 in the same units.
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 212));
                flParams.gravity = Gravity.BOTTOM;
                bottomBackground.setLayoutParams(flParams);
                frameLayout.addView(bottomBackground);
                // Added after the image, so the row draws over the background; the assignment
                // publishes it through the linearLayout field.
                frameLayout.addView(linearLayout = new LinearLayout(mActivity), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.setLayoutParams(puzzleLayoutParams);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The top padding of 20 pushes the row's centred content down.
                linearLayout.setPadding(0, XinydUtils.getPXHeight(mActivity, 20), 0, 0);
                break;
            case 133:
                RelativeLayout.LayoutParams evernessLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 161));
                evernessLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(evernessLayoutParams);
                this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_document_bottom_background"));
                break;
        }
    }
}
