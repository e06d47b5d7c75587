/*
 * Shows a looping loading spinner: an asset bitmap stretched over the drawable's bounds, with two
 * thin rounded bars drawn on top and turned by the current angle. Every bounds change builds a new
 * ObjectAnimator that drives the "angle" property from 0 to 360 over 3 seconds, linearly and
 * without end, and each frame calls invalidateSelf so draw repaints. The animator only exists
 * after the first bounds change, so start and stop need that call to have happened first.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSLoadingDrawable extends Drawable implements Animatable {
    /**
     * Null until onBoundsChange runs; isRunning checks for null, but start and stop do not.
     */
    private ValueAnimator animator;

    /**
     * ObjectAnimator finds this setter by the property name "angle", so renaming it stops the
     * animation.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
    int angle = 0;
    Rect targetRect = new Rect();

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        targetRect.set(bounds);
        // The old animator is ended before it is replaced, so it does not keep calling setAngle
        // and invalidating.
        if (isRunning()) {
            stop();
        }
        int duration = 3000;
        animator = ObjectAnimator.ofInt(this, "angle", 0, 360);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        start();
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = XinydPictureUtils.getBitmapFromAssets("grand_chat_loading_bg.png");

    public void draw(Canvas canvas) {
        Rect rect1 = new Rect(0,0, this.bitmap.getWidth(), this.bitmap.getHeight());
        canvas.drawBitmap(this.bitmap, rect1, targetRect, this.mPaint);

        canvas.save();
        mPaint.setColor(0xff775c4a);
        RectF rectF;
        // A 4 px wide bar centred on right/2, from the top to just past the middle; for bounds
        // 0,0,100,100 it is 48,0,52,51.
        rectF = new RectF(targetRect.right/2 - 2, 0, targetRect.right/2 + 2, targetRect.bottom/2 + 1);
        canvas.restore();
        // The pivot uses right/2 for both x and y; this bar is drawn at twice the angle.
        canvas.rotate(angle * 2,targetRect.right/2,targetRect.right/2);
        // A corner radius as large as the full width gives the thin bar fully rounded ends.
        canvas.drawRoundRect(rectF, targetRect.right, targetRect.right, mPaint);
        canvas.save();


        canvas.restore();
        // This rotation is added to the earlier angle*2 turn, so the second bar ends up turned by
        // three times the angle.
        canvas.rotate(angle, targetRect.right/2, targetRect.right/2);
        // Same bar, but it starts at bottom/10; with 100 px bounds that is 48,10,52,51.
        canvas.drawRoundRect(new RectF(targetRect.right/2 - 2, targetRect.bottom/10,
                targetRect.right/2 + 2, targetRect.bottom/2 + 1),
                targetRect.right, targetRect.right, mPaint);
        canvas.save();
    }

    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
