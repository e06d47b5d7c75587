/*
 * Builds and shows a floating confirmation panel for a pay method whose only input is a card
 * number. The constructor reads the virtual balance for the pay method and gift bag, then works
 * out how much is still owed. createWindow builds the view tree once and caches it in mWindow.
 * showWindow adds that view to the activity's WindowManager, centred. The pay button sends the
 * card number as JSON through PayRequestUtils.pay and then removes the panel, and a successful
 * payment with a gift bag id re-queries the virtual balance. The intended order is constructor,
 * showWindow, then removeWindow, which does nothing until createWindow has run.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

public class VerticalSingleInputsCardWindow {
    private Activity mActivity;
    private View mWindow;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * Amount still owed, stored as text: "0" when the balance covers the price, otherwise the
     * String.valueOf of a double, so it always parses back with Double.parseDouble.
     */
    private String mNeedAmount;
    private PayConstant.onPayResultListener mListener;
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Virtual balance text for this pay method and gift bag; when empty, the balance row is left
     * out and the full price is owed.
     */
    private String mBalance;
    private LinearLayout cardNumLL;
    private EditText cardNumInput;
    private TextView balanceTV;
    private TextView needAmountTV;
    /**
     * View id for the back arrow, so the back label can be placed RIGHT_OF it; it only has to be
     * unique inside rl_icon.
     */
    private static final int BACK_IMAGE_ID = 1;

    public VerticalSingleInputsCardWindow(PayMethod payMethod, Giftbag giftbag,PayConstant.onControlWindowListener listener){
        // Reads the activity from the static Constant.activity, so that field must be set before
        // this constructor runs.
        this.mActivity = Constant.activity;
        this.mPayMethod = payMethod;
        this.mGiftbag = giftbag;
        this.mOnControlWindowListener = listener;
        // Internal result listener passed to PayRequestUtils.pay: on success it re-queries the
        // virtual balance only when a gift bag id comes back, and a failure is ignored.
        this.mListener = new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(String giftbagId) {
                if(!TextUtils.isEmpty(giftbagId)){
                    VirBalanceUtils.queryPayVirtualAmount();
                }
            }

            @Override
            public void onFailed() {

            }
        };
        // The balance must be fetched before initData, because initData reads mBalance to work out
        // the amount owed.
        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod,giftbag);
        initData(giftbag);
    }

    /**
     * Sets mNeedAmount from mBalance and the gift bag price. Example: balance "30" and price "100"
     * gives "70.0"; balance "120" gives "0"; an empty balance gives "100.0". A price or balance
     * that is not numeric throws NumberFormatException out of the constructor.
     */
    private void initData(Giftbag giftbag){
        if(!TextUtils.isEmpty(mBalance)){
            if(Double.parseDouble(mBalance)>=Double.parseDouble(giftbag.getGiftbagPrice())){
                mNeedAmount = "0";
            }else{
                mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice())-Double.parseDouble(mBalance));
            }
        }else{
            mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
        }
    }

    /**
     * Uses the cached view from createWindow, sizes it to a scaled width of 970 with wrapped
     * height, centres it and adds it to the activity's window manager. Any exception from building
     * or adding the view is caught and dropped, so a failed show leaves no panel and sends no
     * signal. Calling this again while the view is attached makes the window manager reject it,
     * and that is swallowed too.
     */
    public void showWindow(){
        try{
            View mView = createWindow();
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970), ViewGroup.LayoutParams.WRAP_CONTENT, 1000, 1152, PixelFormat.TRANSPARENT);
            mLayoutParams.gravity = Gravity.CENTER;
            // Looks up the animation style by name in Constant.resPackageName; getIdentifier
            // returns 0 when the name is not found, and the window then opens with no custom
            // animation.
            mLayoutParams.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(mView, mLayoutParams);
        }catch (Exception e){

        }
    }

    /**
     * Builds the panel only on the first call and returns the same view on later calls. The
     * balance and amount texts therefore keep the values computed in the constructor. From top to
     * bottom the layout is a title row, an optional balance row, the card-number row and the pay
     * button.
     */
    public View createWindow(){
        if(mWindow!=null){
            return mWindow;
        }else{
            LinearLayout ll_root = new LinearLayout(mActivity);
            LinearLayout.LayoutParams llp_ll_title = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_root.setLayoutParams(llp_ll_title);
            ll_root.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
            ll_root.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout rl_title = new RelativeLayout(mActivity);
            LinearLayout.LayoutParams llp_rl_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp_rl_title.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
            rl_title.setLayoutParams(llp_rl_title);
            RelativeLayout rl_icon = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams rlp_rl_icon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp_rl_icon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp_rl_icon.addRule(RelativeLayout.CENTER_VERTICAL);
            rl_icon.setLayoutParams(rlp_rl_icon);
            // The back arrow and its label sit in one RelativeLayout so that the whole area is the
            // tap target. A tap removes this panel and then calls onOpened on the control
            // listener, if there is one.
            rl_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeWindow();
                    if(mOnControlWindowListener!=null)
                        mOnControlWindowListener.onOpened();
                }
            });
            //返回
            ImageView iv_icon = new ImageView(mActivity);
            RelativeLayout.LayoutParams rlp_iv_icon = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22),
                    PayUtils.getPXWidth(mActivity, 32));
            rlp_iv_icon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp_iv_icon.addRule(RelativeLayout.CENTER_VERTICAL);
            iv_icon.setLayoutParams(rlp_iv_icon);
            iv_icon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
            // The id has to be set before layout, or the RIGHT_OF rule on the back label has no
            // anchor.
            iv_icon.setId(BACK_IMAGE_ID);
            TextView tv_icon = new TextView(mActivity);
            RelativeLayout.LayoutParams rlp_tv_icon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp_tv_icon.addRule(RelativeLayout.RIGHT_OF,BACK_IMAGE_ID);
            rlp_tv_icon.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp_tv_icon.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
            tv_icon.setLayoutParams(rlp_tv_icon);
            tv_icon.setText(PayUtils.getWords("back_to_upper"));
            tv_icon.setTextColor(Color.rgb(149, 149, 149));
            tv_icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

            rl_icon.addView(iv_icon);
            rl_icon.addView(tv_icon);
            //标题
            TextView tv_title = new TextView(mActivity);
            RelativeLayout.LayoutParams rlp_tv_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title is centred across the full title row, so it stays centred no matter how
            // wide the back area on the left is.
            rlp_tv_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_title.setLayoutParams(rlp_tv_title);
            tv_title.setText(PayUtils.getWords("confirm_pay_info"));
            tv_title.setTextColor(Color.rgb(27, 27, 27));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

            rl_title.addView(rl_icon);
            rl_title.addView(tv_title);

            //余额信息
            LinearLayout ll_line = new LinearLayout(mActivity);
            LinearLayout.LayoutParams llp_ll_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp_ll_line.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65),
                    PayUtils.getPXHeight(mActivity, 75), 0);
            ll_line.setLayoutParams(llp_ll_line);
            TextView tv_label_1 = new TextView(mActivity);
            LinearLayout.LayoutParams llp_tv_label_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_label_1.setLayoutParams(llp_tv_label_1);
            tv_label_1.setTextColor(Color.rgb(49, 49, 49));
            tv_label_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            tv_label_1.setText(PayUtils.getWords("current_balance"));
            // balanceTV and needAmountTV are kept in fields and are created even when their row is
            // not added.
            balanceTV = new TextView(mActivity);
            LinearLayout.LayoutParams llp_tv_value_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            balanceTV.setLayoutParams(llp_tv_value_1);
            balanceTV.setTextColor(Color.rgb(49, 49, 49));
            balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            balanceTV.setText(mBalance);
            balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_dw1 = new TextView(mActivity);
            LinearLayout.LayoutParams llp_tv_label_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp_tv_label_2.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            tv_dw1.setLayoutParams(llp_tv_label_2);
            tv_dw1.setTextColor(Color.rgb(49, 49, 49));
            tv_dw1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            tv_dw1.setText(mGiftbag.getCurrencyName());
            TextView tv_label_2 = new TextView(mActivity);
            LinearLayout.LayoutParams llp_tv_label_3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp_tv_label_3.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
            tv_label_2.setLayoutParams(llp_tv_label_3);
            tv_label_2.setTextColor(Color.rgb(49, 49, 49));
            tv_label_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            tv_label_2.setText(PayUtils.getWords("still_need_pay"));
            needAmountTV = new TextView(mActivity);
            LinearLayout.LayoutParams llp_tv_value_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            needAmountTV.setLayoutParams(llp_tv_value_2);
            needAmountTV.setTextColor(Color.RED);
            needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            needAmountTV.setText(mNeedAmount);
            needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_dw2 = new TextView(mActivity);
            LinearLayout.LayoutParams llp_tv_dw2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp_tv_dw2.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            tv_dw2.setLayoutParams(llp_tv_dw2);
            tv_dw2.setTextColor(Color.rgb(49, 49, 49));
            tv_dw2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            tv_dw2.setText(mGiftbag.getCurrencyName());
            ll_line.addView(tv_label_1);
            ll_line.addView(balanceTV);
            ll_line.addView(tv_dw1);
            ll_line.addView(tv_label_2);
            ll_line.addView(needAmountTV);
            ll_line.addView(tv_dw2);

            ll_root.addView(rl_title);
            // The balance row is attached only when a balance exists; with no balance the panel
            // goes straight from the title to the card-number row.
            if (!TextUtils.isEmpty(mBalance)) {
                ll_root.addView(ll_line);
            }

            //单属性框
            cardNumLL = new LinearLayout(mActivity);
            LinearLayout.LayoutParams llp_ll_account = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp_ll_account.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
            // For ar_SA the row is laid out right to left and its side margin moves from left to
            // right. Constant.language must not be null here, or equals throws.
            if (Constant.language.equals("ar_SA")) {
                cardNumLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                llp_ll_account.setMargins(0, PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
            }
            cardNumLL.setLayoutParams(llp_ll_account);
            cardNumLL.setOrientation(LinearLayout.HORIZONTAL);
            cardNumLL.setGravity(Gravity.CENTER_VERTICAL);
            TextView tv_account = new TextView(mActivity);
            LinearLayout.LayoutParams llp_tv_account = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_account.setLayoutParams(llp_tv_account);
            tv_account.setText(PayUtils.getWords("mycard_number"));
            tv_account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            tv_account.setTextColor(Color.BLACK);
            tv_account.setPadding(0, 0, 0, 0);
            cardNumInput = new EditText(mActivity);
            LinearLayout.LayoutParams llp_et_account = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 620), ViewGroup.LayoutParams.WRAP_CONTENT);
            cardNumInput.setLayoutParams(llp_et_account);
            cardNumInput.setHint(PayUtils.getWords("enter_mycard_number"));
            cardNumInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            cardNumInput.setTextColor(Color.BLACK);
            cardNumInput.setSingleLine(true);
            cardNumInput.setBackground(null);
            cardNumInput.setPadding(0, 0, 0, 0);
            // In right-to-left mode the input aligns to the start of the text, so Arabic input
            // begins at the right edge.
            if (Constant.language.equals("ar_SA")) {
                cardNumInput.setGravity(Gravity.START);
                cardNumInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
            cardNumLL.addView(tv_account);
            cardNumLL.addView(cardNumInput);

            ll_root.addView(cardNumLL);
            // The card-number row starts hidden and is shown only when something is still owed.
            // Example: balance 120 against price 100 gives "0", which parses to 0.0, so the row
            // stays hidden and the payment is sent with empty data.
            cardNumLL.setVisibility(View.GONE);
           if(Double.parseDouble(mNeedAmount)!=0){
               cardNumLL.setVisibility(View.VISIBLE);
           }

            Button finalPay = new Button(mActivity);
            LinearLayout.LayoutParams button_login_params = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820) ,PayUtils.getPXWidth(mActivity, 125));
            button_login_params.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
            finalPay.setLayoutParams(button_login_params);
            finalPay.setPadding(0, 0, 0, 0);
            finalPay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
            finalPay.setText(PayUtils.getWords("confirm_and_pay"));
            finalPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
            finalPay.setTextColor(Color.WHITE);
            finalPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        String data = "";
                        // Repeats the check at 249, so card data is required exactly when the
                        // input row is visible. An empty result means getPayMethodData has already
                        // shown a toast, so the click stops and the panel stays open for
                        // correction.
                        if(Double.parseDouble(mNeedAmount)!=0){
                            data =  getPayMethodData();
                            if(TextUtils.isEmpty(data)){
                                return;
                            }
                        }
                        // The payment request goes out before the panel is removed. If pay throws,
                        // the exception is caught below and the panel stays on screen.
                        PayRequestUtils.pay(mPayMethod,mGiftbag,data,mListener);

                        removeWindow();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            ll_root.addView(finalPay);

            mWindow = ll_root;
            return mWindow;
        }

    }

    /**
     * Returns the card number as JSON, for example {"serial_number":"ABC123"}. It returns an empty
     * string, after showing a toast, when the input is empty, and also when building the JSON
     * fails. The caller treats an empty string as a reason not to pay.
     */
    private String getPayMethodData() {
        String serialNumber = cardNumInput.getText().toString();
        if (TextUtils.isEmpty(serialNumber)) {
            XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
            return "";
        }
        try {
            JSONObject data = new JSONObject();
            data.put("serial_number", serialNumber);
            return data.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 移除当前悬浮窗
     */
    public void removeWindow(){
        // Does nothing until createWindow has cached a view. mWindow is not cleared here, so a
        // later showWindow reuses the same view tree.
        if(mWindow!=null&&mActivity!=null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The removal is posted to the UI thread, so removeWindow can be called from
                    // any thread, including from inside a click handler.
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }

}
