/*
 * Shows a pending image as a tappable card in the bottom-right corner of a FrameLayout parent,
 * with a tip line above a 230×215 preview. show() stores the bitmap and makes the card visible. A
 * tap writes the bitmap to a timestamped JPEG in the app's external pictures directory and passes
 * its size and path to ChatMessageUtils.uploadAndSendImageMessage. It then drops the bitmap and
 * hides the card.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.everlegion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.headicon.LocalPictureHelper;

public class EverSendImageView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    ImageView imageView;
    Bitmap bitmap;
    TextView tipView;

    public EverSendImageView(Context context) {
        super(context);
        this.mContext = context;

        initView();
        initChildView();
        // The whole card is the click target, not just the preview image.
        setOnClickListener(this);
    }

    public void initView() {
        FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(270), LayoutParams.WRAP_CONTENT);
        mLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLp.setMargins(0, 0, ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(15));
        setLayoutParams(mLp);
        setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_recent_image_bg"));
        setOrientation(VERTICAL);
    }

    public void initChildView() {
        tipView = new ChatTextView(mContext);
        LayoutParams tipLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipView.setLayoutParams(tipLP);
        tipView.setPadding(ChatSystemUtils.ui2px(15),ChatSystemUtils.ui2px(5),ChatSystemUtils.ui2px(15),0);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        tipView.setTextColor(Color.WHITE);
        tipView.setText(ChatSystemUtils.getMessage("send_image_tip"));
        addView(tipView);

        imageView = new ImageView(mContext);
        LayoutParams imageLP = new LayoutParams(ChatSystemUtils.ui2px(230), ChatSystemUtils.ui2px(215));
        imageLP.setMargins(ChatSystemUtils.ui2px(15),ChatSystemUtils.ui2px(10),0, ChatSystemUtils.ui2px(20));
        imageView.setLayoutParams(imageLP);
        imageView.setBackgroundColor(Color.BLACK);
        // CENTER_CROP fills the fixed 230×215 box without distortion and crops whatever does not
        // fit.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);

        // The card starts hidden and stays hidden until show() is called.
        setVisibility(View.GONE);
    }

    /**
     * onClick depends on show() having stored a bitmap first. A GONE view receives no clicks, so
     * hiding the card at the end stops a second tap from sending a bitmap that has already been
     * cleared.
     */
    @Override
    public void onClick(View v) {
        //send
        String cachePath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" +System.currentTimeMillis()+".jpg";
        // The JPEG is saved at quality 80 before the upload call. The upload receives only the
        // path and the original pixel dimensions.
        LocalPictureHelper.saveBitmapToJpeg(bitmap, cachePath, 80);
        ChatMessageUtils.uploadAndSendImageMessage(bitmap.getWidth(),bitmap.getHeight(),cachePath);

        // Clearing both the field and the preview releases the bitmap references once it is sent.
        bitmap = null;
        imageView.setImageBitmap(null);
        setVisibility(View.GONE);
    }

    public void show(Bitmap bitmap) {
        setVisibility(View.VISIBLE);
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }
}
