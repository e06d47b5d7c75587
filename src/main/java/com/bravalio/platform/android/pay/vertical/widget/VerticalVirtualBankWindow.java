/*
 * Builds and shows a floating panel over the current activity with virtual bank transfer details:
 * the bank name, a fixed bank code, service hours and transfer time, plus a back row and a
 * confirm-and-pay button. The pay method, gift bag and control listener given at construction are
 * held for the button and back handlers. showWindow gets the view tree from createWindow and adds
 * it to the activity's WindowManager, and removeWindow takes the same cached view off on the UI
 * thread. The back row removes the panel and calls the listener's onOpened. The pay button removes
 * the panel and starts a payment request; on success it opens a result window with the returned
 * virtual account, and on failure it calls onClosed.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.regex.Pattern;

public class VerticalVirtualBankWindow {
    private Giftbag mGiftbag;
    /**
     * Read from the shared Constant.activity when the instance is created, so the panel attaches
     * to the activity that was current then; the success callback below uses Constant.activity
     * directly instead.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Used as the back arrow's view id so the label can be placed RIGHT_OF it; the id only has to
     * be unique among the children of headReturnLayout for that rule to resolve.
     */
    private static final int BACK_IMAGE_ID = 1;

    /**
     * Root view built by createWindow and cached here; removeWindow removes this same view from
     * the WindowManager.
     */
    private View mWindow;

    private PayMethod mPayMethod;

    /**
     * Gets onOpened when the back row is tapped and onClosed when the payment fails, and is handed
     * on unchanged to the result window on success.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;

    /**
     * Only stores its arguments; no view is built until createWindow or showWindow runs.
     */
    public VerticalVirtualBankWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener listener) {
        super();
        mPayMethod = payMethod;
        mGiftbag = giftbag;
        mOnControlWindowListener = listener;
    }

    /**
     * Builds or reuses the panel and adds it as a centered panel window on the activity's
     * WindowManager; any exception during building or adding is caught and dropped, so on failure
     * nothing is shown and the caller gets no signal.
     */
    public void showWindow() {
        try {
            // Comes from the cache in createWindow, so a second call on the same instance passes
            // the already built view to addView again.
            View window = createWindow();
            // 设置参数
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 970),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            // The window width set above comes from getPXHeight(970), the same value used for the
            // root layout's width in createWindow, and the height wraps the content;
            // TYPE_APPLICATION_PANEL places it over the activity's own window.
            params.gravity = Gravity.CENTER;
            // The animation style is looked up by name in Constant.resPackageName at run time;
            // getIdentifier returns 0 when no such style exists, which leaves the window without a
            // custom animation.
            params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            // 显示窗口
            mActivity.getWindowManager().addView(window, params);
        } catch (Exception e) {}
    }

    /**
     * Suppresses the lint API-level check for the ar_SA block at the end, which calls
     * setLayoutDirection.
     */
    @SuppressLint("NewApi")
    public View createWindow() {
        // Later calls return the cached view, so the layout and its click handlers are built once
        // per instance.
        if (mWindow != null) return mWindow;
        LinearLayout window = new LinearLayout(mActivity);
        // In this method horizontal sizes and left and right margins go through getPXHeight, while
        // vertical sizes, top and bottom margins and text sizes go through getPXWidth; keep that
        // pairing when changing a dimension so it scales like its neighbours.
        window.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), PayUtils.getPXWidth(mActivity, 1195)));
        window.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        window.setOrientation(LinearLayout.VERTICAL);

        /**
         * 上行部分-返回与标题
         */
        RelativeLayout headLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Offsets the header 40 units from the left and 55 from the top of the panel.
        headLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        headLayout.setLayoutParams(headLayoutParams);

        RelativeLayout headReturnLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams headReturnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headReturnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        headReturnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headReturnLayout.setLayoutParams(headReturnLayoutParams);
        // The listener is set on the whole row, so tapping either the arrow or its label triggers
        // it.
        headReturnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is removed before the listener is told, and the listener call is
                // skipped when none was given.
                removeWindow();
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onOpened();
                }
            }
        });

        ImageView returnImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams returnImageParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
        returnImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        returnImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        returnImage.setLayoutParams(returnImageParams);
        returnImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
        // Needed for the RIGHT_OF rule on returnText below; without an id the label would not be
        // placed beside the arrow.
        returnImage.setId(BACK_IMAGE_ID);

        TextView returnText = new TextView(mActivity);
        RelativeLayout.LayoutParams returnTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        returnTextParams.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
        returnTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        returnTextParams.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        returnText.setLayoutParams(returnTextParams);
        returnText.setText(PayUtils.getWords("back_to_upper"));
        returnText.setTextColor(Color.rgb(149, 149, 149));
        returnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

        headReturnLayout.addView(returnImage);
        headReturnLayout.addView(returnText);

        TextView headText = new TextView(mActivity);
        RelativeLayout.LayoutParams headTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centered within headLayout independently of the back row, since both are
        // children of the same RelativeLayout.
        headTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headText.setLayoutParams(headTextParams);
        headText.setText(PayUtils.getWords("pay_bank_info"));
        headText.setTextColor(Color.rgb(27, 27, 27));
        headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

        headLayout.addView(headReturnLayout);
        headLayout.addView(headText);

        /**
         * 银行部分
         */
        LinearLayout bankNameLayout = new LinearLayout(mActivity);
        // Each detail row is a horizontal LinearLayout with a 300-unit title column and a 520-unit
        // content column, so the four rows line up as a two-column table, indented 75 units on the
        // left like the button.
        LinearLayout.LayoutParams bankNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first row sits 65 units below the header; the rows after it use 45.
        bankNameLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        bankNameLayout.setLayoutParams(bankNameLayoutParams);
        bankNameLayout.setOrientation(LinearLayout.HORIZONTAL);
        bankNameLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView bankNameTitle = new TextView(mActivity);
        LinearLayout.LayoutParams bankNameTitleParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        bankNameTitle.setLayoutParams(bankNameTitleParams);
        bankNameTitle.setText(PayUtils.getWords("bank_name"));
        bankNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankNameTitle.setTextColor(Color.rgb(67, 67, 67));
        bankNameTitle.setPadding(0, 0, 0, 0);

        TextView bankNameContent = new TextView(mActivity);
        LinearLayout.LayoutParams bankNameContentParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), ViewGroup.LayoutParams.WRAP_CONTENT);
        bankNameContent.setLayoutParams(bankNameContentParams);
        bankNameContent.setText(PayUtils.getWords("virtual_bank_name_content"));
        bankNameContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankNameContent.setTextColor(Color.rgb(67, 67, 67));
        bankNameContent.setPadding(0, 0, 0, 0);

        bankNameLayout.addView(bankNameTitle);
        bankNameLayout.addView(bankNameContent);

        LinearLayout bankLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bankLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        bankLayout.setLayoutParams(bankLayoutParams);
        bankLayout.setOrientation(LinearLayout.HORIZONTAL);
        bankLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView bankTitle = new TextView(mActivity);
        LinearLayout.LayoutParams bankTitleParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        bankTitle.setLayoutParams(bankTitleParams);
        bankTitle.setText(PayUtils.getWords("bank_code"));
        bankTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankTitle.setTextColor(Color.rgb(67, 67, 67));
        bankTitle.setPadding(0, 0, 0, 0);

        TextView bankContent = new TextView(mActivity);
        LinearLayout.LayoutParams bankContentParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), ViewGroup.LayoutParams.WRAP_CONTENT);
        bankContent.setLayoutParams(bankContentParams);
        // Unlike the other contents, the bank code is a literal string rather than a text looked
        // up through PayUtils.getWords, so it reads the same in every language.
        bankContent.setText("808");
        bankContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankContent.setTextColor(Color.rgb(67, 67, 67));
        bankContent.setPadding(0, 0, 0, 0);

        bankLayout.addView(bankTitle);
        bankLayout.addView(bankContent);

        /**
         * 客服部分
         */
        LinearLayout serviceLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams serviceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        serviceLayout.setLayoutParams(serviceLayoutParams);
        serviceLayout.setOrientation(LinearLayout.HORIZONTAL);
        serviceLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView serviceTitle = new TextView(mActivity);
        LinearLayout.LayoutParams serviceTitleParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceTitle.setLayoutParams(serviceTitleParams);
        // For ru_RU only this title drops to 34 units instead of the 40 used by every other row
        // text.
        if (Constant.language.equals("ru_RU")) {
            serviceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 34));
        } else {
            serviceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        }
        serviceTitle.setTextColor(Color.rgb(67, 67, 67));
        serviceTitle.setPadding(0, 0, 0, 0);

        TextView serviceContent = new TextView(mActivity);
        LinearLayout.LayoutParams serviceContentParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceContent.setLayoutParams(serviceContentParams);
        serviceContent.setText(PayUtils.getWords("service_time_bank1"));
        serviceContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        serviceContent.setTextColor(Color.rgb(67, 67, 67));
        serviceContent.setPadding(0, 0, 0, 0);

        serviceLayout.addView(serviceTitle);
        serviceLayout.addView(serviceContent);

        /**
         * 转账部分
         */
        LinearLayout transferLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams transferLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        transferLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        transferLayout.setLayoutParams(transferLayoutParams);
        transferLayout.setOrientation(LinearLayout.HORIZONTAL);
        transferLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView transferTitle = new TextView(mActivity);
        LinearLayout.LayoutParams transferTitleParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        transferTitle.setLayoutParams(transferTitleParams);
        transferTitle.setText(PayUtils.getWords("transfer_time"));
        transferTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        transferTitle.setTextColor(Color.rgb(67, 67, 67));
        transferTitle.setPadding(0, 0, 0, 0);

        TextView transferContent = new TextView(mActivity);
        LinearLayout.LayoutParams transferContentParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), ViewGroup.LayoutParams.WRAP_CONTENT);
        transferContent.setLayoutParams(transferContentParams);
        transferContent.setText(PayUtils.getWords("transfer_time_content"));
        transferContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        transferContent.setTextColor(Color.rgb(67, 67, 67));
        transferContent.setPadding(0, 0, 0, 0);

        transferLayout.addView(transferTitle);
        transferLayout.addView(transferContent);

        /**
         * 按钮部分
         */
        Button button = new Button(mActivity);
        // The button is 820 units wide with a 75-unit left margin, so it spans 895 of the panel's
        // 970-unit width, starting at the same indent as the detail rows.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
        // The 65-unit bottom margin leaves space under the button inside the wrap-content window.
        buttonParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
        button.setLayoutParams(buttonParams);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        button.setText(PayUtils.getWords("confirm_and_pay"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is removed before the request starts, so it is gone whatever the
                // outcome; on failure only onClosed is called and the panel is not shown again.
                removeWindow();
                PayRequestUtils.pay(mPayMethod, mGiftbag, "", new PayConstant.onPayResultListener() {
                    @Override
                    public void onFailed() {
                        XinydUtils.logE("onPayResultListener onFailed");
                        // This branch calls onClosed directly on the callback's thread, with no
                        // hop to the UI thread.
                        mOnControlWindowListener.onClosed();
                    }

                    @Override
                    public void onSuccessed(final String virtualAccount) {
                        // The result window is built and added to the WindowManager inside
                        // runOnUiThread, because views must be created and attached on the UI
                        // thread.
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hands the virtual account from the payment response, the same
                                // gift bag and the same listener to the result window, which then
                                // owns the rest of the flow.
                                new VerticalVirtualBankPayResultWindow(virtualAccount, mGiftbag, mOnControlWindowListener).showWindow();
                            }
                        });
                    }
                });
            }
        });

        // The order of these calls sets the vertical order: header, bank name, bank code, service
        // hours, transfer time, then the button.
        window.addView(headLayout);
        window.addView(bankNameLayout);
        window.addView(bankLayout);
        window.addView(serviceLayout);
        window.addView(transferLayout);
        window.addView(button);

        // For ar_SA the four detail rows switch to right-to-left and their 75-unit indent moves
        // from the left margin to the right one; the header and button keep their left-to-right
        // placement.
        if (Constant.language.equals("ar_SA")) {
            bankNameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            bankLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            serviceLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            transferLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // These params objects are already attached to the rows through setLayoutParams, and
            // the views are not laid out yet, so editing them here takes effect at the first
            // layout.
            bankNameLayoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
            bankLayoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 45), PayUtils.getPXHeight(mActivity, 75), 0);
            transferLayoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 45), PayUtils.getPXHeight(mActivity, 75), 0);
            serviceLayoutParams.setMargins(0, PayUtils.getPXWidth(mActivity, 45), PayUtils.getPXHeight(mActivity, 75), 0);
        }

        // The cache is set only after the whole tree is built, so an exception earlier in this
        // method leaves mWindow null and the next call builds again.
        mWindow = window;
        return window;
    }

    /**
     * Does nothing if the panel was never built or there is no activity; otherwise it posts the
     * removal to the UI thread. mWindow is kept, so a later createWindow returns this same view.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
    }

    /**
     * Removes every character that is not an ASCII digit, e.g. "Acc: 0012 3456" becomes
     * "00123456"; after that replacement trim has no whitespace left to remove.
     */
    private String getVirtualAccount(String string) {
        Pattern p = Pattern.compile("[^0-9]");
        string = p.matcher(string).replaceAll("").trim();
        return string;
    }

}
