/*
 * Shows a scroll-to-bottom icon in a bottom corner of the chat area, with its icon and size chosen
 * by Constant.gameID. The constructor builds FrameLayout params, so the view expects a FrameLayout
 * parent, and it starts hidden. setScrollToBottom shows the view with its drawable background and
 * clears the centered text child, or hides the view.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class CSUnreadBottomView extends RelativeLayout {

    Context mContext;
    int mNumber = 0;
    /**
     * Records the last value passed to setScrollToBottom.
     */
    boolean mShow = false;
    TextView textView;

    private String bottomImg;
    private int size;

    public CSUnreadBottomView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    private void initView()
    {
        // Only 133 gets its own icon and a size of 100. IDs 93 and 97 and every other ID share the
        // same icon and a size of 82, in the units ui2px converts.
        switch (Constant.gameID)
        {
            case 133:
                bottomImg = "projectg_chat_message_scroll_bottom_icon";
                size = 100;
                break;
            case 93:
            case 97:
                bottomImg = "grand_chat_message_scroll_bottom_icon";
                size = 82;
                break;
            default:
                bottomImg = "grand_chat_message_scroll_bottom_icon";
                size = 82;
                break;
        }

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(size),ChatSystemUtils.ui2px(size));

        // For the ar_SA locale the view is anchored left with a left margin, mirroring the
        // right-hand placement used otherwise.
        if (Constant.language.equals("ar_SA"))
        {
            param.gravity = Gravity.LEFT;
            param.setMargins(ChatSystemUtils.ui2px(12), 0, 0, ChatSystemUtils.ui2px(12));
        }else {
            param.gravity = Gravity.RIGHT;
            param.setMargins(0, 0, ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(12));
        }

        // BOTTOM is OR-ed in after the horizontal choice, so both gravities apply.
        param.gravity = param.gravity | Gravity.BOTTOM;

        this.setLayoutParams(param);
        this.setVisibility(GONE);
    }

    private void initChildView()
    {
        textView = new TextView(mContext);
        LayoutParams textParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParam);
        // COMPLEX_UNIT_PX sets the size in raw pixels, so it follows ui2px scaling rather than the
        // system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        textView.setSingleLine();
        textView.setTextColor(Color.rgb(247, 200, 148));
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setScrollToBottom(boolean show)
    {
        if (show)
        {
            // The text is cleared each time the view is shown, and the background is re-applied by
            // name.
            textView.setText("");
            this.setVisibility(VISIBLE);
            this.setBackground(ChatSystemUtils.getLocalDrawable(bottomImg));
        }else {
            this.setVisibility(GONE);
        }
        mShow = show;
    }
}
