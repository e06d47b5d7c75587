/*
 * Checks game-facing calls against the platform server: reCAPTCHA scores, translation and
 * fan-count lookups, SDK event and front-log recording, external-storage files, available space,
 * persisted player info and vibration. Asynchronous callbacks are turned into values by web() and
 * listener(). Each stores the result and releases a CountDownLatch that RunExample.await waits on.
 * Server-side data such as package info and fan likes is set before the call that reads it.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.vibrator.VibratorUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;
import com.bravalio.platform.standin.PlatformServer;
import com.bravalio.platform.standin.ServiceMids;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.CountDownLatch;

/** reCAPTCHA; the game's remaining XinydUtils/XinydFileUtils calls and vibration. */
@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    @Test
    public void recaptchaScoresComeFromThePlatform() throws Exception {
        HostActivity host = RunExample.startHost();
        CoreMids core = host.standIn().part(CoreMids.class);
        // Package info is set before init so init receives the site key, the init flag and the
        // expected action.
        core.setPackageInfo("site_key", "site-1");
        core.setPackageInfo("enable_init_recaptcha", true);
        core.setPackageInfo("expected_action", "launch");
        assertEquals("onSuccessed", RunExample.init());
        ShadowLooper.idleMainLooper();

        final Object[] init = new Object[2];
        final CountDownLatch initDone = new CountDownLatch(1);
        RecaptchaUtils.getInitScore(listener(init, initDone));
        assertTrue(RunExample.await(initDone));
        // A failure would put a String in init[0] and the Double cast would throw, so this line
        // also fails the test on onFailed.
        assertEquals(0.9, (Double) init[0], 0.001);
        assertEquals("launch", host.standIn().requests("recaptcha").get(0).param("expected_action"));

        final Object[] pay = new Object[2];
        final CountDownLatch payDone = new CountDownLatch(1);
        RecaptchaUtils.startGoogleRecaptcha("pay", listener(pay, payDone));
        assertTrue(RunExample.await(payDone));
        assertEquals(0.9, (Double) pay[0], 0.001);
        // The pay check comes back with an empty reasons array.
        assertEquals(0, ((JSONArray) pay[1]).length());
    }

    @Test
    public void gameCallsReachThePlatformAndTheFiles() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        PlatformServer server = host.standIn();
        // Fan likes are keyed by the game id as a string.
        server.part(ServiceMids.class).setFanPageLikes(String.valueOf(Constant.gameID), 12);

        // The seven-value overload; the expected text shows the target language fr_FR ahead of the
        // source text.
        JSONObject translated = new JSONObject(web(l -> XinydUtils.getTranslateFrontend("m1", "t1", "s1", "hello",
                "fr_FR", "en_EN", "", l)));
        assertEquals("[fr_FR] hello", translated.getJSONObject("data").getString("text"));
        // The shorter overload gives the same shape of result with de_DE.
        JSONObject home = new JSONObject(web(l -> XinydUtils.getTranslateFrontend("m2", "t2", "hi", "de_DE", "", l)));
        assertEquals("[de_DE] hi", home.getJSONObject("data").getString("text"));
        JSONObject fans = new JSONObject(web(XinydUtils::getFacebookFanCount));
        // errorCode 0, with data "12" as a string, matching the likes set above.
        assertEquals(0, fans.getInt("errorCode"));
        assertEquals("12", fans.getString("data"));

        XinydUtils.recordSDKEvent("tutorial_done", "{\"step\":3}");
        XinydUtils.logPayFailEvent("sn-1", 7, "card declined");
        XinydUtils.recordFrontLog("front says hi");
        // Two record_sdk_event requests are expected, the tutorial event and the pay-failure
        // event. The front log goes by record_front_log instead.
        assertTrue(server.awaitRequests("record_sdk_event", 2, 20000).size() == 2);
        String payFail = "";
        // Keeps the event_value of the last payment_fail request. If none came, payFail stays
        // empty and the JSONObject parse below throws.
        for (PlatformServer.Request r : server.requests("record_sdk_event")) {
            payFail = "payment_fail".equals(r.param("event_name")) ? r.param("event_value") : payFail;
        }
        assertEquals("sn-1", new JSONObject(payFail).getString("order_sn"));
        assertEquals("front says hi", server.awaitRequests("record_front_log", 1, 20000).get(0).param("log"));

        assertTrue(XinydFileUtils.writeSdcardFile("saved", "game/state.txt"));
        assertEquals("saved", XinydFileUtils.readSdcardFile("game/state.txt"));
        assertTrue(XinydFileUtils.deleteSdcardFile("game/state.txt"));
        // After deletion, reading the file returns an empty string.
        assertEquals("", XinydFileUtils.readSdcardFile("game/state.txt"));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        // The registered stats are 100 blocks, 20 free and 10 available. The result uses the 10
        // available blocks, so it is 10 × BLOCK_SIZE bytes.
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, XinydUtils.getAvailableMemory());

        // The player's info survives a restart of the game.
        XinydFileUtils.setPlayerInfo("p-1", "Rin", "D-1");
        // Clearing the three fields first proves the values come back from storage when the host
        // starts again, not from memory.
        Constant.currentPlayerID = Constant.playerName = Constant.displayPlayerID = "";
        RunExample.startHost();
        assertEquals("p-1", Constant.currentPlayerID);
        assertEquals("Rin", Constant.playerName);
        assertEquals("D-1", Constant.displayPlayerID);

        Vibrator vibrator = Constant.activity.getSystemService(Vibrator.class);
        VibratorUtils.startSingleVibrator(120);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        VibratorUtils.startLoopVibrator("[0,80,40]");
        // The pattern string [0,80,40] becomes a three-element pattern.
        assertEquals(3, shadowOf(vibrator).getPattern().length);
        VibratorUtils.cancelLoopVibrator();
        assertFalse(shadowOf(vibrator).isVibrating());
        VibratorUtils.openORCloseVibrator(0);
        VibratorUtils.startSingleVibrator(300);
        // The switch is set to 0, a 300 ms request is made, then the switch is set to 1; after
        // this the vibrator must not be running.
        VibratorUtils.openORCloseVibrator(1);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /**
     * Lets web() accept any XinydUtils call that reports through onGetResultFromWeb, including
     * method references.
     */
    private interface WebCall {
        void call(XinydInterface.onGetResultFromWeb listener);
    }

    /**
     * Returns the raw result string. It fails if RunExample.await reports that the latch was not
     * released.
     */
    private static String web(WebCall call) throws InterruptedException {
        final String[] result = {null};
        final CountDownLatch done = new CountDownLatch(1);
        call.call(new XinydInterface.onGetResultFromWeb() {
            @Override
            public void onResult(String r) {
                result[0] = r;
                done.countDown();
            }
        });
        assertTrue(RunExample.await(done));
        return result[0];
    }

    /**
     * onSuccess stores the score and reasons, and onFailed stores the error string in out[0]. Each
     * releases the latch.
     */
    private static XinydInterface.onRecaptchaListener listener(final Object[] out, final CountDownLatch done) {
        return new XinydInterface.onRecaptchaListener() {
            @Override
            public void onSuccess(double score, JSONArray reasons) {
                out[0] = score;
                out[1] = reasons;
                done.countDown();
            }

            @Override
            public void onFailed(String error) {
                out[0] = error;
                done.countDown();
            }
        };
    }
}
