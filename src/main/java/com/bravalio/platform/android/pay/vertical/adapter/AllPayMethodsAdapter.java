/*
 * Supplies list rows for the pay groups allowed in the current region, and keeps a short default
 * pay-method list ordered by the user's latest choice. A group with one method becomes a single
 * row with icon, name (plus balance), an optional bonus tag and, for two method codes, a tip icon
 * that opens a PayTipWindow. A group with several methods becomes a row that expands in place into
 * a three-per-row grid of method icons. Taps reach updateDefaultPayMethodList through
 * changeSelected or the grid icons; it moves the chosen method to the front of the default list
 * and reports the list through the change listener.
 */
package com.bravalio.platform.android.pay.vertical.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.AllPayMethodsWindow;
import com.bravalio.platform.android.pay.vertical.PayTipWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class AllPayMethodsAdapter extends BaseAdapter {
    private Activity mActivity = Constant.activity;
    /**
     * Region-filtered groups. Their positions are the list positions used by getView and
     * changeSelected.
     */
    private ArrayList<PayGroup> canShowPayGroupsList;
    /**
     * Owned by the caller and changed in place by updateDefaultPayMethodList. The caller's list
     * sees every reorder.
     */
    private ArrayList<PayMethod> canShowDefaultPayMethodList;
    /**
     * Position of a multi-method group. getView sets it to the last such row it builds, and
     * changeSelected compares against it. -1 means none has been built since the last region
     * change.
     */
    private int specialPostion = -1;
    /**
     * Expanded state of the multi-method row. It survives region changes, because
     * changePayMethodsByRegion resets only the position.
     */
    private boolean isOpenSpecial = false;
    /**
     * Set on each changeSelected call and used afterwards by updateDefaultPayMethodList, including
     * taps on grid icons.
     */
    private AllPayMethodsWindow.onChangeDefaultPayMethodsListener mOnChangeDefaultPayMethodsListener;
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * The group list is filtered by region here, while the default-method list is kept by
     * reference, not copied.
     */
    public AllPayMethodsAdapter(ArrayList<PayGroup> payGroupsList,ArrayList<PayMethod> canShowDefaultPayMethodList,
                                String currentPayRegion,PayConstant.onControlWindowListener onControlWindowListener){
        canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(payGroupsList,currentPayRegion);
        this.canShowDefaultPayMethodList = canShowDefaultPayMethodList;
        mOnControlWindowListener = onControlWindowListener;
    }

    /**
     * Re-filters for the new region and forgets the special position until getView finds a
     * multi-method group again.
     */
    public void changePayMethodsByRegion(ArrayList<PayGroup> payGroupsList,String currentPayRegion){
        canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(payGroupsList, currentPayRegion);
        specialPostion = -1;
        notifyDataSetChanged();
    }
    /**
     * Handles a tap on a row. The special row toggles expansion and reports onChanged(null)
     * through the passed listener, which must be non-null on that branch. Any other row selects
     * the first method of its group, tagged with the given region.
     */
    public void changeSelected(int position,String payRegion,AllPayMethodsWindow.onChangeDefaultPayMethodsListener onChangeDefaultPayMethodsListener){
        this.mOnChangeDefaultPayMethodsListener = onChangeDefaultPayMethodsListener;
        if(position == specialPostion){
            isOpenSpecial = !isOpenSpecial; //取反
            notifyDataSetChanged();
            onChangeDefaultPayMethodsListener.onChanged(null);
        }else{
            PayMethod payMethod = canShowPayGroupsList.get(position).getMethods().get(0);
            payMethod.setPayRegion(payRegion);
            updateDefaultPayMethodList(payMethod);
        }
    }
    /**
     * One row per filtered group.
     */
    @Override
    public int getCount() {
        return canShowPayGroupsList.size();
    }

    @Override
    public Object getItem(int i) {
        return canShowPayGroupsList.get(i);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Builds a new row tree on every call and does not reuse convertView. The row is 120 scaled
     * units high unless it is an expanded group.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayGroup payGroup = canShowPayGroupsList.get(position);
        final ArrayList<PayMethod> payMethods = payGroup.getMethods();
        LinearLayout rootLayout = new LinearLayout(mActivity);
        // Fixes left-to-right order so the icon, name and tag positions stay the same in
        // right-to-left locales.
        rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity,120)));
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        if(payMethods.size()>1) {
            // Records this row as the expandable one. changeSelected relies on getView having
            // drawn this row before it is tapped.
            specialPostion = position;
            LinearLayout groupLayout = new LinearLayout(mActivity);
            groupLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            groupLayoutParams.setMargins(PayUtils.getPXHeight(mActivity,17),0,0,0);
            groupLayout.setLayoutParams(groupLayoutParams);
            groupLayout.setGravity(Gravity.LEFT);

            ImageView groupIcon = new ImageView(mActivity);
            LinearLayout.LayoutParams groupIconParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,641),PayUtils.getPXWidth(mActivity,72));
            groupIconParams.setMargins(PayUtils.getPXHeight(mActivity,100),0,0,0);
            groupIcon.setLayoutParams(groupIconParams);
            // Group and method icons are PNG files named after their code, read from pay/image
            // under the app's external Downloads directory.
            groupIcon.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/pay/image/", payGroup.getGroupCode() + ".png"));

            ImageView groupBackIcon = new ImageView(mActivity);

            TextView giveDiamondTextView = new TextView(mActivity);
            LinearLayout.LayoutParams giveDiamondTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            giveDiamondTextViewParams.setMargins(PayUtils.getPXHeight(mActivity,100),0,0,0);
            giveDiamondTextView.setLayoutParams(giveDiamondTextViewParams);
            giveDiamondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,30));
            giveDiamondTextView.setTextColor(Color.WHITE);
            giveDiamondTextView.setPadding(PayUtils.getPXWidth(mActivity,10),0,PayUtils.getPXWidth(mActivity,10),0);
            GradientDrawable bonusLabelBackground = new GradientDrawable();
            bonusLabelBackground.setColor(0xfffd7523);
            bonusLabelBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5),
                    PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5),
                    PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5),
                    PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5)});
            giveDiamondTextView.setBackgroundDrawable(bonusLabelBackground);
            // The zh_TW locale gets its own label. en_EN and every other language get "Bonus".
            switch (Constant.language){
                case "zh_TW":
                    giveDiamondTextView.setText("额外赠送");
                    break;
                case "en_EN":
                    giveDiamondTextView.setText("Bonus");
                    break;
                default:
                    giveDiamondTextView.setText("Bonus");
            }

            // The bonus tag appears only when the group's first method has a positive rebate rate
            // and PayConstant.currencyAmount is above zero.
            if(payMethods.get(0).getRebateRate()>0 && PayConstant.currencyAmount > 0){
                groupLayout.addView(groupIcon);
                groupLayout.addView(giveDiamondTextView);
            }else {
                groupLayout.addView(groupIcon);
            }
            // An open group shows the down arrow at 32x22. A closed group shows the "more" arrow
            // at 22x32.
            if (isOpenSpecial) {
                LinearLayout.LayoutParams groupBackIconLayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 32), PayUtils.getPXWidth(mActivity, 22));
                groupBackIconLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 122), 0, 0, 0);
                groupBackIcon.setLayoutParams(groupBackIconLayoutParams);
                groupBackIcon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "group_down"));
            } else {
                LinearLayout.LayoutParams groupBackIconLayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
                groupBackIconLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 122), 0, 0, 0);
                groupBackIcon.setLayoutParams(groupBackIconLayoutParams);
                groupBackIcon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_more"));
            }

            if(isOpenSpecial){ //展开
                int size = payMethods.size();
                // Rows are the method count divided by three, rounded up. With 7 methods: 7%3 !=
                // 0, so the line count is 2+1 = 3, and the row height becomes 120+140*3 = 540
                // scaled units.
                int line = size%3==0?size/3:(size/3)+1;
                rootLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PayUtils.getPXWidth(mActivity,120+140*line)));
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                //添加第一行小布局
                LinearLayout firstLayout = new LinearLayout(mActivity);
                firstLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PayUtils.getPXWidth(mActivity,140)));
                firstLayout.setOrientation(LinearLayout.HORIZONTAL);
                firstLayout.setGravity(Gravity.CENTER_VERTICAL);

                firstLayout.addView(groupLayout);
                firstLayout.addView(groupBackIcon);

                rootLayout.addView(firstLayout);

                //添加line
                View lineView = new View(mActivity);
                lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PayUtils.getPXWidth(mActivity,2)));
                lineView.setBackgroundColor(Color.rgb(221,221,221));

                rootLayout.addView(lineView);

                // Each grid row takes methods starting at i*3. The inner loop stops after an index
                // whose successor is a multiple of 3, or at the end of the list.
                for (int i=0;i<line;i++){ //添加行
                    final LinearLayout s = new LinearLayout(mActivity);
                    s.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            PayUtils.getPXWidth(mActivity,140)));
                    s.setOrientation(LinearLayout.HORIZONTAL);
                    s.setBackgroundColor(Color.rgb(245,245,245));


                    // Worked example for 7 methods: row 0 takes m=0,1,2 and breaks at m=2; row 1
                    // takes 3,4,5; row 2 takes only 6.
                    for(int m=i*3;m<payMethods.size();m++){
                        final PayMethod payMethod = payMethods.get(m);
                        RelativeLayout payMethodLayout = new RelativeLayout(mActivity);
                        payMethodLayout.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity,323),
                                PayUtils.getPXWidth(mActivity,140)));

                        payMethodLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"gc_pay_method_bg"));
                        ImageView payMethodImageView = new ImageView(mActivity);
                        RelativeLayout.LayoutParams payMethodImageLayoutParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity,162),PayUtils.getPXHeight(mActivity,72));
                        payMethodImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        payMethodImageView.setLayoutParams(payMethodImageLayoutParams);
                        payMethodImageView.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                + "/pay/image/", payMethod.getMethodIcon() + ".png"));

                        payMethodImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Grid taps skip changeSelected, so no payRegion is set on the
                                // method here. The listener stored by the last changeSelected call
                                // is the one that gets notified.
                                updateDefaultPayMethodList(payMethod);
                            }
                        });

                        payMethodLayout.addView(payMethodImageView);
                        s.addView(payMethodLayout);
                        if((m+1)%3==0) break;
                    }
                    rootLayout.addView(s);
                }
            }else {
                rootLayout.addView(groupLayout);
                rootLayout.addView(groupBackIcon);
            }
        }else{
            // A single-method group shows only its first method.
            final PayMethod payMethod = payMethods.get(0);
            ImageView recharegTipIcon = new ImageView(mActivity);
            LinearLayout.LayoutParams recharegTipIconParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,36), PayUtils.getPXHeight(mActivity,36));
            recharegTipIconParams.setMargins(PayUtils.getPXHeight(mActivity,48),0,0,0);
            recharegTipIcon.setLayoutParams(recharegTipIconParams);
            recharegTipIcon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"paymthod_tip"));
            // The code check ignores case. INVISIBLE still keeps the icon's space, so method icons
            // line up in every single-method row.
            if(payMethod.getMethodCode().equalsIgnoreCase("web_atm")||payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")){
                recharegTipIcon.setVisibility(ImageView.VISIBLE);
            }else {
                recharegTipIcon.setVisibility(ImageView.INVISIBLE);
            }
            recharegTipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tip = PayUtils.getWords("recharge_tip");
                    if(payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")){
                        // Before the tip is shown, the adapter's listener gets onClosed. The tip's
                        // own back action forwards onOpened to that listener, and the tip's
                        // onClosed is left empty.
                        if(mOnControlWindowListener!=null) mOnControlWindowListener.onClosed();
                        new PayTipWindow(tip, PayUtils.getWords("mycard_pay_tip_content"),new PayConstant.onControlWindowListener() {
                            @Override
                            public void onOpened() {
                                if(mOnControlWindowListener!=null) mOnControlWindowListener.onOpened();
                            }

                            @Override
                            public void onClosed() {

                            }
                        }).showWindow();

                    }
                    // This is a separate if, not an else. Only one code can match, so at most one
                    // tip window opens per tap.
                    if(payMethod.getMethodCode().equalsIgnoreCase("web_atm")){
                        if(mOnControlWindowListener!=null) mOnControlWindowListener.onClosed();
                        new PayTipWindow(tip, PayUtils.getWords("web_atm_text"),new PayConstant.onControlWindowListener() {
                            @Override
                            public void onOpened() {
                                if(mOnControlWindowListener!=null) mOnControlWindowListener.onOpened();
                            }

                            @Override
                            public void onClosed() {

                            }
                        }).showWindow();
                    }
                }
            });

            ImageView payMethodIcon = new ImageView(mActivity);
            LinearLayout.LayoutParams payMethodIconParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,162), PayUtils.getPXHeight(mActivity,72));
            payMethodIconParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
            payMethodIcon.setLayoutParams(payMethodIconParams);
            payMethodIcon.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/pay/image/", payMethod.getMethodIcon() + ".png"));

            LinearLayout payMethodLayout = new LinearLayout(mActivity);
            payMethodLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams payMethodLayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,570), ViewGroup.LayoutParams.WRAP_CONTENT);
            payMethodLayoutParams.setMargins(PayUtils.getPXHeight(mActivity,17),0,0,0);
            payMethodLayout.setLayoutParams(payMethodLayoutParams);
            payMethodLayout.setGravity(Gravity.LEFT);

            TextView payMethodTextView = new TextView(mActivity);
            LinearLayout.LayoutParams payMethodTextViewParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,555), ViewGroup.LayoutParams.WRAP_CONTENT);
            payMethodTextViewParams.setMargins(PayUtils.getPXHeight(mActivity,17),0,0,0);
            payMethodTextView.setLayoutParams(payMethodTextViewParams);
            payMethodTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,45));
            payMethodTextView.setTextColor(Color.BLACK);
            payMethodTextView.setMaxLines(1);
            // Shows the method name, with a balance line when the method has virtual balances.
            payMethodTextView.setText(getContentWithBalance(payMethod));

            TextView giveDiamondTextView = new TextView(mActivity);
            LinearLayout.LayoutParams giveDiamondTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            giveDiamondTextViewParams.setMargins(PayUtils.getPXHeight(mActivity,17),0,0,0);
            giveDiamondTextView.setLayoutParams(giveDiamondTextViewParams);
            giveDiamondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,30));
            giveDiamondTextView.setTextColor(Color.WHITE);
            giveDiamondTextView.setPadding(PayUtils.getPXWidth(mActivity,10),0,PayUtils.getPXWidth(mActivity,10),0);
            GradientDrawable bonusLabelBackground = new GradientDrawable();
            bonusLabelBackground.setColor(0xfffd7523);
            bonusLabelBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5),
                    PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5),
                    PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5),
                    PayUtils.getPXHeight(mActivity,5),PayUtils.getPXHeight(mActivity,5)});
            giveDiamondTextView.setBackgroundDrawable(bonusLabelBackground);
            switch (Constant.language){
                case "zh_TW":
                    giveDiamondTextView.setText("额外赠送");
                    break;
                case "en_EN":
                    giveDiamondTextView.setText("Bonus");
                    break;
                default:
                    giveDiamondTextView.setText("Bonus");
            }

            // Same bonus rule as for groups, applied to this method's own rebate rate.
            if(payMethod.getRebateRate()>0 && PayConstant.currencyAmount > 0){
                payMethodLayout.addView(payMethodTextView);
                payMethodLayout.addView(giveDiamondTextView);
            }else {
                payMethodLayout.addView(payMethodTextView);
            }

            rootLayout.addView(recharegTipIcon);
            rootLayout.addView(payMethodIcon);
            rootLayout.addView(payMethodLayout);
        }

        return rootLayout;

    }

    /**
     * With no balances, or an empty list, this returns just the method name. Otherwise it appends
     * a newline, the localized "show_balance" word, the first balance's amount and " )". Later
     * balances are ignored.
     */
    private String getContentWithBalance(PayMethod method){
        ArrayList<VirtualBalance> vbs = method.getVirtualBalanceList();
        if(vbs==null||vbs.size()==0) return method.getMethodName();
        String text = method.getMethodName()+"\n" + PayUtils.getWords("show_balance")+ vbs.get(0).getVirtualAmount()+" )";
        XinydUtils.logE("text: "+text);
        return text;
    }

    /**
     * Moves the chosen method to the front of the default list, matching entries by payment unique
     * id. Example with [A,B,C]: choosing C gives [C,A,B], choosing A leaves it unchanged, and
     * choosing a new D drops C to give [D,A,B]. A match at index 3 or later is left in place.
     */
    private void updateDefaultPayMethodList(PayMethod payMethod){
        boolean isInDefaultMethodList = false;
        int index = -1;
        for(int i=0;i<canShowDefaultPayMethodList.size();i++){
            if(canShowDefaultPayMethodList.get(i).getPaymentUniqueId().equals(payMethod.getPaymentUniqueId())) {
                isInDefaultMethodList = true;
                index = i;
                break;
            }
        }
        // Matches at index 0, or beyond index 2, fall through with no change, yet the listener
        // below is still notified.
        if(isInDefaultMethodList){//默认列表已经存在
            if(index==1) {
                canShowDefaultPayMethodList.remove(1);
                canShowDefaultPayMethodList.add(0,payMethod);
            }
            else if(index==2) {
                canShowDefaultPayMethodList.remove(2);
                canShowDefaultPayMethodList.add(0,payMethod);
            }
        }else { //默认列表没有找到
            // A new method replaces the entry at index 2, which keeps the list length the same.
            // This step needs at least three entries already in the list.
            canShowDefaultPayMethodList.remove(2);
            canShowDefaultPayMethodList.add(0,payMethod);
        }
        // Reports the same list object the adapter holds, after it has been reordered in place.
        if(mOnChangeDefaultPayMethodsListener!=null) mOnChangeDefaultPayMethodsListener.onChanged(canShowDefaultPayMethodList);
    }
}
