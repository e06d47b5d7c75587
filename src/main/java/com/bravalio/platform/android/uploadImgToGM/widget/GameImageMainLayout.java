/*
 * A RelativeLayout that fills its parent and serves as the overlay's root, with a background
 * colour or drawable chosen from Constant.gameID.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameImageMainLayout extends RelativeLayout {

    public GameImageMainLayout(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        switch (Constant.gameID){
            case 127:{
                setBackgroundColor(0xFFA0917D);
                break;
            }
            case 134:{
                // The drawable is loaded through Constant.activity rather than the context passed
                // to the constructor.
                setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "bg_upload_image"));
                break;
            }
            case 136:{
                setBackgroundColor(0xFF000000);
                break;
            }
            case 137:{
                // An alpha of 0x7F gives a roughly half-transparent black, so the game behind
                // stays visible.
                setBackgroundColor(0x7F000000);
                break;
            }
            default:{
                // Any game id without a case gets an opaque dark brown.
                setBackgroundColor(Color.rgb(0x48,0x41,0x38));
                break;
            }
        }
    }

}
