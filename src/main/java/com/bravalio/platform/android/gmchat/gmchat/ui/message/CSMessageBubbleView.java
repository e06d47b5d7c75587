/*
 * Draws the chat bubble background behind message content. The constructor places the view right
 * of sibling id 6 and adds a GM badge image pinned top-right and pushed outside the bubble edge.
 * setChatBubble picks a nine-patch asset by Constant.gameID and sender and sets it as the
 * background. It shows the badge only for GM messages in games 93 and 97. For those two games it
 * also sets padding so the content sits inside the bubble art. The context must be an Activity
 * because of the cast.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSMessageBubbleView extends FrameLayout {
    private RelativeLayout.LayoutParams layoutParams;

    private Context mContext;
    private Activity mActivity;

    private boolean mInit = false;
    private boolean mFromUser;
    private ImageView gmIcon;

    public CSMessageBubbleView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // Clipping is turned off so the badge, translated outside the view, stays visible.
        setClipChildren(false);
        setClipToPadding(false);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 6);
        setLayoutParams(layoutParams);

        gmIcon = new ImageView(mContext);
        LayoutParams lp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(103), ChatSystemUtils.ui2px(30));
        lp.gravity = Gravity.TOP | Gravity.RIGHT;

        gmIcon.setLayoutParams(lp);
        gmIcon.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_bubble_gm_icon"));
        // The badge moves 39 units right and 28 up from the top-right corner, so it overhangs the
        // bubble.
        gmIcon.setTranslationX(ChatSystemUtils.ui2px(39));
        gmIcon.setTranslationY(-ChatSystemUtils.ui2px(28));
        addView(gmIcon);
    }

    public void setChatBubble(boolean fromUser) {
        mInit = true;
        mFromUser = fromUser;
        // The badge is hidden on every call, so one shown for an earlier GM message does not
        // remain; only the 93/97 GM branch shows it again.
        gmIcon.setVisibility(GONE);
        String bubble = "bubble_4.9.png";
        switch (Constant.gameID){
            // Listing default first does not change switch matching; it covers every id except
            // 133, 93 and 97.
            default:
                if(fromUser){
                    bubble = "bubble_4.9.png";
                }else {
                    bubble = "bubble_5.9.png";
                }
                break;
            case 133:
                if(fromUser){
                    bubble = "bubble_2.9.png";
                }else {
                    bubble = "bubble_1.9.png";
                }
                break;
            case 93:
            case 97:
                if(fromUser){
                    bubble = "mafia_bubble_player1.9.png";
                }else {
                    gmIcon.setVisibility(VISIBLE);
                    bubble = "mafia_bubble_gm1.9.png";
                }
                break;
        }

        Bitmap bitmap = XinydPictureUtils.getBitmapFromAssets(bubble);
        // The asset bitmap and the sender flag go to AsyncImageLoader, which turns them into a
        // stretchable background.
        Drawable drawable = AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, bitmap);
        setBackground(drawable);

        // Other games get padding only from setBackground, which applies the drawable's own
        // padding when it reports any.
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            if(mFromUser){
                // Player bubble: 27 left, 40 right, 36 bottom. GM bubble: 40 left, 27 right, 43
                // bottom, mirroring the bubble's tail side.
                setPadding(ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(15),
                    ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(36));
            }else {
                setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(15),
                    ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(43));
            }
        }
    }
}
