/*
 * Builds a full-screen dark loading view with an animated indicator in its centre. For
 * Constant.gameID 127 it stacks a ball image that keeps flipping horizontally under a ring image
 * that spins. Every other ID shows one image, chosen by ID, that runs the "loading_animation"
 * resource from Constant.resPackageName. setScaleAnimation loops the flip only while the ball is
 * attached to a window. Any exception while building is swallowed, so a missing resource leaves a
 * partly built view rather than a crash.
 */
package com.bravalio.platform.android.forum.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumLoadingView extends LinearLayout {

    private Context context;
    private Activity mActivity;

    public GameForumLoadingView(Context context) {
        super(context);
        this.context = context;
        mActivity = (Activity) context;
        // Only initView is guarded; the Activity cast above still throws for a context that is not
        // an Activity.
        try{
            initView();
        }catch (Exception e){
        }
    }

    private void initView(){
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(28, 28, 28));
        if(Constant.gameID == 127){
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new LayoutParams(XinydUtils.getPXHeight(mActivity, 129), XinydUtils.getPXHeight(mActivity, 129)));
            addView(relativeLayout);

            ImageView loadingBallImage = new ImageView(context);
            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 103), XinydUtils.getPXHeight(mActivity, 103));
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingBallImage.setLayoutParams(rlParam);
            loadingBallImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_loading_icon"));
            loadingBallImage.setScaleType(ImageView.ScaleType.FIT_XY);
            relativeLayout.addView(loadingBallImage);
            setScaleAnimation(loadingBallImage);

            // Added after the ball, so the spinning ring image draws on top of it and fills the
            // whole 129 square.
            ImageView loadingImage = new ImageView(context);
            loadingImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loadingImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_loading_bg"));
            loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
            relativeLayout.addView(loadingImage);
            // Pivot type 2 is Animation.RELATIVE_TO_PARENT, so 0.5 on each axis pivots at the
            // holder's centre, which is also the ring's centre because the ring fills it.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 2, 0.5F, 2, 0.5F);
            // One full turn every 1.5 seconds, at constant speed from the linear interpolator,
            // repeated without end.
            rotateAnimation.setDuration(1500L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            // setAnimation starts the rotation on the first frame the image is drawn, not
            // immediately.
            loadingImage.setAnimation(rotateAnimation);
        }else {
            LinearLayout ll = new LinearLayout(context);
            ImageView image = new ImageView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER);
            ll.setPadding(10, 10, 10, 10);
            ll.setBackgroundColor(Color.rgb(28, 28, 28));
            ll.setMinimumHeight(40);
            ll.setMinimumWidth(80);
            ll.setOrientation(LinearLayout.VERTICAL);

            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_HORIZONTAL;
            image.setLayoutParams(lp2);
            if (Constant.gameID == 134) {
                image.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(context, "puzzle_web_loading"));
            } else {
                image.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(context, "web_loading"));
            }
            ll.addView(image);
            // getIdentifier returns 0 when the name is missing, and loading id 0 throws; the
            // constructor's catch absorbs that exception.
            Animation animation1 = AnimationUtils.loadAnimation(context,
                    context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName));
            image.startAnimation(animation1);
            addView(ll);
        }
    }

    /**
     * One run flips scaleX from 1 to -1 over 500 ms and then, with one reversed repeat, back to 1,
     * so a full cycle takes 1000 ms.
     */
    private void setScaleAnimation(View view) {
        ObjectAnimator scaleAni = ObjectAnimator.ofFloat(view, "scaleX", 1, -1).setDuration(500);
        scaleAni.setRepeatCount(1);
        scaleAni.setRepeatMode(ValueAnimator.REVERSE);
        scaleAni.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A null window token means the view is detached, and the loop then stops here.
                if (view.getWindowToken() != null) {
                    // The 200 ms delay stays set, so the first run starts at once and every later
                    // run waits 200 ms first.
                    scaleAni.setStartDelay(200);
                    scaleAni.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarts a loop that stopped while the view was detached; the isStarted check
                // avoids restarting one still running.
                if (!scaleAni.isStarted()) {
                    scaleAni.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Starts before the view is attached; if this first cycle ends while still detached, the
        // attach listener restarts it.
        scaleAni.start();
    }
}
