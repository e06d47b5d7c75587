/*
 * Root container for the document screen: a full-size vertical LinearLayout whose background image
 * is chosen by Constant.gameID; ids without a case get no background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class FragmentDocumentMainLayout extends LinearLayout {

    private Activity mActivity;

    public FragmentDocumentMainLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // Plain ViewGroup.LayoutParams with MATCH_PARENT both ways, so it fills whatever parent it
        // is added to.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        switch (Constant.gameID) {
            case 93:
            case 97:
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_main_bg"));
                break;
            case 132:
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_main_bg"));
                break;
            case 128:
                // Centering matters for 128 because its title and content children have a fixed
                // width of 1004, so they sit in the horizontal middle.
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"bella_villa_document_main_bg"));
                break;
        }
    }


}
