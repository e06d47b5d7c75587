/*
 * Builds the strip that holds the forum's loading progress, using RelativeLayout params, so it
 * positions itself only inside a RelativeLayout parent. The constructor takes the ID of a sibling
 * view. For most game IDs, initView places the strip directly above that sibling, 12 high through
 * XinydUtils.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumProgressLayout extends LinearLayout {
    private Activity mActivity;
    /**
     * ID of the view the strip sits above. It must belong to a sibling in the same RelativeLayout
     * for the ABOVE rule to take effect.
     */
    private int mAboveId;

    public GameForumProgressLayout(Context context,int aboveId) {
        super(context);
        mActivity = (Activity)context;
        mAboveId = aboveId;
        this.initView();
    }

    public void initView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,12));
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 107 || Constant.gameID == 127) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(this.mActivity,12));
            layoutParams.addRule(RelativeLayout.ABOVE, this.mAboveId);
            this.setLayoutParams(layoutParams);
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 137 || Constant.gameID == 138 || Constant.gameID == 139) {
            // Reuses the default params with only the height replaced through getPXHeight. No
            // ABOVE rule is added, so mAboveId is ignored for these IDs.
            layoutParams.height = XinydUtils.getPXHeight(this.mActivity,12);
            this.setLayoutParams(layoutParams);
        }else {
            // Produces the same params as the first branch, so every game ID not listed is also
            // placed above mAboveId.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(this.mActivity, 12));
            params.addRule(RelativeLayout.ABOVE, this.mAboveId);
            this.setLayoutParams(params);
            this.setGravity(Gravity.CENTER);
        }
    }
}
