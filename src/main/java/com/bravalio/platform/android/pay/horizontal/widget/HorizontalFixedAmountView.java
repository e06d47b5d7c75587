/*
 * Builds the same kind of pay panel as the common view, but lets the user pick one of several
 * fixed recharge amounts before paying. The constructor reads the balance, computes the owed
 * amount in initData, and picks the amount list for the gift bag's currency in initRows. Only then
 * does it build the layout in initView, which needs all three results. The amounts are laid out
 * three per row as tappable cells; selectedGear moves the highlight and the chosen amount. The
 * recharge button sends that amount to PayRequestUtils and then removes the panel's window.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

import java.util.ArrayList;

public class HorizontalFixedAmountView {

    /**
     * Root of the built layout. It stays null until initView ends, and the guard in initView uses
     * it so the layout is built only once.
     */
    private View mView;
    /**
     * Read at construction, so Constant.activity must already hold the host activity. Every view
     * is built with it, and the button removes the panel through its WindowManager.
     */
    private Activity mActivity= Constant.activity;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * Balance text from PayGroupUtils. When it is null or empty, the balance row is hidden and the
     * full price is owed.
     */
    private String mBalance;
    /**
     * Owed amount as text. initView parses it to decide whether the amount grid is shown at all.
     */
    private String mNeedAmount;

    private TextView balance;
    private TextView needAmount;
    private TextView currency1,currency2;
    /**
     * The cell drawn as selected. It is set to cell 0 while the grid is built and swapped by
     * selectedGear; it stays null when no grid is built.
     */
    private TextView selectedTV;

    /**
     * Amount sent when the button is pressed. It starts as the first entry of the matched list and
     * follows the user's taps.
     */
    private String mSelectedGear;
    /**
     * Number of three-cell rows: the list size divided by 3, rounded up. It stays 0 when no list
     * matches, so the row loop builds nothing.
     */
    private int rows=0;
    /**
     * Amounts for the gift bag's currency. The list starts empty and is replaced by the matched
     * FixedAmount's list.
     */
    private ArrayList<String> amountList=new ArrayList<>();

    private PayConstant.onPayResultListener mListener;

    public HorizontalFixedAmountView(PayMethod payMethod, Giftbag giftbag){
        mPayMethod=payMethod;
        mGiftbag=giftbag;
        // Callback handed to PayRequestUtils.pay. On success it queries the balance again only
        // when an order id came back; a failure does nothing.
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
        // The order matters: initData and initView need the balance, and initView also needs the
        // rows and amounts that initRows fills in.
        mBalance= PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod, mGiftbag);
        initData(giftbag);
        initRows();
        initView();
    }

    /**
     * Only the first FixedAmount whose currency id equals the gift bag's is used; the loop breaks
     * there. If the list is null or empty, or nothing matches, amountList stays empty,
     * mSelectedGear stays null and rows stays 0.
     */
    private void initRows() {
        ArrayList<FixedAmount> fixedAmountList=mPayMethod.getFixedAmountList();
        if(fixedAmountList==null||fixedAmountList.size()==0)
            return;
        for(int i=0;i<fixedAmountList.size();i++){
            FixedAmount fixedAmount=fixedAmountList.get(i);
            if(fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())){
                amountList=fixedAmount.getAmountList();
                // Index 0 is read here, so a matched list must hold at least one amount. That
                // first amount is the default choice.
                mSelectedGear=amountList.get(0);
                int size=fixedAmount.getAmountList().size();
                // Rounds up. For example, 7 amounts give 7 / 3 = 2 with remainder 1, so 3 rows; 6
                // amounts give exactly 2 rows.
                if(size%3==0)
                    rows=size/3;
                else
                    rows=size/3+1;
                break;
            }
        }
    }

    /**
     * Both strings go through Double.parseDouble, so non-numeric text throws
     * NumberFormatException. Example: balance "5" and price "12" give 12 - 5 = 7.0, stored as
     * "7.0". A balance of "20" gives "0", and an empty balance stores the price in double form
     * ("12" becomes "12.0").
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
            mNeedAmount=String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
        }
    }

    private void initView() {
        // The constructor calls this once; the guard stops a second call from rebuilding the views
        // and replacing mView.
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
        // The scroll area has a fixed size, from design values 1080 by 470 converted by PayUtils.
        // The amount grid and tips scroll inside it while the button stays below.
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

        TextView balanceTV1 =new TextView(mActivity);
        LinearLayout.LayoutParams  balanceTV1Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceTV1.setLayoutParams(balanceTV1Params);
        balanceTV1.setTextColor(Color.rgb(49,49,49));
        // The COMPLEX_UNIT_PX unit with a scaled height ties the font size to the same scaling as
        // the layout.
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
        // A 50-unit gap separates the owed part from the balance part within the one horizontal
        // row.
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
        needAmount.setText(String.valueOf(mNeedAmount));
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

        if(!TextUtils.isEmpty(mBalance)){
            // The balance row is added only when a balance string exists. The grid and tips that
            // follow do not depend on this check.
            scrollLayout.addView(balanceLayout1);
        }

        // The grid is built only when something is still owed. When the balance covers the price,
        // mNeedAmount is "0" and parses to 0, so no cells and no selectedTV are created.
        // mSelectedGear still holds the first amount from initRows.
        if(Double.parseDouble(mNeedAmount)!=0){
            for(int i=0;i<rows;i++){//显示充值额度布局

                LinearLayout fixedAmountLayout1=new LinearLayout(mActivity);
                LinearLayout.LayoutParams fixedAmountLayoutParams1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fixedAmountLayoutParams1.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
                fixedAmountLayout1.setLayoutParams(fixedAmountLayoutParams1);
                fixedAmountLayout1.setOrientation(LinearLayout.HORIZONTAL);

                // The inner loop starts at the row's first index and stops at the end of the list
                // or after the row's third cell. With 7 amounts, row 0 takes indexes 0 to 2, row 1
                // takes 3 to 5, and row 2 takes only 6.
                for (int j=i*3;j<amountList.size();){
                    // j keeps changing, so final copies are made here; the click listener captures
                    // gear, and position decides the starting look.
                    final int position=j;
                    final String gear=amountList.get(j);

                    final TextView curTV=new TextView(mActivity);
                    LinearLayout.LayoutParams fixedAmountWeight=new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,300), PayUtils.getPXHeight(mActivity,120));
                    // Every cell except the first in its row gets a 60-unit left gap, which spaces
                    // the three cells evenly.
                    if(j%3!=0)
                        fixedAmountWeight.setMargins(PayUtils.getPXWidth(mActivity,60),0,0,0);
                    curTV.setLayoutParams(fixedAmountWeight);
                    // Only index 0 overall is drawn as selected, which matches the default
                    // mSelectedGear, and that cell becomes selectedTV.
                    if(position==0){
                        curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"selected_pay_method"));
                        selectedTV=curTV;
                        curTV.setTextColor(Color.rgb(51,138,236));
                    }else{
                        curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"fixed_amount_bg"));
                        curTV.setTextColor(Color.rgb(150,150,150));
                    }
                    curTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
                    curTV.setText(amountList.get(j)+" "+mGiftbag.getCurrencyName());
                    curTV.setGravity(Gravity.CENTER);
                    // A tap passes this cell and its amount to selectedGear.
                    curTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedGear(curTV,gear);
                        }
                    });

                    fixedAmountLayout1.addView(curTV);
                    // j is advanced here, not in the for header, so the row check sees the next
                    // index. After index 2, j is 3 and the row ends.
                    j++;
                    if(j%3==0){
                        break;
                    }
                }

                scrollLayout.addView(fixedAmountLayout1);
            }
        }

        //提示信息2
        TextView tipTV2=new TextView(mActivity);
        // This view shows only the second and third tips, each with a 25-unit top gap below the
        // item above it.
        LinearLayout.LayoutParams tipTV2Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTV2Params.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
        tipTV2.setLayoutParams(tipTV2Params);
        tipTV2.setTextColor(Color.rgb(240,167,9));
        tipTV2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,36));
        Drawable tip_draw= XinydPictureUtils.getDrawableFromResource(mActivity,"pay_tip");
        // setCompoundDrawables uses the drawable's own bounds, so a 40-unit square is set first;
        // with empty bounds the icon would not show.
        tip_draw.setBounds(0,0,PayUtils.getPXHeight(mActivity,40),PayUtils.getPXHeight(mActivity,40));
        tipTV2.setCompoundDrawables(tip_draw, null, null, null);
        tipTV2.setText(PayUtils.getWords("common_text2"));
        tipTV2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
        //提示信息3
        TextView tipTV3=new TextView(mActivity);
        LinearLayout.LayoutParams tipTV3Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTV3Params.setMargins(0,PayUtils.getPXHeight(mActivity,25),0,0);
        tipTV3.setLayoutParams(tipTV3Params);
        tipTV3.setTextColor(Color.rgb(150,150,150));
        tipTV3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,36));
        tipTV3.setText(PayUtils.getWords("common_text3"));

        //组装布局
        scrollLayout.addView(tipTV2);
        scrollLayout.addView(tipTV3);
        scrollView.addView(scrollLayout);

        //余额充值按钮
        Button balanceBtn=new Button(mActivity);
        // The button sits outside the ScrollView, so it stays visible whatever the number of
        // amount rows.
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
                // Pays with the chosen amount as an extra first argument. The call is made even
                // when no grid was built: mSelectedGear is then the default first amount, or null
                // if no list matched.
                PayRequestUtils.pay(mSelectedGear,mPayMethod,mGiftbag,"",mListener);
                // The top view of this panel's hierarchy is then removed from the activity's
                // WindowManager. It must have been added through that same WindowManager, or
                // removeView throws IllegalArgumentException.
                mActivity.getWindowManager().removeView(mView.getRootView());
            }
        });

        //组装布局
        rootLayout.addView(scrollView);
        rootLayout.addView(balanceBtn);

        // This is assigned only after every child is added, so mView stays null if building fails
        // part way.
        mView=rootLayout;
    }

    /**
     * Tapping the cell that is already highlighted changes nothing. Otherwise the old cell gets
     * the plain background and grey text, and the new one gets the selected background and blue
     * text. The chosen amount and selectedTV then move to the new cell. selectedTV is non-null
     * here, because taps come only from grid cells, and cell 0 sets it when the grid is built.
     */
    private void selectedGear(TextView curTV,String gear){
        if(curTV!=selectedTV){//改变了充值档位
            selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"fixed_amount_bg"));
            curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"selected_pay_method"));

            selectedTV.setTextColor(Color.rgb(150,150,150));
            curTV.setTextColor(Color.rgb(51,138,236));

            mSelectedGear=gear;
            selectedTV=curTV;
        }
    }

    /**
     * Returns the layout built during construction, which is non-null once the constructor has
     * returned.
     */
    public View getView(){
        return mView;
    }
}
