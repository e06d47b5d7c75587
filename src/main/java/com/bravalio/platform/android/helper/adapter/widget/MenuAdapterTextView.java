/*
 * Builds the title text view of a help list row, with its size, font size, color, gravity and
 * background chosen by Constant.gameID; other game ids get a plain TextView. Sizes come from the
 * XinydUtils scaling helpers and are applied in pixels. For games 134, 93 and 97 under "ar_SA",
 * the text is pinned to the right edge and right-aligned, pairing with the arrow moved to the
 * left. The context must be an Activity because it is cast for scaling, assets and resources.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterTextView extends TextView{

	private Activity mActivity = null;
	
	public MenuAdapterTextView(Context context) {
		super(context);
		mActivity = (Activity) context;
		initView();
	}	
	
	private void initView() {
		switch(Constant.gameID) {
		case 134:
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 700), XinydUtils.getPXWidth(mActivity, 167));
			layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 120), 0);
			setLayoutParams(layoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
			setTextColor(0xFF9A978E);
			setGravity(Gravity.CENTER_VERTICAL);
			if(Constant.language.equals("ar_SA")) {
				// The rule is added to the params object already set on the view, so it still
				// applies at the next layout.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}
			setPadding(0, 0, 0, 0);
			setBackgroundColor(Color.TRANSPARENT);
			// The font is loaded from assets for every row built; a missing file throws, and the
			// adapter's catch turns that into a null row.
			setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
			break;
			
		case 132:
			RelativeLayout.LayoutParams layoutParams132 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			setLayoutParams(layoutParams132);
			setBackgroundColor(Color.TRANSPARENT);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
			setTextColor(0xFF333333);
			setGravity(Gravity.CENTER_VERTICAL);
			setMinimumHeight(XinydUtils.getPXHeight(mActivity, 120));
			// setTypeface with a null family keeps the default family and only makes it bold.
			setTypeface(null, Typeface.BOLD);
			break;
			
		case 97:
		case 93:
			RelativeLayout.LayoutParams layoutParams93 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 700),XinydUtils.getPXWidth(mActivity, 130));
			layoutParams93.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 50), 0);
			setLayoutParams(layoutParams93);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setTextColor(Color.rgb(247, 200, 148));
			setGravity(Gravity.CENTER_VERTICAL);
			
			if(Constant.language.equals("ar_SA")) {
				layoutParams93.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}
			setPadding(0, 0, 0, 0);
			setBackgroundColor(Color.TRANSPARENT);
			break;
			
		case 127:
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114)));
			// These paddings are raw pixels, not scaled like the sizes around them.
			setPadding(40, 0, 40, 0);
			setBackgroundColor(Color.TRANSPARENT);
			// setBackground replaces the transparent color set just before.
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "menu_list_background"));
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
			setTextColor(Color.rgb(247, 200, 148));
			setGravity(Gravity.CENTER_VERTICAL);
			setShadowLayer(1, 5, 5, Color.BLACK);
			// Game 127 has no case in MenuAdapterArrowImageView, so the arrow is drawn here as a
			// right compound drawable instead.
			Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "document_list_arrow");
			// setCompoundDrawables draws with the bounds given, so they are set first; the arrow
			// is halved, so a 40 by 60 image is drawn as 20 by 30.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
			setCompoundDrawables(null, null, drawable, null);
			setCompoundDrawablePadding(10);
			break;
			
		case 128:
			RelativeLayout.LayoutParams layoutParams128 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			setLayoutParams(layoutParams128);
			setBackgroundColor(Color.TRANSPARENT);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
			setTextColor(Color.rgb(108, 67, 50));
			setGravity(Gravity.CENTER_VERTICAL);
			setMinimumHeight(XinydUtils.getPXWidth(mActivity, 114));
			break;
			
		case 107:
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 120)));
			setBackgroundColor(Color.TRANSPARENT);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setTextColor(Color.BLACK);
			setGravity(Gravity.CENTER_VERTICAL);
			break;
		}
	}	
}
