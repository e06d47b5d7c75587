/*
 * Static helpers for the chat screen that build outgoing text and image messages, send them
 * through NetWorkRequest and keep the shared static list in MsgListViewModel up to date. A send
 * stamps the message with the current time in seconds, posts it to the network and adds it to the
 * list on the UI thread at once; the server's reply is later passed to updateMsg. Pulls use a
 * message's index as a cursor: initMsgList and tickPullMessage fetch "down" from the last message,
 * and pullHistoryMessage fetches "up" from the first. lastSendTime links sendAndUpdateUi to the
 * 2000 ms cooldown check in isMsgCd.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils;

import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.model.ImageMessage;
import com.bravalio.platform.android.gmchat.gmchat.utils.repository.NetWorkRequest;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;

public class ChatMessageUtils {

    /**
     * A null message counts as empty, and an empty one is not sent.
     */
    public static void sendDefaultMsg(String message, String errorCode){
        String msg = message;

        if (msg == null)
            msg = "";

        if (!msg.isEmpty()){
            XinydUtils.logD("gmChatSystem sendDefaultMsg");
            sendTextMessage(msg, errorCode);
        }
    }

    public static void sendTextMessage(String text) {
        sendTextMessage(text, "");
    }

    public static void sendTextMessage(String text, String errorCode){
        ChatMessage msg = new ChatMessage();
        // Chat type 0 marks text; image messages use 1.
        msg.setChatType(0);
        msg.setCommonContent(text);
        msg.setErrorCode(errorCode);
        sendAndUpdateUi(msg);
    }

    /**
     * Moves the picked file into the app's external pictures folder under a name built from the
     * game ID, the player ID and the original file name. It then uploads the file, and only after
     * the upload succeeds sends an image message holding the remote url and the local file name.
     */
    public static void uploadAndSendImageMessage(int width, int height, String localPath){
        File file = new File(localPath);
        if (file.exists()) {
            File pictureFolder = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String localPathString = pictureFolder + "/img_" + Constant.gameID + "_" + Constant.currentPlayerID + "_" + file.getName();
            final File dest = new File(localPathString);
            // Any earlier file with the same name is deleted first so the rename has a free
            // target.
            if (dest.exists()) {
                dest.delete();
            }
            file.renameTo(dest);
            NetWorkRequest.uploadImage(dest, new onUploadImageListener() {
                @Override
                public void onSuccess(String url) {
                    ImageMessage imgMsg = new ImageMessage();
                    imgMsg.setHeight(height);
                    imgMsg.setWidth(width);
                    imgMsg.setLocalUrl(dest.getName());
                    imgMsg.setImgUrl(url);

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setChatType(1);
                    chatMessage.setCommonContent("content");
                    chatMessage.setFromUser(true);
                    chatMessage.setImageMessage(imgMsg);
                    sendAndUpdateUi(chatMessage);
                }

                @Override
                public void onFailed(String error) {
                }
            });

        }
    }

    /**
     * Works on the passed object itself: fromUser and the timestamp are set on it, and that same
     * object is added to the list.
     */
    public static void sendAndUpdateUi(ChatMessage chatMessage){
        final ChatMessage msg = chatMessage;
        msg.setFromUser(true);
        // The send time is kept in milliseconds for isMsgCd, while the message stores seconds. For
        // example, 12345678 ms becomes 12345.
        lastSendTime = System.currentTimeMillis();
        msg.setTimeStamp(lastSendTime /1000);
        NetWorkRequest.sendMessageToPlatform(chatMessage, new NetWorkRequest.onSendMessageListener() {
            @Override
            public void onSuccess(ChatMessage message) {
                MsgListViewModel.updateMsg(message);
            }
        });
        // The local list update is posted to the UI thread and does not wait for the send to
        // succeed.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MsgListViewModel.addMsg(msg);
                MsgListViewModel.scrollToBottom();
            }
        });
    }

    /**
     * On a successful pick, hands the size and path to uploadAndSendImageMessage. A failed pick
     * does nothing.
     */
    public static void chooseImageAndSend(){
        LocalPictureHelper.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(int width, int height, String path) {
                uploadAndSendImageMessage(width, height, path);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    public interface onUploadImageListener {
        void onSuccess(String imgUrl);
        void onFailed(String error);
    }

    /**
     * Fetches messages newer than the last one held, using index -1 when the list is empty, and
     * appends them. If the list is then empty or its last message is flagged as the end, msg is
     * sent with errorCode. listener hears of success only after this, and of failure when the pull
     * fails.
     */
    public static void initMsgList(String msg, String errorCode, NetWorkRequest.InitListener listener){

        final String errorMsg = msg;
        final String errorCd = errorCode;
        final NetWorkRequest.InitListener initListener = listener;
        ArrayList<ChatMessage> list = MsgListViewModel.msgList;
        int index = -1;

        if (list.size()>0) index = list.get(list.size()-1).getIndex();

        NetWorkRequest.pullMessage(index, "down", new NetWorkRequest.onPullMessageListener() {
            @Override
            public void onSuccess(ArrayList<ChatMessage> message_list) {

                MsgListViewModel.addNewMsgList(message_list);

                ArrayList<ChatMessage> list = MsgListViewModel.msgList;
                if (list.size() == 0){
                    sendDefaultMsg(errorMsg, errorCd);
                }else {
                    ChatMessage msg = list.get(list.size() -1);
                    if (msg.isEnd()){
                        sendDefaultMsg(errorMsg, errorCd);
                    }
                }
                MsgListViewModel.scrollToBottom();
                initListener.onSuccess();
            }

            @Override
            public void onFailed() {
                initListener.onFailed();
            }
        });
    }

    /**
     * Loads messages older than the first one held and inserts them at the head.
     * headerRefreshStatus is set to 0 on both success and failure, so the header refresh ends
     * either way. With an empty list nothing is requested and the status is not reset.
     */
    public static void pullHistoryMessage(){
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        if (msgList.size() > 0){
            ChatMessage msg = msgList.get(0);
            int index = msg.getIndex();
            NetWorkRequest.pullMessage(index, "up", new NetWorkRequest.onPullMessageListener() {
                @Override
                public void onSuccess(ArrayList<ChatMessage> message_list) {
                    MsgListViewModel.insertHeadMsgList(message_list);
                    MsgListViewModel.headerRefreshStatus.setValue(0);
                }

                @Override
                public void onFailed() {
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MsgListViewModel.headerRefreshStatus.setValue(0);
                        }
                    });
                }
            });
        }
    }

    /**
     * Polls for messages newer than the last one held. It is skipped when the list is empty or the
     * last index is -1, and failures are ignored.
     */
    public static void tickPullMessage(){
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        if (msgList.size() > 0){
            ChatMessage msg = msgList.get(msgList.size()-1);
            final int index = msg.getIndex();
            if (index != -1){
                NetWorkRequest.pullMessage(index, "down", new NetWorkRequest.onPullMessageListener() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> msg) {
                        XinydUtils.logD("tickPullMessage msg.size : " + msg.size());
                        MsgListViewModel.addNewMsgList(msg);
                        MsgListViewModel.scrollToBottom();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }
    }

    /**
     * Cooldown length in milliseconds; zero or less turns the cooldown off.
     */
    private static int msgCd = 2000;
    private static long lastSendTime = 0;
    /**
     * True while fewer than msgCd ms have passed since the last send. For example, a send at 10000
     * ms checked at 11500 ms gives 1500 < 2000, so the result is true.
     */
    public static boolean isMsgCd() {
        if (msgCd <= 0){
            return false;
        }else {
            return System.currentTimeMillis() - lastSendTime < msgCd;
        }
    }
}
