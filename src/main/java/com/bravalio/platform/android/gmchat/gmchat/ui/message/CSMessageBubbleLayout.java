/*
 * Places the container of a message bubble inside a row RelativeLayout. It goes below sibling id 7
 * for game 133, or sibling id 1 with a 30-unit top margin otherwise. updatePosition puts it to the
 * left or right of sibling id 2 depending on the sender, but only on the first call or when the
 * side changes.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class CSMessageBubbleLayout extends RelativeLayout {

    private RelativeLayout.LayoutParams mLp;
    private boolean mInit = false;
    private boolean mFromUser;

    private int marginTop = 0;

    public CSMessageBubbleLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        mLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (Constant.gameID == 133) {
            mLp.addRule(RelativeLayout.BELOW, 7);
            marginTop = 0;
        }else{
            mLp.addRule(RelativeLayout.BELOW, 1);
            marginTop = ChatSystemUtils.ui2px(30);
        }
        setLayoutParams(mLp);

        setClipChildren(false);
    }
    public void updatePosition(boolean fromUser) {
        if (mFromUser != fromUser || !mInit) {
            mInit = true;
            mFromUser = fromUser;
            if(mFromUser){
                // The opposite rule is removed before the new one is added, so switching sides
                // does not leave both.
                mLp.removeRule(RelativeLayout.RIGHT_OF);
                mLp.addRule(RelativeLayout.LEFT_OF, 2);

                // There is a 20-unit gap toward sibling 2. The negative 4-unit bottom margin lets
                // the next content overlap the bubble slightly.
                mLp.setMargins(0, marginTop, ChatSystemUtils.ui2px(20),-ChatSystemUtils.ui2px(4));
            }else {
                mLp.removeRule(RelativeLayout.LEFT_OF);
                mLp.addRule(RelativeLayout.RIGHT_OF, 2);

                mLp.setMargins(ChatSystemUtils.ui2px(20), marginTop,0,-ChatSystemUtils.ui2px(4));

            }

            setLayoutParams(mLp);
        }


    }
}
