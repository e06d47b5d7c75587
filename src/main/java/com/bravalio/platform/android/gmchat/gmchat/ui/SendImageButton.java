/*
 * Builds the send-image button the same way as the send button: a RelativeLayout styled once at
 * construction by Constant.gameID, with size and margins from ChatSystemUtils.ui2px held in
 * LinearLayout.LayoutParams. For IDs 93 and 97 and for the default branch, the ar_SA language
 * swaps the side margin from right to left. Only the default branch adds a centered 62-unit icon.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

/**
 *@brief: 发送图片按钮，样式与游戏相关
 **/
public class SendImageButton extends RelativeLayout
{
    private Context mContext;
    /**
     * Package-private and null except in the default branch.
     */
    ImageView iconView;

    public SendImageButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93: // mafia
            case 97: {
                int widthPX = ChatSystemUtils.ui2px(85);
                int heightPX = ChatSystemUtils.ui2px(86);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPX, heightPX);
                // Example: for ar_SA the margins are left 12 and bottom 5; otherwise they are
                // right 12 and bottom 5.
                if (Constant.language.equals("ar_SA")) {
                    lp.setMargins(ChatSystemUtils.ui2px(12),0,0,ChatSystemUtils.ui2px(5));
                } else {
                    lp.setMargins(0,0,ChatSystemUtils.ui2px(12),ChatSystemUtils.ui2px(5));
                }
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_image_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            }
            case 133: {
                int widthPX = ChatSystemUtils.ui2px(84);
                int heightPX = ChatSystemUtils.ui2px(86);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPX, heightPX);
                // No language check here, so the 25-unit right margin is used for every language.
                lp.setMargins(0,0,ChatSystemUtils.ui2px(25),ChatSystemUtils.ui2px(27));
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);
                // The drawable set on the next line replaces this background.
                setBackgroundColor(0);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_tool_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            }

            default: {
                int widthPX = ChatSystemUtils.ui2px(92);
                int heightPX = ChatSystemUtils.ui2px(84);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPX, heightPX);
                // Same mirroring as above, with a 10-unit side gap and a 28-unit bottom margin.
                if (Constant.language.equals("ar_SA")) {
                    lp.setMargins(ChatSystemUtils.ui2px(10),0,0,ChatSystemUtils.ui2px(28));
                } else {
                    lp.setMargins(0,0,ChatSystemUtils.ui2px(10),ChatSystemUtils.ui2px(28));
                }
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
                setLayoutParams(lp);

                setPadding(0, 0, 0, 0);
                this.setSoundEffectsEnabled(false);

                // RelativeLayout's own LayoutParams, so CENTER_IN_PARENT centers the icon in the
                // 92 by 84 button.
                LayoutParams p = new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconView = new ImageView(mContext);
                iconView.setLayoutParams(p);
                // FIT_XY stretches the drawable to fill 62 by 62 regardless of its proportions.
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_image_btn"));
                this.addView(iconView);

                break;
            }
        }


    }
}
