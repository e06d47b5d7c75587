/*
 * Builds one toast card for the CS style: a dark vertical LinearLayout with a divider line, a
 * CSToastTextView row, and a second divider. ChatToastView creates two of these and stacks them.
 * Through the ToastView interface, it sends each message to the inner text row.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastSingleView extends LinearLayout implements ToastView {

    private String alertMsg;
    private CSToastTextView contentView;
    private Activity mActivity;
    private Context mContext;

    /**
     * The context is cast to Activity, so callers must pass an Activity; the cast fails otherwise.
     */
    public CSToastSingleView(Context mContext){
        super(mContext);
        this.mContext = mContext;
        this.mActivity = (Activity) mContext;
        initView();
        initChildView();
    }

    private void initView(){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin puts a gap between the two cards that ChatToastView stacks vertically.
        lp.setMargins(0, 0, 0, XinydUtils.getPXWidth(mActivity, 10));
        setLayoutParams(lp);
        setBackgroundColor(Color.rgb(0x2b, 0x2b, 0x2b));
        setOrientation(VERTICAL);
    }

    private void initChildView(){
        // The order of addView calls sets the top-to-bottom order: line, text, line.
        CSToastLineView topLine = new CSToastLineView(mContext);
        addView(topLine);
        contentView = new CSToastTextView(mContext);
        addView(contentView);
        CSToastLineView bottom = new CSToastLineView(mContext);
        addView(bottom);
    }

    @Override
    public void setContentViewData(String msg) {
        contentView.setData(msg);
    }
}
