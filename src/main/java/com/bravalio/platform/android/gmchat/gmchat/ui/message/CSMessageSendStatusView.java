/*
 * Shows a small indicator beside a message bubble for its send state, chosen from five int
 * constants. setStatus stores the message, picks background and image drawables for the new state,
 * then updateView resizes the shared layout params. Repeating the current state returns early
 * after storing the message, so drawables and size are rebuilt only on a real change.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

/**
 * 发送状态
 */
public class CSMessageSendStatusView extends AppCompatImageView implements View.OnClickListener {
    private Context mContext;
    /**
     * Starts at SEND rather than NONE so the constructor's setStatus(NONE, null) differs from it,
     * passes the equality check and runs the hide branch.
     */
    private int status = SEND;
    private RelativeLayout.LayoutParams mLp;
    private ChatMessage mMessage;

    public static final int NONE = -1;
    public static final int SEND = 0;
    public static final int REACH = 1;
    public static final int LOADING = 2;
    public static final int FAILED = 3;

    public CSMessageSendStatusView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
        setStatus(NONE, null);
        setOnClickListener(this);
    }

    private void initView() {
        // The fixed ID lets sibling views in the bubble's RelativeLayout place themselves against
        // this one.
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_SEND_STATUS_ID);
        mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(40),
                ChatSystemUtils.ui2px(40));
        mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLp.setMargins(0, 0, ChatSystemUtils.ui2px(10), 0);

        setLayoutParams(mLp);
    }

    /**
     * Mutates the same mLp set in initView and reapplies it: 40 units square for SEND and REACH,
     * 48 for LOADING and FAILED, while NONE keeps the previous size. ALIGN_PARENT_BOTTOM from
     * initView is never removed, so LOADING keeps it too.
     */
    private void updateView() {
        // Stops any running animation before the size changes.
        clearAnimation();
        switch (status) {
            case NONE:
                break;
            case SEND:
            case REACH:
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ChatSystemUtils.ui2px(40);
                mLp.height = ChatSystemUtils.ui2px(40);
                break;
            case LOADING:
                mLp.width = ChatSystemUtils.ui2px(48);
                mLp.height = ChatSystemUtils.ui2px(48);
                break;
            case FAILED:
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ChatSystemUtils.ui2px(48);
                mLp.height = ChatSystemUtils.ui2px(48);
                break;
        }
        setLayoutParams(mLp);
    }

    public void setStatus(int status, ChatMessage chatMessage) {
        // Stored before the early return, so a recycled row refers to the latest message even when
        // the status is unchanged.
        this.mMessage = chatMessage;
        if (this.status == status) {
            return;
        }
        setVisibility(VISIBLE);
        this.status = status;
        switch (status) {
            case NONE:
            // Unknown values fall into NONE and hide the view.
            default:
                setVisibility(GONE);
                break;
            case SEND:
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_bg"));
                setImageDrawable(null);
                break;
            case REACH:
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_bg"));
                setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_icon"));
                break;
            case LOADING:
                setBackground(null);
                setImageDrawable(new CSLoadingDrawable());
                break;
            case FAILED:
                setBackground(null);
                setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_send_failed"));
                break;
        }

        setVisibility(GONE);
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (status) {
            case FAILED:
                break;
        }
    }
}
