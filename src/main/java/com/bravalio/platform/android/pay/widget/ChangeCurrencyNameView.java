/*
 * Shows a full-screen, translucent overlay that lists currency names so the user can pick one, and
 * reports the choice through onSelectedItemListener. The constructor only stores the current name,
 * the list and the listener. showWindow builds the view through createWindow and adds it to the
 * activity's WindowManager as an application panel. Tapping the dimmed backdrop or a list row both
 * go through removeWindow, which detaches the view on the UI thread and clears the cached view. A
 * row tap also passes the chosen name and its index to the listener.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.widget.adapter.CurrencyNameAdapter;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class ChangeCurrencyNameView {
	
	/**
	 * Read from Constant.activity when the object is created, so that activity must already be set
	 * before construction; it hosts both the overlay and its child views.
	 */
	private Activity mActivity = Constant.activity;
	
	private View mWindow;
	
	private String mCurrentCurrencyName;
	
	private ArrayList<String> mCurrentCurrencyNameList = new ArrayList<>();
	
	private onSelectedItemListener mOnSelectedItemListener;
	
	public ChangeCurrencyNameView(final String currentCurrencyName, final ArrayList<String> currencyNameList, final onSelectedItemListener onSelectedItemListener) {
		mCurrentCurrencyName = currentCurrencyName;
		// The list is kept by reference. The adapter and the item-click lookup both index into it,
		// so a reported position matches a name only while the list's contents stay unchanged.
		mCurrentCurrencyNameList = currencyNameList;
		mOnSelectedItemListener = onSelectedItemListener;
	}
	
	/**
	 * Any exception from building or adding the view is caught and dropped, so the caller gets no
	 * signal when the overlay fails to appear.
	 */
	public void showWindow() {
		try {
			View view = createWindow();
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
	        wmParams.gravity = Gravity.CENTER;
	            
			mActivity.getWindowManager().addView(view, wmParams);
		} catch(Exception e) {
		}
	}

	private View createWindow() {
		// Returns the view built by an earlier call. removeWindow resets this field to null, so
		// the first show after a dismissal builds fresh views from the current fields.
		if(mWindow != null) {
			return mWindow;
		}
		
		LinearLayout mInnerLayout = new LinearLayout(mActivity);
		mInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mInnerLayout.setBackgroundColor(Color.parseColor("#80000000"));
		mInnerLayout.setGravity(Gravity.CENTER);
		// The backdrop fills the screen, so a tap outside the list box dismisses the overlay
		// without notifying the listener.
		mInnerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
			}
		});
		LinearLayout mInnerLayout1 = new LinearLayout(mActivity);
		// More than five names gives the box a fixed height of 610 units, so the list scrolls
		// inside it (for example, eight names). Five or fewer, for example three, let the box wrap
		// its content.
		if(mCurrentCurrencyNameList.size() > 5) {
		    mInnerLayout1.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 850), PayUtils.getPXHeight(mActivity, 610)));
		} else{
			mInnerLayout1.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 850), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		mInnerLayout1.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		
		mInnerLayout1.setOrientation(LinearLayout.VERTICAL);
				
		ListView listView = new ListView(mActivity);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setAdapter(new CurrencyNameAdapter(mActivity, mCurrentCurrencyName, mCurrentCurrencyNameList));
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Dismisses first, then looks up the name in the same list the adapter shows. For
				// example, a tap on row 2 passes list.get(2) and 2.
				removeWindow();
				if(mOnSelectedItemListener != null ) {
				    mOnSelectedItemListener.onSelected(mCurrentCurrencyNameList.get(position), position);
				}
			}
		});
		
		mInnerLayout1.addView(listView);
		mInnerLayout.addView(mInnerLayout1);
		mWindow = mInnerLayout;
		
		return mInnerLayout;
	}
	
	private void removeWindow() {
		// Does nothing if the view was never built or has already been removed.
		if(mWindow != null && mActivity != null) {
			// Removal is posted through runOnUiThread so it happens on the UI thread even when
			// called from elsewhere. mWindow is cleared only after the view is detached.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
					mWindow = null;
			}});
		}
	}
	
	public interface onSelectedItemListener {
		public void onSelected(String currencyName, int position);
	}
	
}
