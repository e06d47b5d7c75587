/*
 * Builds, in code, a white pay panel that shows the user's virtual balance in a gift bag's
 * currency, how much is still owed, three tip lines and a recharge button. The constructor reads
 * the balance through PayGroupUtils, works out the owed amount in initData, and then builds the
 * layout once in initView. Callers take the finished layout from getView and place it themselves.
 * Pressing the button starts a payment through PayRequestUtils, passing a listener that queries
 * the virtual balance again on success, and then removes the panel's window.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class HorizontalCommonView {

    /**
     * Root of the built layout. It stays null until initView reaches its last line, and the guard
     * at the top of initView uses it so the layout is built only once.
     */
    private View mView;
    /**
     * Read when the object is created, so Constant.activity must already hold the host activity.
     * Every view here is built with it, and the button removes the panel through its
     * WindowManager.
     */
    private Activity mActivity= Constant.activity;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * Balance text from PayGroupUtils. A null or empty value means the balance row is hidden and
     * the full price counts as owed.
     */
    private String mBalance;
    /**
     * Owed amount as text, set by initData. It is "0" when the balance covers the price; otherwise
     * it is a double formatted by String.valueOf.
     */
    private String mNeedAmount;

    private TextView balance;
    private TextView needAmount;
    private TextView currency1,currency2;

    private PayConstant.onPayResultListener mListener;

    public HorizontalCommonView(PayMethod payMethod, Giftbag giftbag){
        mPayMethod=payMethod;
        mGiftbag=giftbag;
        // Callback handed to PayRequestUtils.pay. On success it queries the balance again only
        // when an order id came back; a failure does nothing here.
        mListener= new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(String orderId) {
                if(!TextUtils.isEmpty(orderId))
                    //刷新sdk的余额
                    VirBalanceUtils.queryPayVirtualAmount();
            }

            @Override
            public void onFailed() {

            }
        };
        // This must run before initData and initView, because both branch on whether the balance
        // is empty.
        mBalance= PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod, mGiftbag);
        initData(giftbag);
        initView();
    }

    /**
     * Balance and price are both parsed with Double.parseDouble, so non-numeric text throws
     * NumberFormatException. Example: balance "12.5" and price "30" give 30 - 12.5 = 17.5, stored
     * as "17.5". A balance of "40" against the same price gives "0".
     */
    private void initData(Giftbag giftbag) {
        if(!TextUtils.isEmpty(mBalance)){
            if(Double.parseDouble(mBalance)>=Double.parseDouble(giftbag.getGiftbagPrice())){
                mNeedAmount="0";
            }else{
                double disparity= Double.parseDouble(giftbag.getGiftbagPrice())-Double.parseDouble(mBalance);
                mNeedAmount=String.valueOf(disparity);
            }
        }else {
            // With no balance the whole price is owed. Parsing and reformatting turns "30" into
            // "30.0", the same form the subtraction branch produces.
            mNeedAmount=String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
        }
    }

    private void initView() {
        // The constructor calls this only once; the guard keeps a second call from rebuilding the
        // views and replacing mView.
        if(mView!=null)
            return;

        //最外层的布局
        LinearLayout rootLayout=new LinearLayout(mActivity);
        LinearLayout.LayoutParams rootLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        //提示信息
        ScrollView scrollView =new ScrollView(mActivity);
        // The scroll area has a fixed size. The design values 1080 by 470 are converted by
        // PayUtils.getPXWidth/getPXHeight, so long tip text scrolls inside it while the button
        // below keeps its place.
        LinearLayout.LayoutParams scrollViewParams=new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,470));
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setHorizontalScrollBarEnabled(false);

        LinearLayout scrollLayout =new LinearLayout(mActivity);
        LinearLayout.LayoutParams scrollLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollLayout.setLayoutParams(scrollLayoutParams);
        scrollLayout.setBackgroundColor(Color.WHITE);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);

        //当前余额
        LinearLayout  balanceLayout1=new LinearLayout(mActivity);
        LinearLayout.LayoutParams  balanceLayout1Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceLayout1.setLayoutParams(balanceLayout1Params);
        balanceLayout1.setOrientation(LinearLayout.HORIZONTAL);

        TextView balanceTV1=new TextView(mActivity);
        LinearLayout.LayoutParams  balanceTV1Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceTV1.setLayoutParams(balanceTV1Params);
        balanceTV1.setTextColor(Color.rgb(49,49,49));
        // The COMPLEX_UNIT_PX unit with a scaled height makes the font follow the same scaling as
        // the layout, not the system font-size setting.
        balanceTV1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        balanceTV1.setText(PayUtils.getWords("current_balance"));

        balance=new TextView(mActivity);
        LinearLayout.LayoutParams balanceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balance.setLayoutParams(balanceParams);
        balance.setTextColor(Color.rgb(49,49,49));
        balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        balance.setText(mBalance);
        balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency1=new TextView(mActivity);
        LinearLayout.LayoutParams currency1Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currency1Params.setMargins(PayUtils.getPXWidth(mActivity,10),0,0,0);
        currency1.setLayoutParams(currency1Params);
        currency1.setTextColor(Color.rgb(49,49,49));
        currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        currency1.setText(mGiftbag.getCurrencyName());

        TextView stillNeedPayTV=new TextView(mActivity);
        LinearLayout.LayoutParams stillNeedPayParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 50-unit left gap separates the owed part from the balance part, since both sit in one
        // horizontal row.
        stillNeedPayParams.setMargins(PayUtils.getPXWidth(mActivity,50),0,0,0);
        stillNeedPayTV.setLayoutParams(stillNeedPayParams);
        stillNeedPayTV.setTextColor(Color.rgb(49,49,49));
        stillNeedPayTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        stillNeedPayTV.setText(PayUtils.getWords("still_need_pay"));

        needAmount=new TextView(mActivity);
        LinearLayout.LayoutParams needAmountParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        needAmount.setLayoutParams(needAmountParams);
        needAmount.setTextColor(Color.RED);
        needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        needAmount.setText(mNeedAmount);
        needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency2=new TextView(mActivity);
        LinearLayout.LayoutParams currency2Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currency2Params.setMargins(PayUtils.getPXWidth(mActivity,10),0,0,0);
        currency2.setLayoutParams(currency2Params);
        currency2.setTextColor(Color.rgb(49,49,49));
        currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        currency2.setText(mGiftbag.getCurrencyName());

        balanceLayout1.addView(balanceTV1);
        balanceLayout1.addView(balance);
        balanceLayout1.addView(currency1);
        balanceLayout1.addView(stillNeedPayTV);
        balanceLayout1.addView(needAmount);
        balanceLayout1.addView(currency2);

        //提示信息1
        TextView tipTV1=new TextView(mActivity);
        LinearLayout.LayoutParams tipTV1Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTV1.setLayoutParams(tipTV1Params);
        tipTV1.setTextColor(Color.rgb(49,49,49));
        tipTV1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        tipTV1.setText(PayUtils.getWords("common_text1"));
        //提示信息2
        TextView tipTV2=new TextView(mActivity);
        LinearLayout.LayoutParams tipTV2Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTV2Params.setMargins(0,PayUtils.getPXHeight(mActivity,85),0,0);
        tipTV2.setLayoutParams(tipTV2Params);
        tipTV2.setTextColor(Color.rgb(240,167,9));
        tipTV2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,36));
        Drawable tip_draw= XinydPictureUtils.getDrawableFromResource(mActivity,"pay_tip");
        // setCompoundDrawables draws the icon with its own bounds, so a 40-unit square is set
        // first; with empty bounds the icon would not show.
        tip_draw.setBounds(0,0,PayUtils.getPXHeight(mActivity,40),PayUtils.getPXHeight(mActivity,40));
        tipTV2.setCompoundDrawables(tip_draw, null, null, null);
        tipTV2.setText(PayUtils.getWords("common_text2"));
        tipTV2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
        //提示信息3
        TextView tipTV3=new TextView(mActivity);
        LinearLayout.LayoutParams tipTV3Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTV3Params.setMargins(0,PayUtils.getPXHeight(mActivity,10),0,0);
        tipTV3.setLayoutParams(tipTV3Params);
        tipTV3.setTextColor(Color.rgb(150,150,150));
        tipTV3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,36));
        tipTV3.setText(PayUtils.getWords("common_text3"));

        //组装布局
        if(!TextUtils.isEmpty(mBalance)){
            // Only the balance row depends on the balance existing. The three tips below are
            // always added, in this order.
            scrollLayout.addView(balanceLayout1);
        }
        scrollLayout.addView(tipTV1);
        scrollLayout.addView(tipTV2);
        scrollLayout.addView(tipTV3);
        scrollView.addView(scrollLayout);

        //余额充值按钮
        Button balanceBtn=new Button(mActivity);
        // The button sits outside the ScrollView, so it stays visible however long the tips are.
        LinearLayout.LayoutParams  balanceBtnParams=new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,150));
        balanceBtnParams.setMargins(0, PayUtils.getPXHeight(mActivity,25),0,0);
        balanceBtn.setLayoutParams(balanceBtnParams);
        balanceBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"pay_button_background"));
        balanceBtn.setText(PayUtils.getWords("recharge"));
        balanceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,50));
        balanceBtn.setTextColor(Color.WHITE);
        balanceBtn.setPadding(0,0,0,0);
        balanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is passed as an empty string. mListener refreshes the balance
                // once the payment reports success.
                PayRequestUtils.pay(mPayMethod,mGiftbag,"",mListener);
                // The view at the top of this panel's hierarchy is then removed from the
                // activity's WindowManager. That hierarchy must have been added through the same
                // WindowManager, or removeView throws IllegalArgumentException.
                mActivity.getWindowManager().removeView(mView.getRootView());
            }
        });

        //组装布局
        rootLayout.addView(scrollView);
        rootLayout.addView(balanceBtn);

        // This is assigned only after every child is in place, so mView stays null if building
        // fails part way.
        mView=rootLayout;
    }

    /**
     * Returns the layout built during construction, which is non-null once the constructor has
     * returned.
     */
    public View getView(){
        return mView;
    }
}
