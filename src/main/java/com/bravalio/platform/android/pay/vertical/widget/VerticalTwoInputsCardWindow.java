/*
 * Shows a centered confirmation panel for paying for a gift bag, partly from a virtual-currency
 * balance and partly with a card number and password. The constructor works out how much of the
 * price the balance leaves unpaid. createWindow builds the view tree once and caches it, and
 * showWindow adds it to the activity's window manager. The card and password rows appear only when
 * some amount is still owed, and the confirm button then packs their text into JSON for
 * PayRequestUtils.pay. A successful result with data triggers a balance refresh, and removeWindow
 * detaches the cached view on the UI thread.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.InputType;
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

/**
 * One instance owns one cached panel. Construct it, call showWindow, and take the panel down with
 * removeWindow, either directly or through the back and confirm buttons.
 */
public class VerticalTwoInputsCardWindow {
    /**
     * Read from Constant.activity when the instance is created, so that static must already be
     * set. Every view, toast, resource lookup and window-manager call goes through this activity.
     */
    private Activity mActivity = Constant.activity;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    private View mWindow;
    /**
     * Virtual balance as a decimal string, or empty when the pay method has none. Empty hides the
     * balance row and makes the whole price payable.
     */
    private String mBalance;
    /**
     * Amount still owed, as a string from String.valueOf(double) such as "20.0", or exactly "0"
     * when the balance covers the price. It is parsed again later to decide whether card input is
     * needed.
     */
    private String mNeedAmount;

    private TextView balanceTV;
    private TextView needAmountTV;

    private EditText cardNumInput;
    private EditText passwordInput;

    private LinearLayout cardNumLL;
    private LinearLayout passwordLL;
    private PayConstant.onPayResultListener mListener;

    /**
     * View id for the back arrow, so the back label can be placed to its right. It only has to be
     * distinct within the back button's layout.
     */
    private static final int BACK_IMAGE_ID =1;

    public VerticalTwoInputsCardWindow(PayMethod payMethod, Giftbag giftbag,
                                               PayConstant.onControlWindowListener onControlWindowListener) {
        mPayMethod = payMethod;
        mGiftbag = giftbag;
        mOnControlWindowListener = onControlWindowListener;

       // Result callback handed to the pay request. A success asks for the virtual balance again,
       // while a failure is ignored here.
       mListener =new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(String responseData) {
                 // A null or empty response skips the balance refresh.
                 if(!TextUtils.isEmpty(responseData)){
                    VirBalanceUtils.queryPayVirtualAmount();
                 }
            }

            @Override
            public void onFailed() {

            }
        };

        // The balance must be fetched before initData, which derives the owed amount from it.
        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
        initData(giftbag);
    }

    /**
     * Worked example: balance "30" and price "50" give 50.0 - 30.0 = 20.0, stored as "20.0".
     * Balance "60" gives "0", and an empty balance gives the full price as "50.0". A price or
     * balance that is not a number makes parseDouble throw out of the constructor.
     */
    private void initData(Giftbag giftbag) {
        if (!TextUtils.isEmpty(mBalance)) {
            //getNeedAmount
            double balance = Double.parseDouble(mBalance);
            if (balance >= Double.parseDouble(giftbag.getGiftbagPrice())) {
                mNeedAmount = "0";
            } else {
                mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - balance);
            }
        } else {
            mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
        }
    }

    /**
     * Builds or reuses the panel and adds it as a window centered over the activity, keeping the
     * screen on while shown. Any exception from building or adding is caught and not reported.
     */
    public void showWindow() {
        try {
            View view = createWindow();
            // The width is the same scaled 970 units as the root layout's width in createWindow,
            // and the height wraps the content.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity,970), WindowManager.LayoutParams.WRAP_CONTENT,1000,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            // The show-animation style is looked up by name in the package from
            // Constant.resPackageName. getIdentifier returns 0 when no such style exists.
            params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(view, params);

        } catch (Exception e) {

        }
    }

    /**
     * Builds the panel top to bottom: a title row with a back control, an optional balance row,
     * the card-number and password rows, and the confirm button. The result is cached in mWindow,
     * so later calls return the same view.
     */
    public View createWindow() {

        // Returning the cached view keeps balanceTV, cardNumInput and the other widget fields
        // pointing at the widgets that are actually attached.
        if (mWindow != null) {
            return mWindow;
        }
        LinearLayout windowLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), ViewGroup.LayoutParams.WRAP_CONTENT);
        windowLL.setLayoutParams(windowParams);
        windowLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_background"));
        windowLL.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleRL = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        titleRL.setLayoutParams(titleParams);

        RelativeLayout backRL = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams backRLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backRLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backRLParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backRL.setLayoutParams(backRLParams);
        // Back closes the panel and then notifies the window listener through onOpened, if a
        // listener was given.
        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeWindow();
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onOpened();
                }
            }
        });
        ImageView backIV = new ImageView(mActivity);
        RelativeLayout.LayoutParams backIVParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
        backIVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backIV.setLayoutParams(backIVParams);
        backIV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_back"));
        // The RIGHT_OF rule on backTV below refers to this id to place the label after the arrow.
        backIV.setId(BACK_IMAGE_ID);

        TextView backTV = new TextView(mActivity);
        RelativeLayout.LayoutParams backTVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backTVParams.addRule(RelativeLayout.RIGHT_OF,BACK_IMAGE_ID);
        backTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backTVParams.setMargins(PayUtils.getPXHeight(mActivity, 16), 0,0, 0);
        backTV.setLayoutParams(backTVParams);
        backTV.setText(PayUtils.getWords("back_to_upper"));
        backTV.setTextColor(Color.rgb(0x95, 0x95, 0x95));
        backTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

        backRL.addView(backIV);
        backRL.addView(backTV);

        TextView titleTV = new TextView(mActivity);
        RelativeLayout.LayoutParams titleTVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTVParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTV.setLayoutParams(titleTVParams);
        titleTV.setText(PayUtils.getWords("confirm_pay_info"));
        titleTV.setTextColor(Color.rgb(0x1b, 0x1b, 0x1b));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        titleRL.addView(backRL);
        titleRL.addView(titleTV);

        LinearLayout balanceLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams balanceLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
        balanceLL.setLayoutParams(balanceLLParams);

        TextView balanceTVLabel = new TextView(mActivity);
        LinearLayout.LayoutParams balanceTVLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceTVLabel.setLayoutParams(balanceTVLabelParams);
        balanceTVLabel.setTextColor(Color.rgb(0x31, 0x31, 0x31));
        balanceTVLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        balanceTVLabel.setText(PayUtils.getWords("current_balance"));

        balanceTV = new TextView(mActivity);
        LinearLayout.LayoutParams balanceTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceTV.setLayoutParams(balanceTVParams);
        balanceTV.setTextColor(Color.rgb(0x31, 0x31, 0x31));
        balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        // Shows the balance string as received, without any number formatting.
        balanceTV.setText(mBalance);
        balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView balanceTVUnit = new TextView(mActivity);
        LinearLayout.LayoutParams balanceTVUnitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceTVUnitParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
        balanceTVUnit.setLayoutParams(balanceTVUnitParams);
        balanceTVUnit.setTextColor(Color.rgb(0x31, 0x31, 0x31));
        balanceTVUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        balanceTVUnit.setText(mGiftbag.getCurrencyName());

        TextView needAmountLabelTV = new TextView(mActivity);
        LinearLayout.LayoutParams needAmountLabelTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        needAmountLabelTVParams.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
        needAmountLabelTV.setLayoutParams(needAmountLabelTVParams);
        needAmountLabelTV.setTextColor(Color.rgb(0x31, 0x31, 0x31));
        needAmountLabelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        needAmountLabelTV.setText(PayUtils.getWords("still_need_pay"));

        needAmountTV = new TextView(mActivity);
        LinearLayout.LayoutParams needAmountTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        needAmountTV.setLayoutParams(needAmountTVParams);
        needAmountTV.setTextColor(Color.rgb(0xff, 0x0, 0x0));
        needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        needAmountTV.setText(mNeedAmount);
        needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView needAmountTVUnit = new TextView(mActivity);
        LinearLayout.LayoutParams needAmountTVUnitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        needAmountTVUnitParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
        needAmountTVUnit.setLayoutParams(needAmountTVUnitParams);
        needAmountTVUnit.setTextColor(Color.rgb(0x31, 0x31, 0x31));
        needAmountTVUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        needAmountTVUnit.setText(mGiftbag.getCurrencyName());

        balanceLL.addView(balanceTVLabel);
        balanceLL.addView(balanceTV);
        balanceLL.addView(balanceTVUnit);
        balanceLL.addView(needAmountLabelTV);
        balanceLL.addView(needAmountTV);
        balanceLL.addView(needAmountTVUnit);

        windowLL.addView(titleRL);
        // The balance row is built either way but attached only when a balance exists. With no
        // balance, the owed amount in needAmountTV is never displayed.
        if (!TextUtils.isEmpty(mBalance)) {
            windowLL.addView(balanceLL);
        }

        cardNumLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams cardNumLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardNumLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        // For the "ar_SA" language the row is laid out right to left. Its 75-unit side margin
        // moves from the left edge to the right, replacing the margins set just above.
        if (Constant.language.equals("ar_SA")) {
            cardNumLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            cardNumLLParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
        }
        cardNumLL.setLayoutParams(cardNumLLParams);
        cardNumLL.setOrientation(LinearLayout.HORIZONTAL);
        cardNumLL.setGravity(Gravity.CENTER_VERTICAL);
        // Both input rows start hidden and are made visible only after the owed amount is checked
        // further down.
        cardNumLL.setVisibility(View.GONE);
        TextView cardNumLabelTV = new TextView(mActivity);
        cardNumLabelTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        cardNumLabelTV.setText(PayUtils.getWords("mycard_number"));
        cardNumLabelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        cardNumLabelTV.setTextColor(Color.BLACK);
        cardNumLabelTV.setPadding(0, 0, 0, 0);


        cardNumInput = new EditText(mActivity);
        LinearLayout.LayoutParams cardNumInputParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 620), LinearLayout.LayoutParams.WRAP_CONTENT);
        cardNumInput.setLayoutParams(cardNumInputParams);
        cardNumInput.setHint(PayUtils.getWords("enter_mycard_number"));
        cardNumInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        cardNumInput.setTextColor(Color.BLACK);
        cardNumInput.setSingleLine(true);
        cardNumInput.setBackground(null);

        cardNumInput.setPadding(0, 0, 0, 0);
        cardNumLL.addView(cardNumLabelTV);
        cardNumLL.addView(cardNumInput);
        passwordLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams passwordLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        if (Constant.language.equals("ar_SA")) {
            passwordLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            passwordLLParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
        }
        passwordLL.setLayoutParams(passwordLLParams);
        passwordLL.setOrientation(LinearLayout.HORIZONTAL);
        passwordLL.setGravity(Gravity.CENTER_VERTICAL);
        passwordLL.setVisibility(View.GONE);
        TextView passwordLabelTV = new TextView(mActivity);
        passwordLabelTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        passwordLabelTV.setText(PayUtils.getWords("mycard_password"));
        passwordLabelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        passwordLabelTV.setTextColor(Color.BLACK);
        passwordLabelTV.setPadding(0, 0, 0, 0);
        passwordInput = new EditText(mActivity);
        LinearLayout.LayoutParams passwordInputParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 620), LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordInput.setLayoutParams(passwordInputParams);
        passwordInput.setHint(PayUtils.getWords("enter_mycard_password"));
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setSingleLine(true);
        // Masks the typed password.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setBackground(null);
        passwordInput.setPadding(0, 0, 0, 0);

        // Aligns typed text to the start side, which in the right-to-left rows set above is the
        // right edge.
        if (Constant.language.equals("ar_SA")) {
            cardNumInput.setGravity(Gravity.START);
            cardNumInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            passwordInput.setGravity(Gravity.START);
            passwordInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        passwordLL.addView(passwordLabelTV);
        passwordLL.addView(passwordInput);

        windowLL.addView(cardNumLL);
        windowLL.addView(passwordLL);
        // Only a nonzero owed amount needs the card, and "0" and "0.0" both parse to 0 and keep
        // the rows hidden. The test is exact equality on the double, so any tiny positive
        // difference left by the subtraction in initData still counts as owed.
        if (Double.parseDouble(mNeedAmount) != 0) {
            cardNumLL.setVisibility(View.VISIBLE);
            passwordLL.setVisibility(View.VISIBLE);
        }

        Button confirmPay = new Button(mActivity);
        LinearLayout.LayoutParams confirmPayParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
        confirmPayParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
        confirmPay.setLayoutParams(confirmPayParams);
        confirmPay.setPadding(0, 0, 0, 0);
        confirmPay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"pay_button_background"));
        confirmPay.setText(PayUtils.getWords("confirm_and_pay"));
        confirmPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        confirmPay.setTextColor(Color.WHITE);
        // Confirm validates the input, sends the payment and then closes the panel. An exception
        // here is printed and the panel stays open.
        confirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String payMethodData = "";
                    // When the balance covers the price, payMethodData stays "" and the inputs are
                    // never read.
                    if (Double.parseDouble(mNeedAmount) != 0) {
                        payMethodData = getPayMethodData();
                        // An empty result means a field was missing, and a toast was shown, or the
                        // JSON could not be built. The panel stays open for correction.
                        if (TextUtils.isEmpty(payMethodData)) {
                            return;
                        }
                    }
                    // The request is given mListener, so a successful response refreshes the
                    // balance even after this panel has been removed.
                    PayRequestUtils.pay(mPayMethod, mGiftbag, payMethodData,mListener);
                    // The panel is closed only once pay returns without throwing.
                    removeWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        windowLL.addView(confirmPay);

        mWindow = windowLL;

        return windowLL;
    }

    /**
     * Reads both inputs and returns them as a JSON string with the keys "cardId" and "cardPwd". It
     * returns "" instead when either field is empty or the JSON cannot be built. The text is sent
     * exactly as typed, including any spaces.
     */
    private String getPayMethodData() {
        String cardNum = cardNumInput.getText().toString();
        String password = passwordInput.getText().toString();
        // The card number is checked first, so when both fields are empty only its toast appears.
        if (TextUtils.isEmpty(cardNum)) {
            XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
            return "";
        }
        if (TextUtils.isEmpty(password)) {
            XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_password_not_empty"));
            return "";
        }
        try {
            // The values come straight from the inputs, with no trimming or format check beyond
            // non-emptiness.
            JSONObject object = new JSONObject();
            object.put("cardId", cardNum);
            object.put("cardPwd", password);
            return object.toString();
        } catch (Exception e) {

        }

        // Reached only when building the JSON failed. Unlike the empty-field cases, this shows no
        // toast.
        return "";
    }
    /**
     * The removal is posted to the UI thread, so it also works when called from a non-UI thread.
     * mWindow is kept, so a later showWindow adds this same view again with whatever text the
     * inputs still hold.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            // Both mWindow and mActivity must be set. A panel that was never created leaves
            // nothing to remove.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }
}
