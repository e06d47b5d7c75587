/*
 * Builds a tab label for the helper menu, styled per game by switching on Constant.gameID. The
 * constructor runs initView once to fix size, text size, gravity and shadow. The owner then calls
 * managerTextView whenever the tab's selection or label changes; it sets colour, background and
 * text, and for every id but 134 a text size that shrinks for long labels. Both methods read
 * Constant.gameID on each call and leave the view untouched for any id without a case, so that
 * value must be set before the view is built; if it changes later, the two methods can style the
 * view for different games.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.model.LineDrawable;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabTextView extends TextView {
    private Activity mActivity;
    public GameHelperTabTextView(Context context) {
        super(context);
        // The context must be an Activity; any other Context throws ClassCastException here,
        // before any styling runs.
        mActivity = (Activity)context;
        initView ();
    }

    /**
     * 初始化页面
     */
    private void initView () {
        // Ids 93, 97 and 107 share one layout here, though managerTextView styles 107 apart from
        // 93 and 97. An id with no case leaves a plain TextView with no layout params or text size
        // set.
        int gameId = Constant.gameID;
        switch (gameId) {
            case 93:
            case 97:
            case 107:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360),
                        XinydUtils.getPXWidth(mActivity, 135)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                break;
            case 132:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360),
                        XinydUtils.getPXWidth(mActivity, 118)));
                // Unlike the sp sizes of the other ids, this one is scaled with getPXHeight, and
                // managerTextView keeps that scale for its 36 and 20 sizes.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                setTypeface(null, Typeface.BOLD);
                break;
            case 128:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360),
                        XinydUtils.getPXWidth(mActivity, 118)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                break;
            case 127:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360),
                        XinydUtils.getPXWidth(mActivity, 118)));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setBackgroundColor(Color.TRANSPARENT);
                // Text is centred only horizontally and pushed down by a 10 dp top padding instead
                // of being centred vertically.
                setGravity(Gravity.CENTER_HORIZONTAL);
                setPadding(0, XinydUtils.dip2px(mActivity, 10), 0, 0);
                // Black shadow of radius 1, offset 5 px right and 5 px down; id 107 gets the same
                // shadow from managerTextView.
                setShadowLayer(1, 5, 5, Color.BLACK);
                break;
            case 134:
                setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360),
                        XinydUtils.getPXWidth(mActivity, 93)));
                setShadowLayer(1.6f, 0, 2, 0xFF1F1F1F); //设置阴影
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                setPadding(XinydUtils.getPXHeight(mActivity, 10), 0, XinydUtils.getPXHeight(mActivity, 10), 0);
                // One line plus uniform auto-size lets a long label shrink from getPXHeight(34)
                // down to getPXHeight(20) in 1 px steps, then end with an ellipsis once the
                // minimum is reached. This is why managerTextView sets no length-based size for
                // this id.
                setMaxLines(1);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.getPXHeight(mActivity, 20), XinydUtils.getPXHeight(mActivity, 34), 1, TypedValue.COMPLEX_UNIT_PX);
                setEllipsize(TextUtils.TruncateAt.END);
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                setTypeface(null, Typeface.BOLD);
                break;
        }
    }

    /**
     * 管理TextView表现形式
     * @param isSelected   是否被选中
     * @param menuName     显示文案
     */
    public void managerTextView(boolean isSelected, CharSequence menuName) {
        // Call after construction and again on every selection change, since colour and background
        // depend on isSelected. For an id without a case nothing changes, not even the text.
        int gameId = Constant.gameID;
        switch (gameId) {
            case 93:
            case 97:
                setTextColor(isSelected?0xFFFFFFFF:
                        Color.rgb(178, 178, 178));
                setBackground(isSelected?XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_selected"):
                        XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_unselected"));
                setText(menuName);
                // Labels longer than 15 chars drop to 10 sp: a 16-char label gets sp2px(10), a
                // 15-char one keeps sp2px(16). A null menuName throws NullPointerException here,
                // after setText has already run.
                if (menuName.length()>15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                }
                break;
            case 132:
                setTextColor(isSelected?0xFF333333:
                        0xFFB2A393);
                // A new LineDrawable is built on every call, passed 8 dp when selected and 3 dp
                // otherwise, converted to px first.
                setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, isSelected? 8: 3)));
                setText(menuName);
                if (menuName.length()>15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 20));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                }
                break;
            case 128:
                setTextColor(isSelected?Color.rgb(108, 67, 50):
                        Color.rgb(205, 168, 101));
                setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, isSelected? 8: 3)));
                setText(menuName);
                if (menuName.length()>15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                }
                break;
            case 127:
                setTextColor(isSelected?0xFFFFFFFF:
                        Color.rgb(163, 163, 163));
                setBackground(isSelected?XinydPictureUtils.getDrawableFromResource(mActivity, "menu_selected"):
                        XinydPictureUtils.getDrawableFromResource(mActivity, "menu_unselected"));
                setText(menuName);
                if (menuName.length()>15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                }
                break;
            case 107:
                setTextColor(isSelected?0xFFFFFFFF:
                        Color.rgb(140, 134, 122));
                // Set here rather than in initView, because id 107 shares the 93/97 branch there;
                // the shadow is the same for both states.
                setShadowLayer(1, 5, 5, Color.BLACK);
                setBackground(isSelected?XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_selected"):
                        XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_unselected"));
                setText(menuName);
                if (menuName.length()>15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                }
                break;
            case 134:
                setTextColor(isSelected? 0xFFA4AFB3:
                        0xFF858C8F);
                setBackground(isSelected? XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_selected"):
                        XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_menu_unselected"));
                setText(menuName);
                // No length-based size for this id, since initView's auto-size handles long
                // labels. The font is loaded from the app assets on every call.
                setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                break;
        }
    }
}
