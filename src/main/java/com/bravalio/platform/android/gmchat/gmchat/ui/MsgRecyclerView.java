/*
 * Shows the chat message list as a RecyclerView inside a FrameLayout, with a pull-to-refresh
 * header as the adapter's first item, a jump-to-bottom button stacked above the list and, for game
 * ID 133, an extra image-send view. Touch handling drags the header at half the finger distance
 * while it is attached. On release it may start a refresh that pulls history 500 ms later, and the
 * view model's headerRefreshStatus value 0 closes that refresh. Other view model LiveData feed new
 * messages to the adapter and scroll requests to the list. initView must run before initListener,
 * which uses the views it creates.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchat.gmchat.ui.message.MessageAdapter;
import com.bravalio.platform.android.gmchat.gmchat.ui.message.NormalMessageView;
import com.bravalio.platform.android.gmchat.gmchat.ui.message.RefreshHeaderView;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.livedata.Observer;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;

public class MsgRecyclerView extends FrameLayout {
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    /**
     * Set only by refreshData and cleared only by refreshComplete, so a finish signal with no
     * refresh running is ignored.
     */
    private boolean mRefreshing = false;    // 是否正在刷新中
    private LinearLayoutManager mLLManger;
    private Context mContext;
    private RefreshHeaderView mRefreshHeaderView; // 下拉刷新视图
    private MessageAdapter mAdapter;
    private CSUnreadBottomView toBottomBtn;      // 一键到底部视图
    public RecyclerView mRvMsg;
    /**
     * Null unless Constant.gameID is 133.
     */
    public EverSendImageView sendImageView;

    public MsgRecyclerView(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
    }

    private void initView() {
        mRefreshHeaderView = new RefreshHeaderView(mContext);
        mAdapter = new MessageAdapter(mContext);
        // The header is adapter position 0; isOnTop treats the list as at its top whenever this
        // view is attached.
        mAdapter.setHeaderView(mRefreshHeaderView);
        mLLManger = new LinearLayoutManager(mContext);

        mRvMsg = new RecyclerView(mContext);
        mRvMsg.setClipChildren(false);
        mRvMsg.setAdapter(mAdapter);
        mRvMsg.setLayoutManager(mLLManger);
        this.addView(mRvMsg);

        // Added after the list so the FrameLayout draws the button over it.
        toBottomBtn = new CSUnreadBottomView(mContext);
        this.addView(toBottomBtn);

        // 游戏 133 额外显示发送图片视图
        if (Constant.gameID == 133) {
            sendImageView = new EverSendImageView(mContext);
            this.addView(sendImageView);
        }

        // 滚动到指定消息的下一项（首项为下拉刷新头）
        MsgListViewModel.scrollPosition.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Example: a value of 4 scrolls to adapter position 5, since the header holds
                // position 0.
                Integer index = integer + 1;
                mRvMsg.scrollToPosition(index);
            }
        });
    }

    private void initListener() {
        // 消息列表的触摸事件监听
        mRvMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 原始纵坐标
                if (mLastY == -1) {
                    // Seeds the baseline when a gesture arrives without a prior ACTION_DOWN, so
                    // the first move gives a delta of 0 instead of a jump.
                    mLastY = event.getRawY();
                }
                // Handle touch events
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // 重置键盘高度
                        MsgListViewModel.keyboardHeight.setValue(0);
                        mLastY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // 新旧纵坐标之差（当前下滑距离）除以2
                        float deltaY = (event.getRawY() - mLastY) / 2;
                        // 记录新纵坐标
                        mLastY = event.getRawY();

                        if (isOnTop() && deltaY != 0) {
                            mRefreshHeaderView.move(deltaY);
                        }
                        break;
                    }
                    // Every action other than down and move lands here, including up and cancel,
                    // so a cancelled gesture can also start a refresh.
                    default: {
                        // Reset
                        mLastY = -1;

                        // 手指移开时触发刷新逻辑
                        if (isOnTop() && mRefreshHeaderView.release()) {
                            refreshData();
                        }
                        break;
                    }
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling keeps
                // working alongside the header drag.
                return false;
            }
        });

        // 消息列表监听滚动，控制一键到底部按钮的显示
        mRvMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 屏幕显示的最后的item位置与总item数比较
                if (mLLManger.findLastVisibleItemPosition() + 2 <= mAdapter.getItemCount()) {
                    if (mLLManger.canScrollVertically()) {
                        toBottomBtn.setScrollToBottom(true);
                        // Moves the button to the end of the FrameLayout's children so it also
                        // draws above sendImageView.
                        toBottomBtn.bringToFront();
                    } else {
                        toBottomBtn.setScrollToBottom(false);
                    }
                } else {
                    toBottomBtn.setScrollToBottom(false);
                }

            }
        });

        // 一键到底部按钮点击
        toBottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mRvMsg.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });

        // LiveData监听器 - 收到新消息
        MsgListViewModel.chatMessageLiveData.observe(new Observer<ChatMessage>() {
            @Override
            public void onChanged(ChatMessage message) {
                // Positions are read before updateItem runs, so they describe the list as it was
                // when the message arrived.
                int firstVisible = mLLManger.findFirstVisibleItemPosition();
                int lastVisible = mLLManger.findLastVisibleItemPosition();
                mAdapter.updateItem(message, firstVisible, lastVisible);
            }
        });

        // LiveData监听器 - 下拉刷新
        MsgListViewModel.headerRefreshStatus.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInteger) {
                // 刷新完成
                if (aInteger == 0) {
                    refreshComplete();
                }
            }
        });
    }

    private boolean isOnTop() {
        // Relies on the header having a parent only while the RecyclerView holds it as a child,
        // which is how the list's top is detected.
        return mRefreshHeaderView.getParent() != null;
    }

    private void refreshComplete() {
        if (mRefreshing) { // 正在刷新中才关闭
            mRefreshing = false;
            mRefreshHeaderView.refreshComplete();
        }
    }

    // 执行下拉刷新后的数据获取
    private void refreshData() {
        // The flag is set before the delayed pull so a status 0 reported afterwards can close the
        // header.
        mRefreshing = true;
        mRefreshHeaderView.refreshing();

        // 500ms后拉取历史消息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMessageUtils.pullHistoryMessage();
            }
        }, 500);
    }

    /**
     * The cast throws ClassCastException unless the view is a RefreshHeaderView.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RefreshHeaderView refreshHeaderView;

        public HeaderViewHolder(View view) {
            super(view);
            refreshHeaderView = (RefreshHeaderView) view;
        }
    }

    public static class NormalMessageHolder extends RecyclerView.ViewHolder {
        NormalMessageView ViewNormal;

        public NormalMessageHolder(View view) {
            super(view);
            ViewNormal = (NormalMessageView) view;
        }

        public void setMessage(ChatMessage message, long delta) {
            ViewNormal.setMessage(message, delta);
        }
    }
}
