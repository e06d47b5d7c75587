/*
 * Provides a hidden no-result message for the helper's search, configured only for game id 127.
 * The view starts GONE for every id, so callers must make it visible to show it.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 无结果给出提示的文本控件
 */
public class NoResultTextView extends TextView {

    private Context mContext;

    public NoResultTextView(Context context) {
        super(context);
        // Kept as a Context and cast to Activity only for getPXHeight, so for id 127 a
        // non-Activity context fails at that cast.
        mContext = context;
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        if (  Constant.gameID == 127 ) {
            setText(XinydUtils.getMessage("grand_document_no_search_result"));
            setTextColor(0xFFF7C894);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight((Activity) mContext, 38));
            setGravity(Gravity.CENTER);
            setVisibility(View.GONE);
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Other ids get no text, size or layout params, only the hidden state.
            setVisibility(View.GONE);
        }
    }
}
