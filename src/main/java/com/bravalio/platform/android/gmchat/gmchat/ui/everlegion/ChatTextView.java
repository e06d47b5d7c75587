/*
 * A text view that loads the everlegion font from assets on every construction.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.everlegion;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;

public class ChatTextView extends AppCompatTextView {
    public ChatTextView(Context context) {
        super(context);
        // Constant.activity must be set before construction, because the font is read from its
        // assets.
        setTypeface(Typeface.createFromAsset(Constant.activity.getAssets() ,"fonts/everlegion_font.ttf"), Typeface.NORMAL);
        // Zero padding and no font padding keep the text box tight around the glyphs, so the sizes
        // set by callers match what is drawn.
        setPadding(0,0,0,0);
        setIncludeFontPadding(false);
    }
}
