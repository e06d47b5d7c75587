/*
 * Builds the title bar at the top of the forum screen, with its height, background and vertical
 * centring chosen by Constant.gameID in initView, which the constructor calls once. Each branch
 * uses RelativeLayout.LayoutParams with ALIGN_PARENT_TOP, so the bar pins itself to the top only
 * when its parent is a RelativeLayout. Game 134 builds an inner view tree and exposes its row
 * through the public linearLayout field. Game 136 schedules a later pass that enlarges the bar to
 * make room for a display cutout. The context must be an Activity, because the constructor casts
 * it and the cutout pass reads its window.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumTitleLayout extends LinearLayout {

    private Activity mActivity;

    /**
     * Assigned only in the 134 branch. For any other game ID it stays null, so callers must check
     * the ID, or check for null, before adding children to it.
     */
    public LinearLayout linearLayout;

    public GameForumTitleLayout(Context context) {
        super(context);
        mActivity = (Activity)context;
        this.initView();
    }

    private void initView() {
         // A game ID matching no branch leaves the bar without params, background or gravity.
         if (Constant.gameID == 93 || Constant.gameID == 97) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(this.mActivity, 135));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_document_title_background"));
            this.setGravity(Gravity.CENTER_VERTICAL);
        } else if (Constant.gameID == 107) {
            // The 100 is not passed through any XinydUtils helper, unlike the other branches, so
            // the height stays 100 px on every device.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"stoneage_document_title_background"));
            this.setGravity(Gravity.CENTER_VERTICAL);
        }else if (Constant.gameID == 127) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(this.mActivity, 114));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"document_title_background"));
            this.setGravity(Gravity.CENTER_VERTICAL);
        } else if (Constant.gameID == 132) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(this.mActivity, 134));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"museum_document_title_background"));
            this.setGravity(Gravity.CENTER_VERTICAL);
        } else if (Constant.gameID == 133) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(this.mActivity, 151));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"everlegion_document_title_background"));
            this.setGravity(Gravity.CENTER_VERTICAL);
        } else if (Constant.gameID == 134) {
            // Clipping is turned off here and on the frame below, so the 133-high board image can
            // draw past the 115-high bar instead of being cut at its bottom edge.
            setClipChildren(false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(this.mActivity, 115));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            // This branch sets no background on the bar itself. Instead, a board image inside a
            // FrameLayout draws it, with a row layered on top.
            FrameLayout frameLayout = new FrameLayout(this.mActivity);
            frameLayout.setClipChildren(false);
            this.addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ImageView boardView = new ImageView(this.mActivity);
            boardView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(this.mActivity,"puzzle_document_title_background"));
            boardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(this.mActivity, 133)));
            frameLayout.addView(boardView);
            // The row's top padding of 18 moves title content down over the board. Callers put
            // title children into this row, not into the bar, which here holds only the frame.
            linearLayout = new LinearLayout(this.mActivity);
            linearLayout.setPadding(0, XinydUtils.getPXHeight(this.mActivity, 18), 0, 0);
            frameLayout.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setLayoutParams(layoutParams);
            this.linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        }else if(Constant.gameID == 136){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.ui2pxMin(this.mActivity, 90));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackgroundColor(0xFF353733);
            this.setGravity(Gravity.CENTER_VERTICAL);
             // DisplayCutout exists only from API 28, so older devices keep the fixed 90 height.
             if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                 // Once attached, grow the title bar by the display cutout's safe inset
                 post(new Runnable() {
                     @Override
                     public void run() {
                         DisplayCutout displayCutout = mActivity.getWindow().
                                 getDecorView().
                                 getRootWindowInsets().getDisplayCutout();
                         // Without a cutout nothing changes. With one, say ui2pxMin gives 135 for
                         // 90 and the top inset is 80: the height becomes 215 and the top padding
                         // 80, so the 135 of content sits below the cutout. The height is changed
                         // on the params object already in place, not set through new params.
                         if (displayCutout != null) {
                             getLayoutParams().height = XinydUtils.ui2pxMin(mActivity, 90) + displayCutout.getSafeInsetTop();
                             setPadding(0,displayCutout.getSafeInsetTop(),0,displayCutout.getSafeInsetBottom());
                         }
                     }
                 });
             }
        }else if(Constant.gameID == 137){
            // Game 137 uses an image background; 138 and 139 below share the same 100 height but
            // use a plain black background.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(this.mActivity, 100));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"pirate_document_title_background"));
            this.setGravity(Gravity.CENTER_VERTICAL);
        }else if(Constant.gameID == 138 || Constant.gameID == 139){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(this.mActivity, 100));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);
            this.setBackgroundColor(Color.BLACK);
            this.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
