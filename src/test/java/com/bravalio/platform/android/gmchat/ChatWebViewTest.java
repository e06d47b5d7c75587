package com.bravalio.platform.android.gmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chat.ChatUtils;
import com.bravalio.platform.android.chat.ChatWebView;
import com.bravalio.platform.android.chat.JavaScriptCallNavite;
import com.bravalio.platform.example.HostActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Scanner;

// Robolectric's WebView runs no JavaScript: the page's side is played by calling the bridge object the SDK
// registered, and the SDK's calls into the page are read as the JavaScript it evaluated.
@RunWith(RobolectricTestRunner.class)
public class ChatWebViewTest {

    @Test
    public void chatRoomHandshakeAndCalls() throws Exception {
        // Game id 127 reaches the page's constants as gameId.
        HostActivity host = ChatHost.start(127);
        ChatHost.login();
        // The game's part: its view, the chat view made over it, both in the layout.
        FrameLayout content = host.findViewById(android.R.id.content);
        FrameLayout gameView = new FrameLayout(host);
        content.addView(gameView);
        ChatWebView web = new ChatWebView(host);
        // The "default" style selects the Bundles/Android/sdkchat/default page checked below.
        web.init(800, 600, 0, 0, 0, 0, "default", gameView);
        content.addView(web);
        // Static state: set explicitly so a value left by another test is not carried over.
        ChatUtils.isChatWebViewFront = false;

        assertSame(web, ChatUtils.chatWebView);
        String page = "Bundles/Android/sdkchat/default/index.html";
        assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = host.getAssets().open(page)) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // No JavaScript runs, so the asset is checked for the callback and getConst call the
            // bridge depends on.
            assertTrue(html.contains("window.onAppCallback") && html.contains("call('getConst'"));
        }
        // "androidApp" is the name the page calls the bridge by.
        JavaScriptCallNavite bridge = (JavaScriptCallNavite) shadowOf(web).getJavascriptInterface("androidApp");

        // Handshake: the page asks for constants, the game is asked for the player, the page gets both.
        bridge.getConst("{}");
        // getConst does not answer the page directly; it first asks the game through ChatCallFunc
        // with setConst.
        JSONObject toGame = lastToGame();
        assertEquals("setConst", toGame.getString("method"));
        ChatUtils.setConstant("{\"name\":\"Hero\",\"level\":7}");
        // Calls into the page are posted to the main looper; idle it before reading the evaluated
        // JavaScript.
        ShadowLooper.idleMainLooper();
        JSONObject call = lastToPage(web);
        assertEquals("getConst", call.getString("method"));
        // params is URI-encoded inside the JSON, so it must be decoded before it is parsed.
        JSONObject constants = new JSONObject(Uri.decode(call.getString("params")));
        assertEquals(127, constants.getInt("gameId"));
        assertEquals(Constant.currentUser.getUserSession().getSID(), constants.getString("sid"));
        assertEquals("en_EN", constants.getString("curLang"));
        assertEquals(host.standIn().url(), constants.getString("homeApi"));
        assertEquals("Hero", constants.getJSONObject("playerInfo").getString("name"));

        // The page's messages go to the game as {method, params}; jsCallUnity passes through as it is.
        bridge.sendMessagesToWeb("{\"channel\":\"world\",\"text\":\"hi all\"}");
        toGame = lastToGame();
        assertEquals("sendMessagesToWeb", toGame.getString("method"));
        assertEquals("hi all", toGame.getJSONObject("params").getString("text"));
        bridge.jsCallUnity("raw-call");
        synchronized (UnityPlayer.sentMessages) {
            // Unlike the other bridge calls, jsCallUnity hands its string to the game unwrapped,
            // as the third argument.
            String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
            assertEquals("XYDSDK/ChatCallFunc/raw-call", last[0] + "/" + last[1] + "/" + last[2]);
        }

        // The game's calls into the page.
        ChatUtils.sendMessagesToChatView("{\"text\":\"it's me\"}");
        ShadowLooper.idleMainLooper();
        call = lastToPage(web);
        assertEquals("sendMessagesToView", call.getString("method"));
        // The apostrophe checks that the text survives being quoted into onAppCallback('...').
        assertEquals("it's me", new JSONObject(Uri.decode(call.getString("params"))).getString("text"));
        ChatUtils.restartChatView();
        ShadowLooper.idleMainLooper();
        assertEquals("restartChatView", lastToPage(web).getString("method"));

        // Shown by the game, closed from the page.
        ChatUtils.showOrHideChatView("{}");
        ShadowLooper.idleMainLooper();
        assertEquals("showChatView", lastToPage(web).getString("method"));
        bridge.closeChatView("{}");
        ShadowLooper.idleMainLooper();
        assertEquals("hideChatView", lastToPage(web).getString("method"));
        // Closing from the page leaves the game view as the top child of content.
        assertEquals(content.getChildCount() - 1, content.indexOfChild(gameView));
    }

    /**
     * The last message sent to the game must target XYDSDK/ChatCallFunc; its third part is parsed
     * as JSON. The list is read under its own lock.
     */
    private static JSONObject lastToGame() throws Exception {
        synchronized (UnityPlayer.sentMessages) {
            String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
            assertEquals("XYDSDK", last[0]);
            assertEquals("ChatCallFunc", last[1]);
            return new JSONObject(last[2]);
        }
    }

    /** The last onAppCallback('...') the SDK evaluated in the page, as JSON. */
    private static JSONObject lastToPage(ChatWebView web) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "javascript:onAppCallback('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("')"));
        // Drops the prefix and the closing "')": onAppCallback('{"method":"x"}') gives
        // {"method":"x"}.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }
}
