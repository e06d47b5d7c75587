/*
 * Builds, entirely in code, a screen for paying by bank transfer to a virtual account, and hands
 * it out through getView. The constructor stores the pay method and gift bag, creates a result
 * listener, then calls initView once to assemble the view tree. The bottom button passes the
 * stored pay method, gift bag and listener to PayRequestUtils.pay. When a non-empty account string
 * comes back, the listener shows it in accountContent on the UI thread. Two checkboxes switch
 * between a notice and an invoice form, and the form's confirm button checks three inputs before
 * handing an Invoice to PayRequestUtils.recordInvoiceInfo.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.horizontal.adapter.VirBankKeyAdapter;
import com.bravalio.platform.android.pay.horizontal.adapter.VirBankValueAdapter;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

/**
 * @Description 获取虚拟帐号
 */

public class HorizontalVirtualBankView {

	/**
	 * Root of the built tree. It is set only as the last step of initView, and once it is non-null
	 * any later initView call returns at once.
	 */
	private View mView;
	
	/**
	 * Taken from the static Constant.activity when the object is created, so that field must
	 * already hold a usable Activity before construction. Every view below is created with this
	 * context.
	 */
	private Activity mActivity = Constant.activity;
	
	/**
	 * Starts empty and is written only by mListener. It is assigned in initView, which runs after
	 * the listener is created but before any button tap can reach the listener.
	 */
	private TextView accountContent;	//虚拟帐号内容
	/**
	 * The three invoice inputs sit inside invoiceLL, so they stay hidden until the invoice
	 * checkbox is chosen. They are read only by the confirm button's handler.
	 */
	private EditText realNameEdit;
	private EditText addressEdit;
	private EditText zipCodeEdit;
	
	/**
	 * Kept unchanged from the constructor and passed to PayRequestUtils.pay on every tap of the
	 * bottom button, together with mGiftbag.
	 */
	private PayMethod mPayMethod;
	
	private Giftbag mGiftbag;
	
	/**
	 * These two act as a radio pair: each click handler checks its own box and clears the other
	 * one. charitable starts checked.
	 */
	private CheckBox charitable;
	private CheckBox invoice;
	
	/**
	 * The checkbox handlers keep these two in opposite states: the notice shows while charitable
	 * is chosen, and the form shows while invoice is chosen.
	 */
	private TextView charitableNotice;
	private LinearLayout invoiceLL;
	
	/**
	 * Receives the outcome of the pay call made by the bottom button. Only a successful result
	 * with a non-empty string changes the screen.
	 */
	private PayConstant.onPayResultListener mListener;
	
	public HorizontalVirtualBankView(PayMethod paymethod, Giftbag g){
		mPayMethod = paymethod;
		mGiftbag = g;
		
		// The listener is created before initView. It refers to accountContent only inside the
		// posted Runnable, which runs after the view exists.
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(final String getVirtualAccount) {
				// A null or empty account is ignored, so whatever accountContent already shows
				// stays on screen.
				if(!TextUtils.isEmpty(getVirtualAccount)){
					// TextView.setText must run on the UI thread, and runOnUiThread makes that
					// hold for whichever thread calls onSuccessed. Constant.activity is read at
					// callback time here, not the mActivity value captured at construction.
					Constant.activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							accountContent.setText(getVirtualAccount);
						}
					});
				}
				
			}
			
			@Override
			public void onFailed() {
				
			}
		};
		initView();
	}
	
	private void initView(){
		// This guard makes a repeated call a no-op, so the tree is never rebuilt and the field
		// references never move to new views.
		if(mView != null){
			return;
		}
		// The root is vertical: a scroll area of fixed size on top, then the get-account button
		// below it and outside the scroll, so the button stays in place while the details scroll.
		LinearLayout ll = new LinearLayout(mActivity);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(mLayoutParams);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scrollView = new ScrollView(mActivity);
		// Sizes are given as numbers that PayUtils turns into pixels, with widths through
		// getPXWidth and heights through getPXHeight. Text sizes use COMPLEX_UNIT_PX with
		// height-derived values, so a 42 becomes the pixel count that getPXHeight returns for 42.
		LinearLayout.LayoutParams mScrollViewLP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470));
		scrollView.setLayoutParams(mScrollViewLP);
		scrollView.setHorizontalScrollBarEnabled(false);
		
		
		LinearLayout detailLL = new LinearLayout(mActivity);
		detailLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		detailLL.setBackgroundColor(Color.WHITE);
		detailLL.setOrientation(LinearLayout.VERTICAL);
		
		TextView tipOneTv = new TextView(mActivity);
		tipOneTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tipOneTv.setTextColor(Color.rgb(49, 49, 49));
		tipOneTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		Drawable tipOneDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_one");
		// setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon would
		// have zero size and not appear. Here it becomes a square as tall as the text size.
		tipOneDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
		tipOneTv.setCompoundDrawables(tipOneDrawable, null, null, null);
		tipOneTv.setText(PayUtils.getWords("bank_text1"));
		tipOneTv.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		tipOneTv.setGravity(Gravity.CENTER_VERTICAL);
		
		
		// Each info row is an indented horizontal pair: a grey label fixed at 300 units wide, then
		// its value. The rows for name, code and time below follow the same pattern with a zero
		// top margin.
		LinearLayout accountLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		accountLL.setLayoutParams(params3);
		accountLL.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView keyTv = new TextView(mActivity);
		keyTv.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
		keyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		keyTv.setTextColor(Color.rgb(150, 150, 150));
		keyTv.setText("付款虛擬帳號");
		
		accountContent = new TextView(mActivity);
		// A fixed 580 by 80 box with centered text. The account string is filled in later by
		// mListener.
		accountContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 580), PayUtils.getPXHeight(mActivity, 80)));
		accountContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		accountContent.setTextColor(Color.rgb(49, 49, 49));
		accountContent.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "virtual_pay_account"));
		accountContent.setGravity(Gravity.CENTER);
		
		accountLL.addView(keyTv);
		accountLL.addView(accountContent);
		
		LinearLayout nameLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params4.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
		nameLL.setLayoutParams(params4);
		nameLL.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView name = new TextView(mActivity);
		name.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		name.setTextColor(Color.rgb(150, 150, 150));
		name.setText("銀行名稱");
		
		TextView value = new TextView(mActivity);
		value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		value.setTextColor(Color.parseColor("#f77b39"));
		value.setText("玉山銀行-民權分行");
		
		nameLL.addView(name);
		nameLL.addView(value);
		
		LinearLayout nameCodeLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params5.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
		nameCodeLL.setLayoutParams(params5);
		nameCodeLL.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView nameCode = new TextView(mActivity);
		nameCode.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
		nameCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		nameCode.setTextColor(Color.rgb(150, 150, 150));
		nameCode.setText("銀行代碼");
		TextView codeValue = new TextView(mActivity);
		codeValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		codeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		codeValue.setTextColor(Color.parseColor("#f77b39"));
		codeValue.setText("808");
		
		nameCodeLL.addView(nameCode);
		nameCodeLL.addView(codeValue);
		
		LinearLayout timeLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params6.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
		timeLL.setLayoutParams(params6);
		timeLL.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView time = new TextView(mActivity);
		time.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		time.setTextColor(Color.rgb(150, 150, 150));
		time.setText("服務時間");
		TextView timeValue = new TextView(mActivity);
		timeValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		timeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		timeValue.setTextColor(Color.parseColor("#f77b39"));
		timeValue.setText("9:00-24:00");
		
		timeLL.addView(time);
		timeLL.addView(timeValue);
		
		// A static grey notice about how long a transfer takes, indented to match the rows above
		// it.
		TextView tipTv = new TextView(mActivity);
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params7.setMargins(PayUtils.getPXWidth(mActivity, 52), 0, 0, 0);
		tipTv.setLayoutParams(params7);
		tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		tipTv.setTextColor(Color.rgb(150, 150, 150));
		tipTv.setText("轉帳成功後約10-30分鐘內自動獲得儲值虛擬幣（超快捷）: 一個字就是【快】。");
		
		TextView tipTwoTv = new TextView(mActivity);
		LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params8.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tipTwoTv.setLayoutParams(params8);
		tipTwoTv.setTextColor(Color.rgb(49, 49, 49));
		tipTwoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		Drawable tipTwoDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_two");
		tipTwoDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
		tipTwoTv.setCompoundDrawables(tipTwoDrawable, null, null, null);
		tipTwoTv.setText("確認匯款信息");
		tipTwoTv.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		tipTwoTv.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView operaNotice = new TextView(mActivity);
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params9.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		operaNotice.setLayoutParams(params9);
		operaNotice.setTextColor(Color.rgb(150, 150, 150));
		operaNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		operaNotice.setText("操作說明\n1.儲值服務時間 :");
		
		// Two ListViews side by side, 580 and 448 units wide and 320 high each. Together they draw
		// a fixed table whose rows come from the key and value adapters.
		LinearLayout tableLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams tableLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tableLLParams.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tableLL.setLayoutParams(tableLLParams);
		tableLL.setOrientation(LinearLayout.HORIZONTAL);
		
		ListView keyLv = new ListView(mActivity);
		keyLv.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 580), PayUtils.getPXHeight(mActivity, 320)));
		keyLv.setDivider(null);
		keyLv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_table"));
		// the table is static, so touches are swallowed
		keyLv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The rows shown in this column come entirely from VirBankKeyAdapter, and the matching
		// column from VirBankValueAdapter.
		VirBankKeyAdapter keyAdapter = new VirBankKeyAdapter(mActivity);
		keyLv.setAdapter(keyAdapter);
		
		ListView valueLv = new ListView(mActivity);
		valueLv.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 448), PayUtils.getPXHeight(mActivity, 320)));
		valueLv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_table"));
		valueLv.setDivider(null);
		// Like the key column, this list eats every touch, so it neither scrolls nor reacts to
		// taps.
		valueLv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		VirBankValueAdapter valueAdapter = new VirBankValueAdapter(mActivity);
		valueLv.setAdapter(valueAdapter);
		
		tableLL.addView(keyLv);
		tableLL.addView(valueLv);
		
		
		TextView modeNotice = new TextView(mActivity);
		LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params10.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		modeNotice.setLayoutParams(params10);
		modeNotice.setTextColor(Color.rgb(150, 150, 150));
		modeNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		modeNotice.setText("2.每次交易由銀行系統自動生成一個新的儲值帳號。每個儲值帳號只能使用一次。\n3.發票處理方式 :");
		
		// params10 is the same LayoutParams object already given to modeNotice, so changing its
		// margins would move both views.
		LinearLayout invoiceTypeLL = new LinearLayout(mActivity);
		invoiceTypeLL.setLayoutParams(params10);
		invoiceTypeLL.setOrientation(LinearLayout.HORIZONTAL);
		
		charitable = new CheckBox(mActivity);
		charitable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		charitable.setTextColor(Color.rgb(150, 150, 150));
		charitable.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		charitable.setText("慈善捐款");
		// The starting state is consistent: charitable is checked, charitableNotice is visible by
		// default, and invoiceLL is hidden further down.
		charitable.setChecked(true);
		charitable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before its OnClickListener runs, so tapping an already
				// checked box would uncheck it. Setting it back to true here keeps exactly one of
				// the pair checked.
				charitable.setChecked(true);
				invoice.setChecked(false);
				// The visibility checks change a view only when it is in the wrong state; the end
				// result matches setting the values directly.
				if(charitableNotice.getVisibility() == View.GONE){
					charitableNotice.setVisibility(View.VISIBLE);
				}
				if(invoiceLL.getVisibility() == View.VISIBLE){
					invoiceLL.setVisibility(View.GONE);
				}
			}
		});
		
		invoice = new CheckBox(mActivity);
		LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params11.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		invoice.setLayoutParams(params11);
		invoice.setTextColor(Color.rgb(150, 150, 150));
		invoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		invoice.setText("索要發票");
		invoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This mirrors the charitable handler: invoice stays checked even when tapped
				// twice, the notice is hidden and the form is shown.
				charitable.setChecked(false);
				invoice.setChecked(true);
				if(charitableNotice.getVisibility() == View.VISIBLE){
					charitableNotice.setVisibility(View.GONE);
				}
				if(invoiceLL.getVisibility() == View.GONE){
					invoiceLL.setVisibility(View.VISIBLE);
				}
			}
		});
		
		charitableNotice = new TextView(mActivity);
		LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params12.setMargins(PayUtils.getPXWidth(mActivity, 52), PayUtils.getPXHeight(mActivity, 25), 0, 0);
		charitableNotice.setLayoutParams(params12);
		charitableNotice.setTextColor(Color.rgb(150, 150, 150));
		charitableNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		charitableNotice.setText("慈善捐助:我們會將您的愛心傳遞給財團法人喜憨兒社會福利基金會，謝謝您！\n網址:http://www.c-are-us.org.tw/");
		
		invoiceTypeLL.addView(charitable);
		invoiceTypeLL.addView(invoice);
		
		// params12 is shared with charitableNotice, so both get the same indent and top margin.
		// Editing one changes the other.
		this.invoiceLL = new LinearLayout(mActivity);
		this.invoiceLL.setLayoutParams(params12);
		this.invoiceLL.setOrientation(LinearLayout.VERTICAL);
		
		realNameEdit = new EditText(mActivity);
		// Each input field is 1080 by 120 units, single line, with a 25-unit left padding so the
		// text does not touch the background's edge.
		LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
		params14.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		realNameEdit.setLayoutParams(params14);
		realNameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		realNameEdit.setHint(PayUtils.getWords("enter_real_name"));
		realNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		realNameEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		realNameEdit.setSingleLine(true);
		
		addressEdit = new EditText(mActivity);
		LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
		params15.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		addressEdit.setLayoutParams(params15);
		addressEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		addressEdit.setHint(PayUtils.getWords("enter_mail_address"));
		addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		addressEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		addressEdit.setSingleLine(true);
		
		zipCodeEdit = new EditText(mActivity);
		LinearLayout.LayoutParams params16 = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
		params16.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		zipCodeEdit.setLayoutParams(params16);
		zipCodeEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		zipCodeEdit.setHint(PayUtils.getWords("enter_zip_code"));
		zipCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		zipCodeEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		zipCodeEdit.setSingleLine(true);
		
		Button invoiceBtn = new Button(mActivity);
		LinearLayout.LayoutParams params17 = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 520), PayUtils.getPXHeight(mActivity, 140));
		params17.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		invoiceBtn.setLayoutParams(params17);
		invoiceBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "invoice_button_bg"));
		invoiceBtn.setText("確認");
		invoiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		invoiceBtn.setTextColor(Color.rgb(255, 68, 0));
		invoiceBtn.setPadding(0, 0, 0, 0);
		invoiceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fields are checked in the order name, address, zip code, and the first empty
				// one gets a toast and stops the handler. TextUtils.isEmpty only catches zero
				// length, so a field of spaces passes. For example, name "A", address "" and zip
				// "100" shows only the address message, and no Invoice is built.
				String realName = realNameEdit.getText().toString();
				String address = addressEdit.getText().toString();
				String zipCode = zipCodeEdit.getText().toString();
				
				if(TextUtils.isEmpty(realName)){
					XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
					return;
				}
				
				if(TextUtils.isEmpty(address)){
					XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
					return;
				}
				
				if(TextUtils.isEmpty(zipCode)){
					XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
					return;
				}
				
				// The Invoice gets type "2" and the three inputs, with the zip code stored through
				// setAreaCode. Nothing here clears the fields or hides the form afterwards, so
				// every further tap sends another Invoice.
				Invoice myInvoice = new Invoice();
				myInvoice.setInvoiceType("2");
				myInvoice.setRealName(realName);
				myInvoice.setAddress(address);
				myInvoice.setAreaCode(zipCode);
				
				PayRequestUtils.recordInvoiceInfo(myInvoice);
			}
		});
		
		this.invoiceLL.addView(realNameEdit);
		this.invoiceLL.addView(addressEdit);
		this.invoiceLL.addView(zipCodeEdit);
		this.invoiceLL.addView(invoiceBtn);
		// The form is hidden from the start so that it matches charitable being the checked
		// default.
		this.invoiceLL.setVisibility(View.GONE);
		
		// The order of these addView calls is the top-to-bottom order on screen. The charitable
		// notice and the invoice form sit last, right under the checkboxes that switch them.
		detailLL.addView(tipOneTv);
		detailLL.addView(accountLL);
		detailLL.addView(nameLL);
		detailLL.addView(nameCodeLL);
		detailLL.addView(timeLL);
		detailLL.addView(tipTv);
		detailLL.addView(tipTwoTv);
		detailLL.addView(operaNotice);
		detailLL.addView(tableLL);
		detailLL.addView(modeNotice);
		detailLL.addView(invoiceTypeLL);
		detailLL.addView(charitableNotice);
		detailLL.addView(this.invoiceLL);
		
		// A ScrollView accepts only one direct child, so all the detail rows are gathered in
		// detailLL first.
		scrollView.addView(detailLL);
		
		Button getVirtualBankBtn = new Button(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
		params.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		getVirtualBankBtn.setLayoutParams(params);
		getVirtualBankBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		getVirtualBankBtn.setText("獲取虛擬帳號");
		getVirtualBankBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		getVirtualBankBtn.setTextColor(Color.WHITE);
		getVirtualBankBtn.setPadding(0, 0, 0, 0);
		getVirtualBankBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty string is passed as the third argument, and the result comes back only
				// through mListener. Every tap makes a fresh call with the same pay method and
				// gift bag.
				PayRequestUtils.pay(mPayMethod, 
						mGiftbag, "", mListener);
			}
		});
		
		ll.addView(scrollView);
		ll.addView(getVirtualBankBtn);
		
		// mView is set last, so the guard at the top of initView only takes effect after the whole
		// tree has been built.
		mView = ll;
	}
	
	/**
	 * This returns the same root instance on every call. An Android View can have only one parent,
	 * so it can be attached to one container at a time.
	 */
	public View getView(){
		return mView;
	}
}
