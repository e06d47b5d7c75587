/*
 * Drives each third-party login path of XinydLogin.tpLogin under Robolectric against the
 * PlatformServer returned by host.standIn(). Browser logins finish when TpSupport.browse fetches
 * the started page and sends its redirect deep link back through onNewIntent. SDK logins finish
 * when TpSupport.answer feeds a result to the activity started for a result. Play Games and
 * handler-registered modules answer on their own. Every test starts the host and runs
 * RunExample.init before logging in, then waits on the TpSupport.Login latch and checks the first
 * answer and the user ID, which must be the uid ThirdPartyMids maps to that tp code and id.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.bravalio.platform.android.google.StoreTestSupport;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;
import com.bravalio.platform.standin.ThirdPartyMids;
import com.facebook.FacebookSdk;
import com.google.android.gms.games.PlayGames;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void twitterLoginInTheBrowserComesBackThroughOnNewIntent() throws Exception {
        // Same browser round trip as the Google case, with the twitter tp code and no email given.
        browserLogin("twitter", "tw-1", "Tw User", "");
    }

    /** No Play services on this device: Google login goes through the browser page and comes back by deep link. */
    @Test
    public void googleLoginWithoutPlayServicesUsesTheBrowser() throws Exception {
        browserLogin("google", "g-1", "G User", "g@example.com");
    }

    /** A login through the browser page; the deep link comes back through the host's onNewIntent. */
    private static void browserLogin(String tpCode, String tpId, String name, String email) throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        // signInBrowser tells ThirdPartyMids which account the browser page for this tp code signs
        // in, so it has to run before tpLogin opens that page.
        ThirdPartyMids tp = host.standIn().part(ThirdPartyMids.class);
        tp.signInBrowser(tpCode, tpId, name, email);
        TpSupport.Login login = new TpSupport.Login();
        // For a browser login tpLogin only starts the page activity; the listener hears nothing
        // until the deep link comes back.
        XinydLogin.tpLogin(tpCode, login);
        // browse takes the next started activity, so nothing else may start an activity between
        // tpLogin and this call.
        TpSupport.browse(host);
        // Login counts its latch down on its first answer only, so any later answer cannot change
        // result.
        RunExample.await(login.done);
        assertEquals("onSuccessed", login.result);
        // The user ID is the uid the server maps the tp id to, not the tp id itself, so it is
        // compared with uidOf.
        assertEquals(tp.uidOf(tpCode, tpId), login.user.getUserID());
    }

    @Test
    public void lineLoginThroughTheLineSdk() throws Exception {
        HostActivity host = RunExample.startHost(115);
        // The LINE channel id is put in package info before init, and the request intent is later
        // expected to carry it.
        host.standIn().part(CoreMids.class).setPackageInfo("line_channel_id", "line-channel");
        assertEquals("onSuccessed", RunExample.init());
        TpSupport.Login login = new TpSupport.Login();
        XinydLogin.tpLogin("line", login);
        // Plays the LINE SDK's activity: RESULT_OK with user id, display name and access token in
        // the extras, returned through the host's onActivityResult.
        Intent asked = TpSupport.answer(host, Activity.RESULT_OK, new Intent()
                .putExtra(LineLoginApi.EXTRA_USER_ID, "line-1")
                .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Line User")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token"));
        RunExample.await(login.done);
        assertEquals("line-channel", asked.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        assertEquals("onSuccessed", login.result);
        assertEquals(host.standIn().part(ThirdPartyMids.class).uidOf("line", "line-1"), login.user.getUserID());
    }

    /** Play Games v2 with Play services present: the server auth code is traded by get_third_token_by_code. */
    @Test
    public void playGamesLoginTradesTheAuthCode() throws Exception {
        HostActivity host = RunExample.startHost();
        // Play services are installed after the host starts but before init, so init and the gpg
        // login both see them present.
        StoreTestSupport.installPlayServices();
        host.standIn().part(CoreMids.class).setPackageInfo("ggClientId", "gg-client");
        assertEquals("onSuccessed", RunExample.init());
        // Sets the player the Play Games client reports as signed in, so this login needs no
        // activity to be answered.
        PlayGames.setSignedInPlayer("gpg-1", "Gpg User");
        TpSupport.Login login = new TpSupport.Login();
        XinydLogin.tpLogin("gpg", login);
        RunExample.await(login.done);
        assertEquals("onSuccessed", login.result);
        // Exactly one code exchange means the server auth code was traded once and not retried.
        assertEquals(1, host.standIn().requests("get_third_token_by_code").size());
        assertEquals(host.standIn().part(ThirdPartyMids.class).uidOf("gpg", "gpg-1"), login.user.getUserID());
    }

    /** A login module's handler is found under its tp code; a payment handler whatever the case of its name. */
    @Test
    public void handlersRegisteredThroughTheLibSupporter() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        // This handler calls onSuccessed straight away, so tpLogin for amazon finishes without
        // starting any activity.
        XinydLibSupporter.registerTpLoginHandler("amazon", listener ->
                listener.onSuccessed(XinydThirdPartyUtils.getParams("amz-1", "Amz User", "amz-token", "")));
        TpSupport.Login login = new TpSupport.Login();
        XinydLogin.tpLogin("amazon", login);
        RunExample.await(login.done);
        assertEquals("onSuccessed", login.result);
        assertEquals(host.standIn().part(ThirdPartyMids.class).uidOf("amazon", "amz-1"), login.user.getUserID());

        // One-element array so the lambda can write the group it is handed.
        String[] paid = {null};
        // Registered as Amazon but paid below as amazon, so the payment handler lookup must not
        // depend on case.
        XinydLibSupporter.registerPaymentHandler("Amazon", (product, group, name, price) -> paid[0] = group);
        // gift-1, the fourth argument, is the value expected to reach the handler's group
        // parameter.
        XinydUtils.pay(true, "amazon", "s1", "gift-1", "d", "1", "USD", "1", false, 1, "USD", "c", "");
        assertEquals("gift-1", paid[0]);
    }

    /** The Facebook SDK's login activity comes back cancelled with no result: the game hears onCanceled. */
    @Test
    public void facebookLoginCancelledReportsOnCanceled() throws Exception {
        HostActivity host = RunExample.startHost();
        // The game's own Facebook settings (its manifest): client token, FacebookActivity from the AAR; the
        // Graph domain is pointed at this machine so nothing reaches Facebook's hosts.
        FacebookSdk.setClientToken("fb-client-token");
        FacebookSdk.setFacebookDomain("localhost");
        // Adds FacebookActivity to the shadow package manager, as the manifest merged from the AAR
        // would declare it, so the SDK's login activity can resolve.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(host, "com.facebook.FacebookActivity"));
        // The Facebook app id is read from package info, so it is set before init like the other
        // tp settings.
        host.standIn().part(CoreMids.class).setPackageInfo("fbAppId", "1234567890");
        assertEquals("onSuccessed", RunExample.init());
        TpSupport.Login login = new TpSupport.Login();
        XinydLogin.tpLogin("fb", login);
        // Cancelled with null data: the activity returns no result intent at all.
        Intent asked = TpSupport.answer(host, Activity.RESULT_CANCELED, null);
        RunExample.await(login.done);
        // The activity tpLogin started must be a class in the Facebook SDK's package.
        assertTrue(asked.getComponent().getClassName().startsWith("com.facebook."));
        assertEquals("onCanceled", login.result);
    }

    /** The LINE login activity comes back cancelled: the game hears onCanceled too. */
    @Test
    public void lineLoginCancelledReportsOnCanceled() throws Exception {
        HostActivity host = RunExample.startHost(115);
        assertEquals("onSuccessed", RunExample.init());
        TpSupport.Login login = new TpSupport.Login();
        XinydLogin.tpLogin("line", login);
        // No LINE channel id is set in this test; a cancelled result still has to reach the
        // listener as onCanceled.
        TpSupport.answer(host, Activity.RESULT_CANCELED, null);
        RunExample.await(login.done);
        assertEquals("onCanceled", login.result);
    }
}
