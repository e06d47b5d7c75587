/*
 * Builds the square avatar for one chat message row, 150 UI units a side. A background image, the
 * avatar image and a frame image are stacked in that order, so the frame draws over the avatar.
 * Constant.gameID chooses the avatar view type, the frame asset and the image names. The parent
 * RelativeLayout places the view through one shared layoutParams object, which setAlignBottom and
 * setAvatarViewPosition change in place. setAvatarViewData then picks the GM image or the player's
 * default image.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageAvatarView extends FrameLayout {
    /**
     * The same object is kept and changed later, so rule changes reach the parent without a new
     * params object.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private ImageView avatarView;
    private ImageView avatarBoxView;
    private boolean mFromUser;
    /**
     * mFromUser starts false, so this flag makes the first setAvatarViewPosition(false) call still
     * apply its rules.
     */
    private boolean mInit = false;
    private int size;

    private Context mContext;
    private Activity mActivity;
    public CSMessageAvatarView(Context context) {
        super(context);
        mContext = context;
        // The cast throws ClassCastException unless the context is an Activity.
        mActivity = (Activity) context;
        size = ChatSystemUtils.ui2px(150);
        initView();
    }

    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        setLayoutParams(layoutParams);
        // Children can draw past this view's bounds.
        setClipChildren(false);

        ImageView bgView = new ImageView(mContext);
        bgView.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "chat_icon_bg"));
        addView(bgView);

        String avatarBoxName = "grand_chat_avatar_box";
        switch (Constant.gameID){
            case 133:
                // For game 133 the avatar sits below the sibling whose id is 1. It uses a 135x140
                // circular view centred in the frame, and the background image is cleared.
                layoutParams.addRule(RelativeLayout.BELOW, 1);
                avatarView = new CircleImageView(mContext);
                LayoutParams lp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(135),
                    ChatSystemUtils.ui2px(140));
                lp.gravity = Gravity.CENTER;
                avatarView.setLayoutParams(lp);
                bgView.setBackground(null);
                avatarBoxName = "projectg_chat_avatar_box";
                break;
            case 93:
            case 97:
            // Games 93, 97 and any unlisted id get a plain ImageView. Added without params, it
            // fills the FrameLayout.
            default:
                avatarView = new ImageView(mContext);
                break;
        }

        addView(avatarView);

        avatarBoxView = new ImageView(mContext);
        addView(avatarBoxView);

        // This is the default frame unless the 133 branch replaced the name.
        avatarBoxView.setImageDrawable(ChatSystemUtils.getLocalDrawable(avatarBoxName));
    }

    public void setAlignBottom() {
        // Game 133 is already placed below sibling 1, so bottom alignment is skipped there.
        if(Constant.gameID != 133){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    public void setAvatarViewPosition(boolean fromUser) {
        // Rules are reapplied only on the first call or when the side changes, which avoids
        // needless relayouts.
        if (mFromUser != fromUser || !mInit) {
            mInit = true;
            mFromUser = fromUser;
            if(mFromUser){
                // The opposite rule is removed first. Otherwise a view that switches sides would
                // keep both parent alignments.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The 20-unit margin is on the screen-edge side: the right for the user, the left
                // for the GM.
                layoutParams.setMargins(0, 0,
                    XinydUtils.getPXHeight(mActivity, 20), 0);
            }else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 20),
                    0, 0, 0);
            }

            // Setting the changed params again asks the parent to lay out with the new rules.
            this.setLayoutParams(layoutParams);
        }
    }

    public void setAvatarViewData(boolean fromUser) {
        String gameUser = "grand_avatar_gm";
        String playerUser = "grand_avatar_player_default";
        // Any game not listed keeps the default names.
        switch (Constant.gameID){
            case 133:
                gameUser = "projectg_avatar_gm";
                playerUser = "projectg_avatar_player_default";
                break;
            case 93:
            case 97:
                gameUser = "mafia_avatar_gm";
                playerUser = "mafia_avatar_player_default";
                break;
        }
        if(fromUser){
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(playerUser));
        }else {
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(gameUser));
        }
    }
}
