/*
 * Configures a ListView for document menus according to Constant.gameID, setting full-size or
 * scaled LinearLayout params, dividers, selectors and scrollbar visibility. The isSearchListView
 * flag given to the constructor matters only for IDs 128 and 132, where it removes the left
 * margin. IDs 127, 128 and 132 hide the vertical scrollbar and use a transparent selector and
 * cache color hint, and ID 128 also adds a header row.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentMenuListView extends ListView{

	private Activity	mActivity;
	private Context		mContext;
	/**
	 * Set in the constructor before initView reads it; true removes the left margin in the 128 and
	 * 132 branches.
	 */
	private boolean		mIsSearchListView;
	
	public FragmentMenuListView(Context context, boolean isSearchListView) {
		super(context);
		this.mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) mContext;
		mIsSearchListView = isSearchListView;
		initView();
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 93:
		case 97:
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
		
			setDivider(new ColorDrawable(Color.TRANSPARENT));
			// Divider height is 10 raw pixels here, not scaled by XinydUtils.
			setDividerHeight(10);
			break;
		case 107:
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			setLayoutParams(params2);
				
			setDivider(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_list_line_drawable"));
			setDividerHeight(2);
			break;
		case 127:
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			setLayoutParams(params5);
			
			setVerticalScrollBarEnabled(false);
			setSelector(new ColorDrawable(Color.TRANSPARENT));
			// A transparent cache color hint stops the list from filling its background with a
			// solid color while it scrolls over a backdrop.
			setCacheColorHint(Color.TRANSPARENT);
			break;
		case 128:
			LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 1004), LinearLayout.LayoutParams.MATCH_PARENT);
			// A non-search list is indented by getPXHeight(38) on the left; a search list sits
			// flush.
			if(!mIsSearchListView){
				params6.setMargins(XinydUtils.getPXHeight(mActivity, 38), 0, 0, 0);
			}
			setLayoutParams(params6);

			setVerticalScrollBarEnabled(false);
			setSelector(new ColorDrawable(Color.TRANSPARENT));
			setCacheColorHint(Color.TRANSPARENT);
			setDivider(new ColorDrawable(0xffaa8a5f));
			setDividerHeight(2);

			// An empty ViewStub is added as a header row; with header dividers on by default, the
			// first data row also gets a divider above it.
			addHeaderView(new ViewStub(mActivity));
			break;
		case 132:
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity, 864), LinearLayout.LayoutParams.MATCH_PARENT);
			if(!mIsSearchListView){
				params7.setMargins(XinydUtils.getPXHeight(mActivity, 108), 0, 0, 0);
			}
			setLayoutParams(params7);
			
			setVerticalScrollBarEnabled(false);
			setSelector(new ColorDrawable(Color.TRANSPARENT));
			setCacheColorHint(Color.TRANSPARENT);
			setDivider(new ColorDrawable(0xffd2c9be));
			// Divider thickness is scaled through getPXHeight(7), unlike the fixed 2 and 10 pixel
			// dividers of other IDs.
			setDividerHeight(XinydUtils.getPXHeight(mActivity, 7));
			break;
		case 134:
			LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			setLayoutParams(params8);
			
			// A fully transparent ColorDrawable replaces the theme divider, so no visible line is
			// drawn between rows.
			setDivider(new ColorDrawable(0x00000000));
			break;
		default:
			break;
		}
	}
	
}
