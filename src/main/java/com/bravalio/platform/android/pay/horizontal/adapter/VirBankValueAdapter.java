/*
 * ListView adapter over four fixed time-range strings that are set in the constructor. getView
 * builds a new TextView for each row, 448×80 design units, with grey 42-unit text and 80 units of
 * left padding. Row 0 gets the "vir_bank_value_one" background and the other rows share
 * "vir_bank_value". The four rows match VirBankKeyAdapter in count and height.
 */
package com.bravalio.platform.android.pay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class VirBankValueAdapter extends BaseAdapter{
	
	/**
	 * Despite its name this list holds the value strings; entries 0 and 1 are equal.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private Activity mActivity;

	public VirBankValueAdapter(Activity context) {
		mActivity = context;
		
		//新增 txt内容
		keys.add("24小時");
		keys.add("24小時");
		keys.add("9:00-15:30");
		keys.add("8:00-17:00");
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new TextView.
		TextView tv = new TextView(mActivity);

		// 448 units wide, narrower than the key adapter's 580, with the same 80-unit height.
		int vbw = 448;
		int vbh = 80;

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(PayUtils.getPXWidth(mActivity, vbw), PayUtils.getPXHeight(mActivity, vbh));
		tv.setLayoutParams(lp);
		tv.setTextColor(Color.rgb(150, 150, 150));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        tv.setText(keys.get(position));
        
        // Only the first row gets its own background; all later rows share one.
        if(position==0){
        	tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_value_one"));
		}
		else{
			tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_value"));
		}
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(PayUtils.getPXWidth(mActivity, 80), 0, 0, 0);

		return tv;
	}
}
