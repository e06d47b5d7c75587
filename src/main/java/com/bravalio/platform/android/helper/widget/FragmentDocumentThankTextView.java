/*
 * Thank-you label that can draw its text with an outline: when mDrawSideLine is set, onDraw paints
 * the text twice, first thick in the outer color, then thin in the inner color on top. initView
 * picks text and size per Constant.gameID, turns the outline off for 132 and hides the view for
 * ids other than 132 and 128.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.lang.reflect.Field;

public class FragmentDocumentThankTextView extends TextView {

    private TextPaint mTextPaint;
    private int mInnerColor;
    private int mOuterColor;
    private boolean mDrawSideLine;

    private Activity mActivity;

    public FragmentDocumentThankTextView(Context context, int outColor, int innerColor) {
        super(context);
        this.mDrawSideLine = true;
        // getPaint returns the paint TextView draws with, so changes made to it in onDraw shape
        // what super.onDraw paints.
        this.mTextPaint = this.getPaint();
        this.mInnerColor = innerColor;
        this.mOuterColor = outColor;
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 132:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setTextColor(0xFFD1A588);
                setText(XinydUtils.getMessage("document_thank_textview"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 48));
                mDrawSideLine = false;
                break;
            case 128:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setText(XinydUtils.getMessage("document_thank_textview"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 5 px FILL_AND_STROKE pass the glyphs grow about 2.5 px on every side; the 0-width
        // pass then fills the normal glyphs, leaving a 2.5 px rim in the outer color.
        if (mDrawSideLine) {
            this.setTextColorUseReflection(this.mOuterColor);
            this.mTextPaint.setStrokeWidth(5.0F);
            this.mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.mTextPaint.setFakeBoldText(true);
            super.onDraw(canvas);
            // The paint is left at the inner color, width 0 and no fake bold after this, and the
            // next draw sets the outer values again.
            this.setTextColorUseReflection(this.mInnerColor);
            this.mTextPaint.setStrokeWidth(0.0F);
            this.mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.mTextPaint.setFakeBoldText(false);
        }

        super.onDraw(canvas);
    }

    /**
     * Writes TextView's private mCurTextColor directly rather than calling setTextColor, which
     * invalidates the view from inside onDraw; failures are only printed, and the paint color is
     * set either way.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        this.mTextPaint.setColor(color);
    }

    /**
     * Only stores the colors; nothing is invalidated, so they show on the next draw.
     */
    public void setColor(int outerColor, int innerColor) {
        this.mOuterColor = outerColor;
        this.mInnerColor = innerColor;
    }

}
