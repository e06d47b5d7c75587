/*
 * Text view that shows a message body, or its translation, as styled text with tappable links.
 * setMessage picks the source text and runs it through MessageContentParser, then converts the
 * result with Html.fromHtml. It restyles the links and keeps the Spannable so that changeURLColor
 * can recolor one link span while it is pressed and restore it afterward. A shared
 * ContentLinkHandler listener receives the touches. setTranslationMode turns a view into the
 * translation line under a divider.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatBubble;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.MessageContentParser;

public class CSMessageContent extends AppCompatTextView {
    private ChatMessage message;

    /**
     * Color restored on "@" mention spans and passed to handleLinkStyle.
     */
    private String atColor = "#2665b2";
    LinearLayout.LayoutParams mLp;
    private boolean tMode = false;

    public CSMessageContent(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLp);
        // The size is in px from ui2px, so text scales with the same UI units as the layout.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        setTextColor(Color.WHITE);
        setLinkTextColor(0xfffce579);
        setMaxWidth(ChatSystemUtils.ui2px(643));
        setPadding(0, 0, 0, 0);
        setOnTouchListener(MessageContentParser.ContentLinkHandler.getInstance());
        // The ar_SA locale forces right-to-left text; Constant.language must be non-null here.
        if(Constant.language.equals("ar_SA")){
            setTextDirection(View.TEXT_DIRECTION_RTL);
        }
    }

    /**
     * Paints two 1 px lines across the top, 1000 px long: black at y 0 and dark gray at y 1.
     * Together they form the divider above translated text.
     */
    private static class LineDrawable extends Drawable{
        Paint mPaint = new Paint();
        @Override
        public void draw(Canvas canvas) {
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(1);
            canvas.drawLine(0, 0, 1000, 0, mPaint);
            mPaint.setColor(Color.rgb(62,64,64));
            canvas.drawLine(0, 1, 1000, 1, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return mPaint.getAlpha();
        }
    }

    /**
     * One static instance is shared by every translation view, so setAlpha or setColorFilter on it
     * affects them all.
     */
    private static LineDrawable lineDrawable = new LineDrawable();
    /**
     * Call this before setMessage; tMode is only ever set to true. The 15-unit margin and 10-unit
     * padding keep the text below the divider.
     */
    public void setTranslationMode(){
        tMode = true;
        setBackground(lineDrawable);
        mLp.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        setPadding(0, ChatSystemUtils.ui2px(10), 0, 0);
    }
    public void setMessage(ChatMessage message) {
        this.message = message;
        String content = message.getCommonContent();
        if(tMode){
            // Only a translateStatus of 3 shows the translation. Any other value hides the view
            // and returns before the text is touched.
            if(this.message.getTranslateStatus() != 3){
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            content = message.getTranslation();
        }
        MessageContentParser mcp = new MessageContentParser(content);
        // chatType 0 gets raw HTML banned and URLs turned into links; other types get only newline
        // handling.
        if (message.getChatType() == 0) {
            mcp.banRawHtml().doNewLine().doUrl();
        } else {
            mcp.doNewLine();
        }

        if (this.message.isFromUser()) {
            setTextColor(ChatBubble.UserBubble.contentColor);
        } else {
            setTextColor(ChatBubble.GMBubble.contentColor);
        }
        // The cast relies on Html.fromHtml returning a mutable spannable builder. The result is
        // kept so changeURLColor can edit its spans.
        spannable = (Spannable) Html.fromHtml(mcp.toString(),null, null);
        MessageContentParser.handleLinkStyle(spannable, atColor);
        setText(spannable);
    }

    private Spannable spannable;
    private boolean isRef = false;
    /**
     * Pressed links turn red. On release, mentions go back to atColor and other links to the
     * yellow link color. isRef records the release so a pending delayed restore is skipped.
     */
    public void changeURLColor(boolean isPressed, String content, int start, int end) {
        if (isPressed) {
            isRef = false;
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(0xFF, 0x44, 0x44)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A mention also gets a 500 ms delayed restore, in case no release arrives. For
            // example, span 0..5 in a 20-char text is restored, but a span ending at 20 is not,
            // because end must stay below the length.
            if(content.startsWith("@")){
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isRef || start < 0 || end <= 0 || end >= spannable.length()){
                            return;
                        }
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setText(spannable);
                    }
                }, 500);
            }
        } else {
            isRef = true;
            if(content.startsWith("@")){
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(0xfc, 0xe5, 0x79)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Setting the text again puts the changed spans on screen.
        setText(spannable);
    }

    public void onUrlClick(String origin, String content) {
    }
}
