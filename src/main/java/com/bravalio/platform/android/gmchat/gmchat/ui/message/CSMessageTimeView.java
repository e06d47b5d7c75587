/*
 * Time header centred at the top of a message row, shown only when enough time separates the
 * message from the one before it. initView builds a vertical container holding one centred
 * TextView, styled differently for game ID 133; setTime hides both, then asks needShowTime whether
 * to show them with the formatted timestamp.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class CSMessageTimeView extends LinearLayout {
    TextView timeView;
    private Context mContext;

    public CSMessageTimeView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // ui2px converts design units to pixels; 10 units space the header from the row's top.
        lp.setMargins(0,ChatSystemUtils.ui2px(10),0,0);
        setLayoutParams(lp);
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        timeView = new TextView(mContext);
        LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(timeLayoutParams);
        if(Constant.gameID != 133) {
            timeView.setTextColor(0xff46403f);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        }
        else{
            timeView.setAlpha(0.4f);
            timeView.setTextColor(0xffB7DCEC);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        }
        timeView.setGravity(Gravity.CENTER);
        addView(timeView);
    }

    public void setTime(ChatMessage message,long previousTime){
        long time = message.getTimeStamp();
        // Both are hidden first because rows are recycled; without this a reused row would keep
        // the previous message's header.
        setVisibility(GONE);
        timeView.setVisibility(GONE);
        if(needShowTime(time,previousTime)){
            timeView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            timeView.setText(ChatSystemUtils.timeFormat(time));
        }
    }

    /**
     * True only when the gap exceeds 300 timestamp units: time 1000 after 600 gives 400, so true;
     * 800 after 600 gives 200, so false. The adapter passes 0 for the first message, so it shows
     * whenever its timestamp exceeds 300.
     */
    public boolean needShowTime(long time,long lastTime){
        long average = time - lastTime;
        if(average > 300){
            return true;
        }
        else{
            return false;
        }
    }
}
