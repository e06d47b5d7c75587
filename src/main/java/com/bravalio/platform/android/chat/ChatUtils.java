/*
 * Bridges a chat WebView and the Unity game: calls from the game are wrapped as a method name plus
 * URI-encoded parameters and run in the page through its onAppCallback function. Calls coming back
 * from the page are parsed as JSON and sent to the Unity object XYDSDK through ChatCallFunc. All
 * state is static. The WebView and game layout must be assigned before any JS-bound call has an
 * effect, and the shared constant object must be built by getConstant before setConstant adds
 * player info to it.
 */
package com.bravalio.platform.android.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {
    /**
     * Target of every JS call; while null, those calls are dropped without error.
     */
    public static ChatWebView chatWebView;
    public static FrameLayout gameView;

    /**
     * Tracks which of the chat view and game view was last brought to the top, so
     * showOrHideChatView can toggle between them.
     */
    public static boolean isChatWebViewFront = false;

    /**
     * Builds {"method": method, "params": encoded} and passes its JSON text on. Uri.encode leaves
     * single quotes unencoded, so they are replaced with %27 because the text is later placed
     * inside a single-quoted JS string. For example, {"a":"it's"} becomes
     * %7B%22a%22%3A%22it%27s%22%7D.
     */
    public static void nativeCallJS(String method, String params) {
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("method", method);
            paramsObj.put("params", Uri.encode(params, "UTF-8").replaceAll("'", "%27"));
            XinydUtils.logD("call js: " + paramsObj.toString());
            nativeCallJS(paramsObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeCallJS(String params) {
        // The payload is put between single quotes unchanged, so it must not contain a raw single
        // quote.
        final String jsCode = "javascript:onAppCallback('" + params + "')";
        if (chatWebView != null) {
            // evaluateJavascript exists only from API 19. Older devices load a javascript: URL on
            // the calling thread, while newer ones post the call to the UI thread.
            if (Build.VERSION.SDK_INT < 19) {
                chatWebView.loadUrl(jsCode);
            } else {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The value returned by the script is ignored.
                        chatWebView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String message) {

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Passes the page's raw string through without parsing, unlike nativeCallUnity, which wraps a
     * method name and params.
     */
    public static void JSCallUnity(String params) {
        XinydUtils.logD("call unity: " + params);
        UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", params);
    }

    /**
     * The params object is nested as JSON here rather than URI-encoded, so Unity gets
     * {"method":...,"params":{...}}.
     */
    private static void nativeCallUnity(String method, JSONObject params) {
        try {
            JSONObject data = new JSONObject();
            data.put("method", method);
            data.put("params", params);
            XinydUtils.logD("call unity: " + data.toString());
            UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles which view is on top and then tells the page which way it went. The flag and the
     * view order change before params is parsed, so malformed JSON still switches views but sends
     * no hideChatView or showChatView notice.
     */
    public static void showOrHideChatView(String params) {
        if (ChatUtils.chatWebView != null) {
            chatWebView.setAnimation(null);
            if (isChatWebViewFront) {
                // 将游戏画面置顶
                isChatWebViewFront = false;
                if (gameView != null) {
                    gameView.bringToFront();
                }
                // 收起键盘
                hideKeyboard();

                try {
                    // Parsing and reserializing checks that params is valid JSON before it is
                    // forwarded.
                    Object json = new JSONObject(params);
                    nativeCallJS("hideChatView", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 将chatView置顶
                isChatWebViewFront = true;
                ChatUtils.chatWebView.bringToFront();
                try {
                    Object json = new JSONObject(params);
                    nativeCallJS("showChatView", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The Java-side name and the JS method name can differ in the forwarders below. For example,
     * sendBeforeMessages calls JS "getMessages" and hadSavedMessages calls JS "sendMessagesToWeb".
     */
    public static void setDefaultEmojiList(String params) {
        try {
            nativeCallJS("setDefaultEmojiList", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBeforeMessages(String params) {
        try {
            nativeCallJS("getMessages", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessagesToChatView(String params) {
        try {
            nativeCallJS("sendMessagesToView", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setChatRoom(String params) {
        try {
            nativeCallJS("setChatRoom", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTip(String params) {
        try {
            nativeCallJS("showTip", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearChannel(String params) {
        try {
            nativeCallJS("clearChannel", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restartChatView() {
        try {
            // An empty JSON object is sent because the page call takes no arguments.
            nativeCallJS("restartChatView", "{}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hadSavedMessages(String params) {
        try {
            nativeCallJS("sendMessagesToWeb", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openChannel(String params) {
        try {
            nativeCallJS("openChannel", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addTextToChatInput(String params) {
        try {
            nativeCallJS("addTextToChatInput", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLanguage(String params) {
        try {
            nativeCallJS("setLanguage", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTopChannels(String params) {
        try {
            nativeCallJS("setTopChannels", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void atPlayer(String params) {
        try {
            nativeCallJS("atPlayer", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onTyping(String params) {
        try {
            nativeCallJS("onTyping", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setResources(String params) {
        try {
            nativeCallJS("setResources", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mailsBeRead(String params) {
        try {
            nativeCallJS("mailsBeRead", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyMessage(String params) {
        try {
            nativeCallJS("copyMessage", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the whole window's decor view, not only the WebView, into an ARGB_8888 bitmap. It
     * scales both axes by ratioCompressByQuality and returns PNG bytes. For example, a 1080x1920
     * view with ratio 0.5 gives a 540x960 image. The view must already be laid out, because
     * createBitmap rejects a zero width or height.
     */
    public static byte[] getBitmapOfWebview(float ratioCompressByQuality) {
        View view = Constant.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // 利用矩阵放缩bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(ratioCompressByQuality, ratioCompressByQuality);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // 压缩格式png无损压缩, quality为100
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.toString();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 设置软键盘状态
     * @param isShow 键盘是否显示
     * @param keyboardHeight 键盘高度
     */
    public static void setKeyboardStatus(int isShow, int  keyboardHeight) {
        try {
            JSONObject params = new JSONObject();
            params.put("isShow", isShow);
            params.put("keyboardHeight", keyboardHeight);
            // The page receives this under the name getKeyboardStatus, with isShow passed as an
            // int rather than a boolean.
            nativeCallJS("getKeyboardStatus", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built by getConstant with game-wide values and completed with playerInfo in setConstant; a
     * null value here means getConstant has not run.
     */
    private static JSONObject constantJson;

    /**
     * Adds the game's player info and sends the whole object to the page. If getConstant has not
     * run, or params is not valid JSON, the catch replaces constantJson with an empty object. In
     * that case the page gets {} and the earlier gameId, sid and the rest are lost.
     */
    public static void setConstant(String params) {
        try {
            JSONObject playerInfoJson = new JSONObject(params);
            constantJson.put("playerInfo", playerInfoJson);
        } catch (Exception e) {
            constantJson = new JSONObject();
            e.printStackTrace();
        }
        ChatUtils.nativeCallJS("getConst", constantJson.toString());
    }

    /**
     * Resets constantJson and fills in the game id, session id, language and platform URL. It then
     * sends Unity a "setConst" request with empty params to ask the game for player info. If
     * Constant.currentUser is null, the exception is caught with only gameId set and no request is
     * sent to Unity.
     */
    public static void getConstant() {
        try {
            constantJson = new JSONObject();
            constantJson.put("gameId", Constant.gameID);
            constantJson.put("sid", Constant.currentUser.getUserSession().getSID());
            constantJson.put("curLang", Constant.language);
            constantJson.put("homeApi", Constant.platformURL);

            // 从游戏方获取playerInfo
            JSONObject json = new JSONObject();
            nativeCallUnity("setConst", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If chatWebView is null, reading screenWidth throws and the catch means nothing is sent to
     * the page.
     */
    public static void getScreenInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("screenWidth", ChatUtils.chatWebView.screenWidth);
            nativeCallJS("getScreenInfo", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From here on, each method carries a page request to Unity under the given method name.
     * Params that are not valid JSON are logged and dropped.
     */
    public static void getMessages(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("sendBeforeMessages", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessagesToWeb(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("sendMessagesToWeb", (JSONObject) json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateDefaultEmoji(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("updateDefaultEmoji", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUnreadStatus(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("updateUnreadStatus", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void changeChannel(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("changeChannel", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onMsgClick(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("onMsgClick", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onAvatarClick(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("onAvatarClick", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onChannelViewChange(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("onChannelViewChange", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The CallUnity suffix keeps these apart from the same-named methods above that call the page.
     * Unity still gets the plain method name, such as "setTopChannels".
     */
    public static void setTopChannelsCallUnity(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("setTopChannels", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelTopChannel(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("cancelTopChannel", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteChannel(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("deleteChannel", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void atPlayerCallUnity(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("atPlayer", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onTypingCallUnity(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("onTyping", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyMessageCallUnity(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("copyMessage", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportMessageCallUnity(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("reportMessage", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoPositionCallUnity(String params) {
        try {
            Object json = new JSONObject(params);
            nativeCallUnity("gotoPosition", (JSONObject) json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the toggle on the UI thread because it reorders views. Since it toggles, calling it
     * while the chat view is not in front brings the chat view forward.
     */
    public static void closeChatView() {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatUtils.showOrHideChatView("{}");
            }
        });
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden for the whole window no matter
     * which view has focus; flag 0 adds no extra conditions.
     */
    public static void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) Constant.activity.getSystemService(Constant.activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Constant.activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
