/*
 * Three Robolectric tests open the GM chat window over the example host and drive it against the
 * ChatMids part of the local platform server. setUp starts the host for game 127 through
 * ChatHost.start, which also empties the static message list, and then logs in a player whose id
 * keys the server-side conversation. show builds, sizes and shows a GMChatSystem, then waits until
 * its input row is visible. idleUntil is the polling loop used around every asynchronous server
 * round-trip. Because MsgListViewModel.msgList is static, the tests read it directly to check
 * message counts, order and indexes.
 */
package com.bravalio.platform.android.gmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.GMChatSystem;
import com.bravalio.platform.android.gmchat.gmchat.model.ChatMessage;
import com.bravalio.platform.android.gmchat.gmchat.ui.message.CSMessageBubbleView;
import com.bravalio.platform.android.gmchat.gmchat.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchat.gmchat.ui.message.CSMessageImage;
import com.bravalio.platform.android.gmchat.gmchat.ui.message.CSMessageTranslateButton;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.standin.ChatMids;
import com.bravalio.platform.standin.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the chat bubbles' nine-patch chunks are read by the native decoder
public class GMChatSystemTest {

    /**
     * Set afresh in setUp before each test.
     */
    private HostActivity host;
    private PlatformServer server;
    private ChatMids chat;
    private String player;

    @Before
    public void setUp() throws Exception {
        host = ChatHost.start(127);
        server = host.standIn();
        chat = server.part(ChatMids.class);
        player = ChatHost.login();
    }

    /**
     * errorMsg and errorCode only reach GM when the conversation is empty: sendLimits sees them as
     * the first receive_sdk_msg, while the history test, which has prior replies, sees no such
     * request.
     */
    private GMChatSystem show(String errorMsg, String errorCode) throws InterruptedException {
        GMChatSystem gm = new GMChatSystem(host);
        gm.initGMChatSystem(1280, 720, 0);
        gm.showGMChatSystem(errorMsg, errorCode);
        // inputLayout stays null until the window is built, so the null check must come before the
        // visibility check.
        idleUntil(() -> gm.gmWindow.inputLayout != null && gm.gmWindow.inputLayout.getVisibility() == View.VISIBLE);
        return gm;
    }

    /**
     * Runs at most 300 rounds. Each advances the main looper by 100 ms and sleeps 50 ms of real
     * time so background threads can answer. That is up to about 15 s of wall time, and the test
     * fails with "condition not reached" if the condition never holds.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Counts adapter items, which include the refresh header row, so PAGE messages show as PAGE +
     * 1 rows.
     */
    private int rows(GMChatSystem gm) {
        return gm.gmWindow.msgRecyclerView.mRvMsg.getAdapter().getItemCount();
    }

    @Test
    public void historyPullDownTickAndTranslate() throws Exception {
        // TICKER_TIME is a private static field, so it is set through reflection before the window
        // starts its timed pull.
        Field ticker = GMChatSystem.class.getDeclaredField("TICKER_TIME");
        ticker.setAccessible(true);
        ticker.set(null, 500L);   // the 20-second pull, shortened
        // PAGE + 2 plain replies plus the link reply make PAGE + 3 stored messages. Only the last
        // PAGE are loaded at first, so three older ones are left for the pull.
        for (int i = 1; i <= ChatMids.PAGE + 2; i++) {
            chat.gmReply(player, "GM answer " + i);
        }
        // The #url[label]{normal:address} markup is expected to render as a URLSpan whose text is
        // the label and whose URL is the address.
        chat.gmReply(player, "See #url[Help page]{normal:" + server.url() + "help}");

        GMChatSystem gm = show("payment failed", "2001");
        // The window must be attached directly to the activity's content view.
        assertSame(host.findViewById(android.R.id.content), gm.gmWindow.getParent());
        assertTrue(gm.isShown());
        assertEquals(ChatMids.PAGE + 1, rows(gm));      // the last page and the refresh header
        assertTrue(server.requests("receive_sdk_msg").isEmpty());   // an open conversation: no auto message

        // The bubbles are stretched from the nine-patch assets.
        List<CSMessageBubbleView> bubbles = ChatHost.find(gm.gmWindow, CSMessageBubbleView.class);
        assertFalse(bubbles.isEmpty());
        // A NinePatchDrawable background relies on the native graphics mode set on the class.
        assertTrue(bubbles.get(0).getBackground() instanceof NinePatchDrawable);

        // The link shows its label and points at its address.
        idleUntil(() -> linkIn(gm) != null);
        URLSpan link = linkIn(gm);
        Spanned text = (Spanned) ((TextView) linkView(gm)).getText();
        assertEquals(server.url() + "help", link.getURL());
        assertEquals("Help page", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        // Pulling down at the top asks for the older messages and puts them above.
        gm.gmWindow.msgRecyclerView.mRvMsg.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The pull distance is 400 UI units in pixels, far enough to trigger the header's refresh.
        int pull = ChatSystemUtils.ui2px(400);
        // With layout suppressed, the list does not scroll itself during the drag, so the move
        // goes to the refresh header.
        gm.gmWindow.msgRecyclerView.mRvMsg.suppressLayout(true);   // the finger drags the header, not the list
        touch(gm, MotionEvent.ACTION_DOWN, 100);
        touch(gm, MotionEvent.ACTION_MOVE, 100 + pull);
        touch(gm, MotionEvent.ACTION_UP, 100 + pull);
        gm.gmWindow.msgRecyclerView.mRvMsg.suppressLayout(false);
        // The three older messages come in above, so msgList grows from PAGE to PAGE + 3.
        idleUntil(() -> MsgListViewModel.msgList.size() == ChatMids.PAGE + 3);
        boolean askedUp = false;
        // The pull must send an upward query from index "4". The oldest loaded message was the
        // fourth stored one, since messages one to three were left out of the first page.
        for (PlatformServer.Request r : server.requests("query_chat_messages")) {
            askedUp |= "up".equals(r.param("query_direction")) && "4".equals(r.param("index"));
        }
        assertTrue(askedUp);
        assertEquals("GM answer 1", MsgListViewModel.msgList.get(0).getCommonContent());
        // Now PAGE + 3 messages plus the header.
        assertEquals(ChatMids.PAGE + 4, rows(gm));

        // The timed pull brings a new GM answer.
        chat.gmReply(player, "GM answer late");
        // With the ticker at 500 ms, the late reply must arrive without any user action, making
        // PAGE + 4 messages.
        idleUntil(() -> MsgListViewModel.msgList.size() == ChatMids.PAGE + 4);

        // Translate a GM message: translate_chat_msg, and the translation shows under it.
        gm.gmWindow.msgRecyclerView.mRvMsg.scrollToPosition(rows(gm) - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        CSMessageTranslateButton button = null;
        for (CSMessageTranslateButton b : ChatHost.find(gm.gmWindow, CSMessageTranslateButton.class)) {
            if (b.getVisibility() == View.VISIBLE) {
                button = b;
            }
        }
        assertNotNull(button);
        button.performClick();
        // The translation counts as shown only once its message has translate status 3 and a
        // visible content view holds its text.
        idleUntil(() -> translationShown(gm) != null);
        assertTrue(translationShown(gm).startsWith("[en] "));

        gm.hideGMChatSystem();
        ShadowLooper.idleMainLooper();
        assertFalse(gm.isShown());

        // A second show with game id 133 exercises the game-specific font path; only isShown is
        // checked.
        Constant.gameID = 133; // the game whose chat draws in fonts/everlegion_font.ttf
        assertTrue(show("", "").isShown());
    }

    @Test
    public void sendLimits() throws Exception {
        // An empty conversation: the game's error message goes to GM first, with its code.
        GMChatSystem gm = show("payment failed", "2001");
        // Waits up to 15 s for the automatic first message; its JSON body carries both the error
        // message and its code.
        List<PlatformServer.Request> sent = server.awaitRequests("receive_sdk_msg", 1, 15000);
        JSONObject first = new JSONObject(sent.get(0).body);
        assertEquals("payment failed", first.getString("message"));
        assertEquals("2001", first.getString("error_code"));

        // Too soon after that message.
        View send = gm.gmWindow.sendButton;
        gm.gmWindow.inputEditText.setText("Where are my gems?");
        // Sending right after the automatic message hits the cool-down, so the alert is the
        // send_time_limit text and nothing is sent.
        send.performClick();
        assertEquals(ChatSystemUtils.getMessage("send_time_limit"), MsgListViewModel.alertString.getValue());

        // The later checks need the cool-down over, or each refusal would be for time instead of
        // the rule under test.
        idleUntil(() -> !ChatMessageUtils.isMsgCd());
        // Blank.
        gm.gmWindow.inputEditText.setText("  \n ");
        send.performClick();
        assertEquals(ChatSystemUtils.getMessage("send_empty_limit"), MsgListViewModel.alertString.getValue());
        // More than five lines.
        gm.gmWindow.inputEditText.setText("1\n2\n3\n4\n5\n6");
        // Waits until the edit text lays out more than five lines before sending, so the line
        // check sees all six.
        idleUntil(() -> gm.gmWindow.inputEditText.getLineCount() > 5);
        send.performClick();
        assertEquals(ChatSystemUtils.getMessage("send_length_limit"), MsgListViewModel.alertString.getValue());
        // None of the three refused sends reached the server; only the automatic message did.
        assertEquals(1, server.requests("receive_sdk_msg").size());

        // Within the limits: sent, and the row gets the server's index.
        gm.gmWindow.inputEditText.setText("Where are my gems?");
        send.performClick();
        // An accepted send clears the input at once; the server's index arrives later, so the wait
        // requires an index above 0.
        assertEquals("", gm.gmWindow.inputEditText.getText().toString());
        idleUntil(() -> MsgListViewModel.msgList.size() == 2 && MsgListViewModel.msgList.get(1).getIndex() > 0);
        List<JSONObject> stored = chat.messages(player);
        assertEquals("Where are my gems?", stored.get(1).getString("message"));
        // The row's index must equal the index the server stored for the same message.
        assertEquals(stored.get(1).getInt("index"), MsgListViewModel.msgList.get(1).getIndex());
    }

    @Test
    public void imageSentToGmThenReloadedAndPreviewed() throws Exception {
        // A GM reply first, so the conversation is not empty and no automatic message is sent; the
        // first receive_sdk_msg is then the image.
        chat.gmReply(player, "Send us a screenshot");
        GMChatSystem gm = show("", "");
        gm.gmWindow.sendImageButton.performClick();
        // The image button starts a GET_CONTENT picker, and answerPicker returns a 360 x 200 PNG.
        Intent asked = ChatHost.answerPicker(host, new Intent().setData(ChatHost.pngFile("shot.png", 360, 200)));
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());

        // The upload window: send without the original, scaled to 720 px wide.
        idleUntil(() -> ChatHost.panel(host, GameImageSendButton.class) != null);
        View window = ChatHost.panel(host, GameImageSendButton.class);
        // Sent without ticking the original option, so the image is scaled to 720 px wide: 200 *
        // 720 / 360 = 400 high.
        ChatHost.find(window, GameImageSendButton.class).get(0).performClick();

        List<PlatformServer.Request> sent = server.awaitRequests("receive_sdk_msg", 1, 20000);
        PlatformServer.Request upload = server.requests("upload_chat_img").get(0);
        String localName = upload.param("local_name");
        // The local name starts with the game id 127, the player id and "upload".
        assertTrue(localName.startsWith("img_127_" + player + "_upload_"));
        JSONObject body = new JSONObject(sent.get(0).body);
        assertEquals("img", body.getString("msg_format"));
        JSONObject image = new JSONObject(body.getString("message"));
        // The message's image URL is the server URL, then chat_img, the player id and the local
        // name.
        assertEquals(server.url() + "chat_img/" + player + "/" + localName, image.getString("img"));
        assertEquals(720, image.getInt("width"));
        assertEquals(400, image.getInt("height"));

        // The history read back from the server keeps the local file name.
        idleUntil(() -> MsgListViewModel.msgList.size() == 2);
        // Hiding, clearing the static list and showing again forces the two messages to be re-read
        // from the server.
        gm.hideGMChatSystem();
        MsgListViewModel.msgList.clear();
        gm.showGMChatSystem("", "");
        idleUntil(() -> MsgListViewModel.msgList.size() == 2);
        ChatMessage reloaded = MsgListViewModel.msgList.get(1);
        assertEquals(localName, reloaded.getImageMessage().getLocalUrl());

        // Tapping the image opens the preview over the game with the local image.
        idleUntil(() -> !ChatHost.find(gm.gmWindow, CSMessageImage.class).isEmpty());
        CSMessageImage row = ChatHost.find(gm.gmWindow, CSMessageImage.class).get(0);
        // The preview is a new panel, so panels present before the tap are removed from the list
        // after it.
        List<View> before = ChatHost.panels(host);
        row.performClick();
        List<View> panels = ChatHost.panels(host);
        panels.removeAll(before);
        ImageView preview = ChatHost.find(panels.get(0), ImageView.class).get(0);
        // The preview shows the 720-px-wide local image.
        assertEquals(720, preview.getDrawable().getIntrinsicWidth());
    }

    /**
     * Each event is dispatched at x 100 and recycled, then the looper advances 20 ms so gesture
     * handling runs between down, move and up.
     */
    private void touch(GMChatSystem gm, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        gm.gmWindow.msgRecyclerView.mRvMsg.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the first content view whose text holds a URLSpan, or null so idleUntil can keep
     * polling.
     */
    private static View linkView(GMChatSystem gm) {
        for (CSMessageContent view : ChatHost.find(gm.gmWindow, CSMessageContent.class)) {
            if (view.getText() instanceof Spanned
                    && ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class).length > 0) {
                return view;
            }
        }
        return null;
    }

    private static URLSpan linkIn(GMChatSystem gm) {
        View view = linkView(gm);
        if (view == null) {
            return null;
        }
        CharSequence text = ((TextView) view).getText();
        return ((Spanned) text).getSpans(0, text.length(), URLSpan.class)[0];
    }

    /**
     * Returns a translation only when it is both finished (status 3) and visible in a content
     * view, otherwise null.
     */
    private static String translationShown(GMChatSystem gm) {
        for (ChatMessage m : MsgListViewModel.msgList) {
            if (m.getTranslateStatus() == 3) {
                for (CSMessageContent view : ChatHost.find(gm.gmWindow, CSMessageContent.class)) {
                    if (view.getVisibility() == View.VISIBLE && view.getText().toString().equals(m.getTranslation())) {
                        return m.getTranslation();
                    }
                }
            }
        }
        return null;
    }
}
