/*
 * Draws a full-width horizontal divider two ui2px units tall in a fixed solid color.
 * CSToastSingleView places one above and one below its text row; the LinearLayout params assume a
 * LinearLayout parent.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.chatToastView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class CSToastLineView extends View {
    private Context mContext;

    public CSToastLineView(Context mContext){
        super(mContext);
        this.mContext = mContext;
        initView();
    }

    private void initView(){
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(2)));
        setBackgroundColor(Color.rgb(0xa8, 0x9a, 0x63));
    }
}
