/*
 * Runs one guest login and then an auto login on the same host. The auto login must reuse the
 * guest's uid, send it as the QQWUID cookie and leave a single saved row.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.example.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest login (anony), then auto login (auto_login) finds the same guest by its saved session. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestTest {

    @Test
    public void guestThenAutoLoginKeepsTheAccount() throws Exception {
        HostActivity host = LoginFlows.start();

        LoginFlows.Result guest = new LoginFlows.Result();
        XinydLogin.anonyLogin(guest);
        assertEquals("onSuccessed", guest.await().kind);
        assertEquals("anonymous", guest.user.getUserTpType());

        LoginFlows.Result auto = new LoginFlows.Result();
        // Called right after the guest login, with no other account saved, since start emptied the
        // table.
        XinydLogin.autoLogin(auto);
        assertEquals("onSuccessed", auto.await().kind);
        assertEquals(guest.user.getUserID(), auto.user.getUserID());
        assertEquals("anonymous", auto.user.getUserTpType());
        assertEquals(guest.user.getUserID(), host.standIn().requests("auto_login").get(0).cookies.get("QQWUID"));
        // Exactly one saved row: the auto login does not add another for the same account.
        assertEquals(1, UserDBManager.getAllUser(host).size());
    }
}
