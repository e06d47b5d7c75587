/*
 * Builds the rows of a list that offers currency names, each row with a selected or unselected
 * marker image and a bottom divider. The activity supplies the names and the currently chosen
 * name. getView compares each name with that choice to pick the marker image. When
 * Constant.language is ar_SA, it also flips the row direction and the margins.
 */
package com.bravalio.platform.android.pay.widget.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class CurrencyNameAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Each row's text is compared to this with equals, and only an exact match shows the selected
	 * image.
	 */
	private String mSelected = "";

	public CurrencyNameAdapter(Activity activity, String selected, ArrayList<String> list) {
		super();
		mActivity = activity;
		mSelected = selected;
		// The list reference is stored as given, so getCount and getView read whatever the
		// caller's list holds at the time of each call.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so only the position and getItem tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View lastItemView, ViewGroup parent) {
        final String currencyName = mList.get(position);

		RelativeLayout rlItem = new RelativeLayout(mActivity);
		AbsListView.LayoutParams rlItemPramas = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 120));
		rlItem.setLayoutParams(rlItemPramas);
		rlItem.setBackgroundColor(Color.WHITE);
		// This drawable replaces the white background colour set on the line above.
		rlItem.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));

		// For ar_SA the row is laid out right to left, so the START and END rules below move to
		// the opposite sides.
		if (Constant.language.equals("ar_SA")) {
			rlItem.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		
		TextView currencyNameLabel = new TextView(mActivity);
		RelativeLayout.LayoutParams lpCurrencyName = 
			new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
		lpCurrencyName.addRule(RelativeLayout.CENTER_VERTICAL);
		lpCurrencyName.addRule(RelativeLayout.ALIGN_PARENT_START);
		// setMargins takes absolute left and right values. Under right to left the start edge is
		// on the right, so the 50-unit gap moves to the right margin to stay beside the parent
		// edge the label is aligned to.
		lpCurrencyName.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		if (Constant.language.equals("ar_SA")) {
			lpCurrencyName.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 50), 0);
		}
		currencyNameLabel.setLayoutParams(lpCurrencyName);
		currencyNameLabel.setTextColor(Color.rgb(49, 49, 49));
		// The text size is in pixels from the same scaled-height helper as the row, so text of 42
		// stays in proportion to a row height of 120.
		currencyNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				PayUtils.getPXHeight(mActivity, 42));
		currencyNameLabel.setText(currencyName);

		ImageView ivIsSelected = new ImageView(mActivity);
		RelativeLayout.LayoutParams lpIsSelected = 
				new RelativeLayout.LayoutParams(
						PayUtils.getPXHeight(mActivity, 40), 
						PayUtils.getPXHeight(mActivity, 40)
						);
		lpIsSelected.addRule(RelativeLayout.ALIGN_PARENT_END);
		lpIsSelected.addRule(RelativeLayout.CENTER_VERTICAL);
		// The marker sits at the end edge, so its 50-unit gap is on the right, or on the left
		// under right to left.
		lpIsSelected.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 50), 0);
		if (Constant.language.equals("ar_SA")) {
			lpIsSelected.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		}
		ivIsSelected.setLayoutParams(lpIsSelected);
		if (currencyName.equals(mSelected)) {
			ivIsSelected.setBackgroundDrawable(
					XinydPictureUtils.getDrawableFromResource(mActivity, "select_window_selected"));
		} else {
			ivIsSelected.setBackgroundDrawable(
					XinydPictureUtils.getDrawableFromResource(mActivity, "select_window_unselected"));
		}
		
		View spit = new View(mActivity);
		RelativeLayout.LayoutParams lpSplit = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2);
		lpSplit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		spit.setLayoutParams(lpSplit);
		spit.setBackgroundColor(Color.rgb(229, 229, 229));
		
		rlItem.addView(currencyNameLabel);
		rlItem.addView(ivIsSelected);
		// Only the last row is built without a divider.
		if (position != mList.size() - 1) {
			rlItem.addView(spit); // 最后一个不显示分割线
		}
		return rlItem;
	}

}
