/*
 * Shows a chat image and opens ChatImagePreviewer when tapped. setImageMessage first tries a
 * cached bitmap for the local path, sized by the message's dimensions. If that fails, or there is
 * no local path, it loads the remote URL asynchronously. It then works out a display width, scaled
 * down when the image is too tall. updateView sets the layout width to the larger of that width
 * and the title width. The title width arrives later from CSMessageContentView.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.gmchat.gmchat.model.ImageMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.gmchat.gmchat.utils.image.ChatImagePreviewer;

public class CSMessageImage extends AppCompatImageView implements View.OnClickListener{
    private ImageMessage mImageMessage;
    /**
     * Reset for each new message and set true once a non-null bitmap is applied.
     */
    private boolean isLoaded = false;
    private LinearLayout.LayoutParams mLp;

    private Context mContext;
    private int mWidth;
    private int titleWidth;
    /**
     * Both limits are computed once, when the class loads.
     */
    private static final int MAX_WIDTH = ChatSystemUtils.ui2px(368);
    private static final int MAX_HEIGHT= ChatSystemUtils.ui2px(656);



    public CSMessageImage(Context context) {
        super(context);
        mContext = context;
        initView();
        setOnClickListener(this);
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLp);
        setMaxWidth(MAX_WIDTH);
        setMaxHeight(MAX_HEIGHT);

        setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_image_border"));
        setAdjustViewBounds(true);
        // FIT_XY stretches the bitmap to the view box, which is bounded by the max width and
        // height.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }
    public void setImageMessage(ImageMessage imageMessage) {
        if(imageMessage == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mImageMessage = imageMessage;
        isLoaded = false;
        // If neither URL is set, nothing is loaded and the previous bitmap stays on screen.
        if (!TextUtils.isEmpty(mImageMessage.getLocalUrl())) {
            Bitmap bitmap = AsyncImageLoader.getInstance().
                getChatImage(mImageMessage.getLocalUrl(), mImageMessage.getWidth(),
                    mImageMessage.getHeight());
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }else {
                AsyncImageLoader.getInstance().setImageBitmapAsync(this, mImageMessage.getImgUrl());
            }
        } else if (!TextUtils.isEmpty(mImageMessage.getImgUrl())) {
            AsyncImageLoader.getInstance().setImageBitmapAsync(this, mImageMessage.getImgUrl());
        }
        mWidth = mImageMessage.getWidth();
        // scale the width down proportionally when the image is taller than allowed
        if(mImageMessage.getHeight() > MAX_HEIGHT){
            double tempHeight = MAX_HEIGHT;
            double tempWidth = mImageMessage.getHeight();
            // Example: for a 400x1000 image with MAX_HEIGHT at 656 px, 656/1000*400 = 262.4,
            // floored to 262.
            mWidth = (int) Math.floor(tempHeight / tempWidth * mWidth);
        }

        updateView();
    }

    public void updateView(){
        // Example: a title width of 300 and an image width of 262 give a layout width of 300.
        if(titleWidth > mWidth){
            mLp.width = titleWidth;
        }else {
            mLp.width = mWidth;
        }
        requestLayout();
    }
    /**
     * Called from the layout listener, usually after setImageMessage, so it re-runs updateView.
     */
    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
        updateView();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap still reaches super to clear the view, but it leaves isLoaded as it was.
        if (bitmap != null) {
            isLoaded = true;
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        // Taps before any message is set do nothing.
        if(mImageMessage != null){
            ChatImagePreviewer.preview(this, mImageMessage);
        }
    }
}
