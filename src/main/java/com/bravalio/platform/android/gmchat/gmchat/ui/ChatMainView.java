/*
 * Builds the root chat panel. It is a FrameLayout holding a vertical LinearLayout, with the
 * message list above the input bar, plus a toast view layered on top. The constructor only hides
 * the panel. init sets its size and top offset. initView creates the children, makes the panel
 * visible and copies the child controls into public fields so callers can reach them directly.
 * Those fields stay null until initView runs, and isInit records that it has run.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.ui.chatToastView.ChatToastView;
import com.bravalio.platform.android.gmchat.gmchat.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class ChatMainView extends FrameLayout {

    private final Context mContext;

    public boolean isInit = false;

    public LinearLayout linearLayout;
    public TitleLayout titleLayout;
    public MsgRecyclerView msgRecyclerView;
    public InputLayout inputLayout;

    public ImageButton backButton;
    public SendButton sendButton;
    public InputEditText inputEditText;
    public ChatToastView toastView;
    public SendImageButton sendImageButton;
    public  EverSendImageView sendImageView;


    public ChatMainView(Context context)
    {
        super(context);
        this.mContext = context;
        this.setVisibility(GONE);
    }

    /**
     * LayoutParams here resolves to FrameLayout.LayoutParams, so the parent should be a
     * FrameLayout. The top margin shifts the panel down by top pixels.
     */
    public void init(int width, int height, int top)
    {
        LayoutParams layoutParams = new LayoutParams(width,height);
        layoutParams.setMargins(0,top,0,0);
        this.setLayoutParams(layoutParams);

    }

    public void initView()
    {
        isInit = true;
        this.setVisibility(VISIBLE);
        // ID 133 uses a drawable background, 93 and 97 share one solid color, and every other ID
        // gets another solid color.
        switch (Constant.gameID)
        {
            case 133:
                this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_bg"));
                break;
            case 93:
            case 97:
                this.setBackgroundColor(Color.rgb(180, 163, 140));
                break;
            default:
                this.setBackgroundColor(Color.rgb(160, 145, 125));
                break;
        }


        linearLayout = new LinearLayout(mContext);
        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(linearLayout);

        titleLayout = new TitleLayout(mContext);

        msgRecyclerView = new MsgRecyclerView(mContext);
        // A height of 0 with weight 1 makes the list take all the height the input layout leaves,
        // which keeps the input bar at the bottom.
        LinearLayout.LayoutParams recyclerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        recyclerParam.weight = 1;
        linearLayout.addView(msgRecyclerView, recyclerParam);

        inputLayout = new InputLayout(mContext);
        linearLayout.addView(inputLayout);

        // The toast is added to the FrameLayout after linearLayout, so it draws above the list and
        // the input bar.
        toastView = new ChatToastView(mContext);
        this.addView(toastView);

        // These references point into the child views just built, and they are only valid after
        // initView.
        backButton = titleLayout.backButton;
        sendButton = inputLayout.mSendBtn;
        sendImageButton = inputLayout.mImageBtn;
        inputEditText = inputLayout.mEditText;
        sendImageView = msgRecyclerView.sendImageView;


    }
}
