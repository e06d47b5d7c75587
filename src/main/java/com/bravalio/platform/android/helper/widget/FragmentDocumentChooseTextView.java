/*
 * Prompt text for the document access row, styled per Constant.gameID; each listed id loads its
 * text from XinydUtils.getMessage with the key document_choose_textview, and other ids get no text
 * or styling.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentChooseTextView extends TextView {

    private Activity mActivity;

    public FragmentDocumentChooseTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Text sizes use COMPLEX_UNIT_PX, so the values returned by sp2px and getPXHeight are taken as
     * final pixels and not scaled again.
     */
    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
                // 93 and 97 span the full width with centered gravity because the prompt sits on
                // its own line above the buttons.
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setText(XinydUtils.getMessage("document_choose_textview"));
                setTextColor(Color.rgb(247, 200, 148));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.CENTER);
                break;
            case 132:
                // For 132 and 128 the view wraps its text because it shares one row with the
                // buttons in FragmentDocumentAccessLayout.
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setText(XinydUtils.getMessage("document_choose_textview"));
                setTextColor(0xFFB2A393);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                break;
            case 128:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setText(XinydUtils.getMessage("document_choose_textview"));
                setTextColor(0xFFFFFFFF);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                break;
        }
    }


}
