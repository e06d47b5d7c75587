/*
 * A RelativeLayout pinned to the bottom of its parent, with a height and background chosen from
 * Constant.gameID; the constructor casts the Context to Activity, so it needs an Activity. Games
 * not listed keep the default height and no background.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBottomLayout extends RelativeLayout {

    private Activity mActivity;

    public GameImageBottomLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // The default height is 150 units scaled through getPXWidth; games 127, 134 and 136
        // overwrite it below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                XinydUtils.getPXWidth(mActivity, 150));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);

        switch (Constant.gameID) {
            case 93:
            case 97: {
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_bottom_background"));
                break;
            }
            case 107: {
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
                break;
            }
            case 127: {
                // The params object is already set on the view, and changing its height here still
                // applies because the view keeps that same object and has not been laid out yet.
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 114);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_common_bottom_bg"));
                break;
            }
            case 134: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 247);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_chat_bottom_bg"));
                break;
            }
            case 136: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 170);
                // Opaque colour matching the nav bar for game 136.
                setBackgroundColor(0xFF353733);
                break;
            }
        }
    }
}
