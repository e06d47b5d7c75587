/*
 * Builds a payment panel where the player chooses how much to recharge toward a gift bag. It works
 * out how much of the gift bag price the virtual balance leaves unpaid, then lists that amount and
 * the pay method's fixed amounts for the gift bag's currency as tiles, three to a row, followed by
 * a free-form amount field. The constructor runs initData, initRows and initView in that order,
 * because each step reads fields the one before it sets. Tile taps and focus on the custom field
 * both go through selectedGear, which keeps selectedTV and mSelectedGear in step. The recharge
 * button reads those two fields, starts the payment and removes the hosting window, and a
 * successful order triggers a re-query of the virtual balance.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import java.util.ArrayList;

public class HorizontalAnyAmountView {
    /**
     * Number of tile rows, the ceiling of (fixed amounts + 2) / 3. It stays 0 when no fixed-amount
     * entry matches the gift bag currency, and then no tiles are drawn.
     */
    private int rows = 0;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * Currently highlighted amount tile. Null means the custom amount field holds the selection,
     * which the recharge button checks to decide whether to read the typed amount.
     */
    private TextView selectedTV;
    /**
     * Amount string sent with the payment request. It starts as the first list entry and follows
     * tile taps.
     */
    private String mSelectedGear;
    /**
     * Tile amounts in display order: the outstanding amount first when it is nonzero, then the
     * fixed amounts of the matching currency.
     */
    private ArrayList<String> amountList = new ArrayList<String>();
    private View mView;
    private EditText mCustomAmount;
    /**
     * Taken from the static Constant.activity when the instance is created; every view in the
     * panel is built with it.
     */
    private Activity mActivity = Constant.activity;
    private PayConstant.onPayResultListener mListener;
    /**
     * Outstanding amount as a decimal string such as "70.0", or the literal "0" when the balance
     * covers the price.
     */
    private String mNeedAmount;
    /**
     * Empty when no balance text is available, which also hides the balance summary row.
     */
    private String mBalance;
    private TextView balance;
    private TextView currency1;
    private TextView needAmount;
    private TextView currency2;

    public HorizontalAnyAmountView(PayMethod payMethod, Giftbag giftbag) {
        mPayMethod = payMethod;
        mGiftbag = giftbag;

        // Reacts only to a success that carries an order id, by refreshing the virtual balance; a
        // failure does nothing here.
        mListener = new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(String orderId) {
                if (!TextUtils.isEmpty(orderId)) {
                    VirBalanceUtils.queryPayVirtualAmount();
                }
            }

            @Override
            public void onFailed() {

            }
        };

        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);

        // initRows parses mNeedAmount and initView reads rows and amountList, so these three calls
        // must keep this order.
        initData(giftbag);
        initRows();
        initView();
    }

    /**
     * Uses only the first fixed-amount entry whose currency id equals the gift bag's, and ignores
     * any later match. Example: need "70.0" with fixed amounts 10, 30, 50, 100 gives amountList
     * 70.0, 10, 30, 50, 100, a total of 6 and 2 rows.
     */
    private void initRows() {
        ArrayList<FixedAmount> tmp = mPayMethod.getFixedAmountList();

        if (tmp == null || tmp.size() == 0) {
            return;
        }

        for (int i = 0; i < tmp.size(); i++) {
            FixedAmount fixedAmount = tmp.get(i);

            if (fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())) {
                // The outstanding amount becomes the first tile only when something is still owed.
                if (Double.parseDouble(mNeedAmount) != 0) {
                    amountList.add(mNeedAmount);
                }
                amountList.addAll(fixedAmount.getAmountList());
                // The first entry is the default selection, matching the highlight initView gives
                // the tile at index 0.
                mSelectedGear = amountList.get(0);

                // three gears per row; the extra slot holds the custom amount input
                int total = fixedAmount.getAmountList().size() + 2;
                // Ceiling division. For example, 5 fixed amounts give a total of 7; 7 % 3 is 1, so
                // rows = 2 + 1 = 3.
                if (total % 3 == 0) {
                    rows = total / 3;
                } else {
                    rows = total / 3 + 1;
                }

                break;
            }
        }
    }

    /**
     * Examples: price "100" with balance "30" gives "70.0"; balance "120" gives "0"; an empty
     * balance gives "100.0". Values from String.valueOf(double) always carry a decimal part; only
     * the covered case yields the bare "0".
     */
    private void initData(Giftbag giftbag) {
        if (!TextUtils.isEmpty(mBalance)) {
            if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
                mNeedAmount = "0";
            } else {
                mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice())-Double.parseDouble(mBalance));
            }
        } else {
            mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
        }
    }

    private void initView() {
        // The view tree is built only once; later calls leave mView as it is.
        if (mView != null) {
            return;
        }

        LinearLayout anyAmountLayout = new LinearLayout(mActivity);
        LayoutParams anyAmountParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        anyAmountLayout.setLayoutParams(anyAmountParams);
        anyAmountLayout.setBackgroundColor(Color.WHITE);
        anyAmountLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView anyAmountScroll = new ScrollView(mActivity);
        // Sizes are given in design units such as 1080 and 470 and converted to pixels by
        // PayUtils.getPXWidth and getPXHeight.
        LayoutParams scrollParams = new LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity, 470));
        anyAmountScroll.setLayoutParams(scrollParams);
        anyAmountScroll.setHorizontalScrollBarEnabled(false);

        LinearLayout fixedAmountLayout = new LinearLayout(mActivity);
        LayoutParams fixedAmountLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fixedAmountLayout.setLayoutParams(fixedAmountLayoutParams);
        fixedAmountLayout.setBackgroundColor(Color.WHITE);
        fixedAmountLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout horizontalLayout = new LinearLayout(mActivity);
        LayoutParams horizontalLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        horizontalLayout.setLayoutParams(horizontalLayoutParams);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The summary row holds a balance label, the balance and its currency, then an
        // outstanding-amount label, the amount in red and the currency again.
        TextView balanceWord = new TextView(mActivity);
        LayoutParams balanceWordParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        balanceWord.setLayoutParams(balanceWordParams);
        balanceWord.setTextColor(Color.rgb(49, 49, 49));
        balanceWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        balanceWord.setText(PayUtils.getWords("current_balance"));

        balance = new TextView(mActivity);
        LayoutParams balanceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        balance.setLayoutParams(balanceParams);
        balance.setTextColor(Color.rgb(49, 49, 49));
        balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        balance.setText(mBalance);
        balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency1 = new TextView(mActivity);
        LayoutParams currencyParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        currencyParams1.setMargins(PayUtils.getPXWidth(mActivity,10),0,0,0);
        currency1.setLayoutParams(currencyParams1);
        currency1.setTextColor(Color.rgb(49, 49, 49));
        currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        currency1.setText(mGiftbag.getCurrencyName());

        TextView needAmountWord = new TextView(mActivity);
        LayoutParams needAmountWordParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        needAmountWordParams.setMargins(PayUtils.getPXWidth(mActivity, 50),0,0,0);
        needAmountWord.setLayoutParams(needAmountWordParams);
        needAmountWord.setTextColor(Color.rgb(49, 49, 49));
        needAmountWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        needAmountWord.setText(PayUtils.getWords("still_need_pay"));

        needAmount = new TextView(mActivity);
        LayoutParams needAmountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        needAmount.setLayoutParams(needAmountParams);
        needAmount.setTextColor(Color.RED);
        needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        needAmount.setText(String.valueOf(mNeedAmount));
        needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency2 = new TextView(mActivity);
        LayoutParams currencyParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currencyParams2.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
        currency2.setLayoutParams(currencyParams2);
        currency2.setTextColor(Color.rgb(49, 49, 49));
        currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        currency2.setText(mGiftbag.getCurrencyName());

        horizontalLayout.addView(balanceWord);
        horizontalLayout.addView(balance);
        horizontalLayout.addView(currency1);
        horizontalLayout.addView(needAmountWord);
        horizontalLayout.addView(needAmount);
        horizontalLayout.addView(currency2);

        // The summary row is shown only when balance text exists.
        if (!TextUtils.isEmpty(mBalance)) {
            fixedAmountLayout.addView(horizontalLayout);
        }

        // When the balance covers the price, no tiles or custom field are built. mCustomAmount and
        // selectedTV then stay null, and the recharge button pays mSelectedGear exactly as
        // initRows set it.
        if (Double.parseDouble(mNeedAmount) != 0) {
            for (int j = 0; j < rows; j++) {
                LinearLayout linearLayout = new LinearLayout(mActivity);
                LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
                linearLayout.setLayoutParams(linearParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The index runs up to amountList.size() inclusive, and that last slot is the
                // custom field. Example: with 5 entries, row 0 holds indices 0 to 2 and row 1
                // holds 3, 4 and the field at 5.
                for (int i = j * 3; i < amountList.size() + 1 && i < (j + 1) * 3; i++) {
                    if (i == amountList.size()) {
                        mCustomAmount = new EditText(mActivity);
                        LayoutParams customParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 300), PayUtils.getPXHeight(mActivity, 120));
                        // Only a slot in the first column of a row has no 60-unit left gap.
                        if (i % 3 != 0) {
                            customParams.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
                        }
                        mCustomAmount.setLayoutParams(customParams);
                        mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                        mCustomAmount.setTextColor(Color.rgb(150, 150, 150));
                        mCustomAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
                        mCustomAmount.setHint(PayUtils.getWords("fixed_amount_custom"));
                        mCustomAmount.setGravity(Gravity.CENTER);
                        mCustomAmount.setSingleLine();
                        // Opens a numeric keyboard that allows a decimal point.
                        mCustomAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        mCustomAmount.setPadding(0, 0, 0, 0);
                        mCustomAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Gaining focus makes the custom field the selection; losing focus
                                // does nothing.
                                if (hasFocus) {
                                    selectedGear(null, -1);
                                }
                            }
                        });
                        linearLayout.addView(mCustomAmount);
                    } else {
                        final TextView curTV = new TextView(mActivity);
                        LayoutParams textViewParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 300), PayUtils.getPXHeight(mActivity, 120));
                        // Same column rule as the custom field: only the first slot in a row has
                        // no left gap.
                        if (i % 3 != 0) {
                            textViewParams.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
                        }
                        curTV.setLayoutParams(textViewParams);
                        // Index 0 starts highlighted and is recorded as selectedTV, so the screen
                        // matches the default mSelectedGear.
                        if (i == 0) {
                            curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
                            selectedTV = curTV;
                            curTV.setTextColor(Color.rgb(51, 138, 236));
                        } else {
                            curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                            curTV.setTextColor(Color.rgb(150, 150, 150));
                        }
                        curTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
                        curTV.setText(amountList.get(i) + " " + mGiftbag.getCurrencyName());
                        curTV.setGravity(Gravity.CENTER);
                        // Captured for each tile so the click handler maps back to the tile's own
                        // amountList entry.
                        final int clickIndex = i;
                        curTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedGear(curTV, clickIndex);
                            }
                        });
                        linearLayout.addView(curTV);
                    }
                }
                fixedAmountLayout.addView(linearLayout);
            }
        }

        TextView customAmountTip1 = new TextView(mActivity);
        LayoutParams customAmountTip1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        customAmountTip1Params.setMargins(0,PayUtils.getPXHeight(mActivity, 25),0,0);
        customAmountTip1.setLayoutParams(customAmountTip1Params);
        customAmountTip1.setTextColor(Color.rgb(240, 167, 9));
        customAmountTip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));


        // The warning icon is 40 units square. setBounds is required because setCompoundDrawables
        // draws the drawable using the bounds it already has.
        Drawable leftIcon = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
        leftIcon.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
        customAmountTip1.setCompoundDrawables(leftIcon, null, null, null);
        customAmountTip1.setText(PayUtils.getWords("common_text2"));
        customAmountTip1.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));

        TextView customAmountTip2 = new TextView(mActivity);
        // Reuses the first tip's LayoutParams, so both tips get the same top margin.
        customAmountTip2.setLayoutParams(customAmountTip1Params);
        customAmountTip2.setTextColor(Color.rgb(150, 150, 150));
        customAmountTip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        customAmountTip2.setText(PayUtils.getWords("common_text3"));

        fixedAmountLayout.addView(customAmountTip1);
        fixedAmountLayout.addView(customAmountTip2);

        anyAmountScroll.addView(fixedAmountLayout);

        Button rechargeBtn = new Button(mActivity);
        LayoutParams btnParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
        btnParams.setMargins(0,PayUtils.getPXHeight(mActivity, 25),0,0);
        rechargeBtn.setLayoutParams(btnParams);
        rechargeBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        rechargeBtn.setText(PayUtils.getWords("recharge"));
        rechargeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
        rechargeBtn.setTextColor(Color.WHITE);
        rechargeBtn.setPadding(0, 0, 0, 0);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed amount is read only when the custom field holds the selection;
                // otherwise the tile amount already in mSelectedGear is sent.
                if (selectedTV == null && mCustomAmount != null) {
                    String customAmount = mCustomAmount.getText().toString();

                    if (TextUtils.isEmpty(customAmount)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
                        return;
                    }
                    // A typed amount may not exceed the last entry of amountList, which is the
                    // final fixed amount. Both rejections show the same message.
                    if (Double.parseDouble(customAmount) > Double.parseDouble(amountList.get(amountList.size() - 1))) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
                        return;
                    }
                    mSelectedGear = customAmount;
                }
                // The payment request goes out before the window is removed, and its result
                // arrives later through mListener.
                PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);
                // Removes the root of the hierarchy that contains mView from the activity's window
                // manager, which closes the panel.
                mActivity.getWindowManager().removeView(mView.getRootView());
            }
        });


        anyAmountLayout.addView(anyAmountScroll);
        anyAmountLayout.addView(rechargeBtn);

        // Assigned only after the whole tree is assembled; the guard at the top of this method
        // checks this field.
        mView = anyAmountLayout;
    }

    /**
     * Moves the highlight while keeping selectedTV and mSelectedGear consistent. When tv is null
     * and a tile is selected, the highlight moves to the custom field and selectedTV becomes null.
     * mSelectedGear is left as it is, because the recharge button reads the typed text instead.
     * When tv is null and the field is already selected, the call falls through, finds tv equal to
     * selectedTV and changes nothing.
     */
    private void selectedGear(TextView tv, int index) {
        // a null view means the custom amount input took the focus
        if (tv == null && selectedTV != null) {

            selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
            mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));

            selectedTV.setTextColor(Color.rgb(150, 150, 150));
            mCustomAmount.setTextColor(Color.rgb(51, 138, 236));
            selectedTV = tv;

            return;
        }

        // Tapping the tile that is already selected does nothing.
        if (tv != selectedTV) {
            if (selectedTV != null) {
                selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                selectedTV.setTextColor(Color.rgb(150, 150, 150));
            } else {
                // The previous selection was the custom field. Clearing its focus means a later
                // tap on it raises a new focus event that selects it again.
                mCustomAmount.clearFocus();
                mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                mCustomAmount.setTextColor(Color.rgb(150, 150, 150));
            }

            tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
            tv.setTextColor(Color.rgb(51, 138, 236));
            // index is the tile's position in amountList, captured when the tile was built.
            mSelectedGear = amountList.get(index);
            selectedTV = tv;
        }
    }

    /**
     * Returns the layout built in the constructor. The recharge button later removes that layout's
     * root through the activity's window manager.
     */
    public View getView() {
        return mView;
    }
}
