// Small shared setup for the third-party login and share tests: a login listener that records its answer,
// and the browser's part of a browser login (open the page the SDK launched, follow its deep link back).
package com.bravalio.platform.android.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.ThirdPartyMids;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class TpSupport {

    /** Records the first answer a login listener gets: "onSuccessed", "onFailed:code" or "onCanceled". */
    static class Login implements XinydInterface.onXinydLoginListener {
        /**
         * The count is 1: only the first answer is kept, and later ones are dropped by answer.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written by whatever thread calls the listener. "no answer" remains if no listener was
         * ever called.
         */
        volatile String result = "no answer";
        volatile XinydUser user;

        @Override
        public void onSuccessed(XinydUser u) {
            user = u;
            answer("onSuccessed");
        }

        @Override
        public void onFailed(int code, String error) {
            answer("onFailed:" + code + " " + error);
        }

        @Override
        public void onCanceled() {
            answer("onCanceled");
        }

        /**
         * synchronized together with the count check, so two racing answers cannot both set
         * result.
         */
        synchronized void answer(String r) {
            if (done.getCount() > 0) {
                result = r;
                done.countDown();
            }
        }
    }

    /** Plays the browser: opens the page the SDK started, and hands the deep link it ends in to the host. */
    static void browse(Activity host) throws Exception {
        // This must follow tpLogin. getNextStartedActivity also removes the intent from the queue,
        // so call it once per page.
        Intent started = shadowOf(host).getNextStartedActivity();
        HttpURLConnection c = (HttpURLConnection) new URL(started.getData().toString()).openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream. With a 4096-byte buffer it never returns
            // 0.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        // The page answers with JSON whose redirect is the deep link back to the app.
        String link = new JSONObject(out.toString("UTF-8")).getString("redirect");
        // This delivers the link to the already running host, as the system would after the
        // browser.
        InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(host, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Answers the activity the SDK started for a result, as the system does through the host's onActivityResult. */
    static Intent answer(Activity host, int resultCode, Intent data) {
        // Takes the oldest pending start-for-result, so call it once per started activity, in
        // order.
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(asked, resultCode, data);
        return asked;
    }

    /** Waits (running the main looper) for the next answer a listener put in the queue. */
    static String next(BlockingQueue<String> answers) throws InterruptedException {
        // 300 rounds, each polling 100 ms of real time and then advancing the looper 100 ms: at
        // least 30 s before "no answer".
        for (int i = 0; i < 300; i++) {
            String a = answers.poll(100, TimeUnit.MILLISECONDS);
            if (a != null) {
                return a;
            }
            // Idling runs the posted callbacks. Listeners posted to the main thread would
            // otherwise never run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return "no answer";
    }

    /** Logs a Twitter user in through the browser page; returns the account's uid. */
    static String loginTwitter(HostActivity host, String id) throws Exception {
        host.standIn().part(ThirdPartyMids.class).signInBrowser("twitter", id, "Tw " + id, "");
        Login login = new Login();
        XinydLogin.tpLogin("twitter", login);
        browse(host);
        RunExample.await(login.done);
        return login.user.getUserID();
    }
}
