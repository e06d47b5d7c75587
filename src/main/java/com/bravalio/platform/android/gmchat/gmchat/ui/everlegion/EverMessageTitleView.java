/*
 * Shows the header of one chat message, holding a team label and a name label, and works only when
 * Constant.gameID is 133. For any other game, it builds no children and hides itself on the first
 * setTitleViewData call. Its RelativeLayout params place it below the view with id 1.
 * setTitleViewData switches it to the left or right of the view with id 2, depending on who sent
 * the message.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.everlegion;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class EverMessageTitleView extends LinearLayout {
    private Context mContext;
    private TextView nameTextView;
    private TextView teamTextView;
    private final int DEFAULT_TEXT_COLOR = 0xff91d1f6;
    RelativeLayout.LayoutParams mLp;
    private boolean disabled;

    public EverMessageTitleView(Context mContext){
        super(mContext);

        this.mContext = mContext;
        // disabled is fixed at construction. When it is set, initView never runs, so mLp and both
        // text views stay null.
        disabled = (Constant.gameID != 133);

        if (!disabled) {
            initView();
        }

        // The id is set even when disabled, so sibling rules that refer to id 7 still resolve.
        setId(7);
    }

    private void initView(){
        mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(60));
        mLp.setMargins(ChatSystemUtils.ui2px(42),0,ChatSystemUtils.ui2px(42),ChatSystemUtils.ui2px(0));
        // mLp is kept as a field because setTitleViewData edits its rules in place. It is the same
        // object handed to setLayoutParams.
        mLp.addRule(RelativeLayout.BELOW, 1);

        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);

        teamTextView = new ChatTextView(mContext);
        LayoutParams teamLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        teamTextView.setLayoutParams(teamLP);
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        teamTextView.setTextColor(DEFAULT_TEXT_COLOR);
        addView(teamTextView);

        nameTextView = new ChatTextView(mContext);
        LayoutParams nameLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTextView.setLayoutParams(nameLP);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        nameTextView.setTextColor(DEFAULT_TEXT_COLOR);
        addView(nameTextView);
    }

    public void setTitleViewData(ChatMessage message){
        // Returning early here is required, because the fields used below are null when disabled.
        if (disabled) {
            setVisibility(View.GONE);
            return;
        }

        nameTextView.setVisibility(View.VISIBLE);
        // For the user's own messages, the header is anchored left of view 2 but set INVISIBLE. It
        // takes no space-free shortcut: it keeps its space while showing nothing.
        if(message.isFromUser()){
            nameTextView.setText("GM");
            mLp.removeRule(RelativeLayout.RIGHT_OF);
            mLp.addRule(RelativeLayout.LEFT_OF, 2);
            setVisibility(View.INVISIBLE);
        }else{
            nameTextView.setText("GM");

            setVisibility(View.VISIBLE);
            // Each branch removes the opposite rule first, so a reused view never holds both
            // LEFT_OF and RIGHT_OF. requestLayout makes the changed rules take effect.
            mLp.removeRule(RelativeLayout.LEFT_OF);
            mLp.addRule(RelativeLayout.RIGHT_OF, 2);
            requestLayout();
        }
    }

}
