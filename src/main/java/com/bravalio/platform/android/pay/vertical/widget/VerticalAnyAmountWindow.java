/*
 * Builds and shows a payment confirmation panel as a floating window over the current activity,
 * where the user picks an amount to recharge in the gift bag's currency. The constructor fills the
 * state in a fixed order: the virtual balance first, then the still-needed amount derived from it
 * (initData), then the preset amount list and grid row count (initRows). createWindow reads that
 * state to build the view tree once and caches it in mWindow, and showWindow adds that view to the
 * window manager. Tile click handlers and the custom-amount field share mSelectedTV and
 * mSelectedGear, which the confirm button reads to send the pay request before removing the
 * window.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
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

public class VerticalAnyAmountWindow {

	/**
	 * Payment channel whose preset amount lists are searched in initRows and which is passed to
	 * every pay request.
	 */
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	private Activity mActivity;
	/**
	 * Callback given to every pay request; it refreshes the virtual balance only after a success
	 * that carries non-empty order info, and ignores failure.
	 */
	private PayConstant.onPayResultListener mListener;
	/**
	 * Price minus balance as a decimal string, or "0" when the balance covers the price;
	 * createWindow shows the amount grid only when this parses to non-zero.
	 */
	private String mNeedAmount;
	/**
	 * Amount string sent on confirm, or the marker "other" meaning the value must be read from
	 * customizedText.
	 */
	private String mSelectedGear;
	private String mBalance;
	/**
	 * Tile currently drawn with the selected style; each selection handler first restyles this one
	 * as unselected and then replaces it.
	 */
	private TextView mSelectedTV;
	private View mWindow;
	private EditText customizedText;
	private TextView customizedText_Currency;
	private TextView needAmountTV;
	private TextView balanceTV;
	
	/**
	 * Number of two-column rows in the amount grid; it stays 0 when no preset list matches the
	 * gift bag currency, which leaves the grid empty.
	 */
	private int rows = 0;
	private ArrayList<String> mAmountList = new ArrayList<>();

	/**
	 * View id given to the back arrow so the back label can be placed RIGHT_OF it inside the same
	 * RelativeLayout.
	 */
	private static final int BACK_IMAGE_ID = 1;


	public VerticalAnyAmountWindow(PayMethod _PayMethod, Giftbag _Giftbag, PayConstant.onControlWindowListener listener) {
		mActivity = Constant.activity;
		this.mPayMethod = _PayMethod;
		this.mGiftbag = _Giftbag;
		this.mOnControlWindowListener = listener;
		mListener =  new PayConstant.onPayResultListener() {
			@Override
			public void onSuccessed(String orderInfo) {
				if (!TextUtils.isEmpty(orderInfo)) {
					//刷新一下虚拟币余额
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}

			@Override
			public void onFailed() {}
		};
		// Must run before initData, which derives mNeedAmount from this balance.
		this.mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(_PayMethod, _Giftbag);
		initData(_Giftbag);
		// Must run before createWindow, whose grid loop depends on rows and mAmountList.
		initRows();
	}


	/**
	 * 获取需要弹出多少行的任意档卡
	 */
	private void initRows() {
		// Uses the first preset list whose currency id equals the gift bag's currency id and
		// ignores any later match.
		ArrayList<FixedAmount>	fixedAmountList = mPayMethod.getFixedAmountList();
		if(fixedAmountList==null|| fixedAmountList.size()==0){return;}
		for(int i=0;i<fixedAmountList.size();i++){
			FixedAmount fixedAmount = fixedAmountList.get(i);
			if(fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())){
				mAmountList = fixedAmount.getAmountList();
				mSelectedGear=mAmountList.get(0);
				int size = mAmountList.size();
				// Two extra tiles come before and after the presets: the gift bag price first and
				// the custom-amount field last.
				size += 2;
				// Rows are the tile count divided by two, rounded up; for example 3 presets give 5
				// tiles and 3 rows, and 4 presets give 6 tiles and also 3 rows.
				if (size%2 ==0) {
					rows = size/2;
				} else {
					rows = size/2+1;
				}
				break;
			}
		}
	}
	
	
	/**
	 * 初始化一些数据
	 */
	private void initData(Giftbag _GiftbagInfo) {
		//如果该渠道的虚拟币余额已查询过
		if (!TextUtils.isEmpty(mBalance)) {
			//如果余额足够
			if (Double.parseDouble(mBalance) >= Double.parseDouble(_GiftbagInfo.getGiftbagPrice())) {
				// For example, balance "120" and price "100" give "0", so no amount grid is shown.
				mNeedAmount = "0";
			} else {
				// For example, balance "30" and price "100" give "70.0", since String.valueOf on a
				// double always adds a decimal part.
				mNeedAmount = String.valueOf(Double.parseDouble(_GiftbagInfo.getGiftbagPrice())-Double.parseDouble(mBalance));
			}
		} else {
			// With no known balance, the whole price is needed, e.g. "100" becomes "100.0".
			mNeedAmount = String.valueOf(Double.parseDouble(_GiftbagInfo.getGiftbagPrice()));
		}
	}


	/**
	 * 创建并展示窗口
	 */
	public void showWindow() {
		try {
			View contentView = createWindow();
			// The panel is centered, translucent and keeps the screen on, with its width scaled
			// from 970 design units and its height fitted to the content.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			params.gravity= Gravity.CENTER;
			// The show animation is looked up by name in Constant.resPackageName; getIdentifier
			// returns 0 when no such style exists, which leaves the default animation.
			params.windowAnimations = mActivity.getResources().getIdentifier(
					"window_show_style", "style", Constant.resPackageName);
			// If building or adding the view throws, the exception is caught and the panel is not
			// shown.
			mActivity.getWindowManager().addView(contentView, params);
		} catch (Exception e) {}
	}


	/**
	 * 创建控件
	 */
	public View createWindow() {
		// Later calls return the cached view tree, so the selection state and the listeners of the
		// first build stay in effect.
		if (mWindow != null) {
			return mWindow;
		}

		//最上层的窗口
		LinearLayout mainll = new LinearLayout(mActivity);
		mainll.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT));
		//背景图
		Drawable backgroundDrawable = XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_background");
		mainll.setBackgroundDrawable(backgroundDrawable);
		mainll.setOrientation(LinearLayout.VERTICAL);

		//顶部的一条
		RelativeLayout upRelativeLayout = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams ll_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_lp.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
		upRelativeLayout.setLayoutParams(ll_lp);

		//返回按钮
		RelativeLayout backLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams back_rp=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		back_rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back_rp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayout.setLayoutParams(back_rp);
		// Back removes this panel and then notifies the listener's onOpened, whereas confirm
		// notifies onClosed.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});
		ImageView backImg = new ImageView(mActivity);
		RelativeLayout.LayoutParams backimg_rp = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22),PayUtils.getPXWidth(mActivity, 32));
		backimg_rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backimg_rp.addRule(RelativeLayout.CENTER_VERTICAL);
		backImg.setLayoutParams(backimg_rp);
		Drawable backimg_Bitmap = XinydPictureUtils.getDrawableFromResource(mActivity,"new_purchase_back");
		backImg.setBackgroundDrawable(backimg_Bitmap);
		backImg.setId(BACK_IMAGE_ID);
		TextView back_txt = new TextView(mActivity);
		RelativeLayout.LayoutParams backtxt_rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backtxt_rp.addRule(RelativeLayout.RIGHT_OF,BACK_IMAGE_ID);
		backtxt_rp.addRule(RelativeLayout.CENTER_VERTICAL);
		backtxt_rp.setMargins(PayUtils.getPXHeight(mActivity,16),0,0,0);
		back_txt.setLayoutParams(backtxt_rp);
		back_txt.setText(PayUtils.getWords("back_to_upper"));
		back_txt.setTextColor(Color.rgb(149, 149, 149));
		back_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		backLayout.addView(backImg);
		backLayout.addView(back_txt);


		//标题"确认充值信息"
		TextView titletext = new TextView(mActivity);
		RelativeLayout.LayoutParams title_rp=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		title_rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titletext.setLayoutParams(title_rp);
		titletext.setText(PayUtils.getWords("confirm_pay_info"));
		titletext.setTextColor(Color.rgb(27, 27, 27));
		titletext.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

		upRelativeLayout.addView(backLayout);
		upRelativeLayout.addView(titletext);


		//显示账户余额和还需支付等字样
		LinearLayout countll = new LinearLayout(mActivity);
		LinearLayout.LayoutParams count_ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		count_ll.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
		countll.setLayoutParams(count_ll);

		TextView money_info = new TextView(mActivity);
		money_info.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		money_info.setTextColor(Color.rgb(49, 49, 49));
		money_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		money_info.setText(PayUtils.getWords("current_balance"));

		balanceTV = new TextView(mActivity);
		balanceTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		balanceTV.setTextColor(Color.rgb(49, 49, 49));
		balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		balanceTV.setText(mBalance);
		balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView currency_info = new TextView(mActivity);
		LinearLayout.LayoutParams currency_info_ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currency_info_ll.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		currency_info.setLayoutParams(currency_info_ll);
		currency_info.setTextColor(Color.rgb(49, 49, 49));
		currency_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		currency_info.setText(mGiftbag.getCurrencyName());

		TextView need_amount_info = new TextView(mActivity);
		LinearLayout.LayoutParams need_amount_info_ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		need_amount_info_ll.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
		need_amount_info.setLayoutParams(need_amount_info_ll);
		need_amount_info.setTextColor(Color.rgb(49, 49, 49));
		need_amount_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		need_amount_info.setText(PayUtils.getWords("still_need_pay"));

		needAmountTV = new TextView(mActivity);
		needAmountTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		needAmountTV.setTextColor(Color.rgb(255, 0, 0));
		needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		needAmountTV.setText(mNeedAmount);
		needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView need_currency_info = new TextView(mActivity);
		LinearLayout.LayoutParams need_currency_info_ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		need_currency_info_ll.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		need_currency_info.setLayoutParams(need_currency_info_ll);
		need_currency_info.setTextColor(Color.rgb(49, 49, 49));
		need_currency_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		need_currency_info.setText(mGiftbag.getCurrencyName());

		countll.addView(money_info);
		countll.addView(balanceTV);
		countll.addView(currency_info);
		countll.addView(need_amount_info);
		countll.addView(needAmountTV);
		countll.addView(need_currency_info);

		//加入主界面
		mainll.addView(upRelativeLayout);
		// The balance views are always created but only attached when a balance is known.
		if (!TextUtils.isEmpty(mBalance)) {
			mainll.addView(countll);//如果该渠道未请求过充值信息，则不显示余额
		}
		//分隔线f1f3f4
		View pay_line = new View(mActivity);
		LinearLayout.LayoutParams pay_line_ll = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		pay_line_ll.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
		pay_line.setLayoutParams(pay_line_ll);
		pay_line.setBackgroundColor(Color.rgb(241, 243, 244));
		mainll.addView(pay_line);

		//排除不用添加任意档选择的情况
		if (Double.parseDouble(mNeedAmount)!=0) {
			//**********************准备要用的公共对象***************************
			//用户选中的shape
			GradientDrawable selected_shape = new GradientDrawable();
			selected_shape.setColor(Color.rgb(255, 68, 0));
			// Eight values, an x and a y radius for each of the four corners, all set to 5 scaled
			// units.
			float[] radius = new float[]{PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5),
					PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5)};
			// These two drawable instances are shared by every tile, and selecting a tile only
			// swaps which of them a view uses as background.
			selected_shape.setCornerRadii(radius);

			//未选择的shape
			GradientDrawable notselected_shape = new GradientDrawable();
			notselected_shape.setColor(Color.rgb(241, 243, 244));
			float[] whiteradius = new float[]{PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5),
					PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5)};
			notselected_shape.setCornerRadii(whiteradius);
			//************************************************


			LinearLayout moneyll = new LinearLayout(mActivity);
			LinearLayout.LayoutParams money_ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			money_ll.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
			moneyll.setLayoutParams(money_ll);
			moneyll.setOrientation(LinearLayout.VERTICAL);

			for (int i=0; i<rows; i++) {
				LinearLayout hll_one = new LinearLayout(mActivity);
				LinearLayout.LayoutParams hll_one_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				hll_one_lp.setMargins(0, 0, 0, PayUtils.getPXWidth(mActivity, 40));
				hll_one.setLayoutParams(hll_one_lp);
				hll_one.setOrientation(LinearLayout.HORIZONTAL);
				hll_one.setFocusableInTouchMode(true);

				/***************************画一排的空间**********************************/
				for (int j=i*2; j<(i*2)+2; j++) {
					if (j < mAmountList.size()+2) {
						// The gift bag price tile starts selected, so mSelectedGear is overwritten
						// here with that price, replacing the first preset set in initRows.
						if (j==0) {//第一档
							//第一档为礼包金额
							String amount = mGiftbag.getGiftbagPrice();
							final TextView amountTV = new TextView(mActivity);
							amountTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125)));
							mSelectedTV = amountTV;
							mSelectedGear = amount;
							amountTV.setBackgroundDrawable(selected_shape);
							amountTV.setTextColor(Color.WHITE);
							amountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
							amountTV.setText(amount+" "+mGiftbag.getCurrencyName());
							amountTV.setGravity(Gravity.CENTER);
							amountTV.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Restore the previous selection's style before styling this
									// tile, so only one tile is ever highlighted.
									mSelectedTV.setBackgroundDrawable(notselected_shape);
									mSelectedTV.setTextColor(Color.BLACK);
									amountTV.setBackgroundDrawable(selected_shape);
									amountTV.setTextColor(Color.WHITE);
									mSelectedTV = amountTV;
									mSelectedGear = amount;
									// Leaving custom mode: drop focus from the field, hide its
									// currency label and bring back the hint.
									customizedText.clearFocus();
									customizedText_Currency.setVisibility(View.GONE);
									customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
								}
							});
							hll_one.addView(amountTV);
						} else if (j==mAmountList.size()+1) {//自定义档位
							RelativeLayout rl = new RelativeLayout(mActivity);
							LinearLayout.LayoutParams rl_lp_ll = new LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
							// Odd j means the right-hand column, which gets a 20-unit gap from the
							// left tile.
							if (j%2 != 0) {
								rl_lp_ll.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
							}
							rl.setLayoutParams(rl_lp_ll);

							customizedText = new EditText(mActivity);
							customizedText.setSingleLine();
							// Number input with a decimal point allowed, so values such as 12.5
							// can be typed.
							customizedText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
							RelativeLayout.LayoutParams customizedText_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							customizedText.setLayoutParams(customizedText_lp);
							customizedText.setBackgroundDrawable(notselected_shape);
							customizedText.setTextColor(Color.BLACK);
							customizedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
							//聚焦的时候，获取焦点，清空提示文字，显示选中样式
							customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
							customizedText.setHintTextColor(Color.BLACK);
							customizedText.setPadding(0, 0, 0, 0);
							customizedText.setGravity(Gravity.CENTER);
							customizedText.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// The field is selected on finger up, and the mode is marked
									// with the "other" marker that confirm checks.
									if (event.getAction() == MotionEvent.ACTION_UP) {
										//得到焦点
										mSelectedTV.setBackgroundDrawable(notselected_shape);
										mSelectedTV.setTextColor(Color.BLACK);
										customizedText.setBackgroundDrawable(selected_shape);
										customizedText.setTextColor(Color.WHITE);
										mSelectedTV = customizedText;
										mSelectedGear = "other";
										customizedText_Currency.setVisibility(View.VISIBLE);
										customizedText.setHint("");//清空提示文字
									}
									// Returning false leaves the touch to the EditText itself, so
									// it still gains focus and moves the cursor.
									return false;
								}
							});

							// Currency label overlaid at the right edge of the field, visible only
							// while the custom amount is selected.
							customizedText_Currency = new TextView(mActivity);
							RelativeLayout.LayoutParams customiedtext_currency_rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							customiedtext_currency_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							customiedtext_currency_rl.addRule(RelativeLayout.CENTER_VERTICAL);
							customiedtext_currency_rl.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 20), 0);//与右边缘留出一点间距
							customizedText_Currency.setLayoutParams(customiedtext_currency_rl);
							customizedText_Currency.setTextColor(Color.WHITE);
							customizedText_Currency.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
							customizedText_Currency.setText(mGiftbag.getCurrencyName());
							customizedText_Currency.setPadding(0, 0, 0, 0);
							customizedText_Currency.setGravity(Gravity.CENTER);
							customizedText_Currency.setVisibility(View.GONE);


							rl.addView(customizedText);
							rl.addView(customizedText_Currency);
							hll_one.addView(rl);
						} else {
							// Preset tiles map tile index j to list index j-1, because tile 0 is
							// the gift bag price.
							String amount = mAmountList.get(j-1);
							final TextView amountTV = new TextView(mActivity);
							LinearLayout.LayoutParams amountTV_LP = new LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
							if (j%2 != 0) {
								amountTV_LP.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
							}
							amountTV.setLayoutParams(amountTV_LP);
							amountTV.setBackgroundDrawable(notselected_shape);
							amountTV.setTextColor(Color.BLACK);
							amountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
							amountTV.setText(amount+" "+mGiftbag.getCurrencyName());
							amountTV.setGravity(Gravity.CENTER);
							amountTV.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mSelectedTV.setBackgroundDrawable(notselected_shape);
									mSelectedTV.setTextColor(Color.BLACK);
									amountTV.setBackgroundDrawable(selected_shape);
									amountTV.setTextColor(Color.WHITE);
									mSelectedTV = amountTV;
									mSelectedGear = amount;
									customizedText.clearFocus();
									customizedText_Currency.setVisibility(View.GONE);
									customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
								}
							});
							hll_one.addView(amountTV);
						}
					}
					
				}//***************************画一排的空间结束*****************************************
				
				moneyll.addView(hll_one);
			}

			mainll.addView(moneyll);
		}


		Button confirm_button = new Button(mActivity);
		LinearLayout.LayoutParams confirm_button_ll = new LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
		confirm_button_ll.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
		confirm_button.setLayoutParams(confirm_button_ll);
		confirm_button.setPadding(0, 0, 0, 0);
		Drawable confirm = XinydPictureUtils.getDrawableFromResource(mActivity,"pay_button_background");
		confirm_button.setBackgroundDrawable(confirm);
		confirm_button.setText(PayUtils.getWords("confirm_and_pay"));
		confirm_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		confirm_button.setTextColor(Color.WHITE);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (customizedText != null) {
						customizedText.clearFocus();
					}
					// In custom mode the typed text is parsed; a pay request is sent only when it
					// parses to a value above zero.
					if (mSelectedGear.equals("other")) {//选择了自定义金额
						String amount;
						try {
							double cutomizeAnmout = Double.parseDouble(customizedText.getText().toString());
							// The amount is resent as the double's string form, e.g. "12" becomes
							// "12.0".
							amount = String.valueOf(cutomizeAnmout);
							if (cutomizeAnmout > 0) {
								PayRequestUtils.pay(amount, mPayMethod, mGiftbag, "", mListener);
							}
						} catch (NumberFormatException e) {}
					} else {
						PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);
					}
					// This runs after either branch, including when no request was sent for a
					// custom value.
					removeWindow();
					if (mOnControlWindowListener != null) {
						mOnControlWindowListener.onClosed();
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		});
		mainll.addView(confirm_button);


		mWindow = mainll;
		return mWindow;
	}


	/**
	 * 移除窗口
	 */
	public void removeWindow() {
		// The removal is posted to the UI thread so it can be called from any thread; mWindow is
		// kept, so a later createWindow returns the same view.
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
