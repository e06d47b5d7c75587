/*
 * An ImageView that wraps its image and centers itself in a RelativeLayout parent; the constructor
 * applies that rule once.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class GameImageShowImageView extends ImageView {

    public GameImageShowImageView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

}
