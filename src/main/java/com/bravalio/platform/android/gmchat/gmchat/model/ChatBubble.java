/*
 * Picks the bubble drawable name and the name and content text colors for GM messages and for user
 * messages, once, when the class is first loaded, by switching on Constant.gameID. The two shared
 * static instances are then read by whoever draws the bubbles.
 */
package com.bravalio.platform.android.gmchat.gmchat.model;

import android.graphics.Color;

import com.bravalio.platform.android.Constant;

public class ChatBubble {

    public String bubble;
    public int contentColor;//消息颜色
    public int nameColor;//名字颜色

    /**
     * Set only by the static block. For any gameID other than 133, 127, 93 or 97, both this and
     * UserBubble stay null, so callers must handle null.
     */
    public static  ChatBubble GMBubble;
    public static  ChatBubble UserBubble;

    /**
     * The name color comes before the content color in the arguments, which is the reverse of the
     * field order.
     */
    public ChatBubble(String bubble,int nameColor, int contentColor) {
        this.bubble = bubble;
        this.contentColor = contentColor;
        this.nameColor = nameColor;
    }

    static
    {
        switch (Constant.gameID)
        {
            case 133:
                GMBubble = new ChatBubble("projectg_gmchat_gm_bubble", Color.rgb(145, 209, 246), Color.rgb(183, 220, 236));
                UserBubble = new ChatBubble("projectg_gmchat_user_bubble", Color.BLACK, Color.rgb(4, 31, 49));
                break;
            case 127:
                GMBubble = new ChatBubble("grand_gmchat_gm_bubble", Color.rgb(247, 200, 148),Color.rgb(247, 200, 148));
                UserBubble = new ChatBubble("grand_gmchat_user_bubble", Color.BLACK,Color.BLACK);
                break;
            // IDs 93 and 97 fall through and share one style.
            case 93:
            case 97:
                GMBubble = new ChatBubble("mafia_gmchat_gm_bubble", Color.rgb(247, 200, 148),Color.rgb(255, 175, 6));
                UserBubble = new ChatBubble("mafia_gmchat_user_bubble", Color.BLACK,Color.rgb(63, 44, 32));
                break;
            default:

                break;
        }

    }

}
