/*
 * Builds the search button shown in the help document, choosing its look from Constant.gameID
 * once, when the view is constructed. Games 93 and 97 get a single text label on an image
 * background. Game 134 gets an icon and a title placed side by side in a centred row, on a
 * fixed-size image background. Any other ID hides the button with GONE. Sizes go through
 * XinydUtils.getPXHeight or getPXWidth, and the label text comes from XinydUtils.getMessage under
 * the key document_search.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 帮助文档里面的搜索按钮
 */
public class GameHelperSearchButton extends FrameLayout {

    /**
     * Holds the constructor's context cast to Activity. The cast throws ClassCastException for a
     * non-Activity context, so callers must pass an Activity.
     */
    private Activity mActivity;

    public GameHelperSearchButton(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    /**
     * Runs once from the constructor. Nothing here re-reads Constant.gameID later, so the chosen
     * style stays fixed for the view's lifetime.
     */
    private void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            TextView search_btn = new TextView(mActivity);
            // Only the child label gets layout params in this branch. The FrameLayout itself keeps
            // whatever params its parent assigns.
            LayoutParams search_btn_params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 230), XinydUtils.getPXWidth(mActivity, 100));
            search_btn.setPadding(0, 0, 0, 0);
            search_btn.setLayoutParams(search_btn_params);
            search_btn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
            search_btn.setText(XinydUtils.getMessage("document_search"));
            search_btn.setTextColor(Color.WHITE);
            search_btn.setGravity(Gravity.CENTER);
            addView(search_btn);
        }else if (Constant.gameID == 134) {
            // For this game the FrameLayout sets its own size and background rather than a
            // child's, so the whole button area is the image.
            LayoutParams SearchButtonParams = new LayoutParams(XinydUtils.getPXHeight(mActivity, 270), XinydUtils.getPXHeight(mActivity, 96));
            setLayoutParams(SearchButtonParams);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_normal_mid_280"));

            ImageView icon = new ImageView(mActivity);
            LinearLayout.LayoutParams PuzzleSearchIconParams=new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 39), XinydUtils.getPXHeight(mActivity, 49));
            // The right margin keeps a gap between the icon and the title in the row.
            PuzzleSearchIconParams.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 12),0);
            icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_search_btn"));
            icon.setLayoutParams(PuzzleSearchIconParams);

            TextView title = new TextView(mActivity);
            LinearLayout.LayoutParams PuzzleSearchTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            PuzzleSearchTitleParams.gravity=Gravity.CENTER_VERTICAL;
            title.setLayoutParams(PuzzleSearchTitleParams);
            title.setText(XinydUtils.getMessage("document_search"));
            title.setHintTextColor(0xff232a2b);
            title.setTextColor(0xffb2c8cc);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
            title.setGravity(Gravity.CENTER);
            title.setTypeface(null, Typeface.BOLD);
            title.setShadowLayer(1.6f, 0, 3f, 0xff1f1f1f);
            title.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),"fonts/font_m_1.otf"));

            LinearLayout layout = new LinearLayout(mActivity);
            LayoutParams layout_params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Gravity on the params centres the row inside the FrameLayout. setGravity on the
            // LinearLayout centres the icon and title within that row.
            layout_params.gravity=Gravity.CENTER;
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(layout_params);

            // The order of addView calls sets the order in the row: icon first, then title.
            layout.addView(icon);
            layout.addView(title);

            addView(layout);
        } else {
            // GONE rather than INVISIBLE, so for unlisted games the button takes no room in its
            // parent.
            setVisibility(GONE);
        }
    }
}
