/*
 * An ImageButton that, on construction, picks its size, left-aligned, vertically centred position
 * in a RelativeLayout parent and its background drawable from Constant.gameID. The constructor
 * casts the Context to Activity, so a non-Activity context throws ClassCastException. Games not
 * listed in the switch keep the stock ImageButton look and no layout params, and game 137 hides
 * the button entirely.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBackButton extends ImageButton {

    private Activity mActivity;

    public GameImageBackButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * The width and height are scaled with getPXWidth for games 93, 97 and 134, with getPXHeight
     * for game 127, with ui2pxMin for game 136, and left as raw pixels for game 107, so the same
     * number gives different on-screen sizes per game.
     */
    public void initView(){
        switch (Constant.gameID){
            case 93:
            case 97: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 120), XinydUtils.getPXWidth(mActivity, 120));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
                break;
            }
            case 137:{
                // GONE removes the button from layout, so it takes no space and cannot be clicked
                // even though GameChatImageWindow still attaches a listener.
                setVisibility(View.GONE);
                break;
            }
            case 107:{
                // 168 by 98 are raw pixels, not scaled to the screen like the other cases.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(168, 98);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
                break;
            }
            case 127:{
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 98), XinydUtils.getPXHeight(mActivity, 98));
                // A left margin of 12 scaled units keeps the button off the screen edge.
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 12), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
                break;
            }
            case 134:{
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 130), XinydUtils.getPXWidth(mActivity, 126));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 12), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_back_new"));
                break;
            }
            case 136:{
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.ui2pxMin(mActivity,36), XinydUtils.ui2pxMin(mActivity,72));
                // The bottom margin of 90 scaled units lifts the icon within the bottom bar, where
                // GameChatImageWindow places this button for game 136.
                layoutParams.setMargins(XinydUtils.ui2pxMin(50), 0, 0, XinydUtils.ui2pxMin(90));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_chat_del_channel_back_icon"));
                break;
            }
        }
    }
}
