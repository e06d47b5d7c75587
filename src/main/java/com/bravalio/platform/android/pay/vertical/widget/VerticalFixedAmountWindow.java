/*
 * Builds and shows a floating confirmation panel for buying a gift bag, where the user picks one
 * of a fixed set of amounts in the gift bag's currency. The constructor reads the virtual balance
 * for the pay method and works out how much is still owed. It also picks the amount list whose
 * currency matches the gift bag and preselects that list's first entry. createWindow builds the
 * view tree once and caches it in mWindow, showWindow attaches it to the activity's window
 * manager, and removeWindow detaches it on the UI thread. The pay button sends the selected amount
 * through PayRequestUtils.pay and closes the panel, while the back link closes it and reports
 * onOpened.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class VerticalFixedAmountWindow {
	private View mWindow;
	private Activity mActivity;
	private Giftbag mGiftbag;
	private PayMethod mPayMethod;
	private PayConstant.onPayResultListener mListener;
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	/**
	 * View id for the back arrow, so the back text can be placed RIGHT_OF it; it only has to be
	 * unique inside backLayout.
	 */
	private final static int BACK_IMAGE_ID = 1;

	/**
	 * Amount string that will be paid: it starts as the first entry of the matching amount list
	 * and is replaced on each tile click. It stays null when no amount list matches the gift bag's
	 * currency.
	 */
	private String mSelectedGear;
	/**
	 * Amount still owed, as a decimal string; it is "0" when the balance covers the price, and
	 * createWindow parses it to decide whether to show the amount grid.
	 */
	private String mNeedAmount;
	/**
	 * Virtual balance as returned for this pay method; when empty, the balance row is left out and
	 * the full price counts as owed.
	 */
	private String mBalance;

	/**
	 * Number of two-tile rows in the amount grid; it stays 0 when no currency matches, which
	 * leaves the grid with no rows.
	 */
	private int rows = 0;
	private ArrayList<String> mAmountList = new ArrayList<String>();

	private TextView balanceTV;
	private TextView needAmountTV;
	/**
	 * Tile currently drawn as selected, so a click can repaint it grey before highlighting the new
	 * one.
	 */
	private TextView mSelectedTV;

	public VerticalFixedAmountWindow(PayMethod paymethod, Giftbag giftbag,
                                     PayConstant.onControlWindowListener listener) {
		mActivity = Constant.activity;
		mPayMethod = paymethod;
		mGiftbag = giftbag;
		mOnControlWindowListener = listener;
		// A success with a non-empty message triggers a fresh query of the virtual amount;
		// failures are ignored.
		mListener = new PayConstant.onPayResultListener() {

			@Override
			public void onSuccessed(String msg) {
				if (!TextUtils.isEmpty(msg)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}

			@Override
			public void onFailed() {

			}
		};

		// mBalance must be set before initData runs, because initData reads it to compute the owed
		// amount.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod,
				mGiftbag);
		initData(mGiftbag);
		initRows();

	}

	/**
	 * Picks the first FixedAmount whose currency id equals the gift bag's, keeps its amount list,
	 * preselects its first amount and derives the row count; later entries with the same currency
	 * are ignored.
	 */
	private void initRows() {
		ArrayList<FixedAmount> fixedAmountList = mPayMethod
				.getFixedAmountList();
		// With no fixed amounts at all, rows stays 0 and mSelectedGear stays null.
		if (fixedAmountList == null || fixedAmountList.size() == 0) {
			return;
		}
		for (int i = 0; i < fixedAmountList.size(); i++) {
			FixedAmount fixedAmount = fixedAmountList.get(i);
			if (fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())) {
				mAmountList = fixedAmount.getAmountList();
				// An empty matching list makes get(0) throw IndexOutOfBoundsException out of the
				// constructor.
				mSelectedGear = mAmountList.get(0);
				int size = fixedAmount.getAmountList().size();
				// each row holds two amounts
				if ((size % 2) == 0) {
					rows = size / 2;
				} else {
					rows = ((size / 2) + 1);
				}
				return;
			}
		}
	}

	/**
	 * Sets mNeedAmount from price minus balance, clamped at "0". For example, balance "30" and
	 * price "50" give "20.0", balance "60" gives "0", and an empty balance gives "50.0". Both
	 * strings go through Double.parseDouble, so a non-numeric value throws NumberFormatException.
	 */
	private void initData(Giftbag giftbag) {
		if (!TextUtils.isEmpty(mBalance)) {
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag
					.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag
						.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		} else {
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag
					.getGiftbagPrice()));
		}
	}

	/**
	 * Sizes the panel 970 scaled units wide with wrapped height, centered, as an application panel
	 * over the activity. The animation style is looked up by name in the resource package. Any
	 * exception from building or adding the view is swallowed, so a failure leaves nothing on
	 * screen.
	 */
	public void showWindow() {
		try {
			View v = createWindow();
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
					PayUtils.getPXHeight(mActivity, 970),
					LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);

			layoutParams.gravity = Gravity.CENTER;
			layoutParams.windowAnimations = mActivity.getResources()
					.getIdentifier("window_show_style", "style",
							Constant.resPackageName);
			mActivity.getWindowManager().addView(v, layoutParams);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the view tree only once; later calls return the cached mWindow with whatever
	 * selection it already holds.
	 */
	public View createWindow() {

		if (mWindow != null) {
			return mWindow;
		}
		LinearLayout mainLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 970),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleLayout = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 40),
				PayUtils.getPXWidth(mActivity, 55), 0, 0);
		titleLayout.setLayoutParams(titleLayoutParams);

		RelativeLayout backLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayout.setLayoutParams(backLayoutParams);
		// The whole back area (arrow plus text) is clickable; it closes the panel and reports
		// onOpened rather than onClosed.
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

		backImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(backImageParams);
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "new_purchase_back"));
		backImage.setId(BACK_IMAGE_ID);

		TextView backText = new TextView(mActivity);
		RelativeLayout.LayoutParams backTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Relies on backImage having BACK_IMAGE_ID set earlier, so the text sits just right of the
		// arrow.
		backTextParams.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
		backTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backTextParams.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		backText.setLayoutParams(backTextParams);
		backText.setText(PayUtils.getWords("back_to_upper"));
		backText.setTextColor(Color.rgb(149, 149, 149));
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));

		backLayout.addView(backImage);
		backLayout.addView(backText);

		TextView titleTV = new TextView(mActivity);
		RelativeLayout.LayoutParams titleTVParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTVParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleTV.setLayoutParams(titleTVParams);
		titleTV.setText(PayUtils.getWords("confirm_pay_info"));
		titleTV.setTextColor(Color.rgb(27, 27, 27));
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 45));

		titleLayout.addView(backLayout);
		titleLayout.addView(titleTV);

		// One horizontal row: balance label, balance, currency, owed label, owed amount (red) and
		// currency again.
		LinearLayout hasBalanceLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams hasBalanceLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		hasBalanceLayoutParams.setMargins(
				PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 65),
				PayUtils.getPXHeight(mActivity, 75), 0);

		hasBalanceLayout.setLayoutParams(hasBalanceLayoutParams);

		TextView balanceLabelTV = new TextView(mActivity);
		LinearLayout.LayoutParams balanceLabelTVParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		balanceLabelTV.setLayoutParams(balanceLabelTVParams);
		balanceLabelTV.setTextColor(Color.rgb(49, 49, 49));
		balanceLabelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 35));
		balanceLabelTV.setText(PayUtils.getWords("current_balance"));

		balanceTV = new TextView(mActivity);
		LinearLayout.LayoutParams balanceTVParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		balanceTV.setLayoutParams(balanceTVParams);
		balanceTV.setTextColor(Color.rgb(49, 49, 49));
		balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 35));
		balanceTV.setText(mBalance);
		balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView currency1TV = new TextView(mActivity);
		LinearLayout.LayoutParams currency1TVParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currency1TVParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0,
				0);
		currency1TV.setLayoutParams(currency1TVParams);
		currency1TV.setTextColor(Color.rgb(49, 49, 49));
		currency1TV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 35));
		currency1TV.setText(mGiftbag.getCurrencyName());

		TextView needAmountLabelTV = new TextView(mActivity);
		LinearLayout.LayoutParams needAmountLabelTVParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		needAmountLabelTVParams.setMargins(PayUtils.getPXHeight(mActivity, 30),
				0, 0, 0);
		needAmountLabelTV.setLayoutParams(needAmountLabelTVParams);
		needAmountLabelTV.setTextColor(Color.rgb(49, 49, 49));
		needAmountLabelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 35));
		needAmountLabelTV.setText(PayUtils.getWords("still_need_pay"));

		needAmountTV = new TextView(mActivity);
		LinearLayout.LayoutParams needAmountTVParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		needAmountTV.setLayoutParams(needAmountTVParams);
		needAmountTV.setTextColor(Color.RED);
		needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 35));
		needAmountTV.setText(mNeedAmount);
		needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView currency2TV = new TextView(mActivity);
		LinearLayout.LayoutParams currency2TVParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currency2TVParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0,
				0);
		currency2TV.setLayoutParams(currency2TVParams);
		currency2TV.setTextColor(Color.rgb(49, 49, 49));
		currency2TV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 35));
		currency2TV.setText(mGiftbag.getCurrencyName());

		hasBalanceLayout.addView(balanceLabelTV);
		hasBalanceLayout.addView(balanceTV);
		hasBalanceLayout.addView(currency1TV);
		hasBalanceLayout.addView(needAmountLabelTV);
		hasBalanceLayout.addView(needAmountTV);
		hasBalanceLayout.addView(currency2TV);

		mainLayout.addView(titleLayout);
		// The balance views are always built, but the row is only added when a balance string
		// exists.
		if (!TextUtils.isEmpty(mBalance)) {
			mainLayout.addView(hasBalanceLayout);
		}

		// 划分线
		View divider = new View(mActivity);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		dividerParams.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 30),
				PayUtils.getPXHeight(mActivity, 75), 0);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(0xFFF1F3F4);
		mainLayout.addView(divider);
		
		// The amount grid is only built when something is still owed. When the balance covers the
		// price, no grid is shown and the pay button still sends the preselected first amount.
		if (Double.parseDouble(mNeedAmount) != 0) {

			// Both drawables are shared by every tile; a click only swaps which one a tile uses.
			// The eight radii are x/y pairs for the four corners.
			final GradientDrawable selectedDrawable = new GradientDrawable();
			selectedDrawable.setColor(0xFFFF4400);
			selectedDrawable.setCornerRadii(new float[] {
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5) });

			final GradientDrawable notSelectedDrawable = new GradientDrawable();
			notSelectedDrawable.setColor(0xFFF1F3F4);
			notSelectedDrawable.setCornerRadii(new float[] {
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5) });

			// 添加档位
			LinearLayout gearLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams gearLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			gearLayoutParams.setMargins(
					PayUtils.getPXHeight(mActivity, 75),
					PayUtils.getPXWidth(mActivity, 65),
					PayUtils.getPXHeight(mActivity, 75), 0);
			gearLayout.setLayoutParams(gearLayoutParams);
			gearLayout.setOrientation(LinearLayout.VERTICAL);

			// Row i holds amounts at indices 2i and 2i + 1.
			for (int i = 0; i < rows; i++) {
				LinearLayout rowLayout = new LinearLayout(mActivity);
				LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				rowLayoutParams.setMargins(0, 0, 0,
						PayUtils.getPXWidth(mActivity, 40));
				rowLayout.setLayoutParams(rowLayoutParams);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);

				// The size check stops the last row after one tile when the count is odd: with 5
				// amounts, row 2 holds only index 4.
				for (int j = (2 * i); j < (2 * i + 2) && j < mAmountList.size(); j++) {

					final String fixedAmount = mAmountList.get(j);
					final TextView fixedAmountTV = new TextView(mActivity);
					LinearLayout.LayoutParams fixedAmountTVParams = new LinearLayout.LayoutParams(
							PayUtils.getPXHeight(mActivity, 400),
							PayUtils.getPXWidth(mActivity, 125));

					// Odd indices are right-hand tiles and get a left gap from their neighbour.
					if (j % 2 != 0) {
						fixedAmountTVParams.setMargins(
								PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
					}
					fixedAmountTV.setLayoutParams(fixedAmountTVParams);
					// The first entry always matches mSelectedGear, so whenever the grid has rows,
					// mSelectedTV is set before any click can reach the handler below.
					if (fixedAmount.equals(mSelectedGear)) {
						mSelectedTV = fixedAmountTV;
						fixedAmountTV.setBackgroundDrawable(selectedDrawable);
						fixedAmountTV.setTextColor(Color.WHITE);
					} else {
						fixedAmountTV.setBackgroundDrawable(notSelectedDrawable);
						fixedAmountTV.setTextColor(Color.BLACK);
					}
					fixedAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							PayUtils.getPXWidth(mActivity, 40));
					fixedAmountTV.setText(fixedAmount + " "
							+ mGiftbag.getCurrencyName());
					fixedAmountTV.setGravity(Gravity.CENTER);
					fixedAmountTV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The old tile is reset before the new one is highlighted; clicking
							// the already selected tile ends with it still highlighted.
							mSelectedTV
									.setBackgroundDrawable(notSelectedDrawable);
							mSelectedTV.setTextColor(Color.BLACK);

							fixedAmountTV.setBackgroundDrawable(selectedDrawable);
							fixedAmountTV.setTextColor(Color.WHITE);
							mSelectedTV = fixedAmountTV;
							mSelectedGear = fixedAmount;
						}
					});
					rowLayout.addView(fixedAmountTV);
				}
				gearLayout.addView(rowLayout);
			}
			mainLayout.addView(gearLayout);
		}

		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams payBtnParams = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 820),
				PayUtils.getPXWidth(mActivity, 125));
		payBtnParams.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 65), 0,
				PayUtils.getPXWidth(mActivity, 65));
		payBtn.setLayoutParams(payBtnParams);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);

		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The empty string is passed as the fourth argument of the pay request. The
					// panel is removed and onClosed reported only if pay returns normally; if it
					// throws, the trace is printed and the panel stays open.
					PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag,
							"", mListener);
					removeWindow();
					if (mOnControlWindowListener != null) {
						mOnControlWindowListener.onClosed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mainLayout.addView(payBtn);

		mWindow = mainLayout;

		return mainLayout;
	}

	/**
	 * Does nothing before createWindow has run. Removal is posted to the UI thread so it can be
	 * called from any thread. mWindow is kept, so a later createWindow or showWindow reuses the
	 * same view.
	 */
	public void removeWindow() {
		if (mWindow == null)
			return;
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
}
