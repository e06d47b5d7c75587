/*
 * Turns server JSON responses into model objects. parseCommonResult wraps the error code, message
 * and data object of a response. parseMsgList reads the msg_data_list array and passes each entry
 * to parseChatMessage. For img messages, parseChatMessage in turn calls parseImageMessage on the
 * nested JSON string. Most fields are read with opt getters, so a missing field becomes a default
 * value rather than an error.
 */
package com.bravalio.platform.android.gmchat.gmchat.model;

import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * 解析返回的消息
     */
    public static CommonResult parseCommonResult(JSONObject response)
    {
        // A missing error_code becomes -1, so only an explicit 0 marks the result as successful.
        int errCode = response.optInt("error_code",-1);
        // The unknown_error message from XinydUtils is used only when error_msg is absent.
        String errorMsg = response.optString("error_msg", XinydUtils.getMessage("unknown_error"));

        // This is null when data is absent or is not an object.
        JSONObject data = response.optJSONObject("data");
        CommonResult commonResult = new CommonResult();
        commonResult.setErrorCode(errCode);
        commonResult.setErrorMsg(errorMsg);
        commonResult.setData(data);
        if (errCode == 0)
        {
            commonResult.setSuccess(true);
        }else{
            commonResult.setSuccess(false);
        }
        return commonResult;
    }

    /**
     * Returns null for null input. If msg_data_list is missing or is not an array, the
     * JSONException is printed and an empty list is returned.
     */
    public static ArrayList< ChatMessage > parseMsgList(JSONObject response)
    {
        if (response == null)
        {
            return null;
        }else{
            ArrayList<ChatMessage> msgList = new ArrayList<ChatMessage>();
            try {
                JSONArray list = response.getJSONArray("msg_data_list");
                for (int i = 0; i < list.length(); i++)
                {
                    ChatMessage chatMessage = parseChatMessage((JSONObject) list.get(i));
                    msgList.add(chatMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return msgList;
        }
    }

    public static ChatMessage parseChatMessage(JSONObject response)
    {
        if (response == null)
        {
            return null;
        }else{
            ChatMessage chatMessage = new ChatMessage();
            String msg = response.optString("message","");
            String format = response.optString("msg_format","");
            // Any other format leaves the type at its default 0 and the content unset.
            if (format.equals("text"))
            {
                chatMessage.setChatType(ChatMessage.NORMAL);
                chatMessage.setCommonContent(msg);
            }else if(format.equals("img"))
            {
                chatMessage.setChatType(ChatMessage.IMAGE);
                try{
                    // For img, the message field is itself a JSON string. If it fails to parse,
                    // the message keeps type IMAGE but its ImageMessage stays null.
                    JSONObject msgJson = new JSONObject(msg);
                    chatMessage.setImageMessage(parseImageMessage(msgJson));
                }catch(JSONException e)
                {
                    e.printStackTrace();
                }

            }

            // is_question defaults to 1, so a message without the field counts as coming from the
            // user.
            int isFromUser = response.optInt("is_question", 1);
            boolean fromUser = isFromUser == 1 ? true : false;
            chatMessage.setFromUser(fromUser);

            int isEnd = response.optInt("is_end",0);
            chatMessage.setIsEnd(isEnd);

            int index = response.optInt("index",-1);
            chatMessage.setIndex(index);

            // With no default given, a missing send_time becomes 0.
            long timeStamp = response.optLong("send_time");
            chatMessage.setTimeStamp(timeStamp);

            return chatMessage;
        }
    }

    /**
     * Missing fields become empty strings and a width and height of 0.
     */
    public static ImageMessage parseImageMessage(JSONObject msgJson)
    {
        if(msgJson == null)
        {
            return null;
        }

        ImageMessage imageMessage = new ImageMessage();
        String imgUrl = msgJson.optString("img","");
        String localUrl = msgJson.optString("local_name","");
        int width = msgJson.optInt("width",0);
        int height = msgJson.optInt("height",0);

        imageMessage.setImgUrl(imgUrl);
        imageMessage.setLocalUrl(localUrl);
        imageMessage.setWidth(width);
        imageMessage.setHeight(height);

        return imageMessage;
    }
}
