/*
 * Supplies the rows of a payment-method list, building each row in code from the PayMethod list
 * passed to the constructor. Each row shows an optional info button, the method icon read from app
 * storage, the method name with an optional balance line and bonus badge, and a selection mark on
 * the row at mSelectedIndex. Callers change the selected row or the currency through
 * changePayMethod and changePayCurrency, which store the new state and call notifyDataSetChanged
 * so every row is rebuilt. The info button sends onClosed to the host listener, then opens a
 * PayTipWindow whose onOpened is passed back to that listener.
 */
package com.bravalio.platform.android.pay.vertical.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.PayTipWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class DefaultPayMethodsAdapter extends BaseAdapter {
    /**
     * Held as passed rather than copied, so changes the caller makes to this list appear on the
     * next redraw.
     */
    private ArrayList<PayMethod> mPayMethodList;
    /**
     * Row that gets the selected mark; it starts at 0, so the first row is marked until
     * changePayMethod is called. It is not checked against the list size, so an index outside it
     * marks no row.
     */
    private int mSelectedIndex = 0;
    /**
     * Taken from Constant.activity once, when the adapter is created.
     */
    private Activity mActivity = Constant.activity;
    /**
     * May be null; every use below checks it first.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Compared against each balance's currency id in getContentWithBalance, where equals is called
     * on it, so it must be non-null whenever a method has balances.
     */
    private String mCurrentCurrencyId;

    public DefaultPayMethodsAdapter(ArrayList<PayMethod> mPayMethodList, String currencyId, PayConstant.onControlWindowListener onControlWindowListener) {
        this.mPayMethodList = mPayMethodList;
        this.mCurrentCurrencyId = currencyId;
        this.mOnControlWindowListener = onControlWindowListener;
    }

    /**
     * Sets the selected row and the currency together, so the selection mark and the balance line
     * change in a single redraw.
     */
    public void changePayMethod(int index, String currencyId) {
        mSelectedIndex = index;
        mCurrentCurrencyId = currencyId;
        notifyDataSetChanged();
    }

    /**
     * Changes only the currency, which changes the balance text; the selected row stays as it was.
     */
    public void changePayCurrency(String currencyId) {
        mCurrentCurrencyId = currencyId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPayMethodList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayMethodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new view tree is built for the row on every call.
        final PayMethod payMethod = mPayMethodList.get(position);

        LinearLayout method_choice = new LinearLayout(mActivity);
        AbsListView.LayoutParams method_choice_LayoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 120));
        method_choice.setLayoutParams(method_choice_LayoutParams);
        method_choice.setBackgroundColor(Color.WHITE);
        method_choice.setOrientation(LinearLayout.HORIZONTAL);
        method_choice.setGravity(Gravity.CENTER_VERTICAL);

        ImageView img_tip = new ImageView(mActivity);
        LinearLayout.LayoutParams img_tip_LayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36));
        img_tip.setLayoutParams(img_tip_LayoutParams);
        img_tip.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "paymthod_tip"));
        // The info button appears only for the method codes web_atm and mycard_ingame, compared
        // without regard to case. Other rows use INVISIBLE rather than GONE, so the button still
        // takes its space and the icons line up across rows.
        if (payMethod.getMethodCode().equalsIgnoreCase("web_atm") || payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
            img_tip.setVisibility(View.VISIBLE);
        } else {
            img_tip.setVisibility(View.INVISIBLE);
        }
        img_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String recharge_tip = PayUtils.getWords("recharge_tip");
                String content = "";
                // For mycard_ingame, the host listener gets onClosed before the tip window opens.
                // The tip window's onOpened is forwarded to the host's onOpened, and its onClosed
                // does nothing.
                if (payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
                    content = PayUtils.getWords("mycard_pay_tip_content");
                    if (mOnControlWindowListener != null) {
                        mOnControlWindowListener.onClosed();
                    }
                    new PayTipWindow(recharge_tip, content, new PayConstant.onControlWindowListener() {
                        @Override
                        public void onOpened() {
                            if (mOnControlWindowListener != null) {
                                mOnControlWindowListener.onOpened();
                            }
                        }

                        @Override
                        public void onClosed() {

                        }
                    }).showWindow();
                }
                // The same flow with the web_atm text. Only one of the two codes can match, so a
                // click opens at most one tip window.
                if (payMethod.getMethodCode().equalsIgnoreCase("web_atm")) {
                    content = PayUtils.getWords("web_atm_text");
                    if (mOnControlWindowListener != null) {
                        mOnControlWindowListener.onClosed();
                    }
                    new PayTipWindow(recharge_tip, content, new PayConstant.onControlWindowListener() {
                        @Override
                        public void onOpened() {
                            if (mOnControlWindowListener != null) {
                                mOnControlWindowListener.onOpened();
                            }
                        }

                        @Override
                        public void onClosed() {

                        }
                    }).showWindow();
                }

            }
        });

        ImageView img_icon = new ImageView(mActivity);
        LinearLayout.LayoutParams img_icon_LayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
        img_icon_LayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
        img_icon.setLayoutParams(img_icon_LayoutParams);
        // The icon file is read from the app's external Downloads folder under pay/image, named
        // after the method icon plus .png. For example, the icon name card gives
        // .../pay/image/card.png.
        img_icon.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png"));

        LinearLayout txtQuotaLayot = new LinearLayout(mActivity);
        txtQuotaLayot.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams txtQuotaLayot_LayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT);
        txtQuotaLayot_LayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
        // For ar_SA this replaces the margins on the icon's LayoutParams object: the icon gets a
        // 17-unit right margin instead of a left one, to match the reversed row order set up
        // below.
        if (Constant.language.equals("ar_SA")) {
            img_icon_LayoutParams.setMargins(0, 0, PayUtils.getPXHeight(mActivity, 17), 0);
        }

        txtQuotaLayot.setLayoutParams(txtQuotaLayot_LayoutParams);
        txtQuotaLayot.setGravity(Gravity.LEFT);

        TextView txtName = new TextView(mActivity);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        txtName.setTextColor(Color.BLACK);

        // This is the method name alone, or the name plus a second line showing the balance.
        String content = getContentWithBalance(payMethod);
        txtName.setText(content);

        TextView txtBonus = new TextView(mActivity);
        txtBonus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtBonus.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
        txtBonus.setTextColor(Color.WHITE);
        txtBonus.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
        GradientDrawable bonus_Background = new GradientDrawable();
        bonus_Background.setColor(0xFFFD7523);
        // Eight values give an x and y radius for each of the four corners. All are the same
        // scaled 5, so the badge is a uniformly rounded rectangle.
        bonus_Background.setCornerRadii(new float[]{
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
        txtBonus.setBackgroundDrawable(bonus_Background);

        // zh_TW gets the Chinese label, and every other language, en_EN included, ends up with
        // Bonus.
        switch (Constant.language) {
            case "zh_TW":
                txtBonus.setText("额外赠送");
                break;
            case "en_EN":
                txtBonus.setText("Bonus");
            default:
                txtBonus.setText("Bonus");
                break;
        }

        double rebateRate = payMethod.getRebateRate();

        // The badge goes under the name only when this method's rebate rate and the shared
        // PayConstant.currencyAmount are both above zero. For example, a rate of 0.1 with an
        // amount of 0 shows no badge.
        if (rebateRate > 0 && PayConstant.currencyAmount > 0){
            txtQuotaLayot.addView(txtName);
            txtQuotaLayot.addView(txtBonus);
        }else{
            txtQuotaLayot.addView(txtName);
        }

        ImageView img_select = new ImageView(mActivity);
        img_select.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 50), PayUtils.getPXHeight(mActivity, 50)));
        // Only the row whose position equals mSelectedIndex gets the selected drawable; every
        // other row gets the unselected one.
        if (position == mSelectedIndex) {
            img_select.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_method_selected"));
        } else {
            img_select.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_method_unselected"));
        }

        // With RTL direction the horizontal row lays its children out from the right edge. The
        // icon is added after the text here, so from the right the row reads tip, text, icon,
        // mark.
        if (Constant.language.equals("ar_SA")) {
            method_choice.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            method_choice.addView(img_tip);
            method_choice.addView(txtQuotaLayot);
            method_choice.addView(img_icon);
            method_choice.addView(img_select);
        } else {
            method_choice.addView(img_tip);
            method_choice.addView(img_icon);
            method_choice.addView(txtQuotaLayot);
            method_choice.addView(img_select);
        }
        return method_choice;
    }

    /**
     * Returns the method name alone unless the balance list has an entry whose currency id equals
     * mCurrentCurrencyId. If it does, the first such entry gives the name, a newline, the
     * show_balance words, the amount and " )". For example, currency C1 with a matching amount of
     * 50 gives name, newline, show_balance text, then 50 ). If no entry matches, content stays
     * empty and the check below falls back to the name.
     */
    private String getContentWithBalance(PayMethod payMethod) {
        String content = "";
        ArrayList<VirtualBalance> list = payMethod.getVirtualBalanceList();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                VirtualBalance virtualBalance = list.get(i);
                if (mCurrentCurrencyId.equals(virtualBalance.getCurrencyId())) {
                    content = payMethod.getMethodName() + "\n" + PayUtils.getWords("show_balance") + virtualBalance.getVirtualAmount() + " )";
                    break;
                }
            }
        } else {
            content = payMethod.getMethodName();
        }
        if (TextUtils.isEmpty(content)) {
            content = payMethod.getMethodName();
        }
        return content;
    }

}
