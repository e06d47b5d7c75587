/*
 * Builds in code a bank-transfer payment form for one payment method and gift bag. The form shows
 * fixed payee details and has fields for the payer's account, name, bank and transfer date, a
 * donate-or-invoice choice, and a recharge button. The constructor stores the PayMethod and
 * Giftbag and builds the whole view tree at once, and getView hands that tree to the caller to
 * attach to a window. The date picker writes mPayTime, which the recharge handler later reads. The
 * invoice confirm button sends its own Invoice record, separate from the payment.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class HorizontalBankTransferView {
	
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	/**
	 * Read once when the object is created, before the constructor body runs, so later changes to
	 * Constant.activity do not reach this view; every widget and dialog here is created with this
	 * Activity.
	 */
	private Activity mActivity = Constant.activity;
	/**
	 * Root of the built tree; the pay handler removes its root view from the window manager after
	 * submitting.
	 */
	private View mView;
	private EditText cardNumEdit;
	private EditText nameEdit;
	private EditText bankEdit;
	private TextView datePick;
	/**
	 * Seconds since the epoch, as a decimal string, for the date chosen in the picker; null until
	 * a date is picked, and filled with the current time by the pay handler if still empty.
	 */
	private String mPayTime;
	
	/**
	 * charitable and invoice act as an exclusive pair through their click handlers, and together
	 * they decide whether text5 or invoiceLL is shown.
	 */
	private CheckBox charitable;
	private CheckBox invoice;
	private EditText realNameEdit;
	private EditText addressEdit;
	private EditText zipCodeEdit;
	/**
	 * Holds the invoice fields and their confirm button; hidden while charitable is checked.
	 */
	private LinearLayout invoiceLL;
	/**
	 * Shows the invoice tip; visible only while charitable is checked.
	 */
	private TextView text5;
	
	/**
	 * Builds the view right away, so getView returns a non-null tree as soon as construction
	 * finishes.
	 */
	public HorizontalBankTransferView(PayMethod payMethod, Giftbag giftbag){
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		initView();
	}
	
	private void initView() {
		
		// Lets the build run only once; a second call keeps the existing tree and its listeners.
		if (mView != null) {
			return;
		}
		
		// 主容器
		LinearLayout root = new LinearLayout(mActivity);
		// The root stacks the scrolling form above the pay button, so the button stays in view
		// however long the form grows.
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);
		
		// 中間區域
		ScrollView middleLayout = new ScrollView(mActivity);
		// Sizes are given in design units and converted by PayUtils, here 1080 wide and 470 high;
		// the fixed height keeps the pay button below in place.
		middleLayout.setLayoutParams( new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470)));
		middleLayout.setHorizontalScrollBarEnabled(false);
		
		// 中間下區域
		LinearLayout middleLayout2 = new LinearLayout(mActivity);
		// ScrollView takes a single direct child, so all form rows go into this vertical layout.
		middleLayout2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		middleLayout2.setBackgroundColor(Color.WHITE);
		middleLayout2.setOrientation(LinearLayout.VERTICAL);
		
		
		TextView text1 = new TextView(mActivity);
		text1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text1.setTextColor(Color.rgb(49, 49, 49));
		// getPXHeight returns a pixel value, hence COMPLEX_UNIT_PX, so text size follows screen
		// height rather than the user's font scale.
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_one");
		// setCompoundDrawables draws nothing unless bounds are set first; the icon is a 42-unit
		// square to match the text size.
		drawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
		text1.setCompoundDrawables(drawable, null, null, null);
		text1.setText(PayUtils.getWords("bank_text1"));
		text1.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		text1.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView text2 = new TextView(mActivity);
		LayoutParams text2LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text2LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		text2.setLayoutParams(text2LayoutParams);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		text2.setTextColor(Color.rgb(150, 150, 150));
		// Html.fromHtml lets the label keep the view's gray while the value inside the font tag is
		// drawn in orange.
		text2.setText(Html.fromHtml(PayUtils.getWords("bank_name")+" <font color='#f77b39'>"+PayUtils.getWords("bank_name_content")+"</font>"));
		
		TextView text3 = new TextView(mActivity);
		LayoutParams text3LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text3LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 10), 0, 0);
		text3.setLayoutParams(text3LayoutParams);
		text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		text3.setTextColor(Color.rgb(150, 150, 150));
		// The payee code, account number and account name below are literals in code, not looked
		// up through PayUtils.getWords, so changing them means editing these lines.
		text3.setText(Html.fromHtml(PayUtils.getWords("bank_code")+" <font color='#f77b39'>822</font>"));
		
		TextView text4 = new TextView(mActivity);
		LayoutParams text4LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text4LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 10), 0, 0);
		text4.setLayoutParams(text4LayoutParams);
		text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		text4.setTextColor(Color.rgb(150, 150, 150));
		text4.setText(Html.fromHtml(PayUtils.getWords("bank_account")+" <font color='#f77b39'>1234-5678-9012</font>"));
		
		TextView accountNameText = new TextView(mActivity);
		LayoutParams accountNameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountNameLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 10), 0, 0);
		accountNameText.setLayoutParams(accountNameLayoutParams);
		accountNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		accountNameText.setTextColor(Color.rgb(150, 150, 150));
		accountNameText.setText(Html.fromHtml(PayUtils.getWords("account_name")+" <font color='#f77b39'>"+"範例商行"+"</font>"));
		
		TextView text6 = new TextView(mActivity);
		LayoutParams text6LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text6LayoutParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		text6.setLayoutParams(text6LayoutParams);
		text6.setTextColor(Color.rgb(49, 49, 49));
		text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		Drawable drawable2 = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_two");
		drawable2.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
		text6.setCompoundDrawables(drawable2, null, null, null);
		text6.setText(PayUtils.getWords("confirm_pay_info"));
		text6.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		text6.setGravity(Gravity.CENTER_VERTICAL);
		
		cardNumEdit = new EditText(mActivity);
		// This one LayoutParams instance is reused by datePick, nameEdit and bankEdit, so any
		// change to its size or margins applies to all four fields.
		LayoutParams cardNumEditLayoutParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 1028), PayUtils.getPXHeight(mActivity, 120));
		cardNumEditLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		cardNumEdit.setLayoutParams(cardNumEditLayoutParams);
		cardNumEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		cardNumEdit.setHint(PayUtils.getWords("enter_account_num"));
		cardNumEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		cardNumEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		cardNumEdit.setSingleLine(true);
		
		// A TextView rather than an EditText, so the date can only be set through the picker
		// dialog.
		datePick = new TextView(mActivity);
		datePick.setLayoutParams(cardNumEditLayoutParams);
		datePick.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		datePick.setGravity(Gravity.CENTER_VERTICAL);
		datePick.setTextColor(Color.rgb(49, 49, 49));
		datePick.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		datePick.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		datePick.setHint(PayUtils.getWords("pay_time"));
		datePick.setOnClickListener(new  OnClickListener(){

			@Override
			public void onClick(View v) {
				// Seeds the dialog with today's date and is reused in onDateSet, where only year,
				// month and day are replaced and the current time of day is kept.
				final Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog= new DatePickerDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
						XinydUtils.logE("您选择了："+year+"年"+month+"月"+dayOfMonth+"日");
						// DatePicker months are zero-based, so month 2 is shown as 3; month and
						// day are not zero-padded.
						String time = year+"-"+(month+1)+"-"+dayOfMonth;
						datePick.setText(time);
						// 使用所選日期作為付款時間
						calendar.set(year, month, dayOfMonth);
						// Dividing by 1000 truncates to whole seconds; the hour, minute and second
						// come from when the picker was opened, because calendar's time fields are
						// never reset.
						mPayTime = String.valueOf((calendar.getTimeInMillis() /1000));
					}
					
				}, 
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
			
		});
		
		nameEdit = new EditText(mActivity);
		nameEdit.setLayoutParams(cardNumEditLayoutParams);
		nameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		nameEdit.setHint(PayUtils.getWords("enter_pay_name"));
		nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		nameEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		nameEdit.setSingleLine(true);
		
		bankEdit = new EditText(mActivity);
		bankEdit.setLayoutParams(cardNumEditLayoutParams);
		bankEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		bankEdit.setHint(PayUtils.getWords("enter_pay_bank"));
		bankEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		bankEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		bankEdit.setSingleLine(true);

		TextView text7 = new TextView(mActivity);
		LayoutParams text7LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text7LayoutParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		text7.setLayoutParams(text7LayoutParams);
		text7.setTextColor(Color.rgb(49, 49, 49));
		text7.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		Drawable drawable3 = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_three");
		drawable3.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
		text7.setCompoundDrawables(drawable3, null, null, null);
		text7.setText(PayUtils.getWords("operation_instructions"));
		text7.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		text7.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView text8 = new TextView(mActivity);
		LayoutParams text8LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text8LayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		text8.setLayoutParams(text8LayoutParams);
		text8.setTextColor(Color.rgb(150, 150, 150));
		text8.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		text8.setText(PayUtils.getWords("bank_tip"));
		
		LinearLayout text9Layout = new LinearLayout(mActivity);
		// Shares text8's LayoutParams instance, so this row gets the same left and top margins as
		// the tip above it.
		text9Layout.setLayoutParams(text8LayoutParams);
		text9Layout.setOrientation(LinearLayout.HORIZONTAL);
		charitable = new CheckBox(mActivity);
		charitable.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		charitable.setTextColor(Color.rgb(150, 150, 150));
		charitable.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		charitable.setText(PayUtils.getWords("donations"));
		// Starting checked matches the start state set further down, where text5 is visible and
		// invoiceLL is hidden.
		charitable.setChecked(true);
		charitable.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before this runs; forcing true keeps it checked when
				// clicked a second time, so the pair behaves like radio buttons.
				charitable.setChecked(true);
				// invoice, text5 and invoiceLL are assigned later in initView; they are set before
				// any click can arrive, because clicks only come after the build.
				invoice.setChecked(false);
				if (text5.getVisibility() == View.GONE) {
					text5.setVisibility(View.VISIBLE);
				}
				if (invoiceLL.getVisibility() == View.VISIBLE) {
					invoiceLL.setVisibility(View.GONE);
				}
			}
		});
		
		invoice = new CheckBox(mActivity);
		LayoutParams invoiceLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		invoiceLayoutParams.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		invoice.setLayoutParams(invoiceLayoutParams);
		invoice.setTextColor(Color.rgb(150, 150, 150));
		invoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		invoice.setText(PayUtils.getWords("ask_for_invoice"));
		invoice.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Mirror of the charitable handler: shows the invoice fields and hides the
				// donation tip.
				charitable.setChecked(false);
				invoice.setChecked(true);
				if (text5.getVisibility() == View.VISIBLE) {
					text5.setVisibility(View.GONE);
				}
				if (invoiceLL.getVisibility() == View.GONE) {
					invoiceLL.setVisibility(View.VISIBLE);
				}
			}
		});
		
		text5 = new TextView(mActivity);
		LayoutParams text5LayoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text5LayoutParams2.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		text5.setLayoutParams(text5LayoutParams2);
		text5.setTextColor(Color.rgb(150, 150, 150));
		text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		text5.setText(PayUtils.getWords("invoice_tip"));
		text9Layout.addView(charitable);
		text9Layout.addView(invoice);
		
		//invoice LinearLayout
		invoiceLL = new LinearLayout(mActivity);
		// Shares text5's LayoutParams, so the invoice block lines up where the tip it replaces
		// sat.
		invoiceLL.setLayoutParams(text5LayoutParams2);
		invoiceLL.setOrientation(LinearLayout.VERTICAL);
		
		//真實姓名/名稱
		realNameEdit = new EditText(mActivity);
		// Zero left margin because invoiceLL already carries the 52-unit indent; the address and
		// zip code fields share this instance.
		LayoutParams realNameEditLayoutParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 1028), PayUtils.getPXHeight(mActivity, 120));
		realNameEditLayoutParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		realNameEdit.setLayoutParams(realNameEditLayoutParams);
		realNameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		realNameEdit.setHint(PayUtils.getWords("enter_real_name"));
		realNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		realNameEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		realNameEdit.setSingleLine(true);
		
		//地址
		addressEdit = new EditText(mActivity);
		addressEdit.setLayoutParams(realNameEditLayoutParams);
		addressEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		addressEdit.setHint(PayUtils.getWords("enter_mail_address"));
		addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		addressEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		addressEdit.setSingleLine(true);
		
		//郵遞區號
		zipCodeEdit = new EditText(mActivity);
		zipCodeEdit.setLayoutParams(realNameEditLayoutParams);
		zipCodeEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		zipCodeEdit.setHint(PayUtils.getWords("enter_zip_code"));
		zipCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		zipCodeEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		zipCodeEdit.setSingleLine(true);
		
		//Button
		Button confirmInvoiceBtn = new Button(mActivity);
		LayoutParams invoiceBtnLayoutParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 520), PayUtils.getPXHeight(mActivity, 140));
		invoiceBtnLayoutParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		confirmInvoiceBtn.setLayoutParams(invoiceBtnLayoutParams);	
		confirmInvoiceBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "invoice_button_bg"));
		confirmInvoiceBtn.setText(PayUtils.getWords("confirm"));
		confirmInvoiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		confirmInvoiceBtn.setTextColor(Color.rgb(255, 68, 0));
		confirmInvoiceBtn.setPadding(0,0,0,0);
		confirmInvoiceBtn.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The invoice record takes its account from the payment form's cardNumEdit, so
				// that field must also be filled before confirming an invoice.
				String bankAccount = cardNumEdit.getText().toString();
				String realname = realNameEdit.getText().toString();
				String address = addressEdit.getText().toString();
				String areaCode = zipCodeEdit.getText().toString();
				// Checks run in field order and stop at the first empty field with one toast;
				// whitespace-only text passes, since TextUtils.isEmpty checks only null and
				// length.
				if (TextUtils.isEmpty(bankAccount)) {
					XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_name_not_empty"));
					return;
				}
				
				if (TextUtils.isEmpty(realname)) {
					XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
					return;
				}
				
				if (TextUtils.isEmpty(address)) {
					XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
					return;
				}
				
				if (TextUtils.isEmpty(areaCode)) {
					XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
					return;
				}
				
				Invoice invoice = new Invoice();
				// The type is sent as the string "2"; this handler builds no other invoice type.
				invoice.setInvoiceType("2");
				invoice.setBankAccount(bankAccount);
				invoice.setRealName(realname);
				invoice.setAddress(address);
				invoice.setAreaCode(areaCode);
				
				// Sent on its own: it neither starts a payment nor closes the view, and each press
				// sends another record.
				PayRequestUtils.recordInvoiceInfo(invoice);
			}});
		invoiceLL.addView(realNameEdit);
		invoiceLL.addView(addressEdit);
		invoiceLL.addView(zipCodeEdit);
		invoiceLL.addView(confirmInvoiceBtn);
		// Hidden at the start to match the default donation choice.
		invoiceLL.setVisibility(View.GONE);
		
		// The order of these addView calls sets the on-screen order from top to bottom.
		middleLayout2.addView(text1);
		middleLayout2.addView(text2);
		middleLayout2.addView(text3);
		middleLayout2.addView(text4);
		middleLayout2.addView(accountNameText);
		middleLayout2.addView(text6);
		middleLayout2.addView(cardNumEdit);
		middleLayout2.addView(datePick);
		middleLayout2.addView(nameEdit);
		middleLayout2.addView(bankEdit);
		middleLayout2.addView(text7);
		middleLayout2.addView(text8);
		middleLayout2.addView(text9Layout);
		middleLayout2.addView(text5);
		middleLayout2.addView(invoiceLL);
		
		middleLayout.addView(middleLayout2);
		
		Button payBtn = new Button(mActivity);
		LayoutParams payBtnLayoutParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
		payBtnLayoutParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		payBtn.setLayoutParams(payBtnLayoutParams);	
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("recharge"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		payBtn.setTextColor(Color.WHITE);
		payBtn.setPadding(0,0,0,0);
		payBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The try is needed because JSONObject.put declares the checked JSONException; any
				// exception here, including one from pay or from removing the window, is logged
				// and the form stays open.
				try {
					String cardNo = cardNumEdit.getText().toString();
					String name = nameEdit.getText().toString();
					String bankName = bankEdit.getText().toString();
					
					// The first empty field wins, checked as account, then name, then bank; the
					// date is optional.
					if (TextUtils.isEmpty(cardNo)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_account_not_empty"));
						return;
					}
					
					if (TextUtils.isEmpty(name)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
						return;
					}
					
					if (TextUtils.isEmpty(bankName)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_name_not_empty"));
						return;
					}
					
					// With no date picked, the payment time is the moment of pressing, in seconds,
					// and it stays stored in mPayTime for later presses.
					if (TextUtils.isEmpty(mPayTime)) {
						mPayTime = String.valueOf(System.currentTimeMillis()/1000);
					}
					
					JSONObject extraData = new JSONObject();
					extraData.put("bank_account", cardNo);
					extraData.put("name", name);
					extraData.put("bank_name", bankName);
					extraData.put("pay_time", mPayTime);
					// The four values travel as one JSON string; the last argument is passed as
					// null.
					PayRequestUtils.pay(mPayMethod, mGiftbag, extraData.toString(),null);
					// Removes the window holding this form, so the caller must have added the view
					// through the window manager; this runs only after pay returns, and a failure
					// here goes to the catch.
					mActivity.getWindowManager().removeView(mView.getRootView());
					
				} catch (Exception e) {
					XinydUtils.logE(e.getMessage());
					e.printStackTrace();
				}
			}
		});
		
		root.addView(middleLayout);
		root.addView(payBtn);

		// Assigned last, so mView stays null if any step above throws.
		mView = root;
	}
	
	/**
	 * Returns the tree built in the constructor, the same instance on every call.
	 */
	public View getView() {
		return mView;
	}

}
