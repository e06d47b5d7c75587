/*
 * Checks that tracking events reach the platform as send_pub_msg messages recorded by CoreMids.
 * Each test starts the host, initialises, logs events and flushes them with trackOnPause. It then
 * polls the recorded messages with message(), which matches a message by text in its data and by
 * one integer field. The tests expect event_type 7 for PubSubUtils batches, event_type 6 for
 * BigDataTrack batches and stage_id 3 for the login-stage event. They also check the error_info
 * text that says why a batch came by this route.
 */
package com.bravalio.platform.android.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;
import com.bravalio.platform.standin.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Pub/Sub and big-data tracking. The stand-in gives no Pub/Sub token, so data goes by send_pub_msg. */
@RunWith(RobolectricTestRunner.class)
public class PubSubTest {

    @Test
    public void gameEventsReachThePlatform() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        CoreMids core = host.standIn().part(CoreMids.class);
        PubSubUtils.initBigDataTrack();
        // Runs the work that init and initBigDataTrack queued on the main looper before any event
        // is logged.
        ShadowLooper.idleMainLooper();

        PubSubUtils.logEvent("level_up");
        PubSubUtils.trackOnPause();
        PubSubUtils.trackOnResume();
        PubSubUtils.logEventSync("shop_open");
        PubSubUtils.commonLogGameLoginEvent("loading", 3, "1.0");

        // The first entry of event_list is itself an array, and its first item is the event name.
        JSONObject batch = message(core, "event_type", 7, "level_up");
        assertEquals("level_up", batch.getJSONArray("event_list").getJSONArray(0).getString(0));
        message(core, "event_type", 7, "shop_open");
        JSONObject login = message(core, "stage_id", 3, "loading");
        assertEquals("android", login.getString("os_type"));
    }

    @Test
    public void bigDataTrackDropsEveryNullEvent() throws Exception {
        HostActivity host = RunExample.startHost(107);
        assertEquals("onSuccessed", RunExample.init());
        CoreMids core = host.standIn().part(CoreMids.class);
        BigDataTrack.initBigDataTrack("p-107");
        ShadowLooper.idleMainLooper();

        BigDataTrack.logEvnets("a");
        // The literal string "null" is logged twice and must be dropped both times, while a and b
        // keep their order.
        BigDataTrack.logEvnets("null");
        BigDataTrack.logEvnets("null");
        BigDataTrack.logEvnets("b");
        BigDataTrack.trackOnPause();

        // The project id passed to initBigDataTrack appears in the data, which is how this batch
        // is told apart from PubSubUtils batches.
        JSONObject data = message(core, "event_type", 6, "p-107");
        assertEquals("[\"a\",\"b\"]", data.getJSONArray("events").toString());
    }

    @Test
    public void tokenErrorHandsTheBatchToThePlatformOnce() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        CoreMids core = host.standIn().part(CoreMids.class);

        PubSubUtils.logEvent("quest_done");
        PubSubUtils.trackOnPause();
        message(core, "event_type", 7, "quest_done");
        JSONObject sent = core.pubMessages().get(indexOf(core, "quest_done"));
        // error_info carries the token failure, errorCode 1, that sent the batch to the platform.
        assertTrue(sent.getString("error_info").contains("errorCode: 1"));

        // The failed batch went to the platform; the next pause must not send it again.
        PubSubUtils.trackOnPause();
        // No condition can signal that a second send never happens, so the test waits a fixed 1.5
        // s and then counts.
        Thread.sleep(1500);
        int batches = 0;
        for (JSONObject m : core.pubMessages()) {
            batches += m.getJSONObject("data").toString().contains("quest_done") ? 1 : 0;
        }
        assertEquals(1, batches);
    }

    @Test
    public void emptyPubsubInfoHandsTheBatchToThePlatform() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        CoreMids core = host.standIn().part(CoreMids.class);
        // Replaces the get_pubsub_info reply with a bare success, so the client receives no
        // project, topic or token.
        host.standIn().on("get_pubsub_info", r -> PlatformServer.ok()); // success, but no project, topic or token

        PubSubUtils.logEvent("chest_opened");
        PubSubUtils.trackOnPause();
        message(core, "event_type", 7, "chest_opened");
        assertEquals("empty pubsub info", core.pubMessages().get(indexOf(core, "chest_opened")).getString("error_info"));
    }

    /** Waits for a send_pub_msg whose data has key=value and mentions the text; returns that data. */
    private static JSONObject message(CoreMids core, String key, int value, String text) throws Exception {
        // Polls up to 500 times, 20 ms apart, about 10 s in all. Only the first message mentioning
        // the text is checked, so a later message is not reached while that earlier one lacks the
        // key value.
        for (int i = 0; i < 500; i++) {
            int index = indexOf(core, text);
            // optInt gives 0 when the key is absent, so a message without the key never matches
            // the values 3, 6 or 7 used here.
            if (index >= 0 && core.pubMessages().get(index).getJSONObject("data").optInt(key) == value) {
                return core.pubMessages().get(index).getJSONObject("data");
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no Pub/Sub message with " + key + "=" + value + " and " + text);
    }

    /**
     * Searches the whole data object as text, so the text may match a key, a value or a nested
     * array. Returns -1 when no message matches.
     */
    private static int indexOf(CoreMids core, String text) throws Exception {
        List<JSONObject> messages = core.pubMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getJSONObject("data").toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
