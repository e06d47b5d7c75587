/*
 * Vertical stack of a title view over one body child: an image when chatType is 1, or text content
 * for any other value. The child is fixed at construction. setChatMessage fills the title and that
 * child. For images, a one-shot layout listener passes the title's measured width to the image, so
 * the image can widen to match.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;

public class CSMessageContentView extends LinearLayout {
    private CSMessageTitleView csMessageTitleView;
    private CSMessageContent csMessageContent;
    private CSMessageImage csMessageImage;

    private Context mContext;
    private ChatMessage mMessage;

    public CSMessageContentView(Context context, int chatType) {
        super(context);
        mContext = context;
        initView(chatType);
    }

    private void initView(int chatType) {
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        csMessageTitleView = new CSMessageTitleView(mContext);
        addView(csMessageTitleView);
        // Only one body child is created, so later messages must have the same chatType; otherwise
        // setChatMessage uses a null field.
        if(chatType == 1){
            csMessageImage = new CSMessageImage(mContext);
            addView(csMessageImage);
        }else{
            csMessageContent = new CSMessageContent(mContext);
            addView(csMessageContent);
        }
    }

    public void setChatMessage(ChatMessage message) {
        mMessage = message;

        csMessageTitleView.setTitleViewData(mMessage);
        if (message.getChatType() != 1) {
            csMessageContent.setMessage(message);
        }else {
            // The title width is only known after layout. The listener removes itself after its
            // first call.
            csMessageTitleView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        csMessageImage.setTitleWidth(csMessageTitleView.getWidth());
                        csMessageTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        }
        // The image is set right away. When the title width arrives later, setTitleWidth
        // recomputes the width.
        if(message.getChatType() == 1){
            csMessageImage.setImageMessage(message.getImageMessage());
        }
    }
}
