/*
 * Feeds a list view with one row per child of a Menu, building each row from the per-game widget
 * classes. Tapping a row hands that child to the hosting GameHelperDocumentActivity, which must be
 * the activity passed in. The three id constants are read by those widgets as RelativeLayout
 * anchors, so the ids set here and the rules there must agree.
 */
package com.bravalio.platform.android.helper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.helper.Menu;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentMenuAdapter extends BaseAdapter {
	public final static int TEXTVIEW_ID = 1;
	public final static int IMAGEVIEW_HOT_ID = 2;
	public final static int ARROW_IMAGE_VIEW_ID = 3;
	
	private Activity mActivity = null;
	private Menu mMenu = null;
	
	public FragmentMenuAdapter(Activity activity , Menu menu) {
		mActivity = activity;
		mMenu = menu;
	}
	@Override
	public int getCount() {
		return mMenu.getSubObjects().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are found by position inside getView, so no item object or stable id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is not reused; if anything throws, the
		// row returned is null.
		try{
			final DocumentObject object = mMenu.getSubObjects().get(position);
			
			RelativeLayout mainLayout = new MenuAdapterMainLayout(mActivity);
			
			TextView textView = new MenuAdapterTextView(mActivity);
			// Only one marker is stripped: "Help[?]" shows as "Help", and a title holding both
			// markers keeps its "[!]".
			if(object.getTitle().contains("[?]")) {
				textView.setText(object.getTitle().replace("[?]", ""));
			} else if(object.getTitle().contains("[!]")) {
				textView.setText(object.getTitle().replace("[!]", ""));
			} else {
				textView.setText(object.getTitle());
			}
			textView.setId(TEXTVIEW_ID);
			
			ImageView hotImageView = new MenuAdapterHotImageView(mActivity);
			hotImageView.setId(IMAGEVIEW_HOT_ID);
			if(!object.getIsHot()) {
				hotImageView.setVisibility(View.GONE);
			}
			
			// This image gets no id, so no sibling can anchor to it.
			ImageView newImageView = new MenuAdapterNewImageView(mActivity);
			if(!object.getIsNew()) {
				newImageView.setVisibility(View.GONE);
			}
			
			ImageView arrowImageView = new MenuAdapterArrowImageView(mActivity);
			arrowImageView.setId(ARROW_IMAGE_VIEW_ID);
			
			mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					XinydUtils.logD("click:" + object.getTitle() +",class:" + object.getClass());
					((GameHelperDocumentActivity)mActivity).loadDocumentObject(object);
				}
			});
			
			mainLayout.addView(textView);
			mainLayout.addView(hotImageView);
			mainLayout.addView(newImageView);
			mainLayout.addView(arrowImageView);
			
			return mainLayout;
			
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

}
