/*
 * Body text view for a document, styled per Constant.gameID through layout params or padding, text
 * size, color and for some ids line spacing, shadow or typeface. It never sets its text, so the
 * caller fills it in; ids without a case keep TextView defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentContentTextView extends TextView {

    private Activity mActivity;

    /**
     * context must be an Activity or the cast throws.
     */
    public FragmentDocumentContentTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setPadding(XinydUtils.getPXWidth(mActivity, 15), XinydUtils.getPXWidth(mActivity, 15), XinydUtils.getPXWidth(mActivity, 15), 0);
                setTextColor(Color.rgb(247, 200, 148));
                // Line spacing adds 0 and multiplies by 1.3, so each line is 30% taller than the
                // font's default.
                setLineSpacing(0, 1.3f);
                break;
            case 107:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                // One value for left, top and right; the bottom stays 0 so text runs to the view's
                // lower edge.
                int padding = XinydUtils.getPXWidth(mActivity, 30);
                setPadding(padding, padding, padding, 0);
                setTextColor(Color.rgb(65, 32, 13));
                setLineSpacing(0, 1.3f);
                break;
            // Only this case reads Constant.language, which must not be null because equals is
            // called on it.
            case 127:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Tablets get larger text and side padding, 26 sp against 14 sp and 15 dp against
                // 10 dp; top padding is 5 dp either way.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.isTablet(mActivity) ? XinydUtils.sp2px(mActivity, 26) : XinydUtils.sp2px(mActivity, 14));
                setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10),
                        XinydUtils.dip2px(mActivity, 5),
                        XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10),
                        0);
                setTextColor(Color.rgb(247, 200, 148));
                setLineSpacing(0, 1.3f);
                // Shadow of radius 1, offset 5 px right and 5 px down, in opaque black.
                setShadowLayer(1.0f, 5.0f, 5.0f, 0xFF000000);
                // Arabic text reads right to left
                if (Constant.language.equals("ar_SA")) {
                    setTextDirection(TEXT_DIRECTION_RTL);
                }
                break;
            case 134:
                // Declared here and reassigned in cases 132 and 128, which works because the
                // switch body is one scope; moving this case below them would not compile.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity,30),0,0,0);
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setTextColor(0xFF9A978D);
                // The font is loaded from the app assets at fonts/font_m_1.otf, which must be
                // present.
                setTypeface(Typeface.createFromAsset(mActivity.getAssets(),"fonts/font_m_1.otf"));
                break;
            case 132:
                // Width 864 and left margin 108 match case 132 of FragmentDocumentTitleLayout, so
                // title and body share a left edge and width.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 108), XinydUtils.getPXHeight(mActivity, 54), 0, 0);
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setTextColor(0xFF333333);
                break;
            case 128:
                // Width 1004 matches case 128 of FragmentDocumentTitleLayout.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,1004), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 38), XinydUtils.getPXHeight(mActivity, 38), 0, 0);
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setTextColor(Color.rgb(108, 67, 50));
                break;
        }
    }
}
