/*
 * Shows a bitmap with a movable, resizable crop frame over it and cuts that region out as a new
 * bitmap. setBitmap must run first, because touch handling and getCropedImage read the rectangles
 * it builds. setBitmap places the image in view coordinates (mBmpBound) and a centered square
 * frame over it (mBorderBound). A touch-down classifies where the finger is: the center, a corner
 * or, for free-form frames, an edge. Each move then shifts or resizes the frame by the delta since
 * the last event, keeping it within the image. getCropedImage maps the frame back to bitmap
 * pixels, which works because the image is drawn at its own pixel size.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MyCropView extends View {

    /**
     * Origin used for the image only when it exceeds the screen in either dimension; smaller
     * images are centered instead.
     */
    private static final float BMP_LEFT = 0;
    private static final float BMP_TOP = 20f;

    /**
     * The stroke is centered on the frame's edge, so it reaches 3 units outside it; drawBackground
     * leaves exactly that 3-unit gap undimmed.
     */
    private static final float BORDER_LINE_WIDTH = 6f;
    /**
     * Depth of each corner's grab zone, measured inward from the frame edge; twice this value is
     * also the smallest side the resize fixes allow.
     */
    private static float BORDER_CORNER_LENGTH = 200f;
    /**
     * Tolerance around an edge: corner and edge zones reach this far outside the frame, and the
     * move-the-whole-frame zone starts this far inside it.
     */
    private static float TOUCH_FIELD = 60f;

    /**
     * Touch-zone codes stored in touchPos; detectTouchPosition returns the same values as
     * literals, with -1 meaning no zone.
     */
    private static final int POS_TOP_LEFT = 0;
    private static final int POS_TOP_RIGHT = 1;
    private static final int POS_BOTTOM_LEFT = 2;
    private static final int POS_BOTTOM_RIGHT = 3;
    private static final int POS_TOP = 4;
    private static final int POS_BOTTOM = 5;
    private static final int POS_LEFT = 6;
    private static final int POS_RIGHT = 7;
    private static final int POS_CENTER = 8;

    /**
     * Full display size in pixels, read once in init and used only to place the image in
     * setBitmap.
     */
    private float screenWidth;
    private float screenHeight;

    private Bitmap mBmpToCrop;
    private float default_border_rect_width = 0.0f;
    private float default_border_rect_height = 0.0f;

    private Paint mBorderPaint;
    private Paint mBmpPaint;
    private Paint mGuidelinePaint;
    private Paint mBgPaint;

    /**
     * Where the image sits in view coordinates; its size equals the bitmap's pixel size, so an
     * offset from its origin is a bitmap pixel offset.
     */
    private RectF mBmpBound;
    /**
     * Current crop frame in view coordinates; the resize and move steps keep it against the image
     * bounds.
     */
    private RectF mBorderBound;
    private RectF mDefaultBorderBound;
    /**
     * Cached frame size, refreshed after each resize; center dragging and cropping read these
     * instead of the rectangle.
     */
    private float mBorderWidth;
    private float mBorderHeight;

    private PointF mLastPoint = new PointF();

    /**
     * Zone chosen on ACTION_DOWN and kept for the whole drag; -1 matches no case in onActionMove,
     * so moves then do nothing.
     */
    private int touchPos;

    private boolean shouldBeSquare = true;

    public MyCropView(Activity context, boolean shouldBeSquare) {
        super(context);
        this.shouldBeSquare = shouldBeSquare;
        init(context);
    }

    public MyCropView(Activity context) {
        this(context,true);
    }

    private void init(Activity context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        mBmpPaint = new Paint();
        mBmpPaint.setAntiAlias(true);
        mBmpPaint.setFilterBitmap(true);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);

        mGuidelinePaint = new Paint();
        mGuidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        mGuidelinePaint.setStrokeWidth(1.0f);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#B0000000"));
        mBgPaint.setAlpha(150);

    }

    /**
     * Converts the frame to bitmap pixels by subtracting the image origin. Example: an image at
     * (240,760) of size 600x400 with frame (340,760)-(740,1160) gives left 100, top 0, width and
     * height 400. Since 400 is not below the bitmap height of 400, size drops to 390, and a square
     * frame yields a 390x390 crop from (100,0).
     */
    public Bitmap getCropedImage() {
        int left = (int) (mBorderBound.left - mBmpBound.left);
        int top = (int) (mBorderBound.top - mBmpBound.top);
        int width = (int) mBorderWidth;
        int height = (int) mBorderHeight;

        // A region that would run past the right or bottom edge falls back to the full dimension
        // from 0 rather than being trimmed.
        if (left + width > mBmpToCrop.getWidth()) {
            width = mBmpToCrop.getWidth();
            left = 0;
        }
        if (top + height > mBmpToCrop.getHeight()) {
            height = mBmpToCrop.getHeight();
            top = 0;
        }
        // Offsets go negative only when the frame starts left of or above the image origin; they
        // are raised to 0.
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }

         // Square crops use the shorter side; free-form crops keep width and height.
         int size = width > height ? height : width;
         if(size >= mBmpToCrop.getWidth() || size >= mBmpToCrop.getHeight()){
             size -= 10;
         }

        Bitmap result = null;
        try {
            result = Bitmap
                    .createBitmap(mBmpToCrop, left, top, shouldBeSquare ? size : width, shouldBeSquare ? size : height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // createBitmap can return the source itself when the region covers it whole, and recycling
        // it then would destroy the result. In every other case, including a null result after an
        // exception, the source is recycled, and onDraw draws nothing afterwards.
        if (result != mBmpToCrop){
            mBmpToCrop.recycle();
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before setBitmap has run and after getCropedImage has recycled the bitmap.
        if(mBmpToCrop != null && !mBmpToCrop.isRecycled()){
            // A null source rectangle draws the whole bitmap into mBmpBound, which has the
            // bitmap's own size, so the image appears unscaled.
            canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);
            canvas.drawRect(mBorderBound.left, mBorderBound.top,
                    mBorderBound.right, mBorderBound.bottom, mBorderPaint);
            drawGuidlines(canvas);
            // The dimming rectangles stop short of the frame, so drawing them after the frame
            // leaves it uncovered.
            drawBackground(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setLastPosition(event);
                // Stops scrolling parents from taking over the drag once it starts in this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchPos = detectTouchPosition(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                // Storing the point after each move makes every delta relative to the previous
                // event, not to the touch-down.
                setLastPosition(event);
                break;
        }
        // Returning true for every event keeps the view receiving the rest of the gesture.
        return true;
    }

    public void setBitmap(Bitmap bmp) {
        if (bmp == null){
            Log.e("TAG","bitmap is null");
            return;
        }
        this.mBmpToCrop = bmp;
        // The default frame is a square whose side is the bitmap's shorter dimension.
        if (mBmpToCrop.getWidth() >= mBmpToCrop.getHeight()) {
            default_border_rect_width = mBmpToCrop.getHeight();
            default_border_rect_height = mBmpToCrop.getHeight();
        } else {
            default_border_rect_width = mBmpToCrop.getWidth();
            default_border_rect_height = mBmpToCrop.getWidth();
        }
        // init mBmpBound
        mBmpBound = new RectF();
        // 若bmp尺寸大于屏幕
        if (mBmpToCrop.getWidth() > screenWidth || mBmpToCrop.getHeight() > screenHeight) {
            mBmpBound.left = BMP_LEFT;
            mBmpBound.top = BMP_TOP;
            mBmpBound.right = mBmpBound.left + mBmpToCrop.getWidth();
            mBmpBound.bottom = mBmpBound.top + mBmpToCrop.getHeight();
        } else {
            // Centering mirrors right from left, so the width stays the bitmap width. Example: a
            // 1080x1920 screen and a 600x400 bitmap give (240,760)-(840,1160).
            mBmpBound.left = (screenWidth - mBmpToCrop.getWidth()) / 2;
            mBmpBound.top = (screenHeight - mBmpToCrop.getHeight()) / 2;
            mBmpBound.right = screenWidth - mBmpBound.left;
            mBmpBound.bottom = screenHeight - mBmpBound.top;
        }

        // 初始化矩形框的左上角以及右下角坐标
        mDefaultBorderBound = new RectF();
        // Centers the default square within the image; with the example bounds, side 400 gives
        // (340,760)-(740,1160).
        mDefaultBorderBound.left = (mBmpBound.left + mBmpBound.right -
                default_border_rect_width) / 2;
        mDefaultBorderBound.top = (mBmpBound.top + mBmpBound.bottom -
                default_border_rect_height) / 2;
        mDefaultBorderBound.right = mDefaultBorderBound.left + default_border_rect_width;
        mDefaultBorderBound.bottom = mDefaultBorderBound.top + default_border_rect_height;

        // 可操作边框的区域
        mBorderBound = new RectF();
        // Copied field by field, so later edits to the frame leave the default rectangle
        // unchanged.
        mBorderBound.left = mDefaultBorderBound.left;
        mBorderBound.top = mDefaultBorderBound.top;
        mBorderBound.right = mDefaultBorderBound.right;
        mBorderBound.bottom = mDefaultBorderBound.bottom;

        getBorderEdgeLength();

        invalidate();
    }

    /**
     * 获取矩形（cropview）的边长，宽，高
     */
    private void getBorderEdgeLength() {
        mBorderWidth = mBorderBound.width();
        mBorderHeight = mBorderBound.height();
    }

    private void setLastPosition(MotionEvent event) {
        mLastPoint.x = event.getX();
        mLastPoint.y = event.getY();
    }

    /**
     * 检测触摸屏的位置(在cropview内部的位置，即矩形框的边界)
     */
    private int detectTouchPosition(float x, float y) {
        // 触摸点在矩形框内部区域
        if (x > mBorderBound.left + TOUCH_FIELD && x < mBorderBound.right - TOUCH_FIELD && y > mBorderBound.top + TOUCH_FIELD && y < mBorderBound.bottom
                - TOUCH_FIELD) {
            // The interior test comes first, so the inner region inset by TOUCH_FIELD moves the
            // frame even where it overlaps a corner zone.
            return 8;
        }
        // Edge zones exist only for free-form frames and cover the middle of each edge, starting
        // BORDER_CORNER_LENGTH from the corners; a square frame can only be resized from its
        // corners.
        if(!shouldBeSquare){
            if (x > mBorderBound.left + BORDER_CORNER_LENGTH && x < mBorderBound.right - BORDER_CORNER_LENGTH) {
                if (y > mBorderBound.top - TOUCH_FIELD && y < mBorderBound.top + TOUCH_FIELD) {
                    return 4;
                }
                if (y > mBorderBound.bottom - TOUCH_FIELD && y < mBorderBound.bottom + TOUCH_FIELD) {
                    return 5;
                }
            }
            if (y > mBorderBound.top + BORDER_CORNER_LENGTH && y < mBorderBound.bottom - BORDER_CORNER_LENGTH) {
                if (x > mBorderBound.left - TOUCH_FIELD && x < mBorderBound.left + TOUCH_FIELD) {
                    return 6;
                }
                if (x > mBorderBound.right - TOUCH_FIELD && x < mBorderBound.right + TOUCH_FIELD) {
                    return 7;
                }
            }
        }
        // 触摸点落在矩形框左侧两个角区域
        if (x > mBorderBound.left - TOUCH_FIELD && x < mBorderBound.left + BORDER_CORNER_LENGTH) {
            if (y > mBorderBound.top - TOUCH_FIELD && y < mBorderBound.top + BORDER_CORNER_LENGTH) {
                return 0;
            }
            if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH && y < mBorderBound.bottom + TOUCH_FIELD) {
                return 2;
            }
        }
        // 触摸点落在矩形框右侧两个角区域
        if (x > mBorderBound.right - BORDER_CORNER_LENGTH && x < mBorderBound.right + TOUCH_FIELD) {
            if (y > mBorderBound.top - TOUCH_FIELD && y < mBorderBound.top + BORDER_CORNER_LENGTH) {
                return 1;
            }
            if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH && y < mBorderBound.bottom + TOUCH_FIELD) {
                return 3;
            }
        }
        // 不再这些区域
        return -1;
    }

    /**
     * Applies the delta since the previous event to the zone picked on touch-down. For a corner,
     * one axis drives both of its edges by the same amount before clamping: delX when the image is
     * no wider than tall, delY otherwise. Signs are chosen so that dragging outward grows the
     * frame, and each edge moves only while the corner's other edge is still strictly inside the
     * image.
     */
    private void onActionMove(float x, float y) {
        float delX = x - mLastPoint.x;
        float delY = y - mLastPoint.y;
        switch (touchPos) {
            case POS_TOP_LEFT:
                // Example: dragging the top-left corner 10 to the left gives delX -10, which moves
                // both top and left out by 10, so a 400 square becomes 410.
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetTop(delX);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetLeft(delX);
                    }
                } else {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetTop(delY);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetLeft(delY);
                    }
                }
                break;
            case POS_TOP_RIGHT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetTop(-delX);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetRight(delX);
                    }
                } else {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetTop(delY);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetRight(-delY);
                    }
                }
                break;
            case POS_BOTTOM_LEFT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetBottom(-delX);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetLeft(delX);
                    }
                } else {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetBottom(delY);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetLeft(-delY);
                    }
                }
                break;
            case POS_BOTTOM_RIGHT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetBottom(delX);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetRight(delX);
                    }
                } else {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetBottom(delY);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetRight(delY);
                    }
                }
                break;
            case POS_TOP:
                if(!shouldBeSquare){
                    resetTop(delY);
                }
                break;
            case POS_BOTTOM:
                if(!shouldBeSquare) {
                    resetBottom(delY);
                }
                break;
            case POS_LEFT:
                if(!shouldBeSquare){
                    resetLeft(delX);
                }
                break;
            case POS_RIGHT:
                if(!shouldBeSquare) {
                    resetRight(delX);
                }
                break;
            // Translates without resizing. Each axis is clamped to the image, then right and
            // bottom are rebuilt from the cached size. Example: with image left 240, right 840 and
            // width 400, a left edge of 340 dragged by -150 clamps to 240, and dragged by +300
            // clamps to 440.
            case POS_CENTER:
                mBorderBound.left += delX;
                if (mBorderBound.left < mBmpBound.left) {
                    mBorderBound.left = mBmpBound.left;
                }
                if (mBorderBound.left > mBmpBound.right - mBorderWidth) {
                    mBorderBound.left = mBmpBound.right - mBorderWidth;
                }
                mBorderBound.top += delY;
                if (mBorderBound.top < mBmpBound.top) {
                    mBorderBound.top = mBmpBound.top;
                }
                if (mBorderBound.top > mBmpBound.bottom - mBorderHeight) {
                    mBorderBound.top = mBmpBound.bottom - mBorderHeight;
                }
                mBorderBound.right = mBorderBound.left + mBorderWidth;
                mBorderBound.bottom = mBorderBound.top + mBorderHeight;
                break;
        }
        invalidate();
    }

    /**
     * 重置边框左边距
     *
     * @param delX 左边移动的点
     */
    private void resetLeft(float delX) {
        mBorderBound.left += delX;
        // Sizes are refreshed before the fix so it tests the size produced by this move, and again
        // afterwards because the fix may change it.
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderLeft();
        getBorderEdgeLength();
    }

    /**
     * 重置边框上边距
     *
     * @param delY 上边移动的点
     */
    private void resetTop(float delY) {
        mBorderBound.top += delY;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderTop();
        getBorderEdgeLength();
    }

    /**
     * 重置边框的右边距
     *
     * @param delX 右边移动的点
     */
    private void resetRight(float delX) {
        mBorderBound.right += delX;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderRight();
        getBorderEdgeLength();
    }

    /**
     * 重置边框的底边距
     *
     * @param delY 底边移动的点
     */
    private void resetBottom(float delY) {
        mBorderBound.bottom += delY;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderBottom();
        getBorderEdgeLength();
    }

    /**
     * 新的边框左边界位于图片左边界左侧时
     */
    private void fixBorderLeft() {
        if (mBorderBound.left < mBmpBound.left) {
            mBorderBound.left = mBmpBound.left;
        }
        // Enforces a minimum width of twice BORDER_CORNER_LENGTH (400) by setting left back from
        // right; the width tested is the one measured before the clamp above.
        if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
            mBorderBound.left = mBorderBound.right - BORDER_CORNER_LENGTH * 2;
        }
    }

    /**
     * 新的边框上边界位于图片上边界上侧时
     */
    private void fixBorderTop() {
        if (mBorderBound.top < mBmpBound.top) {
            mBorderBound.top = mBmpBound.top;
        }
        // Same 400 minimum for height, kept by setting top up from bottom.
        if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
            mBorderBound.top = mBorderBound.bottom - BORDER_CORNER_LENGTH * 2;
        }
    }

    /**
     * 新的边框右边界位于图片的右边界右侧时
     */
    private void fixBorderRight() {
        if (mBorderBound.right > mBmpBound.right) {
            mBorderBound.right = mBmpBound.right;
        }
        if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
            // Keeps the 400 minimum by placing right relative to left.
            mBorderBound.right = mBorderBound.left + BORDER_CORNER_LENGTH * 2;
        }
    }

    /**
     * 新的边框下边界位于图片边界下侧时
     */
    private void fixBorderBottom() {
        if (mBorderBound.bottom > mBmpBound.bottom) {
            mBorderBound.bottom = mBmpBound.bottom;
        }
        if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
            // Keeps the 400 minimum by placing bottom relative to top.
            mBorderBound.bottom = mBorderBound.top + BORDER_CORNER_LENGTH * 2;
        }
    }

    /**
     * 获取边框的宽度
     */
    private void getBorderEdgeWidth() {
        mBorderWidth = mBorderBound.width();
    }

    /**
     * 获取边框的高度
     */
    private void getBorderEdgeHeight() {
        mBorderHeight = mBorderBound.height();
    }

    /**
     * 绘制辅助线
     */
    private void drawGuidlines(Canvas canvas) {
        // Rule-of-thirds lines: the gap is a third of the side, for example 133.3 for a 400-wide
        // frame, giving two vertical and two horizontal lines.
        float gap = mBorderBound.width() / 3;
        canvas.drawLine(mBorderBound.left + gap, mBorderBound.top,
                mBorderBound.left + gap, mBorderBound.bottom, mGuidelinePaint);
        canvas.drawLine(mBorderBound.right - gap, mBorderBound.top,
                mBorderBound.right - gap, mBorderBound.bottom, mGuidelinePaint);

        gap = mBorderBound.height() / 3;
        canvas.drawLine(mBorderBound.left, mBorderBound.top + gap,
                mBorderBound.right, mBorderBound.top + gap, mGuidelinePaint);
        canvas.drawLine(mBorderBound.left, mBorderBound.bottom - gap,
                mBorderBound.right, mBorderBound.bottom - gap, mGuidelinePaint);
    }

    /**
     * 绘制边框外的半透明背景
     */
    private void drawBackground(Canvas canvas) {
        // Dims the image outside the frame with four rectangles: full-width bands above and below,
        // plus side strips between them, so no area is painted twice.
        float gap = 3.0f;

        float lineXLeft = mBorderBound.left - gap;
        float lineYTop = mBorderBound.top - gap;
        float lineXRight = mBorderBound.right + gap;
        float lineYBottom = mBorderBound.bottom + gap;

        // DRAW BACKGROUND
        canvas.drawRect(mBmpBound.left, mBmpBound.top, mBmpBound.right,
                lineYTop, mBgPaint);
        canvas.drawRect(mBmpBound.left, lineYTop, lineXLeft, lineYBottom,
                mBgPaint);
        canvas.drawRect(lineXRight, lineYTop, mBmpBound.right, lineYBottom,
                mBgPaint);
        canvas.drawRect(mBmpBound.left, lineYBottom, mBmpBound.right,
                mBmpBound.bottom, mBgPaint);
    }

}
