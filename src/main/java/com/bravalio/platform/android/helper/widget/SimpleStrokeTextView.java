/*
 * Draws outlined text by pairing the visible TextView with a hidden copy, bgText, that mirrors its
 * text, layout params, size and bounds. On each draw the copy is painted first with a
 * fill-and-stroke paint in the stroke colour, then the normal text is painted over it, so only the
 * widened rim shows as an outline.
 */
package com.bravalio.platform.android.helper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SimpleStrokeTextView extends AppCompatTextView {

    private TextView bgText;

    private int strokeColor = 0xffffffff;
    private int strokeWidth = 8;

    public SimpleStrokeTextView(Context context) {
        super(context);
        bgText = new AppCompatTextView(context);
    }

    public void setStrokeColor(int color){
        strokeColor = color;
    }
    public void setStrokeWidth(int width){
        strokeWidth = width;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        bgText.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = bgText.getText();
        // Syncing here also catches text set by the superclass constructor, before bgText existed
        // to receive it in onTextChanged.
        if(text == null || !text.equals(getText())){
            bgText.setText(getText());
            postInvalidate();
        }

        // The copy gets the same specs here and the same bounds in onLayout, so its text wraps and
        // aligns exactly like this view's.
        bgText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bgText.layout(left,top,right,bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 描边色为默认白色时不绘制描边
        if(strokeColor != -1){
            TextPaint paint = bgText.getPaint();
            paint.setStrokeWidth(strokeWidth);  //描边宽度
            paint.setStyle(Paint.Style.FILL_AND_STROKE); //画实心+空心线
            bgText.setTextColor(strokeColor);//描边色
            bgText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getTextSize());//文本大小
            bgText.setGravity(getGravity());//文本对齐方式
            bgText.draw(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // bgText is still null while the superclass constructor runs, because this constructor
        // assigns it only afterwards.
        if(bgText != null){
            CharSequence s = bgText.getText();
            if(s == null || !s.equals(getText())){
                bgText.setText(getText());
                postInvalidate();
            }
        }
    }
}
