/*
 * Checks third-party binding and mail binding through their listeners, each turning its callback
 * into a string on one queue read by TpSupport.next. The first three tests log in through a third
 * party and act for that user. For them, the browser step of a bind or lookup is set up with
 * signInBrowser and finished with TpSupport.browse. The last test binds, queries and unbinds a
 * mail address by player id, with no login.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class ThirdPartyBindTest {

    /**
     * Failures are queued as "failed " plus the code, so an assertion shows what came back.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Test
    public void bindShowAndUnbindAThirdPartyUser() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        String uid = TpSupport.loginTwitter(host, "tw-1");
        // Sets up the third-party user whose id the bind below is expected to attach.
        host.standIn().part(ThirdPartyMids.class).signInBrowser("vk", "vk-1", "Vk User", "");
        XinydThirdPartyUtils.bind("vk", new XinydInterface.onTpBindListener() {
            public void onSuccessed(String info) { answers.add("bound " + info); }
            public void onFailed(int code, String msg, String info) { answers.add("failed " + code); }
            public void onCanceled() { answers.add("canceled"); }
        });
        TpSupport.browse(host);
        assertTrue(TpSupport.next(answers).startsWith("bound "));
        // The new third-party id maps to the uid of the user logged in above.
        assertEquals(uid, host.standIn().part(ThirdPartyMids.class).uidOf("vk", "vk-1"));

        // Kept in a variable because the bind info is read twice, before and after the unbind.
        XinydInterface.onGetCurrentUserBindInfoListener info = new XinydInterface.onGetCurrentUserBindInfoListener() {
            public void onSuccessed(String data) { answers.add(data); }
            public void onFailed(int code, String msg) { answers.add("failed " + code); }
        };
        XinydThirdPartyUtils.getCurrentUserBindInfo(info);
        // The id is matched with its quotes, so it is not found inside a longer value.
        assertTrue(TpSupport.next(answers).contains("\"vk-1\""));
        XinydThirdPartyUtils.unbind("vk", new XinydInterface.onTpUnBindListener() {
            public void onSuccessed() { answers.add("unbound"); }
            public void onFailed(int code, String msg) { answers.add("failed " + code); }
        });
        assertEquals("unbound", TpSupport.next(answers));
        XinydThirdPartyUtils.getCurrentUserBindInfo(info);
        String after = TpSupport.next(answers);
        // The login's own third-party id stays bound; only the unbound one leaves the info.
        assertTrue(after, after.contains("tw-1") && !after.contains("vk-1"));
    }

    @Test
    public void gameAccountOfAThirdPartyUser() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        String uid = TpSupport.loginTwitter(host, "tw-2");
        // Primes the browser with the same id the user logged in with.
        host.standIn().part(ThirdPartyMids.class).signInBrowser("twitter", "tw-2", "Tw tw-2", "");
        XinydThirdPartyUtils.getTpUserGameInfo("twitter", "s1", new XinydInterface.onGetTpUserGameInfoListener() {
            public void onSuccessed(String data) { answers.add(data); }
            public void onFailed(int code, String msg, String info) { answers.add("failed " + code); }
            public void onCanceled() { answers.add("canceled"); }
        });
        TpSupport.browse(host);
        // The fetched game info names the uid of the user from the login above.
        assertTrue(TpSupport.next(answers).contains("\"uid\":\"" + uid + "\""));
        // The next login takes the third-party user just fetched, without asking the browser again.
        TpSupport.Login login = new TpSupport.Login();
        // Uses TpSupport.Login, waited on through its own latch, rather than LoginFlows.Result.
        XinydLogin.tpLogin("twitter", login);
        RunExample.await(login.done);
        assertEquals(uid, login.user.getUserID());
    }

    @Test
    public void mailBindingAndItsSubscription() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        TpSupport.loginTwitter(host, "tw-3");
        // Binds a mail address for the logged-in user, answered through the same listener type as
        // a third-party bind.
        XinydThirdPartyUtils.bindEmail("a@example.com", "1", "0", "s1", "p1", "", new XinydInterface.onTpBindListener() {
            public void onSuccessed(String info) { answers.add("bound"); }
            public void onFailed(int code, String msg, String info) { answers.add("failed " + code); }
            public void onCanceled() { answers.add("canceled"); }
        });
        assertEquals("bound", TpSupport.next(answers));
        XinydThirdPartyUtils.updateEmailSubscription("a@example.com", "0", new XinydInterface.onUpdateTpDataListener() {
            public void onSuccessed() { answers.add("updated"); }
            public void onFailed(int code, String msg) { answers.add("failed " + code); }
        });
        assertEquals("updated", TpSupport.next(answers));
        XinydThirdPartyUtils.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
            public void onSuccessed(String data) { answers.add(data); }
            public void onFailed(int code, String msg) { answers.add("failed " + code); }
        });
        String info = TpSupport.next(answers);
        // The bind info must show the address and the subscription value "0" that the update sent.
        assertTrue(info, info.contains("a@example.com") && info.contains("\"subscribed\":\"0\""));
    }

    @Test
    public void playerEmailBindQueryUnbind() throws Exception {
        // No login here; the calls name the player by id instead.
        RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        XinydThirdPartyUtils.bindUserEmail("p1", "b@example.com", new XinydInterface.onBindEmailListener() {
            public void onSuccessed(String msg) { answers.add("bound"); }
            public void onFailed(int code, String msg) { answers.add("failed " + code); }
            // A rate limit shows up as "limit", which fails the assertion that follows.
            public void onTriggerLimit(String type, long time) { answers.add("limit"); }
        });
        assertEquals("bound", TpSupport.next(answers));
        XinydInterface.onQueryEmailListener query = new XinydInterface.onQueryEmailListener() {
            public void onBound(String email, int status) { answers.add(email + " " + status); }
            public void onFailed(int code, String msg) { answers.add("failed " + code); }
            public void onTriggerLimit(String type, long time) { answers.add("limit"); }
        };
        XinydThirdPartyUtils.queryUserEmail("p1", query);
        // The query answers with the bound address and status 0.
        assertEquals("b@example.com 0", TpSupport.next(answers));
        XinydThirdPartyUtils.unbindUserEmail("p1", new XinydInterface.onUnbindEmailListener() {
            public void onSuccessed(String msg) { answers.add("unbound"); }
            public void onFailed(int code, String msg) { answers.add("failed " + code); }
        });
        assertEquals("unbound", TpSupport.next(answers));
        XinydThirdPartyUtils.queryUserEmail("p1", query);
        // After the unbind, the same query is expected to fail.
        assertTrue(TpSupport.next(answers).startsWith("failed "));
    }
}
