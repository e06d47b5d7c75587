/*
 * Upgrades two guests by two routes and checks that each keeps its uid. updateAccount answers
 * through a login listener and anonyUpgrade through a callback with a JSON string. Logging in by
 * mail with the second password then proves the upgrade stored those credentials.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/** A guest becomes an account (anony_upgrade) by updateAccount and by anonyUpgrade, keeping its uid. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestUpgradeTest {

    @Test
    public void guestKeepsItsUidAsAnAccount() throws Exception {
        LoginFlows.start();
        LoginFlows.Result guest = new LoginFlows.Result();
        XinydLogin.anonyLogin(guest);
        assertEquals("onSuccessed", guest.await().kind);

        LoginFlows.Result upgraded = new LoginFlows.Result();
        XinydLogin.updateAccount("player01", "secret1", upgraded);
        assertEquals("onSuccessed", upgraded.await().kind);
        assertEquals(guest.user.getUserID(), upgraded.user.getUserID());
        // Expected "email" even though the account name given has no at sign.
        assertEquals("email", upgraded.user.getUserTpType());

        LoginFlows.Result guest2 = new LoginFlows.Result();
        XinydLogin.anonyLogin(guest2);
        assertEquals("onSuccessed", guest2.await().kind);
        // The one-element array and the latch let the lambda hand its string back to the test.
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        XinydLogin.anonyUpgrade("mia@example.com", "secret2", "secret2", result -> {
            answer[0] = result;
            done.countDown();
        });
        com.bravalio.platform.example.RunExample.await(done);
        JSONObject json = new JSONObject(answer[0]);
        assertEquals(0, json.getInt("errorCode"));
        // currentUser.uid in the answer must match the second guest, not the first one upgraded
        // above.
        assertEquals(guest2.user.getUserID(), json.getJSONObject("currentUser").getString("uid"));

        LoginFlows.Result login = new LoginFlows.Result();
        XinydLogin.emailLogin("mia@example.com", "secret2", login);
        assertEquals("onSuccessed", login.await().kind);
        assertEquals(guest2.user.getUserID(), login.user.getUserID());
    }
}
