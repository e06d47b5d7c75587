/*
 * Builds an HTML string from a chat message through chained calls; each call rewrites the stored
 * text and returns this. Once that HTML has become a Spannable in a CSMessageContent view, the
 * class styles and handles the link spans. Markup such as #url[text]{normal:url}, @name mentions
 * and newlines becomes <a> and <br> tags. banRawHtml escapes angle brackets, so it must run before
 * the methods that add tags, or it escapes those tags too. handleLinkStyle recolors each URLSpan,
 * and ContentLinkHandler recolors a touched link on down and up and reports it on up.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;

import com.bravalio.platform.android.gmchat.gmchat.ui.message.CSMessageContent;

import java.util.ArrayList;

public class MessageContentParser {

    /**
     * URL文字高亮颜色
     */
    private static final int LINK_COLOR = 0xFFFCE579;
    private String mContent;



    public static class ContentImageWrapper {
        private Drawable drawable;
        private int mSize;

        public ContentImageWrapper(int size) {
            mSize = size;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Bounds are set on every call, so the drawable draws as an mSize by mSize square;
            // passing null throws NullPointerException here.
            this.drawable.setBounds(0, 0, mSize, mSize);
        }

        private Object mTag = null;

        public void setTag(Object tag) {
            this.mTag = tag;
        }

        public Object getTag() {
            return mTag;
        }

    }


    public static class ContentLinkHandler implements View.OnTouchListener {

        public static ContentLinkHandler mHandler;

        public static ContentLinkHandler getInstance() {
            if (mHandler == null)
                mHandler = new ContentLinkHandler();
            return mHandler;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            try {
                // A view of any other type makes this cast throw ClassCastException; the catch
                // prints it and the method returns false.
                CSMessageContent widget = (CSMessageContent) v;
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(widget.getText());
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Subtracting total padding moves the touch into layout coordinates: a touch
                    // at x=50 with 20 pixels of left padding becomes horizontal position 30.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    URLSpan[] url = buffer.getSpans(off, off, URLSpan.class);
                    if (url.length > 0) {
                        String str = widget.getText().subSequence(buffer.getSpanStart(url[0]), buffer.getSpanEnd(url[0])).toString();
                        if (action == MotionEvent.ACTION_DOWN) {
                            widget.changeURLColor(true, str, buffer.getSpanStart(url[0]), buffer.getSpanEnd(url[0]));
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            widget.changeURLColor(false, str, buffer.getSpanStart(url[0]), buffer.getSpanEnd(url[0]));
                            widget.onUrlClick(url[0].getURL(), str);
                        }
                        // Consumes DOWN and UP on a link; moves, cancels and touches off any link
                        // fall through to false.
                        return true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    public MessageContentParser(String content) {
        this.mContent = content;
        // Full-width colons become ASCII colons first, so the {form:...} and {normal:...} patterns
        // in doUrl also match text typed with either form. A null content throws here.
        this.mContent = this.mContent.replace("：", ":");
    }

    @Override
    public String toString() {
        return mContent;
    }

    /**
     * 将文字设置成可点击的链接文字
     */
    public MessageContentParser doUrl() {
        // #url[text]{form:url}
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{form:(.+?)\\}", getLinkHtml("$2", "$1"));

        // #url[text]{normal:url}
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{normal:(.+?)\\}", getLinkHtml("$2", "$1"));

        // #url[text]
        mContent = mContent.replaceAll("#url\\[(.+?)\\]", getLinkHtml("$1", "$1"));
        // The two {...} forms are rewritten before the bare #url[text] pattern; run first, the
        // bare pattern would turn "#url[a]{form:b}" into a link to "a" followed by plain
        // "{form:b}". The "$1"/"$2" arguments become group references, so "#url[Home]{form:x}"
        // yields <a href="x">Home</a>.
        return this;
    }

    /**
     * text is used as a replaceAll replacement, so "$1" in it inserts the first group of
     * colorRegex, while a stray $ or backslash is read as syntax.
     */
    public MessageContentParser doColor(String colorRegex, String text, String color) {
        mContent = mContent.replaceAll(colorRegex, getFontHtml(color, text));
        return this;
    }

    public MessageContentParser doAt(ArrayList<String> names, String colorStr) {

        if (names != null && names.size() > 0) {
            for (int i = 0; i < names.size(); i++) {
                String key = "@" + names.get(i);
                mContent = mContent.replace(key, getLinkHtml(key, key));
            }
        }

        return this;
    }

    public MessageContentParser doNewLine() {
        // The first pattern matches the two characters backslash and n, the second a real newline;
        // both become <br>.
        mContent = mContent.replaceAll("\\\\n", "<br>");
        mContent = mContent.replaceAll("\\n", "<br>");
        return this;
    }

    /**
     * 禁用用户原始HTML标签
     */
    public MessageContentParser banRawHtml() {
        mContent = mContent.replaceAll("<", "&lt;");
        mContent = mContent.replaceAll(">", "&gt;");
        return this;
    }

    /**
     * 修改文字颜色
     *
     * @param color   颜色
     * @param content 内容
     * @return 修改后的html文本
     */
    private String getFontHtml(String color, String content) {
        return "<font color=\"" + color + "\">" + content + "</font>";
    }

    private String getFontHtmlWithUnderline(String color, String content) {
        return String.format("<u color=\"%s\">%s</u>", color, content);
    }

    /**
     * 生成图片HTML
     *
     * @param src 图片地址
     * @return 图片HTML
     */
    private String getImgHtml(String src) {
        return "<img style=\"vertical-align: middle;\" src=\"" + src + "\" >";
    }

    /**
     * 生成链接HTML
     *
     * @param href 链接地址
     * @param text 显示文字
     * @return 链接HTML
     */
    private String getLinkHtml(String href, String text) {
        return "<a href=\"" + href + "\">" + text + "</a>";
    }

    public static void handleLinkStyle(Spannable strSpan, String mAtUserColor) {
        URLSpan[] urlSpans = strSpan.getSpans(0, strSpan.length(), URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            UnderlineSpan myURLSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Mentions from doAt carry hrefs beginning with "@" and take mAtUserColor,
                    // parsed on every draw; Color.parseColor throws IllegalArgumentException for
                    // an unrecognized string. All other links use LINK_COLOR.
                    if (urlSpan.getURL().startsWith("@")) {
                        ds.setColor(Color.parseColor(mAtUserColor));
                    } else {
                        ds.setColor(LINK_COLOR);
                    }

                    ds.setUnderlineText(false);
                }
            };

            // The URLSpan stays in place over the same range, so ContentLinkHandler still finds
            // it; this added span only changes how the text is drawn.
            strSpan.setSpan(myURLSpan, strSpan.getSpanStart(urlSpan), strSpan.getSpanEnd(urlSpan), 0);
        }
    }

}
