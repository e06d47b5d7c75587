/*
 * Builds the chat send button, a RelativeLayout whose size, margins, background and click sound
 * are picked once at construction from Constant.gameID. Only the default branch adds a centered
 * icon child. Sizes pass through ChatSystemUtils.ui2px, and the button's own params are
 * LinearLayout.LayoutParams, which suit a LinearLayout parent.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

/**
 *@brief: 发送按钮，样式与游戏相关
 **/
public class SendButton extends RelativeLayout {
    private Context mContext;
    /**
     * Null except in the default branch.
     */
    private ImageView iconView;

    public SendButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Read once here, so a later change to gameID does not restyle an existing button.
        switch (Constant.gameID) {
            case 93:
            case 97: {
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(143), ChatSystemUtils.ui2px(86));
                lp.setMargins(0,0,ChatSystemUtils.ui2px(6),ChatSystemUtils.ui2px(5));
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_send_btn"));
                setSoundEffectsEnabled(false);
                break;
            }
            // Unlike the other branches, this one keeps the view's default sound effect setting
            // and centers its content.
            case 133: {
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(84), ChatSystemUtils.ui2px(86));
                lp.setMargins(0,0,0,ChatSystemUtils.ui2px(27));
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_send_btn"));
                break;
            }
            default: {
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(200), ChatSystemUtils.ui2px(84));
                lp.setMargins(0,0,0,ChatSystemUtils.ui2px(28));
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
                setSoundEffectsEnabled(false);
                iconView = new ImageView(mContext);
                // This LayoutParams is RelativeLayout's, so the CENTER_IN_PARENT rule applies to
                // the icon.
                LayoutParams p=new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconView.setLayoutParams(p);

                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_send_btn"));
                // FIT_XY stretches the drawable to exactly 62 by 62 units, ignoring its aspect
                // ratio.
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.addView(iconView);
                break;
            }
        }

    }
}
