/*
 * Creates the helper's title text, styled once per game id from the constructor. Because it
 * extends SimpleStrokeTextView, an outline is drawn only where a case sets a non-white stroke
 * colour. Id 132 sets a colour and keeps the default 8 px width, 134 sets width 2 and a dark grey,
 * and the other ids keep the white default and get no outline. Each setLayoutParams call here is
 * also passed on to the parent class's hidden outline copy.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 小助手顶部标题控件
 */
public class GameHelperTitleTextView extends SimpleStrokeTextView {

    private Activity mActivity;

    public GameHelperTitleTextView(Context context) {
        super(context);
        // Context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int gameId = Constant.gameID;
        switch (gameId) {
            case 93:
            case 97:
                // Declared inside the 93/97 case, but its scope is the whole switch block, so case
                // 127 reuses the name and must assign it before use.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutParams(layoutParams);
                setTextColor(0xFFFFFFFF);
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
                break;
            case 132:
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setTextColor(0xFFFFFFFF);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.CENTER);
                setStrokeColor(0xFF0F4E81);
                break;
            case 128:
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                setTextColor(0xFFFFFFFF);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.CENTER);
                break;
            case 127:
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setGravity(Gravity.LEFT);
                setTextDirection(View.TEXT_DIRECTION_LTR);
                // Left margin of getPXWidth(128); the same params object also goes to the hidden
                // outline view.
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 128), 0,0,0);
                setLayoutParams(layoutParams);
                setTextColor(Color.rgb(200, 195, 184));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                // Uniform auto-size between sp2px(16) and sp2px(20) in 1 px steps lets long titles
                // shrink instead of overflowing; the outline pass copies the resulting text size
                // each time it draws.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.sp2px(mActivity, 16), XinydUtils.sp2px(mActivity, 20), 1, TypedValue.COMPLEX_UNIT_PX);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 107:
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                setTextColor(0xFFFFFFFF);
                // Id 107 keeps the white stroke default, so it gets no outline; a black text
                // shadow gives it depth instead.
                setShadowLayer(1, 5, 5, Color.BLACK);
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                break;
            case 134:
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Outline width in px for the stroke pass, replacing the parent's default of 8.
                setStrokeWidth(2);
                setStrokeColor(0xFF1F1F1F);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //设置字体为加粗字体
                setTextColor(0xFF7094A1);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
                setGravity(Gravity.CENTER);
                setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                // One line with an end ellipsis and no auto-size, so long titles are cut rather
                // than shrunk.
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                 break;
        }
    }
}
