/*
 * A bridge object that page JavaScript calls through the name androidApp, which ChatWebView
 * registers. Each method logs its name and argument, then forwards to one static ChatUtils method.
 * None returns a value to JavaScript. The WebView calls these methods on its own background
 * thread, not the UI thread, so the ChatUtils handlers run on that thread.
 */
package com.bravalio.platform.android.chat;

import android.webkit.JavascriptInterface;

import com.bravalio.platform.android.utils.XinydUtils;

public class JavaScriptCallNavite {

    /**
     * 获取屏幕信息
     *
     * @param param
     */
    @JavascriptInterface
    public void getScreenInfo(String param) {
        // 获取屏幕尺寸信息
        XinydUtils.logE("getScreenInfo start, params: " + param);
        // The argument is only logged; ChatUtils.getScreenInfo takes none.
        ChatUtils.getScreenInfo();
    }

    /**
     * 获取常量
     *
     * @param param
     */
    @JavascriptInterface
    public void getConst(String param) {
        // 获取常量
        XinydUtils.logE("getConst start, params:" + param);
        // The argument is only logged; ChatUtils.getConstant takes none.
        ChatUtils.getConstant();
    }

    /**
     * js获取消息
     *
     * @param param
     */
    @JavascriptInterface
    public void getMessages(String param) {
        // 获取消息
        XinydUtils.logE("getMessages start, params:" + param);
        // The string from JavaScript is passed on unchanged, and so is every argument below that
        // is forwarded.
        ChatUtils.getMessages(param);
    }

    /**
     * 发送消息js
     *
     * @param param
     */
    @JavascriptInterface
    public void sendMessagesToWeb(String param) {
        // 发送消息
        XinydUtils.logE("sendMessageToWeb start, params:" + param);
        ChatUtils.sendMessagesToWeb(param);
    }

    /**
     * 关闭聊天界面js
     *
     * @param param
     */
    @JavascriptInterface
    public void closeChatView(String param) {
        //关闭窗口
        XinydUtils.logE("closeChatView, params:" + param);
        // The argument is only logged; closing needs no input.
        ChatUtils.closeChatView();
    }

    /**
     * 更新默认表情js
     *
     * @param param
     */
    @JavascriptInterface
    public void updateDefaultEmoji(String param) {
        XinydUtils.logE("updateDefaultEmoji, params:" + param);
        ChatUtils.updateDefaultEmoji(param);
    }

    /**
     * 未读消息js
     *
     * @param param
     */
    @JavascriptInterface
    public void updateUnreadStatus(String param) {
        XinydUtils.logE("updateUnreadStatus, params:" + param);
        ChatUtils.updateUnreadStatus(param);
    }

    /**
     * 切换频道js
     *
     * @param param
     */
    @JavascriptInterface
    public void changeChannel(String param) {
        XinydUtils.logE("changeChannel, params:" + param);
        ChatUtils.changeChannel(param);
    }

    /**
     * 消息点击js
     *
     * @param param
     */
    @JavascriptInterface
    public void onMsgClick(String param) {
        XinydUtils.logE("onMsgClick, params:" + param);
        ChatUtils.onMsgClick(param);
    }

    /**
     * 头像点击js
     *
     * @param param
     */
    @JavascriptInterface
    public void onAvatarClick(String param) {
        XinydUtils.logE("onAvatarClick, params:" + param);
        ChatUtils.onAvatarClick(param);
    }

    /**
     * 频道切换通知js
     *
     * @param param
     */
    @JavascriptInterface
    public void onChannelViewChange(String param) {
        XinydUtils.logE("onChannelViewChange, params:" + param);
        ChatUtils.onChannelViewChange(param);
    }

    /**
     * 置顶频道js
     * @param param
     */
    @JavascriptInterface
    public void setTopChannels(String param) {
        XinydUtils.logE("setTopChannels, params:" + param);
        // This forwards to setTopChannelsCallUnity, not to a method named after this one.
        ChatUtils.setTopChannelsCallUnity(param);
    }

    /**
     * 取消置顶频道js
     *
     * @param param
     */
    @JavascriptInterface
    public void cancelTopChannel(String param) {
        XinydUtils.logE("cancelTopChannel, params:" + param);
        ChatUtils.cancelTopChannel(param);
    }

    @JavascriptInterface
    public void deleteChannel(String param) {
        // Called from page script to delete a channel; the argument is forwarded unchanged to
        // ChatUtils.deleteChannel.
        XinydUtils.logE("deleteChannel, params:" + param);
        ChatUtils.deleteChannel(param);
    }

    /**
     * @玩家js
     *
     * @param param
     */
    @JavascriptInterface
    public void atPlayer(String param) {
        XinydUtils.logE("atPlayer, params:" + param);
        // This forwards to atPlayerCallUnity.
        ChatUtils.atPlayerCallUnity(param);
    }

    /**
     * 正在输入js
     *
     * @param param
     */
    @JavascriptInterface
    public void onTyping(String param) {
        XinydUtils.logE("onTyping, params:" + param);
        // This forwards to onTypingCallUnity.
        ChatUtils.onTypingCallUnity(param);
    }

    /**
     * 复制js
     *
     * @param param
     */
    @JavascriptInterface
    public void copyMessage(String param) {
        XinydUtils.logE("copyMessage, params:" + param);
        // This forwards to copyMessageCallUnity.
        ChatUtils.copyMessageCallUnity(param);
    }

    /**
     * 举报js
     *
     * @param param
     */
    @JavascriptInterface
    public void reportMessage(String param) {
        XinydUtils.logE("reportMessage, params:" + param);
        // This forwards to reportMessageCallUnity.
        ChatUtils.reportMessageCallUnity(param);
    }

    @JavascriptInterface
    public void gotoPosition(String param) {
        // Called from page script; the argument goes unchanged to ChatUtils.gotoPositionCallUnity.
        XinydUtils.logE("gotoPosition, params:" + param);
        ChatUtils.gotoPositionCallUnity(param);
    }

    @JavascriptInterface
    public void jsCallUnity(String param) {
        // A general passthrough: any string from page script reaches ChatUtils.JSCallUnity
        // unchanged.
        XinydUtils.logE("jsCallUnity, params:" + param);
        ChatUtils.JSCallUnity(param);
    }
}
