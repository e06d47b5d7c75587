/*
 * One chat row built in code as a RelativeLayout: time header, avatar, title and a bubble layout
 * holding the bubble and its content. The type passed in decides which extra children exist: type
 * 0 adds a translation text and a translate button, and types 0 and 1 add a send status view.
 * setMessage binds a message by handing it, or its isFromUser flag, to each child in turn, with
 * the previous message's time for the header.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.ui.everlegion.EverMessageTitleView;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class NormalMessageView extends RelativeLayout {
    public Context mContext;
    private CSMessageTimeView timeView;
    private CSMessageAvatarView avatarView;
    private CSMessageContentView contentView;
    private CSMessageContent translationView;
    private CSMessageBubbleLayout bubbleLayout;
    private CSMessageBubbleView bubbleView;
    private CSMessageTranslateButton translateButton;
    private CSMessageSendStatusView sendStatusView;
    private EverMessageTitleView titleView;
    private ChatMessage message;

    /**
     * Chat type from the adapter's view type; fixed for the view's lifetime, so RecyclerView
     * reuses a row only for messages of the same type.
     */
    private int mType;//消息类型

    public Activity mActivity;

    public NormalMessageView(@NonNull Context context, int type) {
        super(context);
        mContext = context;
        // The cast needs the Context to be an Activity; any other Context throws
        // ClassCastException.
        mActivity = (Activity) mContext;
        mType = type;
        initView();
    }

    private void initView() {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom padding spaces rows apart; clipping is off so children may draw past the row and
        // its padding.
        setPadding(0, 0, 0, ChatSystemUtils.ui2px(20));
        setLayoutParams(params);
        setClipChildren(false);
        setClipToPadding(false);

        initChildView();
    }

    private void initChildView() {
        //时间
        timeView = new CSMessageTimeView(mContext);
        addView(timeView);
        //头像
        avatarView = new CSMessageAvatarView(mContext);
        avatarView.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
        avatarView.setAlignBottom();
        addView(avatarView);
        //Name
        titleView = new EverMessageTitleView(mContext);
        addView(titleView);
        //气泡
        bubbleLayout = new CSMessageBubbleLayout(mContext);
        bubbleLayout.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_LAYOUT_ID);
        addView(bubbleLayout);

        bubbleView = new CSMessageBubbleView(mContext);
        // The translate button places itself RIGHT_OF this ID.
        bubbleView.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_ID);
        bubbleLayout.addView(bubbleView);

        //文本
        contentView = new CSMessageContentView(mContext, mType);
        bubbleView.addView(contentView);

        //翻译按钮
        if (this.mType == 0 || this.mType == 1) {
            if (this.mType == 0) {
                //翻译文本
                translationView = new CSMessageContent(mContext);
                // Added inside the content view, so the translation shows within the same bubble.
                translationView.setTranslationMode();
                contentView.addView(translationView);

                translateButton = new CSMessageTranslateButton(mContext);
                bubbleLayout.addView(translateButton);
            }
            //发送状态
            sendStatusView = new CSMessageSendStatusView(mContext);
            bubbleLayout.addView(sendStatusView);
        }

    }

    public void setMessage(ChatMessage message, long previousTime) {
        this.message = message;
        // The header decides by itself from previousTime whether it shows.
        timeView.setTime(this.message, previousTime);
        bubbleLayout.updatePosition(this.message.isFromUser());
        avatarView.setAvatarViewData(this.message.isFromUser());
        avatarView.setAvatarViewPosition(this.message.isFromUser());
        titleView.setTitleViewData(this.message);
        bubbleView.setChatBubble(this.message.isFromUser());
        contentView.setChatMessage(this.message);
        if (this.mType == 0 || this.mType == 1) {
            // Only type 0 creates the translation children; for other types these fields are null,
            // so this check keeps them from being used.
            if (this.mType == 0) {
                translationView.setMessage(this.message);
                translateButton.setStatus(this.message);
            }
        }
    }
}
