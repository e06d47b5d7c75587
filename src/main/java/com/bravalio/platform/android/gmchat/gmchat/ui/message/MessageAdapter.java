/*
 * RecyclerView adapter over the shared message list in MsgListViewModel, with a refresh header at
 * adapter position 0. List index i therefore appears at position i + 1, and every notify call adds
 * that offset. Observers on the view model's insert and change indexes keep the RecyclerView in
 * step, and each row is built as a NormalMessageView whose type is the message's chat type.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui.message;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchat.gmchat.utils.livedata.Observer;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object as MsgListViewModel.msgList, so changes made there show here.
     */
    private ArrayList<ChatMessage> mMsgList;
    private Context mContext;
    /**
     * Not a chat type: marks position 0 as the refresh header.
     */
    private static final int TYPE_REFRESH_HEADER = 100;
    private RefreshHeaderView refreshHeaderView;

    public MessageAdapter(Context context) {
        mContext = context;
        initListener();
        mMsgList = MsgListViewModel.msgList;
    }

    public void setHeaderView(RefreshHeaderView headerView) {
        this.refreshHeaderView = headerView;
    }

    private void initListener() {
        MsgListViewModel.insertItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                Integer position = index + 1;
                notifyItemInserted(position);
            }
        });
        MsgListViewModel.insertHeadIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // Messages prepended at the head start right after the header, at position 1.
                notifyItemRangeInserted(1, count);
            }
        });
        MsgListViewModel.insertTailIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // The list already holds the new tail items: with 10 messages after adding 3,
                // positions 8 to 10 are inserted, which are list indexes 7 to 9.
                notifyItemRangeInserted(mMsgList.size() - count + 1, count);
            }
        });
        MsgListViewModel.changedItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                Integer position = index + 1;
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Searches list indexes m - 1 through n for this exact object, compared by reference, and
     * refreshes only the first match; out-of-range indexes are skipped.
     */
    public void updateItem(ChatMessage message, int m, int n) {
        for (int i = m - 1; i <= n; ++i) {
            if (i >= 0 && i < mMsgList.size() && mMsgList.get(i) != null && mMsgList.get(i) == message) {
                int position = i + 1;
                notifyItemChanged(position);
                return;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new MsgRecyclerView.HeaderViewHolder(refreshHeaderView);
        }
        NormalMessageView chatMessageView = new NormalMessageView(mContext, viewType);
        return new MsgRecyclerView.NormalMessageHolder(chatMessageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }

        position--;
        ChatMessage chatMessage = mMsgList.get(position);
        // The previous message's timestamp feeds the time header; the first message gets 0.
        long time = (position == 0) ? 0 : mMsgList.get(position - 1).getTimeStamp();
        if (holder instanceof MsgRecyclerView.NormalMessageHolder) {
            ((MsgRecyclerView.NormalMessageHolder) holder).setMessage(chatMessage, time);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports no items, so the header is not shown either.
        if (mMsgList.size() == 0) {
            return 0;
        } else {
            return mMsgList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        ChatMessage message = mMsgList.get(position - 1);
        if (message == null) {
            // Null entries get view type -1, which is built as a NormalMessageView of type -1.
            return -1;
        }

        Integer chatType = message.getChatType();
        return chatType;
    }

    /**
     * Scans list indexes m through n for a message whose getIndex equals index, stopping at the
     * list end; negative indexes are skipped.
     */
    public void updateItem(int index, int m, int n) {
        for (int i = m; i <= n; ++i) {
            if (i >= 0) {
                if (i >= mMsgList.size()) {
                    break;
                }

                if (mMsgList.get(i).getIndex() == index) {
                    notifyItemChanged(i + 1);
                    return;
                }
            }
        }
    }

    /**
     * Same scan matched on key with equals; messages without a key never match.
     */
    public void updateItemWithKey(String key, int m, int n) {
        for (int i = m; i <= n; ++i) {
            if (i >= 0 && i < mMsgList.size() && mMsgList.get(i).getKey() != null && mMsgList.get(i).getKey().equals(key)) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }
}
