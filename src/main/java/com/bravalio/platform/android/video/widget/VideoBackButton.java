/*
 * Creates the back button drawn over the video, an image view that sets itself up in its
 * constructor. Only when Constant.gameID is 93 or 97 does it get a size from XinydUtils, a
 * top-left position with margins in a RelativeLayout parent, and its bitmap. For any other value
 * it stays a plain image view with nothing set.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoBackButton extends ImageView {

	private Activity mActivity;
	public VideoBackButton(Context context) {
		super(context);
		// The cast means the view must be built with an Activity context, since the sizing and
		// bitmap helpers are given this field.
		this.mActivity = (Activity)context;
		initView();
	}
	
	private void initView(){
		switch (Constant.gameID) {
		case 93:
		case 97:
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,72), XinydUtils.getPXWidth(mActivity,67));
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnParams.setMargins(XinydUtils.getPXHeight(mActivity,30),
					XinydUtils.getPXHeight(mActivity,30), 0, 0);
			setLayoutParams(btnParams);
			setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity,
					"mafia_video_back_btn"));
		default:
			break;
		}
	}
}
