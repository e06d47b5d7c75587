/*
 * Builds the yes/no prompt shown with a document and swaps it for a thank-you message once either
 * button is tapped, with its look chosen by Constant.gameID. initView creates the prompt text, a
 * row for the two buttons and the thank-you view, then arranges them per id: the prompt sits above
 * the buttons for 93 and 97, prompt and buttons share one row beside a hidden thank-you view for
 * 132 and 128, and the layout is hidden for 107 and 127.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentAccessLayout extends LinearLayout {

    private Activity mActivity;

    private String mArticleId;

    /**
     * context must be an Activity, since the cast throws ClassCastException otherwise; the views
     * are built at once, so Constant.gameID is read during construction.
     */
    public FragmentDocumentAccessLayout(Context context, String articleId) {
        super(context);
        mActivity = (Activity) context;
        mArticleId = articleId;
        initView();
    }

    private void initView() {
        final FragmentDocumentChooseTextView chooseTextView = new FragmentDocumentChooseTextView(mActivity);//This text view is made for display the choose text
        final LinearLayout chooseLayout = new LinearLayout(mActivity);//This layout used for put the yes and no button
        final TextView yesButton = new FragmentDocumentYesButton(mActivity);
        TextView noButton = new FragmentDocumentNoButton(mActivity);
        // The brown color is the outline and the yellow the fill, matching the constructor's
        // outColor, innerColor order.
        final FragmentDocumentThankTextView thankTextView = new FragmentDocumentThankTextView(mActivity, Color.rgb(108, 67, 50),
                Color.rgb(255, 236, 71));

        // Ids without a case add no children and set no layout params, so the layout stays empty;
        // the listeners below are still attached.
        switch (Constant.gameID) {
            case 93:
            case 97:
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 300)));
                setBackgroundColor(0x00000000);
                setOrientation(VERTICAL);
                addView(chooseTextView);
                chooseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 115)));
                chooseLayout.setOrientation(HORIZONTAL);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                // Forcing left-to-right keeps yes on the left of no even when the locale lays
                // views out right to left.
                chooseLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                addView(chooseLayout);
                break;
            case 107:
            case 127:
                setVisibility(GONE);
                break;
            case 132:
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 180));
                layoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 360), 0, XinydUtils.getPXHeight(mActivity, 180));
                setLayoutParams(layoutParams);
                setBackgroundColor(0xFFD7D0C3);
                setGravity(Gravity.CENTER);
                chooseLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 150)));
                chooseLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Here the prompt is inside chooseLayout, so hiding that row already hides it; the
                // separate chooseTextView hide in the handlers matters for 93 and 97, where the
                // prompt is a direct child.
                chooseLayout.addView(chooseTextView);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                addView(chooseLayout);

                // Added GONE so it takes no space; with no orientation set this layout is
                // horizontal and centered, so once chooseLayout is gone the thank-you text takes
                // the middle.
                thankTextView.setVisibility(GONE);
                addView(thankTextView);
                break;
            case 128:
                // layoutParams was declared in case 132; a switch body is one scope, so this case
                // can assign it, and any reordering must keep the declaring case first.
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
                layoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity, 400), 0, XinydUtils.getPXWidth(mActivity, 150));
                setLayoutParams(layoutParams);
                setBackgroundColor(Color.rgb(227, 195, 133));
                setGravity(Gravity.CENTER);
                chooseLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 150)));
                chooseLayout.setGravity(Gravity.CENTER_VERTICAL);
                chooseLayout.addView(chooseTextView);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                addView(chooseLayout);

                thankTextView.setVisibility(GONE);
                addView(thankTextView);
                break;
        }

        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // onClick already runs on the UI thread, where runOnUiThread executes the Runnable
                // immediately.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only 132 and 128 added the thank-you view, so for 93 and 97 tapping just
                        // removes the prompt and buttons.
                        switch (Constant.gameID) {
                            case 132:
                            case 128:
                                thankTextView.setVisibility(VISIBLE);
                                break;
                        }

                        chooseLayout.setVisibility(GONE);
                        chooseTextView.setVisibility(GONE);
                    }
                });

            }
        });

        // Same steps as the yes handler, so both buttons end in the same state.
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (Constant.gameID) {
                            case 132:
                            case 128:
                                thankTextView.setVisibility(VISIBLE);
                                break;
                        }

                        chooseLayout.setVisibility(GONE);
                        chooseTextView.setVisibility(GONE);
                    }
                });

            }
        });
    }

}
