/*
 * Lets the user pick a region of a bitmap with a draggable box, dims everything outside the oval
 * inscribed in that box, and cuts the region out. setBitmap lays the image out in view coordinates
 * and places a square box over it. Each touch is classified once on press. The moves that follow
 * either translate the box or shift its edges through the reset and fix helpers, which keep it on
 * the image and at least twice BORDER_CORNER_LENGTH wide. getCroppedImage maps the box back to
 * bitmap pixels. mBorderBound, mBmpBound and the cached box size are shared by all steps, so
 * setBitmap must run before any touch or crop.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CircleCropView extends View {
	/**
	 * 边框四个角的长度
	 */
	private static float BORDER_CORNER_LENGTH = 200;
	/**
	 * 边框线的宽度
	 */
	private static final float BORDER_LINE_WIDTH = 6;
	/**
	 * 触摸区域范围
	 */
	private static float TOUCH_FIELD = 60;
	// 要剪切的图片与边框的左边距
	private static final float BMP_LEFT = 0;
	// 要剪切的图片与边框的上边距
	private static final float BMP_TOP = 10;

	// 框左上角位置
	private static final int POS_TOP_LEFT = 0;
	// 框右上角位置
	private static final int POS_TOP_RIGHT = 1;
	// 框左下角位置
	private static final int POS_BOTTOM_LEFT = 2;
	// 框右下角位置
	private static final int POS_BOTTOM_RIGHT = 3;
	// 框顶部位置
	private static final int POS_TOP = 4;
	// 框低部位置
	private static final int POS_BOTTOM = 5;
	// 框左边
	private static final int POS_LEFT = 6;
	// 框右边
	private static final int POS_RIGHT = 7;
	// 框中央部分
	private static final int POS_CENTER = 8;

	// 屏幕宽度
	private float screenWidth;
	// 屏幕高度
	private float screenHeight;

	private Paint mBmpPaint;
	private Paint mBorderPaint;

	/**
	 * Overlay image, stretched to fill the box on every draw.
	 */
	private Bitmap mBmpBg;
	// 要剪切的图片
	private Bitmap mBmpToCrop;

	/**
	 * Side of the initial box, set by setBitmap to the shorter bitmap side so the box starts
	 * square and fits inside the image.
	 */
	private float default_border_rect_width = 0;
	private float default_border_rect_height = 0;

	/**
	 * Point of the previous event, so each move applies only the change since the last event, not
	 * since the press.
	 */
	private PointF mLastPoint = new PointF();

	/** 边框个要剪切图片要绘制用到的矩形 */
	private RectF mDefaultBorderBound;
	/**
	 * Box in view coordinates. mBmpBound is where the bitmap is drawn, at the bitmap's own size,
	 * so subtracting its origin gives bitmap pixel offsets.
	 */
	private RectF mBorderBound;
	private RectF mBmpBound;

	/** 边框长宽*/
	private float mBorderWidth;
	/**
	 * Cached box size. The center drag rebuilds right and bottom from it, so every edge change
	 * refreshes it before clamping.
	 */
	private float mBorderHeight;


	// 标示手指触摸的位置
	private int touchPos;
	
	//是否为正方形
	private boolean shouldBeSquare = true;

	/**
	 * Needs an Activity because init reads the window's display size to place the image.
	 */
	public CircleCropView(Activity context, boolean shouldBeSquare) {
		super(context);
		this.shouldBeSquare = shouldBeSquare;
		init(context);
	}
	
	/**
	 * Defaults to square mode, where edge handles are off and the crop uses the shorter side.
	 */
	public CircleCropView(Activity context) {
		this(context, true);
	}

	private void init(Activity context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Layout uses the display's size, not the view's measured size.
		@SuppressWarnings("deprecation")
		Display d = windowManager.getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		mBmpPaint = new Paint();
		mBmpPaint.setAntiAlias(true);
		mBmpPaint.setFilterBitmap(true);
		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
		mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);
		
		mBmpBg = XinydPictureUtils.getBitmapFromResource(context, "nova_circle_crop_bg");
	}

	/**
	 * 获取剪切后的区域图片
	 */
	public Bitmap getCroppedImage() {
		// The box origin relative to the drawn image is the pixel origin in the bitmap. Example:
		// an 800x600 bitmap on a 1080x1920 display is drawn at 140,660 to 940,1260, and the
		// initial box 240,660 to 840,1260 gives left 100, top 0 and size 600.
		int top = (int) (mBorderBound.top - mBmpBound.top);
		int left = (int) (mBorderBound.left - mBmpBound.left);
		int width = (int) mBorderWidth;
		int height = (int) mBorderHeight;

		// 判断数据合法性
		if (left + width > mBmpToCrop.getWidth()) {
			left = 0;
			width = mBmpToCrop.getWidth();
		}
		if (top + height > mBmpToCrop.getHeight()) {
			top = 0;
			height = mBmpToCrop.getHeight();
		}
		// Negative offsets are raised to zero after the overflow checks, without shrinking the
		// size.
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}

		// In square mode the crop is the shorter side, cut by 10 when it reaches either bitmap
		// dimension. In the example 600 equals the height, so the result is 590 by 590 from 100,0.
		int tmpWidth = Math.min(width, height);
		if(tmpWidth >= mBmpToCrop.getWidth() || tmpWidth >= mBmpToCrop.getHeight()) {
			tmpWidth = tmpWidth - 10;
		}
		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(mBmpToCrop, left, top, shouldBeSquare ? tmpWidth : width,
					shouldBeSquare ? tmpWidth : height);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// createBitmap can return the source itself, which must then stay usable. Otherwise the
		// source is recycled, even when bmp is null after a failure, and onDraw draws nothing
		// until setBitmap supplies a new bitmap.
		if (bmp != mBmpToCrop) {
			mBmpToCrop.recycle();
		}
		return bmp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBmpToCrop == null || mBmpToCrop.isRecycled()) {
			return;
		}
		// 图片
		canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);
		// Order matters: image, outline, overlay, then the dimming, so the dimming also covers the
		// image outside the oval.
		canvas.drawRect(mBorderBound.left, mBorderBound.top,
				mBorderBound.right, mBorderBound.bottom, mBorderPaint);
		canvas.drawBitmap(mBmpBg, null, mBorderBound, mBmpPaint);
		drawBackground(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps this view receiving the whole gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setLastPosition(event);
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// The zone is fixed at press time, and later moves keep using it even if the finger
			// leaves it.
			touchPos = detectTouchPosition(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Apply the delta first, then store the point, so the next move measures from here.
			onActionMove(event.getX(), event.getY());
			setLastPosition(event);
			break;
		// Release falls through and does nothing. touchPos keeps its value until the next press.
		case MotionEvent.ACTION_UP:

		default:
			break;
		}
		return true;
	}

	/**
	 * Lays out a new bitmap and resets the box. A null bitmap is only logged, and the earlier
	 * state stays.
	 */
	public void setBitmap(Bitmap bmp) {
		if (bmp == null) {
			Log.e("TAG", "bitmap is null");
			return;
		}
		mBmpToCrop = bmp;
		if(mBmpToCrop.getWidth() >= mBmpToCrop.getHeight()) {
			default_border_rect_width = mBmpToCrop.getHeight();
			default_border_rect_height = mBmpToCrop.getHeight();
		} else {
			default_border_rect_width = mBmpToCrop.getWidth();
			default_border_rect_height = mBmpToCrop.getWidth();
		}
		
		mBmpBound = new RectF();
		// A bitmap larger than the display on either axis is drawn full size from BMP_LEFT,
		// BMP_TOP and may extend past the screen. Otherwise it is centred, with right and bottom
		// mirroring left and top so the size still equals the bitmap's.
		if (mBmpToCrop.getWidth() > screenWidth
				|| mBmpToCrop.getHeight() > screenHeight) {
			// 图片的宽或高大于屏幕宽高时
			mBmpBound.left = BMP_LEFT;
			mBmpBound.top = BMP_TOP;
			mBmpBound.right = mBmpBound.left + mBmpToCrop.getWidth();
			mBmpBound.bottom = mBmpBound.top + mBmpToCrop.getHeight();
		} else {
			//置于屏幕中央
			mBmpBound.left = (screenWidth - mBmpToCrop.getWidth()) / 2f;
			mBmpBound.top = (screenHeight - mBmpToCrop.getHeight()) / 2f;
			mBmpBound.right = screenWidth - mBmpBound.left;
			mBmpBound.bottom = screenHeight - mBmpBound.top;
		}

		// 边框的位置和大小
		mDefaultBorderBound = new RectF();
		// Centre the box in the image, e.g. left = (140 + 940 - 600) / 2 = 240.
		mDefaultBorderBound.left = (mBmpBound.left + mBmpBound.right - default_border_rect_width) / 2f;
		mDefaultBorderBound.top = (mBmpBound.top + mBmpBound.bottom - default_border_rect_height) / 2f;
		mDefaultBorderBound.right = mDefaultBorderBound.left + default_border_rect_width;
		mDefaultBorderBound.bottom = mDefaultBorderBound.top + default_border_rect_height;

		// A separate rectangle, so moving the box leaves the default one unchanged.
		mBorderBound = new RectF();
		mBorderBound.left = mDefaultBorderBound.left;
		mBorderBound.top = mDefaultBorderBound.top;
		mBorderBound.right = mDefaultBorderBound.right;
		mBorderBound.bottom = mDefaultBorderBound.bottom;
		getBorderEdgeLength();
		invalidate();
	}

	/**
	 * 获取框的长宽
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
	 * 判定触摸位置
	 */
	private int detectTouchPosition(float x, float y) {
		// 框内部
		if (x > mBorderBound.left + TOUCH_FIELD
				&& x < mBorderBound.right - TOUCH_FIELD
				&& y > mBorderBound.top + TOUCH_FIELD
				&& y < mBorderBound.bottom - TOUCH_FIELD) {
			// The center test runs first: a press more than TOUCH_FIELD inside every line moves
			// the whole box.
			return POS_CENTER;
		}
		
		//判断是否触摸在四条边上
		if(!shouldBeSquare) {
			
			//上边或下边
			if (x > mBorderBound.left + BORDER_CORNER_LENGTH
					&& x < mBorderBound.right - BORDER_CORNER_LENGTH) {
				// Edge handles exist only in free-form mode, only on the part of each line more
				// than BORDER_CORNER_LENGTH from the corners, and within TOUCH_FIELD on either
				// side.
				if (y > mBorderBound.top - TOUCH_FIELD
						&& y < mBorderBound.top + TOUCH_FIELD) {
					return POS_TOP;
				} else if (y > mBorderBound.bottom - TOUCH_FIELD
						&& y < mBorderBound.bottom + TOUCH_FIELD) {
					return POS_BOTTOM;
				}
			}
			
			//左边或右边
			if (y > mBorderBound.top + BORDER_CORNER_LENGTH
					&& y < mBorderBound.bottom - BORDER_CORNER_LENGTH) {
				if (x > mBorderBound.left - TOUCH_FIELD
						&& x < mBorderBound.left + TOUCH_FIELD) {
					return POS_LEFT;
				} else if (x > mBorderBound.right - TOUCH_FIELD
						&& x < mBorderBound.right + TOUCH_FIELD) {
					return POS_RIGHT;
				}
			}
		}
		
		
		// 左上角或左下角
		if (x > mBorderBound.left - TOUCH_FIELD
				&& x < mBorderBound.left + BORDER_CORNER_LENGTH) {
			// Because the center test came first, a corner zone only catches presses within
			// TOUCH_FIELD of a line. With the box at 240..840 by 660..1260, a press at 250,700 is
			// not central (x must exceed 300) and lies in x 180..440 and y 600..860, so it is
			// POS_TOP_LEFT.
			if (y > mBorderBound.top - TOUCH_FIELD
					&& y < mBorderBound.top + BORDER_CORNER_LENGTH) {
				return POS_TOP_LEFT;
			} else if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
					&& y < mBorderBound.bottom + TOUCH_FIELD) {
				return POS_BOTTOM_LEFT;
			}
		}

		// 右上角或右下角
		if (x > mBorderBound.right - BORDER_CORNER_LENGTH
				&& x < mBorderBound.right + TOUCH_FIELD) {
			if (y > mBorderBound.top - TOUCH_FIELD
					&& y < mBorderBound.top + BORDER_CORNER_LENGTH) {
				return POS_TOP_RIGHT;
			} else if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
					&& y < mBorderBound.bottom + TOUCH_FIELD) {
				return POS_BOTTOM_RIGHT;
			}
		}
		// -1 matches no case in onActionMove, so the drag does nothing.
		return -1;
	}

	private void onActionMove(float x, float y) {
		float offsetX = x - mLastPoint.x;
		float offsetY = y - mLastPoint.y;
		switch (touchPos) {
		// 左上角
		case POS_TOP_LEFT:
			// Corner drags move two edges by the same amount so the box stays square. A wide image
			// uses the vertical delta; a tall or square one uses the horizontal delta. Each edge
			// moves only while the other edge of its pair is strictly inside the image.
			if (mBmpBound.width() > mBmpBound.height()) {
				if (mBorderBound.left > mBmpBound.left) {
					resetTop(offsetY);
				}
				if (mBorderBound.top > mBmpBound.top) {
					resetLeft(offsetY);
				}
			} else {
				if (mBorderBound.left > mBmpBound.left) {
					resetTop(offsetX);
				}
				if (mBorderBound.top > mBmpBound.top) {
					resetLeft(offsetX);
				}
			}

			break;
		// 右上角
		case POS_TOP_RIGHT:
			if (mBmpBound.width() > mBmpBound.height()) {
				if (mBorderBound.right < mBmpBound.right) {
					resetTop(offsetY);
				}
				if (mBorderBound.top > mBmpBound.top) {
					// A top moving down by d pulls the right edge in by d. The signs in every
					// corner case pair the edges so that both shrink or both grow.
					resetRight(-offsetY);
				}
			} else {
				if (mBorderBound.right < mBmpBound.right) {
					resetTop(-offsetX);
				}
				if (mBorderBound.top > mBmpBound.top) {
					resetRight(offsetX);
				}
			}

			break;
		// 左下角
		case POS_BOTTOM_LEFT:
			if (mBmpBound.width() > mBmpBound.height()) {
				if (mBorderBound.left > mBmpBound.left) {
					resetBottom(offsetY);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetLeft(-offsetY);
				}
			} else {
				if (mBorderBound.left > mBmpBound.left) {
					resetBottom(-offsetX);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetLeft(offsetX);
				}
			}

			break;
		// 右下角
		case POS_BOTTOM_RIGHT:
			if (mBmpBound.width() > mBmpBound.height()) {
				if (mBorderBound.right < mBmpBound.right) {
					resetBottom(offsetY);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetRight(offsetY);
				}
			} else {
				if (mBorderBound.right < mBmpBound.right) {
					resetBottom(offsetX);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetRight(offsetX);
				}
			}

			break;
		// 上
		case POS_TOP:
			// Single-edge drags apply only in free-form mode.
			if(!shouldBeSquare) {
				resetTop(offsetY);
			}
			break;
		// 下
		case POS_BOTTOM:
			if(!shouldBeSquare) {
				resetBottom(offsetY);
			}
			break;
		// 左
		case POS_LEFT:
			if(!shouldBeSquare) {
				resetLeft(offsetX);
			}
			break;
		// 右
		case POS_RIGHT:
			if(!shouldBeSquare) {
				resetRight(offsetX);
			}
			break;
		// 中央
		case POS_CENTER:
			// Translate at a fixed size: clamp left to the range from the image's left to its
			// right minus the width, do the same for top, then rebuild right and bottom from the
			// cached size.
			mBorderBound.left += offsetX;
			if (mBorderBound.left < mBmpBound.left) {
				mBorderBound.left = mBmpBound.left;
			}
			if (mBorderBound.left > mBmpBound.right - mBorderWidth) {
				mBorderBound.left = mBmpBound.right - mBorderWidth;
			}
			mBorderBound.top += offsetY;
			if (mBorderBound.top < mBmpBound.top) {
				mBorderBound.top = mBmpBound.top;
			}
			if (mBorderBound.top > mBmpBound.bottom - mBorderHeight) {
				mBorderBound.top = mBmpBound.bottom - mBorderHeight;
			}
			mBorderBound.right = mBorderBound.left + mBorderWidth;
			mBorderBound.bottom = mBorderBound.top + mBorderHeight;
			break;

		default:
			break;
		}
		// Redraw after every move, even when touchPos matched nothing.
		invalidate();
	}

	/**
	 * 如果边框超出图片left边界，或边框小于允许的最小边长，重置左边界
	 */
	private void resetLeft(float offsetX) {
		// Move the edge, refresh the cached size, then clamp. The fix helper reads the size
		// measured before its own clamp.
		mBorderBound.left += offsetX;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderLeft();
	}

	/**
	 * 如果边框超出图片top边界，或边框小于允许的最小边长，重置上边界
	 */
	private void resetTop(float offsetY) {
		mBorderBound.top += offsetY;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderTop();
	}

	/**
	 * 如果边框超出出图片right边界，或框小于允许的最小宽度，重置又边界
	 */
	private void resetRight(float offsetX) {
		mBorderBound.right += offsetX;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderRight();
	}

	/**
	 * 如果框超出图片bottom边界，或小于允许的最小高度，重置下边界
	 */
	private void resetBottom(float offsetY) {
		mBorderBound.bottom += offsetY;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderBottom();
	}

	/**
	 * 防止边框左边界越界
	 */
	private void fixBorderLeft() {
		// First keep the edge on the image, then enforce the minimum width of twice
		// BORDER_CORNER_LENGTH (400) by measuring from the opposite edge. Example: with right at
		// 840 and a width of 390, left becomes 440.
		if (mBorderBound.left < mBmpBound.left) {
			mBorderBound.left = mBmpBound.left;
		}
		if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.left = mBorderBound.right - BORDER_CORNER_LENGTH * 2;
		}
	}

	/**
	 * 防止上边界越界
	 */
	private void fixBorderTop() {
		// Same rule vertically: bottom stays put and top moves to 400 above it.
		if (mBorderBound.top < mBmpBound.top) {
			mBorderBound.top = mBmpBound.top;
		}
		if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.top = mBorderBound.bottom - BORDER_CORNER_LENGTH * 2;
		}
	}

	/**
	 * 防止右越界
	 */
	private void fixBorderRight() {
		// Mirror of fixBorderLeft: the minimum width is measured from the left edge.
		if (mBorderBound.right > mBmpBound.right) {
			mBorderBound.right = mBmpBound.right;
		}
		if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.right = mBorderBound.left + BORDER_CORNER_LENGTH * 2;
		}
	}

	/**
	 * 防止下越界
	 */
	private void fixBorderBottom() {
		// Mirror of fixBorderTop: the minimum height is measured from the top edge.
		if (mBorderBound.bottom > mBmpBound.bottom) {
			mBorderBound.bottom = mBmpBound.bottom;
		}
		if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.bottom = mBorderBound.top + BORDER_CORNER_LENGTH * 2;
		}
	}

	private void getBorderEdgeWidth() {
		mBorderWidth = mBorderBound.width();
	}

	private void getBorderEdgeHeight() {
		mBorderHeight = mBorderBound.height();
	}

	private void drawBackground(Canvas canvas) {
		//圆形背景
		canvas.save();
		Path path = new Path();
		path.addOval(mBorderBound, Path.Direction.CCW);
		// DIFFERENCE clipping excludes the oval inscribed in the box, so the half-transparent
		// black fill darkens only outside it. The surrounding save and restore drop the clip
		// afterwards.
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawColor(0x80000000);
		canvas.restore();
	}
}
