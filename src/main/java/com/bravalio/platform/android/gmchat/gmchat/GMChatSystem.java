/*
 * Drives a GM chat overlay attached to the host Activity's content view. The constructor builds
 * the ChatMainView, and initGMChatSystem sizes it and records the top margin. On its first run,
 * showGMChatSystem attaches the window, binds the child views and registers listeners and
 * observers; on later runs it only makes the window visible again. Each show then loads the
 * message list through ChatMessageUtils and restarts a polling timer. Observers on
 * MsgListViewModel keyboard and view heights resize the root layout. hideGMChatSystem cancels
 * polling and hides the window, waiting 100 ms first when the keyboard is up.
 */
package com.bravalio.platform.android.gmchat.gmchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchat.gmchat.ui.ChatMainView;
import com.bravalio.platform.android.gmchat.gmchat.ui.InputEditText;
import com.bravalio.platform.android.gmchat.gmchat.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchat.gmchat.ui.SendButton;
import com.bravalio.platform.android.gmchat.gmchat.ui.SendImageButton;
import com.bravalio.platform.android.gmchat.gmchat.ui.TitleLayout;
import com.bravalio.platform.android.gmchat.gmchat.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.KeyboardHeightProvider;
import com.bravalio.platform.android.gmchat.gmchat.utils.image.ChatImagePreviewer;
import com.bravalio.platform.android.gmchat.gmchat.utils.livedata.Observer;
import com.bravalio.platform.android.gmchat.gmchat.utils.repository.NetWorkRequest;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GMChatSystem {
    /**
     * Polling period in milliseconds, used as both the first delay and the repeat interval, so the
     * first pull happens 20 s after a show.
     */
    private static long TICKER_TIME = 20000;

    public static String VERSION_CODE = "1.230706.1";

    public ChatMainView gmWindow;

    private Context mContext;
    private Activity activity;

    private LinearLayout rootLayout;

    private MsgRecyclerView msgRecyclerView;

    private InputEditText inputEditText;
    private SendButton sendButton;
    private SendImageButton sendImageButton;
    private EverSendImageView sendImageView;

    private Timer timer;

    private int oldInputMode;

    private TitleLayout titleLayout;

    /**
     * A new provider is created on each show, replacing the previous reference; quit dismisses
     * only the current one.
     */
    KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Recorded by initGMChatSystem and subtracted from the reported view height while the keyboard
     * is open; stays 0 if init is never called.
     */
    private int marginsTop = 0;

    /**
     * Overwritten on each show and forwarded to ChatMessageUtils.initMsgList by initData.
     */
    public String errorCode;
    public String errorMsg;

    public GMChatSystem(Activity activity) {
        XinydUtils.logD("GM Chat Version: " + VERSION_CODE);

        this.activity = activity;
        mContext = activity;

        gmWindow = new ChatMainView(activity);
    }

    public void initGMChatSystem(int width, int height, int topMargin) {
        gmWindow.init(width, height, topMargin);
        marginsTop = topMargin;
    }

    public void showGMChatSystem(String errorMsg) {
        // Passes an empty error code.
        showGMChatSystem(errorMsg, "");
    }

    public void showGMChatSystem(String errorMsg, String errorCode) {
        XinydUtils.logD("showGMChatSystem, errorMsg: " + errorMsg + ", errorCode: " + errorCode);

        String currentPlayerID = Constant.currentPlayerID;
        XinydUtils.logD("currentPlayerID: " + currentPlayerID);

        // Without a player id, the method returns before showing the window, loading data or
        // starting the timer.
        if (currentPlayerID.isEmpty()) {
            XinydUtils.logE("currentPlayerID.isEmpty !!!");
            return;
        }

        this.errorMsg = errorMsg;
        this.errorCode = errorCode;

        // View work is posted to the UI thread, but initData and startTimer below run at once on
        // the caller's thread, so the data load may start before this runnable has attached the
        // window.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first show attaches the window and registers listeners and observers; later
                // shows skip this branch, so handlers are not registered a second time.
                if (!gmWindow.isInit) {
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(gmWindow);
                    ChatImagePreviewer.init(activity);
                    gmWindow.initView();
                    gmWindow.setAnimation(null);

                    bindView();
                    initListener();
                } else {
                    gmWindow.setVisibility(View.VISIBLE);
                }

                // The input row stays hidden until the message list loads; onSuccess below reveals
                // it, and on failure it stays hidden.
                gmWindow.inputLayout.setVisibility(View.GONE);

                // 键盘高度监听工具类
                keyboardHeightProvider = new KeyboardHeightProvider(mContext, activity.getWindowManager(), activity.getWindow().getDecorView());
            }
        });

        initData(new NetWorkRequest.InitListener() {
            @Override
            public void onSuccess() {
                // The load callback may arrive off the main thread, so the visibility change is
                // posted to the UI thread.
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gmWindow.inputLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailed() {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("unknown_error"));
            }
        });

        startTimer();
    }

    public boolean isShown() {
        return gmWindow.isShown();
    }

    public void hideGMChatSystem() {
        quit();
    }

    /**
     * Copies child view references out of gmWindow; it runs only on the first-show path, right
     * after gmWindow.initView.
     */
    private void bindView() {
        rootLayout = gmWindow.linearLayout;

        msgRecyclerView = gmWindow.msgRecyclerView;

        inputEditText = gmWindow.inputEditText;
        sendButton = gmWindow.sendButton;

        sendImageButton = gmWindow.sendImageButton;
        sendImageView = gmWindow.sendImageView;
    }

    private void initListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });

        sendImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For this game id, the chosen album image is scaled to a fixed width of 1000 and
                // handed to sendImageView to show, not sent directly. A failed pick does nothing.
                if (Constant.gameID == 133) {

                    LocalPictureHelper.getBitmapFromAlbum(new XinydInterface.OnGetBitmapFromAlbumListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            Bitmap bitmap2 = LocalPictureHelper.compressBitmapToFixedWidth(bitmap, 1000);
                            sendImageView.show(bitmap2);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    ChatMessageUtils.chooseImageAndSend();
                }

            }
        });

        MsgListViewModel.keyboardHeight.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (gmWindow.isShown()) {
                    // Heights above 100 count as keyboard open and scroll to the newest message;
                    // heights of 0 or less count as closed and hide the keyboard. Values from 1 to
                    // 100 are ignored.
                    if (integer > 100) {    //键盘弹出
                        MsgListViewModel.scrollToBottom();
                    } else if (integer <= 0) {  //键盘收起
                        hideKeyboard();
                    }
                }
            }
        });

        MsgListViewModel.viewHeight.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (gmWindow.isShown()) {
                    XinydUtils.logD("viewHeight integer: " + integer);

                    // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so with the keyboard down the
                    // root layout fills its parent. For example, with viewHeight 1200, marginsTop
                    // 80 and the keyboard open, the height becomes 1120.
                    int newHeight = -1;
                    if (MsgListViewModel.keyboardHeight.getValue() > 100) {
                        newHeight = integer - marginsTop;
                        rootLayout.requestLayout();
                    }

                    rootLayout.getLayoutParams().height = newHeight;
                    rootLayout.requestLayout();
                }
            }
        });
    }

    private void initData(NetWorkRequest.InitListener listener) {
        ChatMessageUtils.initMsgList(errorMsg, errorCode, listener);
    }

    private void startTimer() {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous timer first keeps repeated shows from stacking several
                // pollers.
                if (timer != null) timer.cancel();

                timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // Runs on the Timer's own thread; while the window is hidden, ticks still
                        // fire but skip the pull.
                        if (gmWindow.isShown()) {
                            ChatMessageUtils.tickPullMessage();
                        }
                    }
                };

                timer.schedule(task, TICKER_TIME, TICKER_TIME);
            }
        });
    }

    private void quit() {
        if (timer != null) timer.cancel();

        // When the keyboard is open, the stored height is reset to 0 and the keyboard is hidden.
        // The provider dismissal and the hide are delayed 100 ms; the provider is dismissed only
        // on this path.
        if (MsgListViewModel.keyboardHeight.getValue() > 100) {
            MsgListViewModel.keyboardHeight.setValue(0);
            hideKeyboard();

            gmWindow.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (keyboardHeightProvider != null) {
                        keyboardHeightProvider.dismiss();
                    }

                    gmWindow.setVisibility(View.GONE);
                }
            }, 100);
        } else {
            gmWindow.setVisibility(View.GONE);
        }
    }

    private void sendTextMessage() {
        String msg = inputEditText.getText().toString();

        // The field is cleared only after the checks pass, so rejected text stays in place for
        // editing.
        if (checkIfCanSend(inputEditText, msg)) {
            ChatMessageUtils.sendTextMessage(msg);
            inputEditText.setText("");
        }
    }

    /**
     * The checks run in order and the first one that fails wins: more than 5 lines, then blank
     * text, then the send cooldown reported by isMsgCd. The error text goes to alertString and the
     * method returns false.
     */
    private boolean checkIfCanSend(EditText et, String msg) {
        String errMsg = "";

        if (et.getLineCount() > 5) {    //消息行数超出
            errMsg = ChatSystemUtils.getMessage("send_length_limit");
        } else if (msg.matches("^\\s*$")) { //判断消息是否为空串
            errMsg = ChatSystemUtils.getMessage("send_empty_limit");
        } else if (ChatMessageUtils.isMsgCd()) {
            errMsg = ChatSystemUtils.getMessage("send_time_limit");
        }

        if (!errMsg.isEmpty()) {
            MsgListViewModel.alertString.setValue(errMsg);
            return false;
        }

        return true;
    }

    //隐藏键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) Constant.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the decor view's window token from Constant.activity; with
        // HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED stays up.
        imm.hideSoftInputFromWindow(Constant.activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
