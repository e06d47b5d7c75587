/*
 * Keeps the chat message list as static shared state and announces each change through static
 * LiveData fields that observers subscribe to. addMsg emits the position of the item it appended,
 * the two batch methods emit how many items were added at the tail or head, and the updateMsg
 * overloads emit either a position or the changed message. Before a batch is added, messages whose
 * index is already in msgIndexMap are dropped, and those with index -1 are always kept. Nothing
 * here is synchronized; NetWorkRequest calls updateMsg from the UI thread.
 */
package com.bravalio.platform.android.gmchat.gmchat.viewmodel;

import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.livedata.LiveData;

import java.util.ArrayList;
import java.util.HashSet;

public class MsgListViewModel {
    public static ArrayList<ChatMessage> msgList = new ArrayList<>();
    /**
     * filterMsg only reads this set, skipping messages whose server index it contains.
     */
    public static HashSet<Integer> msgIndexMap = new HashSet<>();

    public static LiveData<Integer> changedItemIndex = new LiveData<>();
    public static LiveData<ChatMessage> chatMessageLiveData = new LiveData<>();
    public static LiveData<Integer> insertItemIndex = new LiveData<>();
    public static LiveData<Integer> insertHeadIndex = new LiveData<>();
    public static LiveData<Integer> insertTailIndex = new LiveData<>();
    public static LiveData<Integer> scrollPosition = new LiveData<>();

    public static LiveData<String> alertString = new LiveData<>();
    public static LiveData<Integer> keyboardHeight = new LiveData<>();
    public static LiveData<Integer> headerRefreshStatus = new LiveData<>();
    public static LiveData<Integer> viewHeight = new LiveData<>();

    public static void addMsg(ChatMessage object) {
        msgList.add(object);
        // Emits the position of the appended item, e.g. the first message in an empty list gives
        // 0.
        insertItemIndex.setValue(msgList.size() - 1);
    }

    private static ArrayList<ChatMessage> filterMsg(ArrayList<ChatMessage> messages) {
        ArrayList<ChatMessage> result = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage chatMessage = messages.get(i);
            int index = chatMessage.getIndex();
                // Index -1 marks a message with no server index, which is always kept; e.g. with 5
                // in the set, indexes -1, 5 and 6 keep -1 and 6.
                if (index == -1 || !msgIndexMap.contains(index)) {
                    result.add(chatMessage);
                }
        }
        return result;
    }

    public static void updateMsg(int index) {
        changedItemIndex.setValue(index);
    }

    public static void updateMsg(ChatMessage chatMessage) {
        chatMessageLiveData.setValue(chatMessage);
    }

    public static void updateMsgByIndex(int index) {
    }

    public static void scrollToBottom() {
        if(msgList.size() > 0) {
            // Nothing is emitted for an empty list, so observers never receive position -1.
            scrollPosition.setValue(msgList.size() - 1);
        }
    }

    private static int findIndexFromId(int id) {
        // Scans from the end so that recent messages are found first, and returns -1 when no
        // message has that index.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            if(msgList.get(i).getIndex() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 添加新消息到列表尾
     */
    public static void addNewMsgList(ArrayList<ChatMessage> newMessages) {
        if(newMessages.size() > 0) {
            // 过滤出不存在的消息
            newMessages = filterMsg(newMessages);
            if(newMessages.size() > 0) {
                msgList.addAll(newMessages);
                // Emits the count of appended messages, not a position; the new items fill the
                // last count slots of msgList.
                insertTailIndex.setValue(newMessages.size());
            }
        }
    }

    /**
     * 添加旧消息到列表头
     */
    public static void insertHeadMsgList(ArrayList<ChatMessage> newMessages) {
        if(newMessages.size() > 0) {
            // 过滤出不存在的消息
            newMessages = filterMsg(newMessages);
            if(newMessages.size() > 0) {
                // Prepends in the given order, so the first new message becomes position 0 and
                // every existing item moves down by the emitted count.
                msgList.addAll(0, newMessages);
                insertHeadIndex.setValue(newMessages.size());
            }
        }
    }
}
