/*
 * Row container for a document's title, given layout params and, for some ids, a background,
 * gravity or padding according to Constant.gameID; it adds no children itself, and ids without a
 * case keep LinearLayout defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleLayout extends LinearLayout {

    private Activity mActivity;

    public FragmentDocumentTitleLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
                // 93 and 97 get a fixed height of 100 through getPXWidth; the other listed ids
                // wrap their content.
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 100)));
                break;
            case 107:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            case 127:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_content_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                // The 10 px bottom padding is a raw pixel value, not passed through XinydUtils
                // like the other sizes.
                setPadding(0, 0, 0, 10);
                break;
            case 134:
                // Declared here and reassigned by cases 132 and 128; a switch body is one scope,
                // so this case must stay ahead of them.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 30), 0, 0, 0);
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 132:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), LinearLayout.LayoutParams.WRAP_CONTENT);
                // Width 864 and left margin 108 match case 132 of FragmentDocumentContentTextView,
                // so title and body line up.
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 108), XinydUtils.getPXHeight(mActivity, 70), 0, 0);
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 128:
                layoutParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LayoutParams.WRAP_CONTENT);
                // Equal top and bottom margins of 38 set the gap above and below the title; width
                // 1004 matches the 128 content text.
                layoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity,38), 0, XinydUtils.getPXWidth(mActivity, 38));
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }

}
