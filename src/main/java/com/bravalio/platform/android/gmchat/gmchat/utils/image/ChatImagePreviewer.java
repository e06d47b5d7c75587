/*
 * Shows one chat image full screen in a black panel added over the activity window, and removes it
 * on a tap or the back key. init must run once before preview, since it builds the panel and its
 * ImageView and keeps them with the activity in static fields that preview and close share.
 * preview fills in the image, then adds the panel; close removes it, and isShowing keeps at most
 * one panel attached.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravalio.platform.android.gmchat.gmchat.model.ImageMessage;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 聊天图片全屏预览: 盖在游戏上方的面板, 点击或返回键关闭
 */
public class ChatImagePreviewer {

    private static Activity mActivity;
    private static FrameLayout previewLayout;
    private static ImageView previewImage;
    private static boolean isShowing = false;

    public static void init(Activity activity) {
        mActivity = activity;

        // Both the down and up events of the back key are consumed, so the activity never sees
        // them; closing only on the up event closes once per press.
        previewLayout = new FrameLayout(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        close();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        previewLayout.setBackgroundColor(Color.BLACK);

        previewImage = new ImageView(activity);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewLayout.addView(previewImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The ImageView fills the panel and is not clickable by default, so a tap anywhere on the
        // image reaches this listener.
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public static void preview(ImageView from, ImageMessage imageMessage) {
        // Ignored while a panel is attached, so the same view is never added twice.
        if (isShowing) {
            return;
        }
        // 先显示消息里已加载的图片(另建一个 Drawable, 避免两个 View 共用 bounds), 再换成本地原图或网络图片
        Drawable shown = from.getDrawable();
        // A drawable without a constant state leaves the preview blank until the bitmap below
        // arrives.
        Drawable.ConstantState state = shown == null ? null : shown.getConstantState();
        previewImage.setImageDrawable(state == null ? null : state.newDrawable(mActivity.getResources()));
        Bitmap bitmap = null;
        // A local copy decoded at the message's width and height is used first; with no local path
        // or no decoded bitmap, the image is loaded from the message's image URL instead.
        if (!TextUtils.isEmpty(imageMessage.getLocalUrl())) {
            bitmap = AsyncImageLoader.getInstance().getChatImage(imageMessage.getLocalUrl(),
                    imageMessage.getWidth(), imageMessage.getHeight());
        }
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        } else {
            AsyncImageLoader.getInstance().setImageBitmapAsync(previewImage, imageMessage.getImgUrl());
        }

        try {
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            previewLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            mActivity.getWindowManager().addView(previewLayout, wmlp);
            // Set only after addView succeeds, so a failed add leaves the previewer closed and a
            // later preview can try again.
            isShowing = true;
        } catch (Exception e) {
            XinydUtils.logE("ChatImagePreviewer show failed: " + e.getMessage());
        }
    }

    private static void close() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        mActivity.getWindowManager().removeView(previewLayout);
        // Dropping the drawable and tag leaves nothing of this image in the shared view for the
        // next preview.
        previewImage.setImageDrawable(null);
        previewImage.setTag(null);
    }
}
