/*
 * A RelativeLayout pinned to the top of its parent that holds the title, and for most games the
 * back button, with a height, padding and background chosen from Constant.gameID. The constructor
 * casts the Context to Activity, so it needs an Activity. For game 136 the height wraps its
 * content and, on Android 9 and later, a top padding equal to the display cutout's safe inset is
 * added so the content clears a notch. Games not listed get no layout params or background.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageNavBar extends RelativeLayout {

    private Activity mActivity;

    public GameImageNavBar(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    public void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 150));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setPadding(XinydUtils.getPXWidth(mActivity, 30), 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;
            }
            case 107: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        100);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));
                break;
            }
            case 127: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 114));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                // Centring vertically lines up the back button and title inside the 114-unit bar.
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 134:{
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 133));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 136:{
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackgroundColor(0xFF353733);
                setGravity(Gravity.CENTER_VERTICAL);

                // DisplayCutout and getDisplayCutout exist only from API 28, hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // getRootWindowInsets returns null until the decor view is attached, so the
                    // read is posted to a later UI-thread pass instead of running during
                    // construction.
                    GameImageNavBar.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // The insets come from the activity's decor view, not from the overlay
                            // window.
                            DisplayCutout cutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                            if(cutout != null){
                                // The padding replaces the whole padding, setting left, right and
                                // bottom to 0; with the WRAP_CONTENT height the bar grows by the
                                // inset, and a screen with no cutout keeps its earlier padding.
                                setPadding(0,cutout.getSafeInsetTop(),0,0);
                            }
                        }
                    });
                }
                break;
            }
        }
    }
}
