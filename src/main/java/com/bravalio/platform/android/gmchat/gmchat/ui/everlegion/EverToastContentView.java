/*
 * Draws the content of an Ever-style toast: a centered horizontal row holding a 70-unit alert icon
 * and orange text of up to 800 units. Unlike the CS row, the message is set as plain text, so any
 * markup appears literally. The icon is loaded fresh on every setContentViewData call.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.everlegion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class EverToastContentView extends LinearLayout {
    private Context mContext;
    private ImageView icon;
    private TextView content;
    private Activity mActivity;

    public EverToastContentView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // The context must be an Activity, because it is cast here and passed to the px and
        // drawable helpers.
        mActivity = (Activity)mContext;
        initView();
        initChildView();
    }

    private void initView(){
        // FrameLayout params with CENTER gravity center the row inside its EverToastSingleView
        // parent, which is a FrameLayout.
        FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLp.setMargins(0, XinydUtils.getPXWidth(mActivity, 2), 0, XinydUtils.getPXWidth(mActivity, 2));
        mLp.gravity = Gravity.CENTER;
        setLayoutParams(mLp);
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, ChatSystemUtils.ui2px(5), 0, ChatSystemUtils.ui2px(5));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private void initChildView(){
        icon = new ImageView(mActivity);
        LayoutParams iconLP = new LayoutParams(ChatSystemUtils.ui2px(70), ChatSystemUtils.ui2px(70));
        icon.setLayoutParams(iconLP);
        addView(icon);

        content = new TextView(mActivity);
        LayoutParams mLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 10-unit gap separates the text from the icon. This layout has no right-to-left
        // mirroring.
        mLP.setMargins(ChatSystemUtils.ui2px(10),0,0,0);
        content.setLayoutParams(mLP);
        content.setMaxWidth(ChatSystemUtils.ui2px(800));
        content.setTextColor(0xffffa63e);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
        addView(content);
    }

    public void setContentViewData(String msg){
        icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "projectg_chat_alert"));
        content.setText(msg);
    }
}
