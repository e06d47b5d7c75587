/*
 * Builds a result panel in code and adds it straight to the activity's WindowManager, floating
 * over the game, instead of placing it in a layout. createWindow assembles the title, label and
 * value rows, a button, a checkbox and a hidden invoice form once, and caches the root in mWindow.
 * showWindow sizes that root to a scaled width of 970 and adds it, and removeWindow takes it off
 * through runOnUiThread. The checkbox sets needInvoice, which shows the form and changes what the
 * button does. With it set, a click must pass three non-empty checks and record an invoice before
 * the panel closes and the listener, if any, hears onClosed.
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
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

/**
 * 虚拟帐号取号成功后的结果页：展示银行、代码、本次专属的虚拟帐号与应付金额，
 * 可索取发票，"返回游戏"后通过 listener 关闭支付窗口（含遮罩）。
 */
public class VerticalVirtualBankPayResultWindow {

    /**
     * Root view set at the end of createWindow; once set, every later call returns it, so the tree
     * and its listeners are built at most once per instance.
     */
    private View mWindow;
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Read from Constant.activity when the object is created, so the panel attaches to the
     * activity that was current then, whatever Constant.activity holds later.
     */
    private Activity mActivity = Constant.activity;

    private String mVirtualAccount;
    private Giftbag mGiftbag;

    /**
     * Kept in step with the invoice checkbox and read by the button's click handler to decide
     * whether to validate the form and record an invoice.
     */
    private boolean needInvoice = false;
    private Button payBtn;
    /**
     * A field rather than a local because the checkbox listener is set up before this view is
     * assigned; the listener only reads it when the user taps, by which time it exists.
     */
    private LinearLayout invoiceLL;
    /**
     * Assigned in createWindow and read only by the click handler, which runs after they exist.
     */
    private EditText nameInput;
    private EditText addressInput;
    private EditText zipInput;

    /**
     * Only stores what the panel will show; no view is built until createWindow or showWindow
     * runs.
     */
    public VerticalVirtualBankPayResultWindow(String virtualAccount, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
        mVirtualAccount = virtualAccount;
        mGiftbag = giftbag;
        mOnControlWindowListener = onControlWindowListener;
    }

    /**
     * Builds or reuses the panel, then adds it as an application panel centred on screen.
     * FLAG_FULLSCREEN hides the status bar while it shows and FLAG_KEEP_SCREEN_ON keeps the screen
     * on. If anything here throws, the exception is caught and dropped, so nothing appears and the
     * caller is not told.
     */
    public void showWindow() {
        try {
            View contentView = createWindow();

            // The width matches the 970 used for the root in createWindow. The height wraps the
            // content, so the window follows the panel's height as the invoice form is shown or
            // hidden.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 970),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);

            wmlp.gravity = Gravity.CENTER;
            // The animation style is resolved by name in Constant.resPackageName; if that name is
            // absent, getIdentifier gives 0 and the window keeps the default animation.
            wmlp.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(contentView, wmlp);
        } catch (Exception e) {}
    }

    /**
     * Adds views in screen order: the title, six info rows, the button, the checkbox and the
     * hidden invoice form. A second call returns the cached root, so the EditText fields and both
     * listeners are never replaced.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }

        //根容器
        LinearLayout rootLl = new LinearLayout(mActivity);
        rootLl.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The background is found by resource name; if no drawable has that name the lookup
        // returns null and the panel has no background.
        rootLl.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        rootLl.setOrientation(LinearLayout.VERTICAL);

        //标题行
        RelativeLayout titleRl = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams titleRlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Throughout this method, horizontal sizes and margins go through getPXHeight and vertical
        // ones and text sizes through getPXWidth, the same pairing as the 970 width above; new
        // views should keep that pairing.
        titleRlLp.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        titleRl.setLayoutParams(titleRlLp);

        TextView titleTv = new TextView(mActivity);
        RelativeLayout.LayoutParams titleTvLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTv.setLayoutParams(titleTvLp);
        titleTv.setText(PayUtils.getWords("pay_bank_info"));
        titleTv.setTextColor(Color.rgb(0x1B, 0x1B, 0x1B));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        titleRl.addView(titleTv);

        //银行信息
        LinearLayout bankNameLl = createInfoRow(PayUtils.getWords("bank_name"), PayUtils.getWords("virtual_bank_name_content"), 65);
        // The value under the bank code label is a fixed literal, not taken from the gift bag or
        // the account.
        LinearLayout bankIdLl = createInfoRow(PayUtils.getWords("bank_code"), "808", 45);
        //本次交易专属的虚拟帐号，每个帐号只能使用一次
        LinearLayout bankAccountLl = createInfoRow(PayUtils.getWords("bank_account"), mVirtualAccount, 45);
        // Price and currency name are joined with one space, so a price of 300 in USD shows as
        // "300 USD". mGiftbag must be non-null here.
        LinearLayout amountLl = createInfoRow(PayUtils.getWords("need_pay"),
                mGiftbag.getGiftbagPrice() + " " + mGiftbag.getCurrencyName(), 45);

        // The row is built with empty content and then filled in. createRow adds the title first
        // and the content second, so child 1 is the content view and child 0 the title.
        LinearLayout serviceTimeLl = createInfoRow(PayUtils.getWords("service_time"), "", 45);
        TextView serviceTimeTv = (TextView) serviceTimeLl.getChildAt(1);
        // Html.fromHtml renders the two service-time texts as two lines in two greys, joined by a
        // <br>.
        serviceTimeTv.setText(Html.fromHtml("<font color='#434343'>" + PayUtils.getWords("service_time_bank1") + "</font><br>" +
                "<font color='#939393'>" + PayUtils.getWords("service_time_bank2") + "</font>"));
        // Only for ru_RU does the service-time label shrink, from text size 40 to 34.
        if (Constant.language.equals("ru_RU")) {
            ((TextView) serviceTimeLl.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 34));
        }

        LinearLayout transferTimeLl = createInfoRow(PayUtils.getWords("transfer_time"), PayUtils.getWords("transfer_time_content"), 45);

        //返回游戏按钮
        payBtn = new Button(mActivity);
        // The button is 820 wide with a left margin of 75, which centres it in the 970 panel: 75 +
        // 820 + 75 = 970.
        LinearLayout.LayoutParams payButtonLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
        payButtonLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        payBtn.setLayoutParams(payButtonLp);
        payBtn.setPadding(0, 0, 0, 0);
        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PayUtils.getWords("back_to_game"));
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        payBtn.setTextColor(Color.WHITE);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the invoice box checked, the name, address and zip fields are checked in
                // that order. The first empty one shows its toast and returns, so the panel stays
                // open and nothing is recorded. Only when all three are filled is the invoice sent
                // to recordInvoiceInfo; then, checked or not, the panel is removed.
                if (needInvoice) {
                    String userNameStr = nameInput.getText().toString();
                    String userAddressStr = addressInput.getText().toString();
                    String userZipStr = zipInput.getText().toString();

                    if (TextUtils.isEmpty(userNameStr)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
                        return;
                    }
                    if (TextUtils.isEmpty(userAddressStr)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
                        return;
                    }
                    if (TextUtils.isEmpty(userZipStr)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
                        return;
                    }
                    Invoice invoice = new Invoice();
                    // The invoice holds this transaction's virtual account as its bank account,
                    // plus the three typed values. The type is passed as the literal "2".
                    invoice.setInvoiceType("2");
                    invoice.setBankAccount(mVirtualAccount);
                    invoice.setRealName(userNameStr);
                    invoice.setAddress(userAddressStr);
                    invoice.setAreaCode(userZipStr);
                    PayRequestUtils.recordInvoiceInfo(invoice);
                }

                // The click arrives on the UI thread, where runOnUiThread runs the removal at
                // once, so the panel is already gone when onClosed is called.
                removeWindow();
                //关闭支付主窗口及遮罩
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onClosed();
                }
            }
        });

        //索取发票
        CheckBox invoiceCb = new CheckBox(mActivity);
        LinearLayout.LayoutParams invoiceCbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin of 50 only separates the checkbox from the panel edge while the form
        // is hidden; the form adds its own bottom margin when shown.
        invoiceCbLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, PayUtils.getPXWidth(mActivity, 50));
        invoiceCb.setLayoutParams(invoiceCbLp);
        invoiceCb.setText(PayUtils.getWords("ask_for_invoice"));
        invoiceCb.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
        invoiceCb.setTextColor(Color.rgb(0x95, 0x95, 0x95));
        Drawable cbDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "checkbox_style");
        cbDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 35), PayUtils.getPXHeight(mActivity, 35));//必须设置图片大小，否则不显示
        invoiceCb.setCompoundDrawables(cbDrawable, null, null, null);
        // The platform's own check mark is replaced by a transparent drawable, so only the
        // drawable set on the left shows as the box.
        invoiceCb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        invoiceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the form and relabels the button; unchecking hides it again but
                // keeps the typed text, which is still there if the box is checked again.
                needInvoice = isChecked;
                if (isChecked) {
                    payBtn.setText(PayUtils.getWords("back_after_invoice"));
                    invoiceLL.setVisibility(View.VISIBLE);
                } else {
                    payBtn.setText(PayUtils.getWords("back_to_game"));
                    invoiceLL.setVisibility(View.GONE);
                }
            }
        });

        //发票信息
        invoiceLL = new LinearLayout(mActivity);
        // Side margins of 75 on both sides give the form the same inset as the button. Its rows
        // therefore take no left margin of their own.
        LinearLayout.LayoutParams invoiceLLLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        invoiceLLLp.setMargins(PayUtils.getPXHeight(mActivity, 75), 0, PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 50));
        invoiceLL.setLayoutParams(invoiceLLLp);
        invoiceLL.setOrientation(LinearLayout.VERTICAL);
        invoiceLL.setGravity(Gravity.CENTER);

        // The fields are created here rather than inside createInputRow, so these fields keep
        // references that the click handler can read.
        nameInput = new EditText(mActivity);
        addressInput = new EditText(mActivity);
        zipInput = new EditText(mActivity);
        // The first input row has no top margin; the next two sit 30 units below the division
        // before them.
        LinearLayout nameLL = createInputRow(PayUtils.getWords("real_name"), PayUtils.getWords("enter_real_name"), nameInput, 0);
        LinearLayout addressLL = createInputRow(PayUtils.getWords("mail_address"), PayUtils.getWords("enter_mail_address"), addressInput, 30);
        LinearLayout zipLL = createInputRow(PayUtils.getWords("zip_code"), PayUtils.getWords("enter_zip_code"), zipInput, 30);

        invoiceLL.addView(nameLL);
        invoiceLL.addView(createDivision());
        invoiceLL.addView(addressLL);
        invoiceLL.addView(createDivision());
        invoiceLL.addView(zipLL);
        invoiceLL.addView(createDivision());
        // The form starts hidden, which matches needInvoice starting false; only the checkbox
        // listener changes either one.
        invoiceLL.setVisibility(View.GONE);

        // Adding order is the vertical order on screen: the button sits above the checkbox, and
        // the form opens below both.
        rootLl.addView(titleRl);
        rootLl.addView(bankNameLl);
        rootLl.addView(bankIdLl);
        rootLl.addView(bankAccountLl);
        rootLl.addView(amountLl);
        rootLl.addView(serviceTimeLl);
        rootLl.addView(transferTimeLl);
        rootLl.addView(payBtn);
        rootLl.addView(invoiceCb);
        rootLl.addView(invoiceLL);

        // For ar_SA, each info row turns right-to-left and its side margin moves from left to
        // right, keeping its scaled top margin. For example, the bank name row, built with left 75
        // and top 65, ends with left 0, top 65 and right 75. Input rows only change direction,
        // since they have no side margin. The EditTexts align their text to the start.
        if (Constant.language.equals("ar_SA")) {
            LinearLayout[] rows = {bankNameLl, bankIdLl, bankAccountLl, amountLl, serviceTimeLl, transferTimeLl};
            for (LinearLayout row : rows) {
                row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
                lp.setMargins(0, lp.topMargin, PayUtils.getPXHeight(mActivity, 75), 0);
            }
            LinearLayout[] inputRows = {nameLL, addressLL, zipLL};
            for (LinearLayout row : inputRows) {
                row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            EditText[] inputs = {nameInput, addressInput, zipInput};
            for (EditText input : inputs) {
                input.setGravity(Gravity.START | Gravity.LEFT);
                input.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
        }

        // The root is cached only at the end, so if a step above throws, mWindow stays null and
        // the next call builds everything again.
        mWindow = rootLl;
        return rootLl;
    }

    //标题 + 内容的一行
    private LinearLayout createInfoRow(String title, String content, int topMargin) {
        // Info rows get a plain TextView and a left inset of 75, already converted to pixels.
        // topMargin is passed in design units, and createRow scales it.
        TextView contentTv = new TextView(mActivity);
        contentTv.setText(content);
        contentTv.setPadding(0, 0, 0, 0);
        return createRow(title, contentTv, PayUtils.getPXHeight(mActivity, 75), topMargin);
    }

    //发票表单中标题 + 输入框的一行
    private LinearLayout createInputRow(String title, String hint, EditText input, int topMargin) {
        // The EditText comes from the caller and gets no left inset, because the form container
        // already has 75 on each side.
        input.setHint(hint);
        input.setHintTextColor(Color.rgb(0xD2, 0xD2, 0xD2));
        input.setSingleLine(true);
        // With no background the field has no default underline. The grey divisions added between
        // rows mark the fields instead.
        input.setBackground(null);
        input.setPadding(0, 0, 0, 0);
        return createRow(title, input, 0, topMargin);
    }

    //标题 + 右侧内容(文字或输入框)的一行
    private LinearLayout createRow(String title, TextView contentTv, int leftMargin, int topMargin) {
        // Each row is horizontal, with a title 300 wide and a content view 520 wide, both at text
        // size 40; 300 + 520 plus the 75 inset fits within 970. leftMargin arrives in pixels,
        // while topMargin is scaled here with getPXWidth.
        LinearLayout rowLl = new LinearLayout(mActivity);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.setMargins(leftMargin, PayUtils.getPXWidth(mActivity, topMargin), 0, 0);
        rowLl.setLayoutParams(rowLp);
        rowLl.setOrientation(LinearLayout.HORIZONTAL);
        rowLl.setGravity(Gravity.CENTER_VERTICAL);

        TextView titleTv = new TextView(mActivity);
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        titleTv.setTextColor(Color.rgb(0x43, 0x43, 0x43));
        titleTv.setPadding(0, 0, 0, 0);

        // EditText is a TextView, so input rows get the same width, size and colour as info rows.
        contentTv.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LinearLayout.LayoutParams.WRAP_CONTENT));
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        contentTv.setTextColor(Color.rgb(0x43, 0x43, 0x43));

        rowLl.addView(titleTv);
        rowLl.addView(contentTv);
        return rowLl;
    }

    private View createDivision() {
        View division = new View(mActivity);
        LinearLayout.LayoutParams divisionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        divisionLp.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
        division.setLayoutParams(divisionLp);
        division.setBackgroundColor(Color.rgb(0xE3, 0xE3, 0xE3));
        return division;
    }

    /**
     * The removal goes through runOnUiThread, so this may be called off the UI thread; on the UI
     * thread it runs at once. mWindow stays set afterwards, so a later showWindow on the same
     * instance adds the cached view again.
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
