/*
 * Fixed view IDs for the parts of a message row, so RelativeLayout rules such as RIGHT_OF can
 * refer to sibling views by number.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

public class ChatSystemViewID {
    public static final int CS_CHAT_MESSAGE_TIME_ID = 1;
    public static final int CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID = 2;
    public static final int CS_CHAT_MESSAGE_BUBBLE_LAYOUT_ID = 3;
    public static final int CS_CHAT_MESSAGE_BUBBLE_ID = 4;
    public static final int CS_CHAT_MESSAGE_TRANSLATE_BUTTON = 5;
    public static final int CS_CHAT_MESSAGE_SEND_STATUS_ID = 6;
    public static final int CS_CHAT_MESSAGE_TITLE_ID = 7;
}
