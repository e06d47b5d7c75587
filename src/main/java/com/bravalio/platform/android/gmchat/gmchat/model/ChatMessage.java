/*
 * Models one chat message, either text or an image, with its sender side, server order index,
 * timestamp, translation and send and translate states. startSend posts a timer on a Handler that
 * moves a pending message from status -1 to 2 after one second. For text messages it then moves
 * the status to 3 five seconds later, unless onSendSuccess removes the callback first.
 * setSendStatus filters which statuses each kind of message may take, so the timer and the success
 * and reach callbacks all pass through that one gate.
 */
package com.bravalio.platform.android.gmchat.gmchat.model;

import android.os.Handler;

public class ChatMessage {

    public static final int NORMAL = 0;
    public static final int IMAGE = 1;
    private int chatType;

    private boolean fromUser;//false表示是来自服务器
    private String translation;//消息翻译

    /**
     * This must match the number of type constants, NORMAL and IMAGE, because setChatType uses it
     * as the upper bound.
     */
    public static int getTypeCount()
    {
        return 2;//目前是两个
    }

    private String commonContent;//消息内容
    private ImageMessage imageMessage;//图片消息
    private String key;

    /**
     * -1 means the server has not assigned an index yet.
     */
    private int index = -1;// 服务端维护 消息顺序id
    private long timeStamp;//时间戳

    /**
     * -1 is the pending state set by startSend. The timer then sets 2, and for text messages later
     * 3.
     */
    private int sendStatus = -1;
    private int translateStatus = 1;

    private Handler timeHandler;
    private Runnable sendRunnable;

    private int isEnd;//是否是最后一条
    private String errorCode;//错误码


    public int getChatType()
    {
        return chatType;
    }

    /**
     * A type at or above getTypeCount falls back to NORMAL. For example, setChatType(5) stores 0.
     */
    public void setChatType(int type)
    {
        if (type >= getTypeCount())
        {
            this.chatType = 0;
        }else {
            this.chatType = type;
        }
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * Only messages from the user with type 0 or 1 accept a status at all. Text messages also
     * ignore 0 and 1, so only image messages can record success (0) or reach (1).
     */
    public void setSendStatus(int sendStatus) {
        if (isFromUser() && (chatType == 0 || chatType == 1))
        {
            if (chatType == 0 && (sendStatus == 1 || sendStatus == 0))
            {
                return;
            }
            this.sendStatus = sendStatus;
        }

    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCommonContent() {
        return commonContent;
    }

    public void setCommonContent(String commonContent) {
        this.commonContent = commonContent;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isFromUser()
    {
        return this.fromUser;
    }

    /**
     * The Handler binds to the looper of the calling thread, so this must run on a thread that has
     * a Looper. The runnable reads the status each time it fires.
     */
    public void startSend()
    {
        setSendStatus(-1);

        if (timeHandler == null)
        {
            timeHandler = new Handler();
        }

        final ChatMessage chatMessage = this;

        // The runnable posts itself again. The first run sets 2, and for text it schedules a
        // second run 5 s later, which sets 3 if the status is still 2. Image messages stop at 2,
        // because they are neither re-posted nor set to 3.
        sendRunnable = new Runnable() {
            @Override
            public void run() {

                if(chatMessage == null)
                {
                    return;
                }

                if (chatMessage.getSendStatus() == -1)
                {
                    chatMessage.setSendStatus(2);

                    if (chatType == NORMAL)
                    {
                        timeHandler.postDelayed(sendRunnable,5000);
                    }
                }else if(chatMessage.getSendStatus() == 2)
                {
                    if (chatMessage.chatType != IMAGE) {
                        chatMessage.setSendStatus(3);
                    }

                }
            }
        };

        timeHandler.postDelayed(sendRunnable,1000);
    }

    /**
     * removeCallbacks stops any timer still pending. timeHandler is only created in startSend, so
     * startSend must have been called first.
     */
    public void onSendSuccess()
    {
        setSendStatus(0);

        timeHandler.removeCallbacks(sendRunnable);
    }

    public void onReach()
    {
        setSendStatus(1);
    }


    /**
     * Only server text messages report a translation state. User messages and image messages
     * always report 0.
     */
    public int getTranslateStatus()
    {
        if (isFromUser() || chatType != NORMAL)
        {
            return 0;
        }

        return translateStatus;
    }

    public String getTranslation(){
        return translation;
    }

    public void setTranslateStatus(int status)
    {
        if (this.translateStatus != status)
        {
            this.translateStatus = status;
        }
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int index){this.index = index;}

    /**
     * Only the value 1 marks the last message. Any other value counts as false.
     */
    public boolean isEnd()
    {
        return this.isEnd == 1;
    }

    public void setIsEnd(int isEnd)
    {
        this.isEnd = isEnd;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
