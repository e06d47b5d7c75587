/*
 * Builds the forum's "next" button as an ImageView whose LinearLayout size, margins and background
 * drawable are chosen by switching on Constant.gameID. For ID 127 the drawable depends on the
 * layout direction of the default locale. IDs without a case keep the ImageView defaults, and the
 * params take effect only inside a LinearLayout parent.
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

public class GameForumNextButton extends ImageView {

    private Activity mActivity;

    public GameForumNextButton(Context context) {
        super(context);
        // The cast requires an Activity context; any other context throws ClassCastException here.
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Public, so it can be called again; each call re-applies the params and background for the
     * current Constant.gameID.
     */
    public void initView() {
        LinearLayout.LayoutParams layoutParams;
        switch (Constant.gameID) {
            case 107:
                // A 114 square from getPXWidth, with a left margin of 6 that separates it from the
                // view before it in the row.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 114),
                        XinydUtils.getPXWidth(mActivity, 114));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
                setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_next"));
                break;
            case 127:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 46), XinydUtils.getPXWidth(mActivity, 55));
                setLayoutParams(layoutParams);
                // A right-to-left default locale gets the previous drawable in place of the next
                // one; the choice is made once, when initView runs.
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL){
                    this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_previous_bg"));
                } else {
                    this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_next_bg"));
                }
                break;
            case 132:
                // Only the size is set for this ID, and it matches the 340 by 103 that
                // GameForumNextButtonBgLayout uses for the same ID.
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
                break;
            case 133:
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXHeight(mActivity, 90)));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_next_bg"));
                break;
            case 134:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 71),XinydUtils.getPXHeight(mActivity, 112));
                setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_next_bg"));
                break;
            case 136:
                // ui2pxMin is used in both dimensions for this ID, as in the other widgets' 136
                // cases.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 36), XinydUtils.ui2pxMin(mActivity, 72));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_forum_next_bg"));
                break;
            case 137:
            case 138:
            case 139:
                // IDs 137 to 139 share one 35 by 41 size and one drawable.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 35), XinydUtils.getPXHeight(mActivity, 41));
                setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_forum_next_bg"));
                break;
            case 97:
            case 93:
                // Same left margin of 6 as the 107 case, but a 45 square.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 45), XinydUtils.getPXWidth(mActivity, 45));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
                setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next"));
                break;
        }
    }
}
