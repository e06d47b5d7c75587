/*
 * Measures the soft keyboard with a zero-width popup that fills the window height and resizes with
 * the input method. On each global layout of its content, the popup subtracts the visible frame
 * height from the display height. It then pushes that difference and the visible height into two
 * static fields of MsgListViewModel. The popup is shown one second after construction, unless
 * dismiss ran first or the parent has no window token.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;

public class KeyboardHeightProvider extends PopupWindow {
    private Context mContext;

    private static int maxHeight = 0;

    /**
     * Set by dismiss so that the delayed show in the constructor is skipped when dismissal comes
     * within its 1000 ms delay.
     */
    private boolean mDismissed = false;

    public KeyboardHeightProvider(Context context, WindowManager windowManager, View parentView){
        super(context);
        mContext = context;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);

                Rect rect = new Rect();

                linearLayout.getWindowVisibleDisplayFrame(rect);

                // 获取到可视窗口的高度
                int visibleHeight = rect.bottom - rect.top;

                // 键盘高度 = 屏幕的总高度 - 可视窗口的高度
                int keyboardHeight = (int) (dm.heightPixels - visibleHeight);
                // Example: a display 2000 pixels tall and a visible frame from top 0 to bottom
                // 1200 give keyboardHeight 800, and 1200 is passed on as screenHeight.
                fireKeyboardEvent(keyboardHeight, visibleHeight);
            }
        });
        setContentView(linearLayout);

        // 宽度为 0 的弹窗，随输入法调整大小，用于测量键盘高度
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.RED));

        // 延迟显示在父布局上
        parentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // showAtLocation needs a parent attached to a window; the token check keeps a
                // parent detached during the delay from being used.
                if (!mDismissed && parentView.getWindowToken() != null) {
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        },1000);
    }

    /**
     * 键盘状态 变化事件 回调
     * @param keyboardHeight
     * @param screenHeight
     */
    static public void fireKeyboardEvent(int keyboardHeight, int screenHeight){
        // Writes to static fields, so every provider instance feeds the same two values and the
        // most recent layout pass wins.
        MsgListViewModel.keyboardHeight.setValue(keyboardHeight);
        MsgListViewModel.viewHeight.setValue(screenHeight);
    }

    @Override
    public void dismiss() {
        mDismissed = true;
        super.dismiss();
    }

}
