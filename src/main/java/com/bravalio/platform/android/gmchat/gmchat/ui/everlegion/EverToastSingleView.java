/*
 * Wraps one EverToastContentView in a FrameLayout that has the Ever toast background drawable. It
 * is used as one of ChatToastView's two slots. Messages are passed straight to the content row
 * through the ToastView interface.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.everlegion;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchat.gmchat.ui.chatToastView.ToastView;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class EverToastSingleView extends FrameLayout implements ToastView {
    private EverToastContentView contentView;
    private Context mContext;
    private Activity mActivity;

    public EverToastSingleView(Context mContext){
        super(mContext);
        this.mContext = mContext;
        this.mActivity = (Activity) mContext;
        initView();
        initChildView();
    }

    private void initView(){
        // The parent is ChatToastView, a vertical LinearLayout, so LinearLayout params are used.
        // The 10-unit bottom margin separates the two stacked slots.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, XinydUtils.getPXWidth(mActivity, 10));
        setLayoutParams(lp);
        setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_tip_bg"));
    }

    private void initChildView(){
        contentView = new EverToastContentView(mActivity);
        addView(contentView);
    }

    @Override
    public void setContentViewData(String msg) {
        contentView.setContentViewData(msg);
    }
}
