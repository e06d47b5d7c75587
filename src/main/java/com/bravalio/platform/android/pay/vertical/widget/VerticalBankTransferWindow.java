/*
 * Shows a bank-transfer confirmation form as a floating window over the current activity, where
 * the user enters the last digits of a bank account, the payer name, the bank name and a payment
 * date before submitting. createWindow builds the whole view tree in code once and caches it in
 * mWindow, so showWindow can add the same view again after removeWindow with the typed values and
 * the chosen date intact. Tapping the bank-info row swaps this form for a VerticalBankInfoWindow
 * whose listener re-shows this one, and the back row removes the form and notifies the caller's
 * listener. Submitting checks the three text fields, packs them with the pay time into a JSON
 * string for PayRequestUtils.pay, and on success opens a VerticalBankPayResultWindow.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds the state for one transfer form: the payment being confirmed, the listener to notify, and
 * the three inputs that the submit handler reads back.
 */
public class VerticalBankTransferWindow {


    /**
     * View id given to the back arrow so the back label can be placed with RIGHT_OF; it only has
     * to differ from the ids of the other children of the back row.
     */
    private static final int BACK_IMAGE_ID = 1;


    /**
     * Root view of the form, null until createWindow runs; once set, every later createWindow and
     * showWindow call reuses it, and removeWindow takes it off the window manager.
     */
    private View mWindow;
    /**
     * Captured from Constant.activity when the object is built, so later changes to
     * Constant.activity don't reach this field; the success callback uses Constant.activity
     * directly instead.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Told onOpened when the user leaves through the back row, and handed on to the result window
     * after a successful payment.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Pay time in whole seconds since the epoch, as a decimal string; it stays null until a date
     * is picked, and in that case submit fills it with the current time.
     */
    private String mPayTime;

    /**
     * Passed unchanged to PayRequestUtils.pay on submit, together with mGiftbag.
     */
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;

    /**
     * Kept as fields because the submit handler and the ar_SA alignment branch read them after
     * they are created.
     */
    private EditText accountInput;
    private EditText nameInput;
    private EditText bankInput;


    /**
     * Only stores its arguments; no views exist until createWindow or showWindow runs.
     */
    public VerticalBankTransferWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener listener) {
        mPayMethod = payMethod;
        mGiftbag = giftbag;
        mOnControlWindowListener = listener;
    }


    /**
     * Adds the form to the activity's window manager as a centered application panel. The width is
     * the same PayUtils.getPXHeight(mActivity, 970) value as the root's layout params, and the
     * height wraps the content. The enter animation is looked up by name in
     * Constant.resPackageName; getIdentifier returns 0 when no such style exists, which is the
     * same as leaving it unset. Any exception while building or adding the view is caught, and the
     * form then simply does not appear.
     */
    public void showWindow() {
        try {
            View window = createWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 970),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(window, params);
        } catch (Exception e) {

        }
    }


    /**
     * Builds the form once and returns the cached root on later calls. Widgets are created top to
     * bottom but attached to the root only at the end, and that order sets their vertical
     * position. Each row uses the same sizing scheme through PayUtils.getPXHeight and getPXWidth.
     * Under the ar_SA language each row turns right-to-left and moves its 75-unit side margin from
     * the left to the right.
     */
    public View createWindow() {

        // The early return keeps the existing widgets and their text; the input fields are not
        // reassigned on this path.
        if (mWindow != null) {
            return mWindow;
        }

        LinearLayout window = new LinearLayout(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 970),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setLayoutParams(layoutParams);
        // The root's only background is this drawable; no color is set behind it.
        window.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        window.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout topBar = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left margin 40 and top margin 55 through the two PayUtils converters; the right and
        // bottom margins are zero.
        topBarParams.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        topBar.setLayoutParams(topBarParams);


        // Clickable container for the arrow and its label, so a tap on either one goes back.
        RelativeLayout backMe = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams backMeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backMeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backMeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backMe.setLayoutParams(backMeParams);
        backMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form comes off first and the listener is then told through onOpened; the
                // listener handed to VerticalBankInfoWindow below uses that same call to re-show
                // this form.
                removeWindow();
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onOpened();
                }
            }
        });


        ImageView backImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams backImageParams = new RelativeLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 22),
                PayUtils.getPXWidth(mActivity, 32));
        backImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
        backImageParams.addRule(RelativeLayout.CENTER_VERTICAL );
        backImage.setLayoutParams(backImageParams);
        backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
        // The label's RIGHT_OF rule refers to this id, so it must be set for the label to sit
        // beside the arrow.
        backImage.setId(BACK_IMAGE_ID);


        TextView backMeText = new TextView(mActivity);
        RelativeLayout.LayoutParams backMeTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backMeTextParams.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
        backMeTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backMeTextParams.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        backMeText.setLayoutParams(backMeTextParams);
        backMeText.setText(PayUtils.getWords("back_to_upper"));
        backMeText.setTextColor(Color.rgb(149, 149, 149));
        // COMPLEX_UNIT_PX takes the converter's result as a pixel count, with no further scaling
        // by density or font scale; every text size in the form is set this way.
        backMeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));


        backMe.addView(backImage);
        backMe.addView(backMeText);


        TextView topText = new TextView(mActivity);
        RelativeLayout.LayoutParams topTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centered across the whole top bar, independent of the back row on the left.
        topTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topText.setLayoutParams(topTextParams);
        topText.setText(PayUtils.getWords("confirm_pay_info"));
        topText.setTextColor(Color.rgb(27, 27, 27));
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));


        topBar.addView(backMe);
        topBar.addView(topText);

        // 银行信息
        LinearLayout bankInfoLine = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankInfoLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bankInfoLineParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        // For ar_SA the row is mirrored: children run right to left, the 75 margin moves to the
        // right side, and gravity RIGHT pushes the row to the right edge because it is only as
        // wide as its content.
        if (Constant.language.equals("ar_SA")) {
            bankInfoLine.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            bankInfoLineParams.setMargins( 0, PayUtils.getPXWidth(mActivity, 65),PayUtils.getPXHeight(mActivity, 75), 0);
            bankInfoLineParams.gravity = Gravity.RIGHT;
        }
        bankInfoLine.setLayoutParams(bankInfoLineParams);
        bankInfoLine.setOrientation(LinearLayout.HORIZONTAL);
        bankInfoLine.setGravity(Gravity.CENTER_VERTICAL);
        // Tapping the info row hides this form and opens VerticalBankInfoWindow. Its listener's
        // onOpened calls showWindow here, which re-adds the cached view with the inputs intact.
        // onClosed does nothing, so that path leaves this form hidden.
        bankInfoLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeWindow();
                new VerticalBankInfoWindow(new PayConstant.onControlWindowListener() {
                    @Override
                    public void onOpened() {
                        showWindow();
                    }

                    @Override
                    public void onClosed() { }
                }).showWindow();
            }
        });

        ImageView tipImage = new ImageView(mActivity);
        tipImage.setLayoutParams(new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 36),
                PayUtils.getPXHeight(mActivity, 36)));
        tipImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip"));
        TextView tipText = new TextView(mActivity);
        LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTextParams.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        if (Constant.language.equals("ar_SA")) {
            // Moves the 16-unit gap between icon and text to the right side, to match the mirrored
            // row.
            tipTextParams.setMargins( 0,  0, PayUtils.getPXHeight(mActivity, 16), 0);
        }
        tipText.setLayoutParams(tipTextParams);
        tipText.setText(PayUtils.getWords("pay_bank_info"));
        tipText.setTextColor(Color.rgb(27, 27, 27));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));


        bankInfoLine.addView(tipImage);
        bankInfoLine.addView(tipText);


        // 银行账号
        LinearLayout accountLine = new LinearLayout(mActivity);
        // Unlike the info row, this row spans the full width, so under ar_SA the right-to-left
        // direction alone puts the label on the right and no gravity change is needed.
        LinearLayout.LayoutParams accountLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        accountLineParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        if (Constant.language.equals("ar_SA")) {
            accountLine.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            accountLineParams.setMargins( 0, PayUtils.getPXWidth(mActivity, 65),PayUtils.getPXHeight(mActivity, 75), 0);

        }
        accountLine.setLayoutParams(accountLineParams);
        accountLine.setOrientation(LinearLayout.HORIZONTAL);
        accountLine.setGravity(Gravity.CENTER_VERTICAL);


        // Each row uses a 300-wide label and a 520-wide value, which lines up the value column of
        // all four rows.
        TextView accountText = new TextView(mActivity);
        accountText.setLayoutParams(new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        accountText.setText(PayUtils.getWords("account_last_five_num"));
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        accountText.setTextColor(Color.rgb(83, 83, 83));
        accountText.setPadding(0, 0, 0, 0);


        accountInput = new EditText(mActivity);
        LinearLayout.LayoutParams accountInputParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        accountInput.setLayoutParams(accountInputParams);
        accountInput.setHint(PayUtils.getWords("enter_account_num"));
        accountInput.setHintTextColor(Color.rgb(210, 210, 210));
        accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        accountInput.setTextColor(Color.rgb(83, 83, 83));
        accountInput.setSingleLine(true);
        // A null background removes the EditText's own underline; the grey divider after the row
        // draws the separator instead.
        accountInput.setBackground(null);
        // Accepts at most five characters, and longer typed or pasted text is cut to five. Submit
        // only checks that the field isn't empty, so anything from one to five characters passes.
        accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        accountInput.setPadding(0, 0, 0, 0);


        accountLine.addView(accountText);
        accountLine.addView(accountInput);

        // 分割线
        View segmentLine = new View(mActivity);
        LinearLayout.LayoutParams segmentLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXHeight(mActivity, 2));
        segmentLineParams.setMargins(
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5));
        segmentLine.setLayoutParams(segmentLineParams);
        segmentLine.setBackgroundColor(Color.rgb(238, 238, 238));

        // 支付姓名
        LinearLayout payNameLine = new LinearLayout(mActivity);
        LinearLayout.LayoutParams payNameLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        payNameLineParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        if (Constant.language.equals("ar_SA")) {
            payNameLine.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            payNameLineParams.setMargins( 0, PayUtils.getPXWidth(mActivity, 45),PayUtils.getPXHeight(mActivity, 75), 0);
        }
        payNameLine.setLayoutParams(payNameLineParams);
        payNameLine.setOrientation(LinearLayout.HORIZONTAL);
        payNameLine.setGravity(Gravity.CENTER_VERTICAL);


        TextView payNameLineText = new TextView(mActivity);
        payNameLineText.setLayoutParams(new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        payNameLineText.setText(PayUtils.getWords("pay_name"));
        payNameLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        payNameLineText.setTextColor(Color.rgb(83, 83, 83));
        payNameLineText.setPadding(0, 0, 0, 0);


        // No length limit or input type is set here, so any single-line text is accepted; the bank
        // input below is built the same way.
        nameInput = new EditText(mActivity);
        LinearLayout.LayoutParams payNameLineInputParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(payNameLineInputParams);
        nameInput.setHint(PayUtils.getWords("enter_pay_name"));
        nameInput.setHintTextColor(Color.rgb(210, 210, 210));
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        nameInput.setTextColor(Color.rgb(83, 83, 83));
        nameInput.setSingleLine(true);
        nameInput.setBackground(null);
        nameInput.setPadding(0, 0, 0, 0);


        payNameLine.addView(payNameLineText);
        payNameLine.addView(nameInput);


        // 分割线
        View segmentLineTwo = new View(mActivity);
        LinearLayout.LayoutParams segmentLineTwoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXHeight(mActivity, 2));
        segmentLineTwoParams.setMargins(
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5));
        segmentLineTwo.setLayoutParams(segmentLineTwoParams);
        segmentLineTwo.setBackgroundColor(Color.rgb(238, 238, 238));

        // 银行名称
        LinearLayout bankLine = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bankLineParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        if (Constant.language.equals("ar_SA")) {
            bankLine.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            bankLineParams.setMargins( 0, PayUtils.getPXWidth(mActivity, 45),PayUtils.getPXHeight(mActivity, 75), 0);
        }
        bankLine.setLayoutParams(bankLineParams);
        bankLine.setOrientation(LinearLayout.HORIZONTAL);
        bankLine.setGravity(Gravity.CENTER_VERTICAL);


        TextView bankLineText = new TextView(mActivity);
        bankLineText.setLayoutParams(new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bankLineText.setText(PayUtils.getWords("pay_bank"));
        bankLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankLineText.setTextColor(Color.rgb(83, 83, 83));
        bankLineText.setPadding(0, 0, 0, 0);


        bankInput = new EditText(mActivity);
        LinearLayout.LayoutParams bankInputParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bankInput.setLayoutParams(bankInputParams);
        bankInput.setHint(PayUtils.getWords("enter_pay_bank"));
        bankInput.setHintTextColor(Color.rgb(210, 210, 210));
        bankInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankInput.setTextColor(Color.rgb(83, 83, 83));
        bankInput.setSingleLine(true);
        bankInput.setBackground(null);
        bankInput.setPadding(0, 0, 0, 0);


        bankLine.addView(bankLineText);
        bankLine.addView(bankInput);
        // 分割线
        View segmentLineThree = new View(mActivity);
        LinearLayout.LayoutParams segmentLineThreeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXHeight(mActivity, 2));
        segmentLineThreeParams.setMargins(
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5));
        segmentLineThree.setLayoutParams(segmentLineThreeParams);
        segmentLineThree.setBackgroundColor(Color.rgb(238, 238, 238));

        // 支付时间
        LinearLayout payTimeLine = new LinearLayout(mActivity);
        LinearLayout.LayoutParams payTimeLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        payTimeLineParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        if (Constant.language.equals("ar_SA")) {
            payTimeLine.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            payTimeLineParams.setMargins( 0, PayUtils.getPXWidth(mActivity, 45),PayUtils.getPXHeight(mActivity, 75), 0);
            // The three inputs already exist at this point, so their start alignment for ar_SA is
            // set here along with the time row's margins; START follows the right-to-left
            // direction set on their rows.
            accountInput.setGravity(Gravity.START);
            accountInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            bankInput.setGravity(Gravity.START);
            bankInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            nameInput.setGravity(Gravity.START);
            nameInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        payTimeLine.setLayoutParams(payTimeLineParams);
        payTimeLine.setOrientation(LinearLayout.HORIZONTAL);
        payTimeLine.setGravity(Gravity.CENTER_VERTICAL);


        TextView payTimeLineText = new TextView(mActivity);
        payTimeLineText.setLayoutParams(new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        payTimeLineText.setText(PayUtils.getWords("pay_time"));
        payTimeLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        payTimeLineText.setTextColor(Color.rgb(83, 83, 83));
        payTimeLineText.setPadding(0, 0, 0, 0);


        // A plain TextView, not an EditText, so the date can only change through the picker below;
        // it is final so the picker callback can write to it.
        final TextView payTimeLineInput = new TextView(mActivity);
        LinearLayout.LayoutParams payTimeLineInputParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        payTimeLineInput.setLayoutParams(payTimeLineInputParams);
        payTimeLineInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        payTimeLineInput.setTextColor(Color.rgb(83, 83, 83));
        payTimeLineInput.setSingleLine(true);
        payTimeLineInput.setBackground(null);
        payTimeLineInput.setPadding(0, 0, 0, 0);
        // Shows today as yyyy-MM-dd but leaves mPayTime null; if no date is picked, submit uses
        // the time of the tap instead.
        payTimeLineInput.setText(getCurrentDate());
        payTimeLineInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A fresh calendar on each click, set to now, which also seeds the picker with
                // today rather than with an earlier choice.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(mActivity,
                    DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            XinydUtils.logE("您选择了：" + year + "年" + month + "月" + dayOfMonth + "日");
                            // DatePicker months are zero-based, so one is added for display and
                            // month 0 shows as 1. This text isn't zero-padded, so it can be
                            // shorter than the yyyy-MM-dd text from getCurrentDate, e.g. 1-9
                            // instead of 01-09 after the year.
                            String selectedDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                            payTimeLineInput.setText(selectedDate);
                            // pay time follows the picked date, keeping the current time of day
                            calendar.set(year, month, dayOfMonth);
                            // Dividing milliseconds by 1000 truncates to whole seconds, e.g.
                            // 12,345 ms gives 12; picking again overwrites the earlier value.
                            mPayTime = String.valueOf(calendar.getTimeInMillis() / 1000);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        payTimeLine.addView(payTimeLineText);
        payTimeLine.addView(payTimeLineInput);


        // 分割线
        View segmentLineFour = new View(mActivity);
        LinearLayout.LayoutParams segmentLineFourParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXHeight(mActivity, 2));
        segmentLineFourParams.setMargins(
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 75),
                PayUtils.getPXWidth(mActivity, 5));
        segmentLineFour.setLayoutParams(segmentLineFourParams);
        segmentLineFour.setBackgroundColor(Color.rgb(238, 238, 238));


        // Submit button, 820 wide and 125 tall through the PayUtils converters, with 65 above and
        // below; it has no ar_SA branch, so its 75 margin always stays on the left.
        Button payMoney = new Button(mActivity);
        LinearLayout.LayoutParams payMoneyParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 820),
                PayUtils.getPXWidth(mActivity, 125));
        payMoneyParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
        payMoney.setLayoutParams(payMoneyParams);
        payMoney.setPadding(0, 0, 0, 0);
        payMoney.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payMoney.setText(PayUtils.getWords("confirm_and_pay"));
        payMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        payMoney.setTextColor(Color.WHITE);


        // Handles submit: reads the three inputs, stops at the first empty one with a toast, then
        // builds the request body and starts the payment.
        payMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final String accountText = accountInput.getText().toString();
                    String nameText = nameInput.getText().toString();
                    String bankText = bankInput.getText().toString();

                    // Checks run account, name, bank in that order, so with all three empty only
                    // the account message shows; the form stays up and nothing is sent.
                    if (TextUtils.isEmpty(accountText)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_account_not_empty"));
                        return;
                    }
                    if (TextUtils.isEmpty(nameText)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
                        return;
                    }
                    if (TextUtils.isEmpty(bankText)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_name_not_empty"));
                        return;
                    }
                    // Fallback for a user who kept the default date: the current time in seconds
                    // since the epoch.
                    if (TextUtils.isEmpty(mPayTime)) {
                        mPayTime = String.valueOf(System.currentTimeMillis()/1000);
                    }

                    // All four values are strings, so pay_time goes into the JSON as a quoted
                    // number such as "12" rather than 12.
                    JSONObject bankInfo = new JSONObject();
                    bankInfo.put("bank_account", accountText);
                    bankInfo.put("name", nameText);
                    bankInfo.put("bank_name", bankText);
                    bankInfo.put("pay_time", mPayTime);

                    // The form comes off before the request starts, and only the success path
                    // shows another window afterwards.
                    removeWindow();

                    // mPayMethod and mGiftbag go through unchanged, with the JSON text as the
                    // extra data argument.
                    PayRequestUtils.pay(mPayMethod, mGiftbag, bankInfo.toString(), new PayConstant.onPayResultListener() {

                        @Override
                        public void onSuccessed(String response) {
                            // The result window is built inside runOnUiThread on
                            // Constant.activity, so it is created on the UI thread whichever
                            // thread delivers the callback. It gets the entered account text and
                            // the same listener this form was given.
                            Constant.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new VerticalBankPayResultWindow(accountText, mOnControlWindowListener).showWindow();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {

                        }
                    });

                } catch (Exception e) {
                    // Catches JSON errors and anything thrown while starting the request; the
                    // stack trace is printed and the click has no other effect.
                    e.printStackTrace();
                }
            }
        });

        // The order of addView is the order on screen: top bar, info row, then each input row
        // followed by its divider, then the button.
        window.addView(topBar);
        window.addView(bankInfoLine);
        window.addView(accountLine);
        window.addView(segmentLine);
        window.addView(payNameLine);
        window.addView(segmentLineTwo);
        window.addView(bankLine);
        window.addView(segmentLineThree);
        window.addView(payTimeLine);
        window.addView(segmentLineFour);
        window.addView(payMoney);

        // Cached so that later calls return this same tree.
        mWindow = window;
        return window;
    }

    /**
     * Takes the cached root off the activity's window manager through runOnUiThread, which runs at
     * once when already on the UI thread and otherwise posts the removal. Does nothing if
     * createWindow has never run. The view stays in mWindow, so showWindow can add it again.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }

    }

    /**
     * Today's date as yyyy-MM-dd in the device's default time zone and locale; it is used only as
     * the first text of the time row.
     */
    private String getCurrentDate() {
        Date day=new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(day);
    }
}
