/*
 * A pull-down refresh header for a RecyclerView. Its visible height is the height in its own
 * layout params, which starts at zero so the header is hidden. Drag distances go to move, which
 * grows or shrinks the header and switches between NORMAL and RELEASE_TO_REFRESH around
 * triggerHeight. release then decides whether a refresh starts, and refreshComplete collapses the
 * header after a short delay. Every height change, from a drag or from the 300 ms animator, goes
 * through setVisibleHeight, which clamps the height at zero and reapplies the params.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

public class RefreshHeaderView extends LinearLayout {

    /**
     * Only REFRESHING makes setState change the height. The other states are bookkeeping that move
     * and release read.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_RELEASE_TO_REFRESH = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_DONE = 3;

    /**
     * Height reads and writes share this one params object, and its height is the header's visible
     * height.
     */
    private RecyclerView.LayoutParams lp;
    private int mState = STATE_NORMAL;
    private ProgressBar mProgressBar;
    private int showHeight;
    /**
     * A release at or above this height starts a refresh, and refreshing animates the header to
     * this height.
     */
    private int triggerHeight;

    private Context mContext;


    public RefreshHeaderView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // A height of 0 makes the header start collapsed.
        lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        setLayoutParams(lp);
        setOrientation(VERTICAL);
        setPadding(0,20,0,20);
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        LayoutParams pgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(100));
        pgLp.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(pgLp);
        addView(mProgressBar);
        showHeight = ChatSystemUtils.ui2px(30);
        triggerHeight = ChatSystemUtils.ui2px(140);
    }

    public void refreshing(){
        setState(STATE_REFRESHING);
    }

    /**
     * delta is in pixels and is positive when dragging down. Upward drags on a hidden header are
     * ignored. For example, with a 280 px trigger, a height of 250 plus a delta of 40 gives 290,
     * so the state becomes RELEASE_TO_REFRESH.
     */
    public void move(float delta){
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState != STATE_REFRESHING) { // 未处于刷新状态时更新状态
                if (getVisibleHeight() >= triggerHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * 拖动释放后，是否需要刷新
     * */
    public boolean release(){
        // Returns true only when moving into REFRESHING, so the caller starts loading just once. A
        // release while already refreshing snaps an over-pulled header back to triggerHeight and
        // leaves a shorter one as it is.
        if (mState == STATE_RELEASE_TO_REFRESH && getVisibleHeight() >= triggerHeight) {
            setState(STATE_REFRESHING);
            return true;
        } else if (mState == STATE_REFRESHING){
            if (getVisibleHeight() >= triggerHeight) {
                smoothScrollTo(triggerHeight);
            }
            return false;
        }else{
            // Any other release collapses the header.
            smoothScrollTo(0);
            return false;
        }
    }

    /**
     * Leaving REFRESHING lets move update states again. The collapse is posted 200 ms later to the
     * calling thread's Looper, so the caller must be on a thread that has one, such as the main
     * thread.
     */
    public void refreshComplete() {
        setState(STATE_DONE);
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 200);
    }

    public void reset() {
        smoothScrollTo(0);
    }

    /** 获取该Header view的高度 */
    public int getVisibleHeight() {
        return lp.height;
    }

    public void setState(int state) {
        // A repeated state is ignored, so calling refreshing() twice starts only one animation.
        if (state == mState) return;

        if (state == STATE_REFRESHING) {  // 显示进度
            smoothScrollTo(triggerHeight);
        }

        mState = state;
    }

    private void smoothScrollTo(int destHeight) {
        // No animator is created when the header is already at the target height.
        if (getVisibleHeight() == destHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** 设置该Header view的高度 */
    public void setVisibleHeight(int height) {
        // Negative heights from upward drags clamp to zero. Reapplying lp triggers a new layout.
        if (height < 0) height = 0;
        lp.height = height;
        setLayoutParams(lp);
    }
}
