/*
 * Shows a centred floating panel with a title, a message taken from the
 * paypal_transfer_success_tip words, and a back-to-game button, all with text from
 * PayUtils.getWords. showWindow builds the view through createWindow and adds it straight to the
 * activity's WindowManager. A button click calls removeWindow and then the listener's onClosed.
 * createWindow keeps the view in mWindow, so removeWindow removes the same view that showWindow
 * added.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class PaypalBankPayResultWindow {
    /**
     * Taken from Constant.activity when the window object is created.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Set only by createWindow. While it is null, removeWindow does nothing.
     */
    private View mWindow;
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Kept as a field, but nothing outside createWindow reads it.
     */
    private Button payBtn;

    public PaypalBankPayResultWindow(PayConstant.onControlWindowListener listener) {
        mOnControlWindowListener = listener;
    }

    public void showWindow() {
        try {
            View v = createWindow();
            // The width uses the same scaled 970 as the panel layout, and the height wraps its
            // content. The window is centred, and its animation style is looked up by the name
            // window_show_style in Constant.resPackageName.
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1000, 1152, PixelFormat.TRANSLUCENT);
            windowParams.gravity = android.view.Gravity.CENTER;
            windowParams.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(v, windowParams);
        } catch (Exception e) {
        }
    }

    public View createWindow() {
        // Later calls return the cached view instead of building a new one.
        if (mWindow != null)
            return mWindow;
        //最大背景
        LinearLayout layout = new LinearLayout(mActivity);
        // This matches the width given to the window in showWindow.
        LinearLayout.LayoutParams layout_LayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layout_LayoutParams);
        layout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        layout.setOrientation(LinearLayout.VERTICAL);

        //title布局
        RelativeLayout titleRl = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams titleRl_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleRl_LayoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 55), 0, 0);
        titleRl.setLayoutParams(titleRl_LayoutParams);

        TextView title = new TextView(mActivity);
        RelativeLayout.LayoutParams title_LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred horizontally inside the full-width title row.
        title_LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setLayoutParams(title_LayoutParams);
        title.setText(PayUtils.getWords("pay_result_tip"));
        title.setTextColor(Color.rgb(27, 27, 27));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

        titleRl.addView(title);

        //内容文本
        TextView contentTxt = new TextView(mActivity);
        LinearLayout.LayoutParams contentTxt_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A scaled 75 on each side indents the message evenly from both edges of the panel.
        contentTxt_LayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), PayUtils.getPXHeight(mActivity, 75), 0);
        contentTxt.setLayoutParams(contentTxt_LayoutParams);
        contentTxt.setText(PayUtils.getWords("paypal_transfer_success_tip"));
        contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        contentTxt.setTextColor(Color.rgb(67, 67, 67));
        contentTxt.setPadding(0, 0, 0, 0);

        //返回游戏按钮
        payBtn = new Button(mActivity);
        LinearLayout.LayoutParams payBtn_LayoutParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
        // The button is 820 wide with a left margin of 75 inside the 970 panel, which leaves 75 on
        // the right (75 + 820 + 75 = 970), so it lines up with the message margins.
        payBtn_LayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXHeight(mActivity, 75));
        payBtn.setLayoutParams(payBtn_LayoutParams);
        payBtn.setPadding(0, 0, 0, 0);
        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PayUtils.getWords("back_to_game"));
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        payBtn.setTextColor(Color.WHITE);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed before the listener hears onClosed.
                removeWindow();
                if (mOnControlWindowListener != null)
                    mOnControlWindowListener.onClosed();
            }
        });

        layout.addView(titleRl);
        layout.addView(contentTxt);
        layout.addView(payBtn);

        mWindow = layout;

        return layout;
    }

    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            // Removal is posted through runOnUiThread so it can be called from any thread. Called
            // from the UI thread, as from the button click, it runs at once, before onClosed is
            // sent.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }
}
