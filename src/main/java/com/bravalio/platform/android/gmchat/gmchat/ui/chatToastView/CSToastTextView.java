/*
 * Lays out one toast row: an 80-unit icon beside a text view of up to 750 units. The message is
 * rendered as HTML, so markup in alert strings is displayed rather than shown raw. The layout
 * reads Constant.language once at construction. For "ar_SA" it switches to right-to-left and
 * mirrors its padding and margins. The icon and the text are filled only when setData is called.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastTextView extends LinearLayout {
    private Context mContext;
    private ImageView icon;
    private TextView content;
    private Activity mActivity;

    public CSToastTextView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mActivity = (Activity)mContext;
        initView();
        initChildView();
    }

    private void initView(){
        // setPadding takes absolute left/top/right/bottom values, so under RTL the 190-unit inset
        // has to be moved to the right side by hand. This keeps it on the icon's leading side.
        if(Constant.language.equals("ar_SA")){
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
            setPadding(0,0, ChatSystemUtils.ui2px(190), 0);
        }else{
            setPadding(ChatSystemUtils.ui2px(190),0,0,0);
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, XinydUtils.getPXWidth(mActivity, 2), 0, XinydUtils.getPXWidth(mActivity, 2));
        setLayoutParams(lp);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initChildView(){
        icon = new ImageView(mActivity);
        LayoutParams iconLP = new LayoutParams(ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(80));
        icon.setLayoutParams(iconLP);
        addView(icon);

        content = new TextView(mActivity);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(Constant.language.equals("ar_SA")){
            // The same mirroring as the padding: the 20-unit gap goes on whichever side faces the
            // icon.
            lp.setMargins(0,0, ChatSystemUtils.ui2px(20), 0);
        }else{
            lp.setMargins(ChatSystemUtils.ui2px(20),0,0,0);
        }
        content.setLayoutParams(lp);
        content.setMaxWidth(ChatSystemUtils.ui2px(750));
        content.setTextColor(0xfffce579);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        addView(content);
    }

    /**
     * The icon drawable is looked up again on every call. Html.fromHtml turns tags in msg into
     * styled text, so a literal "<" in plain text may not appear as typed.
     */
    public void setData(String msg){
        icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_alert"));
        content.setText(Html.fromHtml(msg));
    }
}
