// Stand-in for the platform server's chat mids: the GM chat (query_chat_messages, receive_sdk_msg,
// translate_chat_msg), the chat image upload (upload_chat_img) and the GM video upload (upload_gm_video).
// Answers carry the fields gmchat/utils/repository/NetWorkRequest and video/VideoUtils read, computed from the
// requests: each player's messages as the server received them, with the indexes it gave them. Uploaded files are
// served back on GET under chat_img/ and gm_video/. Tests reach the settable state with server.part(ChatMids.class).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.FilePart;
import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMids {

    /** How many messages a query without index, or an "up" query, returns. */
    public static final int PAGE = 10;

    private final PlatformServer server;
    private final Map<String, List<JSONObject>> messagesByPlayer = new HashMap<>();
    private int lastIndex;
    private volatile int uploadErrorCode;

    private ChatMids(PlatformServer server) {
        this.server = server;
    }

    static void register(PlatformServer s) {
        final ChatMids chat = new ChatMids(s);
        s.keep(chat);
        s.on("query_chat_messages", chat::query);
        s.on("receive_sdk_msg", chat::receive);
        s.on("translate_chat_msg", chat::translate);
        s.on("upload_chat_img", chat::uploadImage);
        s.on("upload_gm_video", chat::uploadVideo);
    }

    /** A GM answer in the player's conversation (is_question 0); returns its index. */
    public synchronized int gmReply(String playerId, String text) throws Exception {
        return add(playerId, "text", text, 0);
    }

    /** Makes upload_chat_img and upload_gm_video answer with this error_code; 0 makes them succeed again. */
    public void failUploads(int errorCode) {
        uploadErrorCode = errorCode;
    }

    /** The player's messages as stored, oldest first. */
    public synchronized List<JSONObject> messages(String playerId) {
        return new ArrayList<>(conversation(playerId));
    }

    private List<JSONObject> conversation(String playerId) {
        List<JSONObject> list = messagesByPlayer.get(playerId);
        if (list == null) {
            list = new ArrayList<>();
            messagesByPlayer.put(playerId, list);
        }
        return list;
    }

    private int add(String playerId, String format, String message, int isQuestion) throws Exception {
        JSONObject m = new JSONObject();
        m.put("index", ++lastIndex);
        m.put("msg_format", format);
        m.put("message", message);
        m.put("is_question", isQuestion);
        m.put("is_end", 0);
        m.put("send_time", System.currentTimeMillis() / 1000);
        conversation(playerId).add(m);
        return lastIndex;
    }

    private static String player(Request r) {
        String playerId = r.param("player_id", "");
        if (playerId.isEmpty()) {
            throw new IllegalArgumentException("no player_id");
        }
        return playerId;
    }

    private synchronized JSONObject query(Request r) throws Exception {
        List<JSONObject> all = conversation(player(r));
        List<JSONObject> answer = new ArrayList<>();
        String index = r.param("index");
        if (index == null) {
            answer.addAll(all.subList(Math.max(0, all.size() - PAGE), all.size()));
        } else {
            int from = Integer.parseInt(index);
            boolean up = "up".equals(r.param("query_direction"));
            for (JSONObject m : all) {
                if (up ? m.getInt("index") < from : m.getInt("index") > from) {
                    answer.add(m);
                }
            }
            if (up) {
                answer = answer.subList(Math.max(0, answer.size() - PAGE), answer.size());
            }
        }
        JSONObject result = PlatformServer.ok();
        result.put("msg_data_list", new JSONArray(answer));
        return result;
    }

    private synchronized JSONObject receive(Request r) throws Exception {
        String format = r.param("msg_format", "");
        String message = r.param("message", "");
        if (!format.equals("text") && !format.equals("img")) {
            return PlatformServer.error(2, "bad msg_format");
        }
        if (message.trim().isEmpty()) {
            return PlatformServer.error(3, "empty message");
        }
        JSONObject result = PlatformServer.ok();
        result.put("index", add(player(r), format, message, 1));
        return result;
    }

    private synchronized JSONObject translate(Request r) throws Exception {
        int index = Integer.parseInt(r.param("index", "-1"));
        for (JSONObject m : conversation(player(r))) {
            if (m.getInt("index") == index) {
                JSONObject result = PlatformServer.ok();
                result.put("message_trans", "[" + r.param("target_lang", "") + "] " + m.getString("message"));
                return result;
            }
        }
        return PlatformServer.error(4, "no message " + index);
    }

    private JSONObject uploadImage(Request r) throws Exception {
        FilePart file = r.files.get("img_file");
        if (uploadErrorCode != 0) {
            return PlatformServer.error(uploadErrorCode, "upload refused");
        }
        if (file == null || file.bytes.length == 0) {
            return PlatformServer.error(5, "no img_file");
        }
        String path = "chat_img/" + player(r) + "/" + r.param("local_name", file.fileName);
        server.serveFile(path, file.bytes);
        JSONObject data = new JSONObject();
        data.put("visit_url", server.url() + path);
        JSONObject result = PlatformServer.ok();
        result.put("data", data);
        return result;
    }

    private JSONObject uploadVideo(Request r) throws Exception {
        FilePart file = r.files.get("video_file");
        if (uploadErrorCode != 0) {
            return PlatformServer.error(uploadErrorCode, "upload refused");
        }
        if (file == null || file.bytes.length == 0) {
            return PlatformServer.error(5, "no video_file");
        }
        String path = "gm_video/" + r.param("game_id", "") + "/" + file.fileName;
        server.serveFile(path, file.bytes);
        JSONObject result = PlatformServer.ok();
        result.put("data", server.url() + path);
        return result;
    }
}
