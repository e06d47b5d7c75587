/*
 * Builds a LinearLayout container that is sized and centred by Constant.gameID when it is
 * constructed. For 133 its background is a highlight from BackgroundDrawable that shows only while
 * pressed. For 93 and 97 it starts with a disabled background, which setIsEnable swaps between
 * enabled and disabled drawables. No other ID gets a background here.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumNextButtonBgLayout extends LinearLayout {

    private Activity mActivity;

    public GameForumNextButtonBgLayout(Context context) {
        super(context);
        // The cast requires an Activity context; any other context throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    public void initView() {
        LinearLayout.LayoutParams layoutParams;
        switch (Constant.gameID) {
            case 107:
                setLayoutParams(new LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
                setGravity(Gravity.CENTER);
                break;
            case 127:
                setLayoutParams(new LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 97)));
                setGravity(Gravity.CENTER);
                break;
            case 132:
                // This case sets no gravity, so children keep the default start-and-top placement.
                setLayoutParams(new LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
                break;
            case 133:
                layoutParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 156));
                setGravity(Gravity.CENTER);
                setLayoutParams(layoutParams);
                // The selector shows the highlight only while pressed and leaves the box empty
                // otherwise.
                this.setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_selected_bg")));
                break;
            case 134:
                layoutParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 112));
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER);
                break;
            case 136:
                layoutParams = new LayoutParams(XinydUtils.ui2pxMin(mActivity, 190), XinydUtils.ui2pxMin(mActivity, 160));
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER);
                break;
            case 137:
            case 138:
            case 139:
                layoutParams = new LayoutParams(XinydUtils.getPXWidth(mActivity, 150), XinydUtils.getPXHeight(mActivity, 50));
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER);
                break;
            case 93:
            case 97:
                layoutParams = new LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120));
                // The left and right margins of 1 are raw pixels and do not go through the
                // XinydUtils helpers.
                layoutParams.setMargins(1, 0, 1, 0);
                setLayoutParams(layoutParams);
                int padding = XinydUtils.getPXWidth(mActivity, 9);
                // Padding of 9 at top and bottom reduces the height left for children within the
                // 120 height.
                setPadding(0, padding, 0, padding);
                setGravity(Gravity.CENTER);
                // Starts in the disabled look; setIsEnable must be called to show the enabled one.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
                break;
        }
    }

    /**
     * Only IDs 93 and 97 react, and every other ID is a no-op. It swaps the background only and
     * does not call View.setEnabled, so clicks are unaffected.
     */
    public void setIsEnable(boolean isEnable) {
        switch (Constant.gameID) {
            case 93:
            case 97:
                if (isEnable) {
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_enable"));
                } else {
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
                }
                break;
        }
    }

}
