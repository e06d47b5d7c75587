/*
 * A progress bar with the horizontal style, chosen by passing progressBarStyleHorizontal as the
 * default style attribute. It fills its LinearLayout parent and shows a gray background behind the
 * progress.
 */
package com.bravalio.platform.android.forum.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class GameForumProgressBar extends ProgressBar {
    public GameForumProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.initView();
    }

    public void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.GRAY);
    }
}
