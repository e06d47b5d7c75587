/*
 * No button of the document access prompt: a SimpleStrokeTextView given, per Constant.gameID, a
 * fixed size, margins, the document_choose_btn_no label, white text and a background image. In
 * each listed case widths go through getPXHeight and heights through getPXWidth; ids without a
 * case keep the defaults and no label.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentNoButton extends SimpleStrokeTextView {

    private Activity mActivity;

    /**
     * context must be an Activity, since initView reads mActivity for every size.
     */
    public FragmentDocumentNoButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
                // 300 by 96, with a 116 left margin separating it from the yes button and a 19 top
                // margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXWidth(mActivity, 96));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 116), XinydUtils.getPXWidth(mActivity, 19), 0, 0);
                setLayoutParams(layoutParams);
                setText(XinydUtils.getMessage("document_choose_btn_no"));
                setTextColor(0xffffffff);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                // Zero padding lets the centered label use the whole background area.
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
                break;
            case 132:
                // Reuses the layoutParams variable declared in case 93/97; a switch body is one
                // scope, so that declaration must stay in an earlier case.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 138), XinydUtils.getPXWidth(mActivity, 86));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, 0, 0);
                setLayoutParams(layoutParams);
                setText(XinydUtils.getMessage("document_choose_btn_no"));
                setTextColor(0xffffffff);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_access_no_btn_bg"));
                // Only 132 sets the stroke color inherited from SimpleStrokeTextView; the other
                // cases keep its default.
                setStrokeColor(0xFF333333);
                break;
            case 128:
                // Larger than 132's 138 by 86, at 166 by 113, with the same 40 left margin.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 166), XinydUtils.getPXWidth(mActivity, 113));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, 0, 0);
                setLayoutParams(layoutParams);
                setText(XinydUtils.getMessage("document_choose_btn_no"));
                setTextColor(0xffffffff);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_access_no_btn_bg"));
                break;
        }

    }

}
