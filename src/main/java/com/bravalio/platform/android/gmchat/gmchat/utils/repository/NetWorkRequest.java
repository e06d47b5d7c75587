/*
 * Each public method starts a new background thread, sends one blocking request to
 * Constant.platformURL, parses the JSON reply with JsonParser and reports the outcome through a
 * listener or MsgListViewModel. Pull, send and translation results are posted to the UI thread
 * through Constant.activity.runOnUiThread, so that activity must be set before these calls; upload
 * results and pull failures are reported on the worker thread instead. Sending and translating
 * change the given ChatMessage in place before the UI thread is told. Constant.gameID, language
 * and currentPlayerID are read as shared settings when building parameters.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils.repository;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.model.CommonResult;
import com.bravalio.platform.android.gmchat.gmchat.model.ImageMessage;
import com.bravalio.platform.android.gmchat.gmchat.model.JsonParser;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkRequest {

    public interface InitListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * 拉取消息
     *
     * @param queryDirection 仅在 index != -1 时使用
     */
    public static void pullMessage(final int index, final String queryDirection, final onPullMessageListener listener) {
        // The request runs off the calling thread because makeRequest returns only once the reply
        // string is available.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // With index -1 the request carries no parameters at all; otherwise both are sent,
                // e.g. index 42 sends "index"="42" plus the given direction.
                if (index != -1) {
                    params.put("index", String.valueOf(index));
                    params.put("query_direction", queryDirection);
                }
                String resultStr = XinydNetwork.makeRequest(Constant.platformURL, params, "query_chat_messages");

                XinydUtils.logE("query_chat_messages, index:" + index + ", direction:" + queryDirection);
                XinydUtils.logD("query_chat_messages result: " + resultStr);

                ArrayList<ChatMessage> chatMessages = null;
                try {
                    JSONObject json = new JSONObject(resultStr);
                    CommonResult commonResult = JsonParser.parseCommonResult(json);
                    commonResult.getErrorMsg();
                    // A non-success reply calls onFailed here on the worker thread, not on the UI
                    // thread.
                    if (!commonResult.isSuccess()) {
                        listener.onFailed();
                        return;
                    }

                    // 解析消息
                    chatMessages = JsonParser.parseMsgList(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON also fails on the worker thread.
                    listener.onFailed();
                    return;
                }
                // A null parse result becomes an empty list, so onSuccess never receives null.
                final ArrayList<ChatMessage> finalChatMessages
                        = chatMessages == null ? new ArrayList<ChatMessage>() : chatMessages;
                // Only the success path is posted to the UI thread through the shared activity.
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(finalChatMessages);
                    }
                });
            }
        }).start();
    }

    public interface onPullMessageListener {
        void onSuccess(ArrayList<ChatMessage> chatMessages);

        void onFailed();
    }

    /**
     * 发送消息到平台
     */
    public static void sendMessageToPlatform(final ChatMessage chatMessage, final onSendMessageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Type 0 sends the text and, when present, its error_code; type 1 sends the image
                // metadata as a JSON string; any other type sends only msg_type.
                HashMap<String, String> params = new HashMap<>();
                // 文字消息或图片消息
                if (chatMessage.getChatType() == 0) {
                    // 文字消息
                    params.put("msg_format", "text");
                    params.put("message", chatMessage.getCommonContent());
                    XinydUtils.logE("chatMessage.getErrorCode(): " + chatMessage.getErrorCode());
                    if (!TextUtils.isEmpty(chatMessage.getErrorCode())) {
                        params.put("error_code", chatMessage.getErrorCode());
                    }
                } else if(chatMessage.getChatType() == 1) {
                    // 图片消息
                    params.put("msg_format", "img");
                    ImageMessage imageMessage = chatMessage.getImageMessage();

                    // 构造message
                    JSONObject message = new JSONObject();
                    // If a put fails the exception is only printed, and the message keeps
                    // whichever fields were set before it.
                    try {
                        message.put("width", imageMessage.getWidth());
                        message.put("height", imageMessage.getHeight());
                        message.put("img", imageMessage.getImgUrl());
                        message.put("local_name", imageMessage.getLocalUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("message", message.toString());
                }

                // 设置消息类型
                params.put("msg_type", "9999");
                XinydUtils.logE("receive_sdk_msg: " + params);

                // Blocks this worker thread until the platform replies.
                String testResult = XinydNetwork.makeRequest(Constant.platformURL, params, "receive_sdk_msg");
                XinydUtils.logE("sendMessageToPlatform result: " + testResult);

                try {
                    JSONObject json = new JSONObject(testResult);
                    CommonResult commonResult = JsonParser.parseCommonResult(json);
                    if (commonResult.isSuccess()) {
                        // On success the index from the reply replaces the message's index,
                        // falling back to 0 when the field is missing.
                        int index = json.optInt("index", 0);
                        chatMessage.setIndex(index);
                    } else {
                        // 标记为发送失败
                        chatMessage.setSendStatus(3);
                    }
                    // onSuccess is called in every outcome, failures included; listeners tell them
                    // apart by the send status, which is 3 after a failure.
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(chatMessage);
                        }
                    });
                } catch (JSONException e) {
                    // A reply that cannot be parsed also marks the message failed and still goes
                    // through onSuccess.
                    e.printStackTrace();
                    // 标记为发送失败
                    chatMessage.setSendStatus(3);
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(chatMessage);
                        }
                    });
                }
            }
        }).start();
    }

    private static String getMsgTypeByErrorCode(String errorCode) {
        return errorCode;
    }

    public interface onSendMessageListener {
        void onSuccess(ChatMessage chatMessage);
    }

    /**
     * 获取聊天消息的翻译
     */
    public static void getTranslation(final ChatMessage message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception, whether from the network, parsing or building parameters, is only
                // printed, and the message keeps its old translation and status.
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("index", String.valueOf(message.getIndex()));
                    params.put("message", message.getCommonContent());
                    // Only the first two characters of Constant.language are sent, e.g. "en_US"
                    // gives "en"; a shorter string makes substring throw, which the catch absorbs.
                    params.put("target_lang", Constant.language.substring(0, 2));
                    params.put("game_id", String.valueOf(Constant.gameID));
                    params.put("force_trans", "1");     // 强制翻译
                    String testResult = XinydNetwork.makeRequest(Constant.platformURL, params, "translate_chat_msg");
                    XinydUtils.logE("translate_chat_msg, result: " + testResult);
                    JSONObject json = new JSONObject(testResult);
                    if (JsonParser.parseCommonResult(json).isSuccess()) {
                        // 更新翻译
                        final String translation = json.optString("message_trans");
                        // The message is changed on the worker thread, and only afterwards are
                        // chatMessageLiveData observers run on the UI thread through updateMsg.
                        message.setTranslation(translation);
                        message.setTranslateStatus(3);
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MsgListViewModel.updateMsg(message);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 上传图片
     */
    public static void uploadImage(final File imgFile, final ChatMessageUtils.onUploadImageListener uploadImageListener) {
        // Unlike the other requests, the result is reported on this worker thread, not on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("game_id", String.valueOf(Constant.gameID));
                params.put("player_id", Constant.currentPlayerID);
                // Size of the file in bytes; File.length gives 0 when the file does not exist.
                params.put("image_size", String.valueOf(imgFile.length()));
                params.put("local_name", imgFile.getName());
                try {
                    // Posts the file as multipart/form-data in the img_file field, with params as
                    // extra form fields.
                    String testResult = XinydFileUtils.uploadFile(Constant.platformURL + "apis/sdk/upload_chat_img",
                            imgFile, params, "img_file", "multipart/form-data");

                    XinydUtils.logE("upload_chat_img,result: " + testResult);
                    JSONObject json = new JSONObject(testResult);
                    CommonResult commonResult = JsonParser.parseCommonResult(json);
                    if(commonResult.isSuccess()) {
                        JSONObject data = commonResult.getData();
                        // The public URL of the uploaded image is taken from the data object of
                        // the reply.
                        String visitUrl = data.optString("visit_url");
                        uploadImageListener.onSuccess(visitUrl);
                    } else {
                        // A failure is reported as onSuccess with an empty URL, so listeners must
                        // treat "" as a failed upload.
                        uploadImageListener.onSuccess("");
                    }
                } catch (Exception e) {
                    uploadImageListener.onSuccess("");
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
