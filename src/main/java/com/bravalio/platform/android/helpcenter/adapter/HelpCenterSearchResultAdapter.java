/*
 * Fills a list with one row for each HelpDocument in a flat search-result list. Each row has a
 * title, a hot badge and a new badge (each shown only for flagged articles), and an arrow.
 * Clicking a row hands its document to GameHelpCenterActivity.loadDocumentObject. The adapter
 * keeps the caller's list itself, so later changes to that list show up in getCount and getView.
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
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class HelpCenterSearchResultAdapter extends BaseAdapter{
	public final static int TEXTVIEW_ID = 1;
	public final static int IMAGEVIEW_HOT_ID = 2;
	public final static int ARROW_IMAGE_VIEW_ID = 3;
	
	private Activity mActivity;
	
	private ArrayList<HelpDocument> mDocumentList;

	public HelpCenterSearchResultAdapter(Activity activity, ArrayList<HelpDocument> docList) {
		mActivity = activity;
		mDocumentList = docList;
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null. Its size at call time is the row
		// count.
		return mDocumentList.size();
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
			final HelpDocument document = mDocumentList.get(position);
			View view = null;
			
			RelativeLayout mainLayout = new MenuAdapterMainLayout(mActivity);
			
			TextView textView = new MenuAdapterTextView(mActivity);
			// The title is shown exactly as stored. Any "[?]" or "[!]" marker stays visible here,
			// unlike in the menu adapter.
			textView.setText(document.getTitle());
			textView.setId(TEXTVIEW_ID);			
			
			ImageView hotImage = new MenuAdapterHotImageView(mActivity);
			hotImage.setId(IMAGEVIEW_HOT_ID);
			// Only articles can show the hot and new badges, and only when their JSON flag was 1.
			if (!document.isArticle() || !document.getArticle().getIsHot()) {
				hotImage.setVisibility(View.GONE);
			}
			
			ImageView newImage = new MenuAdapterNewImageView(mActivity);
			if (!document.isArticle() || !document.getArticle().getIsNew()) {
				newImage.setVisibility(View.GONE);
			}
			
			ImageView arrowView = new MenuAdapterArrowImageView(mActivity);
			arrowView.setId(ARROW_IMAGE_VIEW_ID);

			// The click casts mActivity to GameHelpCenterActivity. The adapter must be created
			// with that activity for clicks to work.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XinydUtils.logE("click:"+document.getTitle() + ",class:" + String.valueOf(document.getClass()));
					((GameHelpCenterActivity)mActivity).loadDocumentObject(document);
				}
			});
			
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
