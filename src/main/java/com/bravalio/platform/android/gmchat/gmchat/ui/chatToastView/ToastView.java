/*
 * Lets ChatToastView fill either style of toast card with a message.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.chatToastView;

public interface ToastView {
    void setContentViewData(String msg);
}
