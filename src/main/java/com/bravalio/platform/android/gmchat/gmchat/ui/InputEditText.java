/*
 * Builds the chat text field. The constructor styles it once from Constant.gameID and the
 * language, then attaches an input filter and a text watcher. Size, margins, padding, colours and
 * background come from one of three branches. For ar_SA, the side margins are mirrored and the
 * text runs right-to-left. The layout-params object is kept in a field so that, for game 133, the
 * watcher can later change its margins as the line count grows.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户输入框
 *
 */
public class InputEditText extends AppCompatEditText {


    public InputEditText(Context context) {
        super(context);
        initView();
    }

    /**
     * Created in every branch of initView and passed to setLayoutParams. The watcher keeps
     * mutating this same object, so giving the view a different params object elsewhere would cut
     * those margin changes off from the view.
     */
    LinearLayout.LayoutParams lp;
    private void initView()
    {
        //根据不同游戏资源显示不同样式
        switch(Constant.gameID)
        {
            case 93://mafia1
            case 97://mafia2
                //设置输入框背景
                lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(798), LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                int top = ChatSystemUtils.ui2px(5);
                int paddingv =  ChatSystemUtils.ui2px(20);
                int paddingh =  ChatSystemUtils.ui2px(20);
                // For ar_SA the side margins swap (14 left and 20 right instead of 20 and 14), and
                // text direction is forced right-to-left. The vertical margins stay at ui2px(5)
                // either way.
                if(Constant.language.equals("ar_SA"))
                {
                    lp.setMargins(ChatSystemUtils.ui2px(14), top, ChatSystemUtils.ui2px(20), top); //设置位置
                    setTextDirection(View.TEXT_DIRECTION_RTL);
                }
                else {
                    lp.setMargins(ChatSystemUtils.ui2px(20), top, ChatSystemUtils.ui2px(14), top); //设置位置
                }
                setLayoutParams(lp); //设置布局参数
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(38));
                setHintTextColor(0xFF818181);
                setTextColor(0xFFA3A3A3);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_edit_bg"));//设置背景图
                setPadding(paddingh, paddingv, paddingh, paddingv);
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            // This case is braced, so its locals are separate from the other cases. Left and right
            // margins are equal, there is no top margin, a bottom gap is set, and a minimum height
            // of ui2px(85) holds even while the field is empty.
            case 133:
            {
                lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(800), LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                int bottomm =  ChatSystemUtils.ui2px(27);
                int sidem =  ChatSystemUtils.ui2px(25);
                int paddingv2 =  ChatSystemUtils.ui2px(20);
                int paddingh2 =  ChatSystemUtils.ui2px(20);
                lp.setMargins(sidem, 0, sidem, bottomm);
                setLayoutParams(lp);
                setPadding(paddingh2, paddingv2, paddingh2, paddingv2);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(32));
                setTextColor(0xffffffff);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_edittext_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(85));
                // Loads the typeface from the activity's assets on each construction.
                // Constant.activity must already be set, and createFromAsset throws if the font
                // file is absent.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
                setIncludeFontPadding(false);
            }
            break;
            default:
                //设置输入框背景
                lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(706), LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                // Reassigns top, paddingv and paddingh, which were declared in the mafia case. The
                // whole switch body is one scope, so those names are visible here, but they must
                // be assigned before use.
                top = ChatSystemUtils.ui2px(40);
                paddingv =  ChatSystemUtils.ui2px(9);
                paddingh =  ChatSystemUtils.ui2px(20);
                if(Constant.language.equals("ar_SA"))
                {
                    lp.setMargins(ChatSystemUtils.ui2px(10), top, ChatSystemUtils.ui2px(32), top); //设置位置
                    setTextDirection(View.TEXT_DIRECTION_RTL);
                }
                else {
                    lp.setMargins(ChatSystemUtils.ui2px(32), top, ChatSystemUtils.ui2px(10), top); //设置位置
                }
                setLayoutParams(lp); //设置布局参数
                setPadding(paddingh, paddingv, paddingh, paddingv);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(32));
                setTextColor(0xffA3A3A3);
                setBackgroundColor(Color.parseColor("#151313"));
                break;
        }
        // Runs after every branch, so every game gets the hint. For 133 it repeats the call
        // already made inside that case.
        setHint(ChatSystemUtils.getMessage("placeholder"));
        // setFilters replaces the whole filter array, so this filter is the only one on the field.
        setFilters(new InputFilter[]{ new EmojiInputFilter()});
        addTextChangedListener(textWatcher);
    }
    /**
     * Rejects an insertion outright when any part of it matches the pattern; otherwise it lets the
     * text through unchanged.
     */
    class EmojiInputFilter implements InputFilter
    {
        /**
         * An alternation of bracketed character classes. Supplementary characters are written as
         * UTF-16 surrogate pairs, which java.util.regex treats as single code points, so each
         * paired range spans code points.
         */
        private String emojiCodes = "[©]|[®]|[\u203C]|[\u2049]|[\u2122]|[\u2139]|[\u2194-\u2199]|[\u21A9-\u21AA]|[\u231A-\u231B]|" +
                "[\u2328]|[\u23CF]|[\u23E9-\u23F3]|[\u23F8-\u23FA]|[\u24C2]|[\u25AA-\u25AB]|[\u25B6]|[\u25C0]|[\u25FB-\u25FE]|[\u2600-\u2604]|" +
                "[\u260E]|[\u2611]|[\u2614-\u2615]|[\u2618]|[\u261D]|[\u2620]|[\u2622-\u2623]|[\u2626]|[\u262A]|[\u262E-\u262F]|[\u2638-\u263A]|" +
                "[\u2640]|[\u2642]|[\u2648-\u2653]|[\u265F-\u2660]|[\u2663]|[\u2665-\u2666]|[\u2668]|[\u267B]|[\u267E-\u267F]|" +
                "[\u2692-\u2697]|[\u2699]|[\u269B-\u269C]|[\u26A0-\u26A1]|[\u26A7]|[\u26AA-\u26AB]|[\u26B0-\u26B1]|[\u26BD-\u26BE]|[\u26C4-\u26C5]|" +
                "[\u26C8]|[\u26CE-\u26CF]|[\u26D1]|[\u26D3-\u26D4]|[\u26E9-\u26EA]|[\u26F0-\u26F5]|[\u26F7-\u26FA]|[\u26FD]|[\u2702]|[\u2705]|" +
                "[\u2708-\u270D]|[\u270F]|[\u2712]|[\u2714]|[\u2716]|[\u271D]|[\u2721]|[\u2728]|[\u2733-\u2734]|[\u2744]|[\u2747]|[\u274C]|" +
                "[\u274E]|[\u2753-\u2755]|[\u2757]|[\u2763-\u2764]|[\u2795-\u2797]|[\u27A1]|[\u27B0]|[\u27BF]|[\u2934-\u2935]|[\u2B05-\u2B07]|" +
                "[\u2B1B-\u2B1C]|[\u2B50]|[\u2B55]|[\u3030]|[\u303D]|[\u3297]|[\u3299]|[\uD83C\uDC04]|[\uD83C\uDCCF]|[\uD83C\uDD70-\uD83C\uDD71]|" +
                "[\uD83C\uDD7E-\uD83C\uDD7F]|[\uD83C\uDD8E]|[\uD83C\uDD91-\uD83C\uDD9A]|[\uD83C\uDE01-\uD83C\uDE02]|[\uD83C\uDE1A]|[\uD83C\uDE2F]|" +
                "[\uD83C\uDE32-\uD83C\uDE3A]|[\uD83C\uDE50-\uD83C\uDE51]|[\uD83C\uDF00-\uD83C\uDF21]|[\uD83C\uDF24-\uD83C\uDF93]|" +
                "[\uD83C\uDF96-\uD83C\uDF97]|[\uD83C\uDF99-\uD83C\uDF9B]|[\uD83C\uDF9E-\uD83C\uDFF0]|[\uD83C\uDFF3-\uD83C\uDFF5]|" +
                "[\uD83C\uDFF7-\uD83C\uDFFA]|[\uD83D\uDC00-\uD83D\uDCFD]|[\uD83D\uDCFF-\uD83D\uDD3D]|[\uD83D\uDD49-\uD83D\uDD4E]|" +
                "[\uD83D\uDD50-\uD83D\uDD67]|[\uD83D\uDD6F-\uD83D\uDD70]|[\uD83D\uDD73-\uD83D\uDD7A]|[\uD83D\uDD87]|[\uD83D\uDD8A-\uD83D\uDD8D]|" +
                "[\uD83D\uDD90]|[\uD83D\uDD95-\uD83D\uDD96]|[\uD83D\uDDA4-\uD83D\uDDA5]|[\uD83D\uDDA8]|[\uD83D\uDDB1-\uD83D\uDDB2]|" +
                "[\uD83D\uDDBC]|[\uD83D\uDDC2-\uD83D\uDDC4]|[\uD83D\uDDD1-\uD83D\uDDD3]|[\uD83D\uDDDC-\uD83D\uDDDE]|[\uD83D\uDDE1]|[\uD83D\uDDE3]|" +
                "[\uD83D\uDDE8]|[\uD83D\uDDEF]|[\uD83D\uDDF3]|[\uD83D\uDDFA-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEC5]|[\uD83D\uDECB-\uD83D\uDED2]|" +
                "[\uD83D\uDED5-\uD83D\uDED7]|[\uD83D\uDEE0-\uD83D\uDEE5]|[\uD83D\uDEE9]|[\uD83D\uDEEB-\uD83D\uDEEC]|[\uD83D\uDEF0]|" +
                "[\uD83D\uDEF3-\uD83D\uDEFC]|[\uD83D\uDFE0-\uD83D\uDFEB]|[\uD83E\uDD0C-\uD83E\uDD3A]|[\uD83E\uDD3C-\uD83E\uDD45]|" +
                "[\uD83E\uDD47-\uD83E\uDD78]|[\uD83E\uDD7A-\uD83E\uDDCB]|[\uD83E\uDDCD-\uD83E\uDDFF]|[\uD83E\uDE70-\uD83E\uDE74]|" +
                "[\uD83E\uDE78-\uD83E\uDE7A]|[\uD83E\uDE80-\uD83E\uDE86]|[\uD83E\uDE90-\uD83E\uDEA8]|[\uD83E\uDEB0-\uD83E\uDEB6]|" +
                "[\uD83E\uDEC0-\uD83E\uDEC2]";

        /**
         * Compiled once per filter instance, and each field creates one filter instance.
         */
        private Pattern pattern =
                Pattern.compile(emojiCodes, Pattern.UNICODE_CASE |
                        Pattern.CASE_INSENSITIVE);


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Scans the whole source sequence, not only start..end. Returning "" drops everything
            // being inserted: pasting "hi" followed by a matching character inserts nothing at
            // all. Returning null accepts the source as typed.
            Matcher emojiMatcher = pattern.matcher(source);
            //根据字符，有效的值则为非法，否则放行下一关
            if (emojiMatcher.find()) {
                return "";
            } else {
                return null;
            }
        }
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable charSequence) {
            // Other games keep the margins set at construction.
            if(Constant.gameID != 133)
            {
                return;
            }
            // The top margin follows the wrapped line count: 4 lines gives ui2px(15), 5 gives
            // ui2px(25), and any other count gives 0. Left, right and bottom are set to 25, 27 and
            // 27. After the first edit, the right margin therefore differs from the 25 set in
            // initView.
            if(getLineCount() == 4)
            {
                lp.setMargins(ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(27));
            }
            else if(getLineCount() == 5)
            {
                lp.setMargins(ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(27));
            }
            else {
                lp.setMargins(ChatSystemUtils.ui2px(25), 0, ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(27));
            }
        }
    };
}
