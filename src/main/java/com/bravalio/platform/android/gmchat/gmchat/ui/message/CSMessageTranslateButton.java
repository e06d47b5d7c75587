/*
 * Translate toggle to the right of a message bubble, driven by the message's translate status.
 * setStatus reads that status and sets the icon and size; onClick changes the status on the
 * message itself and passes it to MsgListViewModel.updateMsg, so the icon changes only when
 * setStatus next runs. Game IDs 93 and 97 never show the button, and 133 uses its own images,
 * sizes and a rotating loading icon.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.repository.NetWorkRequest;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;

public class CSMessageTranslateButton extends AppCompatImageView implements View.OnClickListener{
    /**
     * Values mirror the message's translate status: RAW has no translation yet, LOADING awaits
     * one, SHOW and HIDE toggle a fetched translation, SAME has no tap action here.
     */
    public static final int NONE = 0;
    public static final int RAW = 1;
    public static final int LOADING = 2;
    public static final int SHOW = 3;
    public static final int HIDE = 4;
    public static final int SAME = 5;

    private RelativeLayout.LayoutParams mLp;

    private int status;
    private ChatMessage message;
    /**
     * Static, so every button shares one rotation, built on first use by startLoading.
     */
    private static RotateAnimation animation;

    /**
     * Drawable names chosen per game in initView; only game IDs 93, 97, 127 and 133 set them.
     */
    private String translatePic;
    private String collapsePic;

    public CSMessageTranslateButton(@NonNull Context context) {
        super(context);
        initView();
        setOnClickListener(this);
    }

    private void initView(){
        mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(64), ChatSystemUtils.ui2px(64));
        // Placed right of the bubble found by its fixed ID and centred vertically in the row.
        mLp.addRule(RelativeLayout.RIGHT_OF,ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_ID);
        mLp.setMargins(ChatSystemUtils.ui2px(20),0,0,0);
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_TRANSLATE_BUTTON);
        mLp.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(mLp);
        setScaleType(ScaleType.FIT_XY);

        switch (Constant.gameID){
            case 93:
            case 97:
                translatePic = "grand_chat_translate_button";
                collapsePic = "grand_chat_translate_collapse";
                break;
            case 133:
                translatePic = "projectg_chat_translate_button";
                collapsePic = "projectg_chat_translate_collapse";
                break;
            case 127:
                translatePic = "grand_chat_translate_button";
                collapsePic = "grand_chat_translate_collapse";
                break;
        }
    }

    public void setStatus(ChatMessage message){
        if(Constant.gameID == 93 || Constant.gameID == 97){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clears any rotation left from an earlier LOADING state, since rows are recycled.
        clearAnimation();
        this.message = message;
        status = message.getTranslateStatus();
        switch (status){
            case NONE:
            default:
                setVisibility(GONE);
                break;
            // Once a translation exists, shown, hidden or same, the collapse image appears; game
            // 133 uses 80 by 84 units, others 64 square.
            case HIDE:
            case SHOW:
            case SAME:
                if(Constant.gameID != 133){
                    setSize(64,64);
                }
                else{
                    setSize(80,84);
                }
                setImageDrawable(ChatSystemUtils.getLocalDrawable(collapsePic));
                break;
            case RAW:
                if(Constant.gameID != 133){
                    setSize(64,64);
                }
                else{
                    setSize(80,84);
                }
                setImageDrawable(ChatSystemUtils.getLocalDrawable(translatePic));
                break;
            // Other games use CSLoadingDrawable at 48 units; game 133 uses a still image turned by
            // startLoading at 50 units.
            case LOADING:
                //动画
                if(Constant.gameID != 133){
                    setSize(48,48);
                    setImageDrawable(new CSLoadingDrawable());
                }
                else{
                    setSize(50,50);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("projectg_chat_message_loading"));
                    startLoading();
                }

                break;
        }
    }

    /**
     * mLp is the view's own layout params, so editing it and calling requestLayout applies the new
     * size.
     */
    private void setSize(int width, int height){
        mLp.width = ChatSystemUtils.ui2px(width);
        mLp.height = ChatSystemUtils.ui2px(height);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Does nothing until setStatus has bound a message.
        if(message == null){ return;}
        switch (status){
            // Starts the translation request and marks the message LOADING at once.
            case RAW:
                //获取翻译数据
                NetWorkRequest.getTranslation(message);
                message.setTranslateStatus(LOADING);
                break;
            case HIDE:
                message.setTranslateStatus(SHOW);
                break;
            case SHOW:
                message.setTranslateStatus(HIDE);
                break;
        }
        // Runs for every status, including those with no case above.
        MsgListViewModel.updateMsg(message);
    }

    /**
     * Pivots at the view's centre, one full turn per 1000 ms, repeating without end at constant
     * speed.
     */
    private void startLoading(){
        if(animation == null){
            animation=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);//动画的执行时间
            animation.setRepeatCount(-1);//循环播放
            animation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(animation);
    }
}
