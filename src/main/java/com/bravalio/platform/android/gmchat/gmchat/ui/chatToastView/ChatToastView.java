/*
 * Shows incoming alert strings as up to two stacked toasts that each hide themselves three seconds
 * after their last update. An observer on MsgListViewModel.alertString drops a repeat of the last
 * message while the first toast is visible. It posts every other message to myHandler on the main
 * looper. myHandler fills the first free slot. When both slots are busy, it overwrites the slot
 * that was not written most recently. It then restarts that slot's hide timer on firstHandler or
 * secondHandler. The toast style depends on Constant.gameID.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.ui.everlegion.EverToastSingleView;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.livedata.Observer;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;

public class ChatToastView extends LinearLayout {

    private Context mContext;
    private ViewGroup firstToastView;
    private ViewGroup secondToastView;
    private Activity mActivity;
    /**
     * Records which slot was written last. When both toasts are visible, the other slot is
     * overwritten, so the older message is the one replaced.
     */
    private int lastUpdateView = 1; //1表示第一个在更新，2表示第二个在更新

    public ChatToastView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mActivity = (Activity) mContext;
        initView();
        initChildView();
    }

    private void initView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        // The view sits in a FrameLayout parent, pinned to the top and pushed down 460 ui2px
        // units.
        lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
        setLayoutParams(lp);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(VERTICAL);
    }

    private void initChildView() {
        // Game IDs 93, 97 and 127 get the CS cards, and 133 gets the Ever cards. Both slots start
        // GONE, so the first alert always lands in the first slot.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 127:
                firstToastView = new CSToastSingleView(mActivity);
                addView(firstToastView);
                firstToastView.setVisibility(View.GONE);
                secondToastView = new CSToastSingleView(mActivity);
                addView(secondToastView);
                secondToastView.setVisibility(View.GONE);
                break;
            case 133:
                firstToastView = new EverToastSingleView(mActivity);
                addView(firstToastView);
                firstToastView.setVisibility(View.GONE);
                secondToastView = new EverToastSingleView(mActivity);
                addView(secondToastView);
                secondToastView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        MsgListViewModel.alertString.observe(new Observer<String>() {
            @Override
            public void onChanged(String alertString) {
                // A message is posted when the first toast is hidden, or when the text differs
                // from the last posted text. Posting through myHandler moves the view work onto
                // the main thread whatever thread the observer runs on.
                if ((!lastMsg.equals(alertString) && firstToastView.isShown()) || !firstToastView.isShown()) {
                    lastMsg = alertString;
                    Message msg = new Message();
                    msg.obj = lastMsg;
                    myHandler.sendMessage(msg);
                }
            }
        });
    }

    private void setFirstToastViewData(String msg) {
        firstToastView.setVisibility(View.VISIBLE);
        ((ToastView) firstToastView).setContentViewData(msg);
    }

    private void setSecondToastViewData(String msg) {
        secondToastView.setVisibility(View.VISIBLE);
        ((ToastView) secondToastView).setContentViewData(msg);
    }

    /**
     * Each slot has its own handler, so the hide timers of the two toasts run independently.
     */
    private Handler firstHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            firstToastView.setVisibility(View.GONE);
        }
    };

    private Handler secondHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            secondToastView.setVisibility(View.GONE);
        }
    };

    private String lastMsg = "";

    /**
     * Example: A, B and C arrive within three seconds. A goes to slot 1 (lastUpdateView=1) and B
     * to slot 2 (=2). With both shown, C overwrites slot 1 and resets its timer. isShown also
     * depends on the ancestor views being visible.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            String nextMsg = (String) m.obj;
            Message firstMessage = new Message();
            Message secondMessage = new Message();
            if (firstToastView.isShown()) {
                if (secondToastView.isShown()) {
                    if (lastUpdateView == 1) {
                        lastUpdateView = 2;
                        setSecondToastViewData(nextMsg);
                        // Every hide message is created with new Message(), so what is 0. Removing
                        // what 0 cancels this slot's pending hide and restarts its three-second
                        // countdown.
                        secondHandler.removeMessages(secondMessage.what);
                        secondHandler.sendMessageDelayed(secondMessage, 3000);
                    } else if (lastUpdateView == 2) {
                        lastUpdateView = 1;
                        setFirstToastViewData(nextMsg);
                        firstHandler.removeMessages(firstMessage.what);
                        firstHandler.sendMessageDelayed(firstMessage, 3000);
                    }
                } else {
                    lastUpdateView = 2;
                    setSecondToastViewData(nextMsg);
                    secondHandler.sendMessageDelayed(secondMessage, 3000);
                }
            } else {
                lastUpdateView = 1;
                setFirstToastViewData(nextMsg);
                firstHandler.sendMessageDelayed(firstMessage, 3000);
            }
        }
    };

}
