/*
 * Fills a list with one row for each child document of a HelpDocumentMenu. Each row shows the
 * title without its "[?]" or "[!]" marker, a hot badge and a new badge (each shown only for
 * articles with that flag set), and an arrow. Clicking a row passes its document to the hosting
 * GameHelpCenterActivity's loadDocumentObject. Rows read the menu's list live, so the count and
 * content follow whatever the list holds when the view asks.
 */
package com.bravalio.platform.android.helpcenter.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentMenu;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.utils.XinydUtils;

public class HelpCenterFragmentMenuAdapter extends BaseAdapter{
	/**
	 * Ids given to the title, hot badge and arrow of every row. The new badge gets no id.
	 */
	public final static int TEXTVIEW_ID = 1;
	public final static int IMAGEVIEW_HOT_ID = 2;
	public final static int ARROW_IMAGE_VIEW_ID = 3;
	
	private Activity mActivity;
	
	private HelpDocumentMenu mMenu;
	
	public HelpCenterFragmentMenuAdapter(Activity activity, HelpDocumentMenu menu) {
		mActivity = activity;
		mMenu = menu;
	}
	
	@Override
	public int getCount() {
		// The row count is the menu list's current size, so the menu and its list must be
		// non-null.
		return mMenu.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			XinydUtils.logE("HelpCenter: menu size " + mMenu.getList().size());
			// Menu list entries are cast to HelpDocument. An entry of another type throws
			// ClassCastException, which the catch below handles.
			final HelpDocument document = (HelpDocument) mMenu.getList().get(position);
			View view = null;
			
			RelativeLayout mainLayout = new MenuAdapterMainLayout(mActivity);
			
			TextView textView = new MenuAdapterTextView(mActivity);
			// Only one marker kind is stripped, but replace removes every copy of it. For example,
			// "[?]A[?]B" shows "AB", while "[?]A[!]B" shows "A[!]B".
			if (document.getTitle().contains("[?]")) {
				textView.setText(document.getTitle().replace("[?]", ""));
			} else if (document.getTitle().contains("[!]")) {
				textView.setText(document.getTitle().replace("[!]", ""));
			} else {
				textView.setText(document.getTitle());
			}
			textView.setId(TEXTVIEW_ID);			
			
			ImageView hotImage = new MenuAdapterHotImageView(mActivity);
			hotImage.setId(IMAGEVIEW_HOT_ID);
			// Menus (format "dir") never show the badge. An article shows it only when its is_hot
			// flag was 1.
			if (!document.isArticle() || !document.getArticle().getIsHot()) {
				hotImage.setVisibility(View.GONE);
			}
			
			ImageView newImage = new MenuAdapterNewImageView(mActivity);
			if (!document.isArticle() || !document.getArticle().getIsNew()) {
				newImage.setVisibility(View.GONE);
			}
			
			ImageView arrowView = new MenuAdapterArrowImageView(mActivity);
			arrowView.setId(ARROW_IMAGE_VIEW_ID);
			
			// The listener captures this row's document. The cast means mActivity must be a
			// GameHelpCenterActivity, or clicks throw.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XinydUtils.logE("click:"+document.getTitle() + ",class:" + String.valueOf(document.getClass()));
					((GameHelpCenterActivity)mActivity).loadDocumentObject(document);
				}
			});
			
			// Children are added in a fixed order: title, hot, new, arrow.
			mainLayout.addView(textView);
			mainLayout.addView(hotImage);
			mainLayout.addView(newImage);
			mainLayout.addView(arrowView);
			view = mainLayout;
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
