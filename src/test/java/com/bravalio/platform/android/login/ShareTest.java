/*
 * Checks two share calls from both ends: the listener's answer and what the record_share_data
 * request stored in the ThirdPartyMids part. The first shares through a third-party web flow and
 * checks how the text, hashtags and link are encoded in the opened address. The second shares a
 * link through the system chooser.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.ThirdPartyMids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty queue;
     * TpSupport.next takes its next entry.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private final XinydInterface.onThirdPartyShareListener listener = new XinydInterface.onThirdPartyShareListener() {
        public void onSuccessed() { answers.add("onSuccessed"); }
        public void onFailed() { answers.add("onFailed"); }
        public void onCanceled() { answers.add("onCanceled"); }
    };

    @Test
    public void shareOnTwitterIsRecordedAndAnsweredWhenTheShareReturns() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        String uid = TpSupport.loginTwitter(host, "tw-s");
        XinydShareUtils.share("twitter", "invite", "Title", "Fish & Chips", host.standIn().url() + "i.png",
                host.standIn().url(), "#fish&chips", listener);
        // Completes the launched share with RESULT_OK. The returned Intent is the one whose
        // address is checked below.
        Intent web = TpSupport.answer(host, Activity.RESULT_OK, null);
        assertEquals("onSuccessed", TpSupport.next(answers));
        assertTrue(web.getDataString().contains("twitter_share"));
        // Spaces become "+" and "&" becomes "%26" in both the text and the hashtags.
        assertTrue(web.getDataString().contains("?text=Fish+%26+Chips&hashtags=fish%26chips&url="));
        host.standIn().awaitRequests("record_share_data", 1, 20000);
        // The stored share has an empty player_id, since no player id is passed anywhere in this
        // test.
        assertEquals("{\"uid\":\"" + uid + "\",\"player_id\":\"\",\"type\":\"invite\",\"tp_code\":\"twitter\"}",
                host.standIn().part(ThirdPartyMids.class).shares().get(0).toString());
    }

    @Test
    public void sdkShareOfALinkToOtherApps() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        XinydShareUtils.sdkShare("mobile", "http://127.0.0.1/game", "link", listener);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT, which carries the link as
        // EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1/game", send.getStringExtra(Intent.EXTRA_TEXT));
        host.standIn().awaitRequests("record_share_data", 1, 20000);
        assertEquals("mobile", host.standIn().part(ThirdPartyMids.class).shares().get(0).getString("tp_code"));
    }
}
