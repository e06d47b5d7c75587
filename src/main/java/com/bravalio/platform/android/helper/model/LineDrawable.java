/*
 * Draws one horizontal stroked line whose color and position depend on Constant.gameID. The
 * constructor prepares a single Paint with stroke style, anti-aliasing, the given width and a
 * per-id color, and draw reads gameID again to pick the line's y position and length.
 */
package com.bravalio.platform.android.helper.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class LineDrawable extends Drawable {

    private Paint mPaint;
    private Activity mActivity;

    /**
     * width goes to setStrokeWidth as is, so unlike the coordinates in draw it is not passed
     * through XinydUtils; 132 gets an ARGB literal and every other id an opaque Color.rgb value.
     */
    public LineDrawable(Activity activity, int width) {
        mActivity = activity;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);//描边
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStrokeWidth(width);//设置画笔的宽度
        switch (Constant.gameID) {
            case 132:
                mPaint.setColor(0xFF3D8FE8);
                break;
            case 128:
                mPaint.setColor(Color.rgb(72, 168, 45));
                break;
            default:
                mPaint.setColor(Color.rgb(19, 138, 22));
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Start and end y are the same value, so the line is horizontal, running from x = 0 to the
        // getPXHeight length; ids without a case draw nothing even though the constructor gave
        // them a color.
        switch (Constant.gameID) {
            case 93:
            case 97:
                canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 135), XinydUtils.getPXHeight(mActivity, 330), XinydUtils.getPXWidth(mActivity, 135), mPaint);
                break;
            case 132:
                canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 116), XinydUtils.getPXHeight(mActivity, 288), XinydUtils.getPXWidth(mActivity, 116), mPaint);
                break;
            case 128:
                canvas.drawLine(0, XinydUtils.getPXWidth(mActivity, 116), XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 116), mPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
