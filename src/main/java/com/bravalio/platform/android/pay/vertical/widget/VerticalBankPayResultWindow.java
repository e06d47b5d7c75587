/*
 * Builds a centred floating panel over the current activity that shows fixed bank-transfer details
 * and lets the player optionally request an invoice before returning to the game. The constructor
 * only stores the bank code and a close listener. showWindow calls createWindow, which builds the
 * whole view tree once and caches it in mWindow, then adds it to the activity's window manager.
 * The invoice checkbox flips needInvoice, the button label and the visibility of the invoice form.
 * The button validates and records the form only when needInvoice is set, then calls removeWindow
 * and notifies the listener, so removeWindow relies on showWindow having added mWindow first.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

/**
 * Holds no static state; each instance owns one view tree, built lazily and reused for as long as
 * the instance lives.
 */
public class VerticalBankPayResultWindow {

    /**
     * Set only at the end of createWindow and never cleared, not even by removeWindow. A second
     * showWindow on the same instance therefore hands the same, already built view back to the
     * window manager.
     */
    private View mWindow;
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Read from Constant.activity when the instance is created, not when the panel is shown. Every
     * view is built with it and the window manager comes from it, so a later change to
     * Constant.activity does not affect an existing instance.
     */
    private Activity mActivity = Constant.activity;

    /**
     * Not shown anywhere in the panel; it is only copied into the bank account field of the
     * Invoice sent when the player asks for an invoice.
     */
    private String mBankCode;

    /**
     * Mirrors the invoice checkbox. It starts false to match the invoice form, which createWindow
     * leaves hidden.
     */
    private boolean needInvoice = false;
    /**
     * This and the invoice form fields below are assigned inside createWindow and read by the
     * click and check listeners. Those listeners only fire after createWindow has finished, so the
     * fields are set by then.
     */
    private Button payBtn;
    private LinearLayout invoiceLL;
    private EditText nameInput;
    private EditText addressInput;
    private EditText zipInput;

    /**
     * Builds no views here; the listener may be null, because the button's click handler checks it
     * before calling onClosed.
     */
    public VerticalBankPayResultWindow(String bankCode, PayConstant.onControlWindowListener onControlWindowListener){
        mBankCode=bankCode;
        mOnControlWindowListener = onControlWindowListener;
    }

    /**
     * Creates or reuses the content view and attaches it as a panel of the activity's window with
     * a show animation.
     */
    public void showWindow() {
        try {
            View contentView =  createWindow();

            // Uses the same 970-unit design width as the root layout in createWindow, so the
            // window width matches its content. Height is WRAP_CONTENT, so the window takes the
            // root layout's fixed height.
            int windowWidth =PayUtils.getPXHeight(mActivity,970);
            int windowHeight =LinearLayout.LayoutParams.WRAP_CONTENT;
            // TYPE_APPLICATION_PANEL makes the window a panel attached to the activity's own
            // window. FLAG_FULLSCREEN hides the status bar while the panel is up, and
            // FLAG_KEEP_SCREEN_ON stops the display from sleeping. TRANSLUCENT lets transparent
            // parts of the background drawable show the game underneath.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(
                    windowWidth,
                    windowHeight,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);

            wmlp.gravity = Gravity.CENTER;
            // Looks up the animation style by name in Constant.resPackageName. If it is not found,
            // getIdentifier returns 0, which sets no custom animation, and the window appears
            // without one.
            int windowAniId = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            wmlp.windowAnimations = windowAniId;
            // Any exception from building or attaching the view is caught and dropped, and the
            // panel then simply does not appear. That includes the exception the window manager
            // throws when the cached view is already attached.
            mActivity.getWindowManager().addView(contentView, wmlp);
        }catch (Exception e){}

    }
    /**
     * Returns the cached root on later calls, so the listeners, input fields and any text typed
     * into them keep their state between calls. The first call builds the rows top to bottom:
     * title, five info rows, button, checkbox and the hidden invoice form.
     */
    public View createWindow(){
        if (mWindow != null) {
            return mWindow;
        }

        //根容器
        LinearLayout rootLl = new LinearLayout(mActivity);
        // The root gets a fixed size of 970 by 1195 design units instead of wrapping its children.
        // The window's height therefore stays the same when the invoice form is shown or hidden.
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,970), PayUtils.getPXWidth(mActivity,1195));
        rootLl.setLayoutParams(rootLp);
        // Background image is loaded by resource name through XinydPictureUtils.
        rootLl.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_background"));
        rootLl.setOrientation(LinearLayout.VERTICAL);

        //标题行
        RelativeLayout titleRl = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams titleRlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in left, top, right, bottom order; only left and top are set, giving the
        // title a 40-unit inset and 55 units of space above it.
        titleRlLp.setMargins(PayUtils.getPXHeight(mActivity,40), PayUtils.getPXWidth(mActivity,55), 0, 0);
        titleRl.setLayoutParams(titleRlLp);

        TextView titleTv = new TextView(mActivity);
        RelativeLayout.LayoutParams titleTvLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the title horizontally inside a full-width RelativeLayout, so it stays centred
        // whatever the length of the localized text.
        titleTvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTv.setLayoutParams(titleTvLp);
        titleTv.setText(PayUtils.getWords("pay_bank_info"));
        titleTv.setTextColor(Color.rgb(0x1B, 0x1B, 0x1B));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,PayUtils.getPXWidth(mActivity,45));
        titleRl.addView(titleTv);


        // Each info row follows the same pattern: a horizontal LinearLayout with a 75-unit left
        // margin, a 300-unit label and a 520-unit value. For example, 75 + 300 + 520 = 895 of the
        // 970-unit width, leaving 75 units on the right.
        LinearLayout bankNameLl = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankNameLlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bankNameLlLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,65), 0, 0);
        bankNameLl.setLayoutParams(bankNameLlLp);
        bankNameLl.setOrientation(LinearLayout.HORIZONTAL);
        bankNameLl.setGravity(Gravity.CENTER_VERTICAL);

        TextView bankNameTitleTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankNameTitleTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankNameTitleTv.setLayoutParams(bankNameTitleTvLp);
        bankNameTitleTv.setText(PayUtils.getWords("bank_name"));
        bankNameTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankNameTitleTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankNameTitleTv.setPadding(0, 0, 0, 0);


        TextView bankNameTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankNameTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,520), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankNameTv.setLayoutParams(bankNameTvLp);
        // The bank name value comes from the localized word table, like the label, so it changes
        // with language.
        bankNameTv.setText(PayUtils.getWords("bank_name_content"));
        bankNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankNameTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankNameTv.setPadding(0, 0, 0, 0);

        bankNameLl.addView(bankNameTitleTv);
        bankNameLl.addView(bankNameTv);

        LinearLayout bankIdLl = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankIdLlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bankIdLlLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,45), 0, 0);
        bankIdLl.setLayoutParams(bankIdLlLp);
        bankIdLl.setOrientation(LinearLayout.HORIZONTAL);
        bankIdLl.setGravity(Gravity.CENTER_VERTICAL);

        TextView bankIdTitleTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankIdTitleTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankIdTitleTv.setLayoutParams(bankIdTitleTvLp);
        bankIdTitleTv.setText(PayUtils.getWords("bank_code"));
        bankIdTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankIdTitleTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankIdTitleTv.setPadding(0, 0, 0, 0);


        TextView bankIdTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankIdTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,520), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankIdTv.setLayoutParams(bankIdTvLp);
        // The bank code value is a fixed literal and is not localized, unlike the labels around
        // it.
        bankIdTv.setText("822");
        bankIdTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankIdTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankIdTv.setPadding(0, 0, 0, 0);

        bankIdLl.addView(bankIdTitleTv);
        bankIdLl.addView(bankIdTv);

        LinearLayout bankAccountLl = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankAccountLlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bankAccountLlLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,45), 0, 0);
        bankAccountLl.setLayoutParams(bankAccountLlLp);
        bankAccountLl.setOrientation(LinearLayout.HORIZONTAL);
        bankAccountLl.setGravity(Gravity.CENTER_VERTICAL);

        TextView bankAccountTitleTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankAccountTitleTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankAccountTitleTv.setLayoutParams(bankAccountTitleTvLp);
        bankAccountTitleTv.setText(PayUtils.getWords("bank_account"));
        bankAccountTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankAccountTitleTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankAccountTitleTv.setPadding(0, 0, 0, 0);


        TextView bankAccountTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankAccountTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,520), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankAccountTv.setLayoutParams(bankAccountTvLp);
        // The account number is also a fixed literal shown as-is, dashes included.
        bankAccountTv.setText("9015-4045-6255");
        bankAccountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankAccountTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankAccountTv.setPadding(0, 0, 0, 0);

        bankAccountLl.addView(bankAccountTitleTv);
        bankAccountLl.addView(bankAccountTv);

        LinearLayout bankAccountNameLl = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankAccountNameLlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bankAccountNameLlLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,45), 0, 0);
        bankAccountNameLl.setLayoutParams(bankAccountNameLlLp);
        bankAccountNameLl.setOrientation(LinearLayout.HORIZONTAL);
        bankAccountNameLl.setGravity(Gravity.CENTER_VERTICAL);

        TextView bankAccountNameTitleTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankAccountNameTitleTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankAccountNameTitleTv.setLayoutParams(bankAccountNameTitleTvLp);
        bankAccountNameTitleTv.setText(PayUtils.getWords("account_name"));
        bankAccountNameTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankAccountNameTitleTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankAccountNameTitleTv.setPadding(0, 0, 0, 0);


        TextView bankAccountNameTv = new TextView(mActivity);
        LinearLayout.LayoutParams bankAccountNameTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,520), LinearLayout.LayoutParams.WRAP_CONTENT);
        bankAccountNameTv.setLayoutParams(bankAccountNameTvLp);
        bankAccountNameTv.setText(PayUtils.getWords("account_name_content"));
        bankAccountNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        bankAccountNameTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        bankAccountNameTv.setPadding(0, 0, 0, 0);

        bankAccountNameLl.addView(bankAccountNameTitleTv);
        bankAccountNameLl.addView(bankAccountNameTv);

        // The next two rows carry two-line values built from HTML font tags instead of a single
        // text colour.
        LinearLayout VipLl = new LinearLayout(mActivity);
        LinearLayout.LayoutParams VipLlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        VipLlLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,45), 0, 0);
        VipLl.setLayoutParams(VipLlLp);
        VipLl.setOrientation(LinearLayout.HORIZONTAL);
        VipLl.setGravity(Gravity.CENTER_VERTICAL);



        TextView VipTitleTca = new TextView(mActivity);
        LinearLayout.LayoutParams VipTitleTcaLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        VipTitleTca.setLayoutParams(VipTitleTcaLp);
        VipTitleTca.setText(PayUtils.getWords("vip_manager"));
        VipTitleTca.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        VipTitleTca.setTextColor(Color.rgb(0x43,0x43,0x43));
        VipTitleTca.setPadding(0, 0, 0, 0);


        TextView VipTv = new TextView(mActivity);
        LinearLayout.LayoutParams VipTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,520), LinearLayout.LayoutParams.WRAP_CONTENT);
        VipTv.setLayoutParams(VipTvLp);
        // Html.fromHtml colours the first line #434343 and the second, after the br, the lighter
        // #939393. That is why no setTextColor is called on this view: a view-wide colour would be
        // overridden by the spans anyway.
        VipTv.setText(Html.fromHtml("<font color='#434343'>"+PayUtils.getWords("vip_manager_content1")+"</font><br>" +
                "<font color='#939393'>"+PayUtils.getWords("vip_manager_content2")+"</font>"));
        VipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        VipTv.setPadding(0, 0, 0, 0);

        VipLl.addView(VipTitleTca);
        VipLl.addView(VipTv);

        LinearLayout serviceTimeLl = new LinearLayout(mActivity);
        LinearLayout.LayoutParams serviceTimeLlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        serviceTimeLlLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,45), 0, 0);
        serviceTimeLl.setLayoutParams(serviceTimeLlLp);
        serviceTimeLl.setOrientation(LinearLayout.HORIZONTAL);
        serviceTimeLl.setGravity(Gravity.CENTER_VERTICAL);


        TextView serviceTimeTitleTca = new TextView(mActivity);
        LinearLayout.LayoutParams serviceTimeTitleTcaLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        serviceTimeTitleTca.setLayoutParams(serviceTimeTitleTcaLp);
        serviceTimeTitleTca.setText(PayUtils.getWords("service_time"));

        // Only Russian shrinks this label, to 34 units. For other languages setTextSize is never
        // called, so the label keeps the TextView default size rather than the 40 units used by
        // the other labels. Constant.language must not be null here or equals throws.
        if(Constant.language.equals("ru_RU")){
            serviceTimeTitleTca.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,34));
        }
        serviceTimeTitleTca.setTextColor(Color.rgb(0x43,0x43,0x43));
        serviceTimeTitleTca.setPadding(0, 0, 0, 0);


        TextView serviceTimeTv = new TextView(mActivity);
        LinearLayout.LayoutParams serviceTimeTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,520), LinearLayout.LayoutParams.WRAP_CONTENT);
        serviceTimeTv.setLayoutParams(serviceTimeTvLp);
        // Same two-tone layout as the VIP row: the primary line in dark grey and the secondary
        // line in light grey.
        serviceTimeTv.setText(Html.fromHtml("<font color='#434343'>"+PayUtils.getWords("service_time_bank1")+"</font><br>" +
                "<font color='#939393'>"+PayUtils.getWords("service_time_bank2")+"</font>"));
        serviceTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        serviceTimeTv.setPadding(0, 0, 0, 0);

        serviceTimeLl.addView(serviceTimeTitleTca);
        serviceTimeLl.addView(serviceTimeTv);

        // Kept in a field because the checkbox listener rewrites its label when the invoice option
        // changes.
        payBtn = new Button(mActivity);
        // 820 units wide with a 75-unit left margin, so 75 + 820 = 895 units, lined up with the
        // info rows above.
        LinearLayout.LayoutParams payButtonLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,820), PayUtils.getPXWidth(mActivity,125));
        payButtonLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,65), 0, 0);
        payBtn.setLayoutParams(payButtonLp);
        payBtn.setPadding(0, 0, 0, 0);

        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PayUtils.getWords("back_to_game"));
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,45));
        payBtn.setTextColor(Color.WHITE);
        // Handles both exits. Without an invoice it only closes the panel; with one, it first
        // requires all three fields to be filled in.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the inputs only when the checkbox is ticked. Text left in hidden fields
                // after unticking is ignored.
                if(needInvoice){

                    String userNameStr = nameInput.getText().toString();
                    String userAddressStr = addressInput.getText().toString();
                    String userZipStr = zipInput.getText().toString();

                    // Checks run in name, address, zip order, and the first empty field shows its
                    // toast and returns, leaving the panel open. TextUtils.isEmpty only rejects
                    // zero-length text, so a field holding only spaces passes.
                    if(TextUtils.isEmpty(userNameStr)){
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
                        return;
                    }
                    if(TextUtils.isEmpty(userAddressStr)){
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
                        return;
                    }
                    if(TextUtils.isEmpty(userZipStr)){
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
                        return;
                    }
                    // The invoice type is always the literal "2" in this window, whatever the
                    // player entered.
                    Invoice invoice = new Invoice();
                    invoice.setInvoiceType("2");
                    // The constructor's bank code is stored as the invoice's bank account; the zip
                    // input goes into the area code field.
                    invoice.setBankAccount(mBankCode);
                    invoice.setRealName(userNameStr);
                    invoice.setAddress(userAddressStr);
                    invoice.setAreaCode(userZipStr);
                    // Called before the panel is removed, on the click thread; nothing here waits
                    // for or checks a result from recordInvoiceInfo.
                    PayRequestUtils.recordInvoiceInfo(invoice);
                }

                // Removes the panel first, then tells the listener, so the listener runs after the
                // removal has been posted.
                removeWindow();
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onClosed();
                }

            }
        });

        // Acts as the toggle for the invoice form below it; its bottom margin of 50 units
        // separates it from the form.
        CheckBox invoiceCb = new CheckBox(mActivity);
        LinearLayout.LayoutParams invoiceCbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        invoiceCbLp.setMargins(PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,45), 0, PayUtils.getPXWidth(mActivity,50));
        invoiceCb.setLayoutParams(invoiceCbLp);
        invoiceCb.setText(PayUtils.getWords("ask_for_invoice"));
        invoiceCb.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,35));
        invoiceCb.setTextColor(Color.rgb(0x95,0x95,0x95));
        // Replaces the platform check mark with a custom image drawn as the left compound
        // drawable. The drawable's state is shared through the CheckBox, and setButtonDrawable
        // with a transparent ColorDrawable hides the default box so only the custom image shows.
        Drawable cbDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "checkbox_style");
        cbDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity,35), PayUtils.getPXHeight(mActivity,35));//必须设置图片大小，否则不显示
        invoiceCb.setCompoundDrawables(cbDrawable, null, null, null);
        invoiceCb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

        invoiceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // Updates the flag first so the click handler sees the new choice. The branches
                // only switch the button text between back_to_game and back_after_invoice and show
                // or collapse the form with GONE, so hiding it frees its space.
                needInvoice = isChecked;
                if(isChecked){
                    payBtn.setText(PayUtils.getWords("back_after_invoice"));
                    invoiceLL.setVisibility(View.VISIBLE);
                }else{
                    payBtn.setText(PayUtils.getWords("back_to_game"));
                    invoiceLL.setVisibility(View.GONE);
                }
            }
        });


        // invoiceLL is assigned after the listener above is registered, but before any user can
        // tick the box, so the listener never sees it null. Its 75-unit left and right margins
        // keep the form in line with the info rows.
        invoiceLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams invoiceLLLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        invoiceLLLp.setMargins(PayUtils.getPXHeight(mActivity,75), 0,  PayUtils.getPXHeight(mActivity,75), PayUtils.getPXWidth(mActivity,50));
        invoiceLL.setLayoutParams(invoiceLLLp);
        invoiceLL.setOrientation(LinearLayout.VERTICAL);
        invoiceLL.setGravity(Gravity.CENTER);

        LinearLayout nameLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams nameLLLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLL.setLayoutParams(nameLLLp);
        nameLL.setOrientation(LinearLayout.HORIZONTAL);
        nameLL.setGravity(Gravity.CENTER_VERTICAL);

        TextView userNameTitleTv = new TextView(mActivity);
        LinearLayout.LayoutParams userNameTitleTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        userNameTitleTv.setLayoutParams(userNameTitleTvLp);
        userNameTitleTv.setText(PayUtils.getWords("real_name"));
        userNameTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        userNameTitleTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        userNameTitleTv.setPadding(0, 0, 0, 0);


        // Input fields use the same 520-unit width as the info values, so the form's columns line
        // up with the rows above. Setting the background to null removes the platform underline,
        // and the divider views below draw the line instead.
        nameInput = new EditText(mActivity);
        LinearLayout.LayoutParams nameInputLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LinearLayout.LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(nameInputLp);
        nameInput.setHint(PayUtils.getWords("enter_real_name"));
        nameInput.setHintTextColor(Color.rgb(0xD2,0xD2,0xD2));
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        nameInput.setTextColor(Color.rgb(0x43,0x43,0x43));
        // Single-line input; Enter does not add a newline, so the stored name never contains line
        // breaks.
        nameInput.setSingleLine(true);
        nameInput.setBackground(null);
        nameInput.setPadding(0, 0, 0, 0);

        nameLL.addView(userNameTitleTv);
        nameLL.addView(nameInput);

        // Each divider is a 2-unit-high full-width grey bar with 5 units above and below, placed
        // under its field.
        View division1 = new View(mActivity);
        LinearLayout.LayoutParams division1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        division1Lp.setMargins(0, PayUtils.getPXWidth(mActivity,5), 0, PayUtils.getPXWidth(mActivity,5));
        division1.setLayoutParams(division1Lp);
        division1.setBackgroundColor(Color.rgb(0xE3, 0xE3, 0xE3));


        LinearLayout addressLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams addressLLLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The second and third form rows get 30 units of top margin; the first row has none, since
        // the form's own top margin is 0.
        addressLLLp.setMargins(0, PayUtils.getPXWidth(mActivity,30), 0, 0);
        addressLL.setLayoutParams(addressLLLp);
        addressLL.setOrientation(LinearLayout.HORIZONTAL);
        addressLL.setGravity(Gravity.CENTER_VERTICAL);

        TextView userAddressTitleTv = new TextView(mActivity);
        LinearLayout.LayoutParams userAddressTitleTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        userAddressTitleTv.setLayoutParams(userAddressTitleTvLp);
        userAddressTitleTv.setText(PayUtils.getWords("mail_address"));
        userAddressTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        userAddressTitleTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        userAddressTitleTv.setPadding(0, 0, 0, 0);


        addressInput = new EditText(mActivity);
        LinearLayout.LayoutParams addressInputLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LinearLayout.LayoutParams.WRAP_CONTENT);
        addressInput.setLayoutParams(addressInputLp);
        addressInput.setHint(PayUtils.getWords("enter_mail_address"));
        addressInput.setHintTextColor(Color.rgb(0xD2,0xD2,0xD2));
        addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        addressInput.setTextColor(Color.rgb(0x43,0x43,0x43));
        addressInput.setSingleLine(true);
        addressInput.setBackground(null);
        addressInput.setPadding(0, 0, 0, 0);

        addressLL.addView(userAddressTitleTv);
        addressLL.addView(addressInput);

        View division2 = new View(mActivity);
        LinearLayout.LayoutParams division2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        division2Lp.setMargins(0, PayUtils.getPXWidth(mActivity,5), 0, PayUtils.getPXWidth(mActivity,5));
        division2.setLayoutParams(division2Lp);
        division2.setBackgroundColor(Color.rgb(0xE3, 0xE3, 0xE3));

        LinearLayout zipLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams zipLLLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        zipLLLp.setMargins(0, PayUtils.getPXWidth(mActivity,30), 0, 0);
        zipLL.setLayoutParams(zipLLLp);
        zipLL.setOrientation(LinearLayout.HORIZONTAL);
        zipLL.setGravity(Gravity.CENTER_VERTICAL);

        TextView userZipTitleTv = new TextView(mActivity);
        LinearLayout.LayoutParams userZipTitleTvLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        userZipTitleTv.setLayoutParams(userZipTitleTvLp);
        userZipTitleTv.setText(PayUtils.getWords("zip_code"));
        userZipTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        userZipTitleTv.setTextColor(Color.rgb(0x43,0x43,0x43));
        userZipTitleTv.setPadding(0, 0, 0, 0);


        zipInput = new EditText(mActivity);
        LinearLayout.LayoutParams zipInputLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LinearLayout.LayoutParams.WRAP_CONTENT);
        zipInput.setLayoutParams(zipInputLp);
        zipInput.setHint(PayUtils.getWords("enter_zip_code"));
        zipInput.setHintTextColor(Color.rgb(0xD2,0xD2,0xD2));
        zipInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,40));
        zipInput.setTextColor(Color.rgb(0x43,0x43,0x43));
        zipInput.setSingleLine(true);
        zipInput.setBackground(null);
        zipInput.setPadding(0, 0, 0, 0);

        zipLL.addView(userZipTitleTv);
        zipLL.addView(zipInput);

        View division3 = new View(mActivity);
        LinearLayout.LayoutParams division3Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        division3Lp.setMargins(0, PayUtils.getPXWidth(mActivity,5), 0, PayUtils.getPXWidth(mActivity,5));
        division3.setLayoutParams(division3Lp);
        division3.setBackgroundColor(Color.rgb(0xE3, 0xE3, 0xE3));

        invoiceLL.addView(nameLL);
        invoiceLL.addView(division1);
        invoiceLL.addView(addressLL);
        invoiceLL.addView(division2);
        invoiceLL.addView(zipLL);
        invoiceLL.addView(division3);
        // Starts hidden to agree with needInvoice being false; only the checkbox listener shows
        // it.
        invoiceLL.setVisibility(View.GONE);



        // Children are added in this order, so the button sits between the info rows and the
        // invoice checkbox, and the form opens below the checkbox.
        rootLl.addView(titleRl);
        rootLl.addView(bankNameLl);
        rootLl.addView(bankIdLl);
        rootLl.addView(bankAccountLl);
        rootLl.addView(bankAccountNameLl);
        rootLl.addView(VipLl);
        rootLl.addView(serviceTimeLl);
        rootLl.addView(payBtn);
        rootLl.addView(invoiceCb);
        rootLl.addView(invoiceLL);

        // For Arabic, every label-value row is flipped right-to-left so labels sit on the right.
        // The title, button and checkbox are left as they are.
        if(Constant.language.equals("ar_SA")){
            bankNameLl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            bankIdLl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            bankAccountLl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            bankAccountNameLl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            VipLl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            serviceTimeLl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            nameLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            addressLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            zipLL.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Inside RTL rows the inputs force START and LEFT gravity with text-start alignment,
            // so typed text is aligned by its own direction rather than by the flipped row.
            addressInput.setGravity(Gravity.START|Gravity.LEFT);
            addressInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            nameInput.setGravity(Gravity.START|Gravity.LEFT);
            nameInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            zipInput.setGravity(Gravity.START|Gravity.LEFT);
            zipInput.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            // Moves the 75-unit inset from the left to the right margin to match the flipped rows,
            // and narrows the top gaps to 40 and 30 units from 65 and 45. These LayoutParams
            // objects are already attached to their rows, so changing them in place takes effect
            // at the first layout pass. The form rows keep their unchanged margins.
            bankNameLlLp.setMargins(0, PayUtils.getPXWidth(mActivity,40), PayUtils.getPXHeight(mActivity, 75), 0);
            bankIdLlLp.setMargins(0, PayUtils.getPXWidth(mActivity,30), PayUtils.getPXHeight(mActivity, 75), 0);
            bankAccountLlLp.setMargins(0, PayUtils.getPXWidth(mActivity,30), PayUtils.getPXHeight(mActivity, 75), 0);
            bankAccountNameLlLp.setMargins(0, PayUtils.getPXWidth(mActivity,30), PayUtils.getPXHeight(mActivity, 75), 0);
            VipLlLp.setMargins(0, PayUtils.getPXWidth(mActivity,30), PayUtils.getPXHeight(mActivity,75), 0);
            serviceTimeLlLp.setMargins(0, PayUtils.getPXWidth(mActivity,30), PayUtils.getPXHeight(mActivity,75), 0);

        }



        // Cached so later createWindow and showWindow calls reuse this tree, and so removeWindow
        // knows which view to detach.
        mWindow = rootLl;
        return rootLl;

    }

    /**
     * Does nothing if createWindow never ran. Otherwise the removal is posted to the UI thread, so
     * callers on other threads can use it too. removeView expects mWindow to be attached to this
     * activity's window manager at the time the Runnable runs, and mWindow stays set afterwards.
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
}
