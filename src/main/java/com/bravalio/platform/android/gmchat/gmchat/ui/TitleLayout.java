/*
 * Builds the chat title bar, a horizontal LinearLayout holding a back button and a single-line
 * title that reads "GM". Constant.gameID picks between two branches that differ only in background
 * drawable and bar height: 143 for IDs 93 and 97, 135 otherwise. The button and title are set up
 * the same way in both branches. Both views are public fields, so outside code can reach them once
 * the constructor returns.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;
import com.bravalio.platform.android.utils.XinydUtils;

public class TitleLayout extends LinearLayout
{
    private final Context mContext;

    public ImageButton backButton;
    public SimpleStrokeTextView titleTextView;


    public TitleLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {

        // Each branch must create both backButton and titleTextView, because the code after the
        // switch uses titleTextView unconditionally.
        switch (Constant.gameID) {
            case 93: // mafia
            case 97: {
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(143));
                setGravity(Gravity.CENTER_VERTICAL);
                setLayoutParams(lp);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_document_title_background_new"));
                // 按钮
                backButton = new ImageButton(mContext);
                // A 98-unit square with 10-unit gaps on both sides, centered vertically in the
                // bar.
                LinearLayout.LayoutParams lp3= new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(98), ChatSystemUtils.ui2px(98));
                lp3.setMargins(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(10),0);
                lp3.gravity = Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(lp3);
                backButton.setBackground(ChatSystemUtils.getLocalDrawable("document_back"));
                this.addView(backButton);
                // title
                titleTextView = new SimpleStrokeTextView(mContext);
                // Together with setSingleLine, this cuts a long title to one line ending in an
                // ellipsis.
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setSingleLine();
                titleTextView.setTextColor(Color.rgb(200, 195, 184));
                // 15 sp is turned into pixels with Constant.activity and passed with
                // COMPLEX_UNIT_PX, so it is not scaled a second time.
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(Constant.activity, 15));
                titleTextView.setGravity(Gravity.CENTER_VERTICAL);
                // A black shadow offset 5 right and 5 down with radius 1.
                titleTextView.setShadowLayer(1.0F, 5.0F, 5.0F, Color.BLACK);
                break;
            }
            default: {
                // Only the 135-unit height and the background drawable differ from the branch
                // above.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
                setGravity(Gravity.CENTER_VERTICAL);
                setLayoutParams(lp);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_document_title_background"));
                // 按钮
                backButton = new ImageButton(mContext);
                LinearLayout.LayoutParams lp3= new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(98), ChatSystemUtils.ui2px(98));
                lp3.setMargins(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(10), 0);
                lp3.gravity = Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(lp3);
                backButton.setBackground(ChatSystemUtils.getLocalDrawable("document_back"));
                this.addView(backButton);
                // title
                titleTextView = new SimpleStrokeTextView(mContext);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setSingleLine();
                titleTextView.setTextColor(Color.rgb(200, 195, 184));
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(Constant.activity, 15));
                titleTextView.setGravity(Gravity.CENTER_VERTICAL);
                titleTextView.setShadowLayer(1.0F, 5.0F, 5.0F, Color.BLACK);
                break;
            }
        }

        // Added last with no layout params, so the LinearLayout gives it the default wrap-content
        // size and places it after the back button.
        titleTextView.setText("GM");
        this.addView(titleTextView);
    }
}
