/*
 * Name row above a message: a GM badge image followed by a bold, width-capped name. initView
 * builds both children and applies per-game styling, with game ID 133 hiding the whole row.
 * setTitleViewData hides both children, aligns the row right for user messages or left otherwise,
 * then shows only the name or only the badge.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatBubble;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class CSMessageTitleView extends LinearLayout {
    private Context mContext;
    /**
     * Kept as a field so setTitleViewData and setMarginTop change gravity and margins on the same
     * params the row uses.
     */
    LinearLayout.LayoutParams mLp;
    private TextView nameTextView;
    private ImageView gmImg;

    public CSMessageTitleView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ChatSystemUtils.ui2px(40));
        mLp.setMargins(0,0,0,ChatSystemUtils.ui2px(12));
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);

        gmImg = new ImageView(mContext);
        LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ChatSystemUtils.ui2px(30));
        gmImg.setLayoutParams(tLp);
        gmImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_gm"));
        gmImg.setAdjustViewBounds(true);
        gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(gmImg);

        nameTextView = new TextView(mContext);
        LinearLayout.LayoutParams tLp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameTextView.setLayoutParams(tLp2);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        nameTextView.setTextColor(0xff6393B0);
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Names wider than 420 units end in an ellipsis.
        nameTextView.setMaxWidth(ChatSystemUtils.ui2px(420));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameTextView);

        switch (Constant.gameID){
            case 93:
            case 97:
                gmImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_chat_message_gm"));
                nameTextView.setTextColor(0xff000000);
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
                break;
            case 133:
                // setTitleViewData never makes the row itself visible again, so for this game it
                // stays hidden for every message.
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setTitleViewData(ChatMessage message){
        // Both children are hidden first because a recycled row may still show the previous
        // sender's badge or name.
        hideAllViews();
        // Sets the row's layout gravity inside its LinearLayout parent; requestLayout makes the
        // new side take effect.
        mLp.gravity = message.isFromUser()? Gravity.RIGHT:Gravity.LEFT;
        requestLayout();
        if(message.isFromUser()){

            nameTextView.setTextColor(ChatBubble.UserBubble.nameColor);
            nameTextView.setVisibility(VISIBLE);
            // Falls back from playerName to displayPlayerID; if both are empty the text is left as
            // it was.
            if (!TextUtils.isEmpty(Constant.playerName)) {
                nameTextView.setText(Constant.playerName);
            } else if (!TextUtils.isEmpty(Constant.displayPlayerID)) {
                nameTextView.setText(Constant.displayPlayerID);
            }
        }
        else{
            // The colour is set although the name stays hidden for GM messages.
            nameTextView.setTextColor(ChatBubble.GMBubble.nameColor);
            gmImg.setVisibility(VISIBLE);
            nameTextView.setVisibility(GONE);
        }
    }

    private void hideAllViews(){
        nameTextView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }

    /**
     * Replaces only the top margin; the sides go back to 0 and the bottom to its fixed 12 units.
     */
    public void setMarginTop(int top){
        if(mLp != null){
            mLp.setMargins(0,top,0,ChatSystemUtils.ui2px(12));
        }
    }
}
