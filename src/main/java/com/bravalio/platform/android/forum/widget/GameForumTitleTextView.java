/*
 * A single-line, end-ellipsized title label whose whole look is chosen once, at construction, from
 * the global Constant.gameID. The constructor casts its context to an Activity and sets the
 * single-line defaults. It then calls initView, which runs at most one branch of an if/else chain
 * that sets layout params, text colour, pixel text size, gravity and, for some ids, typeface,
 * background or the stroke settings of the SimpleStrokeTextView base class. An id with no branch
 * keeps only the single-line and ellipsize defaults.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumTitleTextView extends SimpleStrokeTextView {

    /**
     * Taken from the constructor's context and passed to every XinydUtils size helper and to the
     * drawable lookup in initView.
     */
    private Activity mActivity;

    public GameForumTitleTextView(Context context) {
        super(context);

        // This cast throws ClassCastException if the view is built with a context that is not an
        // Activity, so callers must pass the Activity itself.
        mActivity = (Activity)context;

        // Set before initView so every branch starts single-line with an end ellipsis; the 134
        // branch sets both again, which has no further effect.
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setSingleLine();

        initView();
    }

    private void initView() {
        // Most branches build LinearLayout.LayoutParams, but the 139 branch builds
        // RelativeLayout.LayoutParams, so the parent layout type has to match whichever id is
        // active.
        if (Constant.gameID == 127) {
            // Width fills the parent and height wraps the text; the left margin is 128 design
            // units, converted by the width-based helper.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 128), 0, 0, 0);
            this.setTextDirection(View.TEXT_DIRECTION_LTR);
            this.setGravity(Gravity.LEFT);
            this.setLayoutParams(layoutParams);
            this.setTextColor(Color.rgb(200, 195, 184));
            // Sizes are given in COMPLEX_UNIT_PX because the helpers already return pixels; with
            // the default sp unit they would be scaled a second time.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
        } else if (Constant.gameID == 93 || Constant.gameID == 97) {
           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
           this.setLayoutParams(layoutParams);
           this.setTextColor(Color.WHITE);
           this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
           // The background is looked up by resource name at runtime, so that drawable must be
           // packaged with the app.
           this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
           this.setGravity(Gravity.CENTER);
       } else if (Constant.gameID == 107) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.setTextColor(Color.WHITE);
            this.setLayoutParams(layoutParams);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 133) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(layoutParams);
            this.setTextColor(Color.WHITE);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 52));
            // createFromAsset throws a RuntimeException if this font path is not in the APK's
            // assets. It reads assets through Constant.activity, not mActivity.
            Typeface everFont = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf");
            this.setTypeface(everFont, Typeface.NORMAL);
            // Drops the font's extra top and bottom padding so that centred text sits on its glyph
            // bounds.
            this.setIncludeFontPadding(false);
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 139) {
            // Width wraps the text and height is fixed at 100 design units; the rules centre the
            // label horizontally at the top of a RelativeLayout parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXHeight(mActivity, 100));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 0), 0, 0);
            this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.setLayoutParams(layoutParams);
            this.setTextColor(Color.WHITE);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(mActivity, 36));
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 136) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.setLayoutParams(layoutParams);
            // ARGB literal with a 0xff alpha, so the colour is fully opaque.
            this.setTextColor(0xffc9cdcb);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(mActivity, 36));
            this.setGravity(Gravity.CENTER);
        } else if (Constant.gameID == 134) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 130), 0, 0, 0);
            // Stroke width and colour go to the base class setters; only this branch and the 132
            // branch touch the stroke.
            this.setStrokeWidth(2);
            this.setStrokeColor(0xff1f1f1f);
            this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.setLayoutParams(layoutParams);
            this.setTextColor(0xff7094a1);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
            this.setGravity(Gravity.CENTER);
            this.setSingleLine();
            this.setEllipsize(TextUtils.TruncateAt.END);
        } else if (Constant.gameID == 132) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(layoutParams);
            this.setTextColor(0xffffffff);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 60));
            this.setGravity(Gravity.CENTER);
            // Only the stroke colour is set here; the stroke width stays at whatever the base
            // class holds.
            this.setStrokeColor(0xff0f4e81);
        }
    }
}
