/*
 * A Drawable that strokes one horizontal line, with its color and placement chosen by
 * Constant.gameID; for a game id not listed in draw it paints nothing.
 */
package com.bravalio.platform.android.helpcenter.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class LineDrawable extends Drawable{
	
	private Paint mPaint;
	private Activity mActivity;
	
	/**
	 * width is used directly as the stroke width in pixels. Games 128 and 132 get their own
	 * colors, and every other id, including 93 and 97, gets the default green.
	 */
	public LineDrawable(Activity mActivity ,int width){
		this.mActivity = mActivity;
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);//不填充
		mPaint.setAntiAlias(true);//锯齿不显示
		mPaint.setStrokeWidth(width);

		switch(Constant.gameID){
		case 128:
			mPaint.setColor(Color.rgb(72, 168, 45));
			break;
		case 132:
			mPaint.setColor(0xff3d8fe8);
			break;
		default:
			mPaint.setColor(Color.rgb(19, 138, 22));
			break;
				
		}
	}
	
	/**
	 * The line always starts at x 0. Its y position comes from getPXWidth and its end x from
	 * getPXHeight, each computed for the activity.
	 */
	@Override
	public void draw(Canvas canvas) {
		switch(Constant.gameID){
		case 93:
		case 97:
			canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 135), XinydUtils.getPXHeight(mActivity, 330), XinydUtils.getPXWidth(mActivity, 135), mPaint);
			break;
		case 128:
			canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 116), XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 116), mPaint);
			break;
		case 132:
			canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 116), XinydUtils.getPXHeight(mActivity, 288), XinydUtils.getPXWidth(mActivity, 116), mPaint);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Alpha and color filters are ignored, so the line keeps the paint set up in the constructor.
	 */
	@Override
	public void setAlpha(int alpha) {
		
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
