/*
 * Builds the search input field for the help document and reports each text change to a listener
 * supplied by the caller. The constructor stores the listener first, then styles the field once
 * from Constant.gameID. Games 93/97, 134, 132 and 128 each get their own size, colours, hint and
 * background. Games 127 and 107 are hidden with GONE, and any other ID keeps the default EditText
 * look. Of the three TextWatcher callbacks, only onTextChanged forwards to the listener; the other
 * two only log.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 搜索输入框自定义视图
 */
public class GameHelperSearchEditText extends EditText implements TextWatcher {

    /**
     * Constructor context cast to Activity; a non-Activity context throws ClassCastException.
     */
    private Activity mActivity;

    /**
     * Callback for the owner of this field. It receives the whole current text after each change.
     */
    public interface  onGameHelperSearchListener {
        void onTextChanged(CharSequence s);
    }

    /**
     * May be null, since onTextChanged checks it before every call.
     */
    private onGameHelperSearchListener mListener;

    public GameHelperSearchEditText(Context context, onGameHelperSearchListener listener) {
        super(context);
        this.mActivity = (Activity)context;
        this.mListener = listener;
        initView();
    }

    private void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            LinearLayout.LayoutParams GameHelperSearchEditTextParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 850), XinydUtils.getPXWidth(mActivity, 104));
            setLayoutParams(GameHelperSearchEditTextParams);
            setHintTextColor(Color.rgb(143, 143, 143));
            setTextColor(Color.rgb(143, 143, 143));
            setHint(XinydUtils.getMessage("document_search_hint"));
            // COMPLEX_UNIT_PX makes the value returned by XinydUtils.sp2px apply as raw pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));//14.0f
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(0, 0, 0, 0);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_input_bg"));
        } else if (Constant.gameID == 134) {
            LinearLayout.LayoutParams GameHelperSearchEditTextParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 750), XinydUtils.getPXHeight(mActivity, 72));
            setLayoutParams(GameHelperSearchEditTextParams);
            setTypeface(Typeface.createFromAsset(mActivity.getAssets(),"fonts/font_m_1.otf"));

            GameHelperSearchEditTextParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 12), 0);
            setPadding(XinydUtils.getPXHeight(mActivity, 15), 0, 0, 0);
            setTextColor(0xff657370);
            setHintTextColor(0xff232a2b);
            // Unlike the 93/97 branch, 35 is a raw pixel size that is not passed through any
            // XinydUtils helper.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f);
            setGravity(Gravity.CENTER_VERTICAL);
            String document_search_hint_puzzle = XinydUtils.getMessage("document_search_hint_puzzle");
            // Prefers the puzzle-specific hint. If getMessage returns null or an empty string,
            // TextUtils.isEmpty is true and the generic document_search_hint is shown instead.
            setHint(TextUtils.isEmpty(document_search_hint_puzzle) ? XinydUtils.getMessage("document_search_hint") : document_search_hint_puzzle);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_input_bg"));
        } else if (Constant.gameID == 127) {
            // GONE both hides the field and removes it from layout.
            setVisibility(GONE);
        } else if (Constant.gameID == 132) {
            setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 760), XinydUtils.getPXHeight(mActivity, 100)));
            setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 20), 0);
            setTextColor(0xff333333);
            setHintTextColor(0xffb2a393);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
            setGravity(Gravity.CENTER_VERTICAL);
            setHint(XinydUtils.getMessage("document_search_hint"));
            setTypeface(null, Typeface.BOLD);
            setBackground(null);
        } else if (Constant.gameID == 128) {
            LinearLayout.LayoutParams GameHelperSearchEditTextParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 831), XinydUtils.getPXWidth(mActivity, 104));
            GameHelperSearchEditTextParams.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            setLayoutParams(GameHelperSearchEditTextParams);
            setHintTextColor(Color.rgb(170, 138, 95));
            setTextColor(Color.rgb(170, 138, 95));
            setHint(XinydUtils.getMessage("document_search_hint"));
            // As in the 93/97 branch, the sp2px result is applied in pixels, here starting from
            // 18.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));//18.0f
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(0, 0, 0, 0);
            setBackground(null);
        } else if (Constant.gameID == 107) {
            setVisibility(GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        // Logs the text before the change; it does not call the listener.
        XinydUtils.logD("beforeTextChanged ---> " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        XinydUtils.logD("onTextChanged ---> " + s);
        // The null check lets the field be built without a listener.
        if (mListener != null) {
            mListener.onTextChanged(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Logs the text after the change; it does not call the listener.
        XinydUtils.logD("afterTextChanged ---> " + s.toString());
    }
}
