/*
 * Tests account registration and login through XinydLogin, using LoginFlows.Result as the listener
 * that records the outcome. A registered account must log in to the same user id, and a wrong
 * password must fail with the server's WRONG_PASSWORD code. Bad input must be refused on the
 * device before any request: the server must see no login or reg request. Registration checks more
 * than login, namely the lengths and allowed characters of account and password.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.standin.LoginMids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register (reg) and account login (login), their local input checks, and a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    @Test
    public void registerThenLogin() throws Exception {
        LoginFlows.start();
        LoginFlows.Result reg = new LoginFlows.Result();
        XinydLogin.registerAccount("alice123", "secret1", reg);
        assertEquals("onSuccessed", reg.await().kind);
        // An account registered this way reports the user type "email".
        assertEquals("email", reg.user.getUserTpType());

        LoginFlows.Result login = new LoginFlows.Result();
        XinydLogin.emailLogin("alice123", "secret1", login);
        assertEquals("onSuccessed", login.await().kind);
        // Login must return the same user as the registration.
        assertEquals(reg.user.getUserID(), login.user.getUserID());
    }

    @Test
    public void localChecksRefuseEmptyAndMalformedInput() throws Exception {
        HostActivity host = LoginFlows.start();
        // The first three cases are logins and the rest are registrations. "alice" and "abc" are
        // refused only for length, and "alice_12" and "secret!1" for their characters, when
        // registering.
        assertRefused("login_account_not_empty", "", "secret1", false);
        assertRefused("login_pw_not_empty", "alice123", "", false);
        assertRefused("login_account_invalid", "alice123.", "secret1", false);
        assertRefused("login_account_not_empty", "", "secret1", true);
        assertRefused("login_pw_not_empty", "alice123", "", true);
        assertRefused("login_account_size_invalid", "alice", "secret1", true);
        assertRefused("login_pw_size_invalid", "alice123", "abc", true);
        assertRefused("login_account_invalid", "alice_12", "secret1", true);
        assertRefused("login_pw_invalid", "alice123", "secret!1", true);
        // No request reached the server, so every refusal above came from the local checks.
        assertTrue(host.standIn().requests("login").isEmpty());
        assertTrue(host.standIn().requests("reg").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginFlows.start();
        LoginFlows.Result reg = new LoginFlows.Result();
        XinydLogin.registerAccount("alice123", "secret1", reg);
        assertEquals("onSuccessed", reg.await().kind);

        LoginFlows.Result login = new LoginFlows.Result();
        XinydLogin.emailLogin("alice123", "secret2", login);
        assertEquals("onFailed", login.await().kind);
        // The failure code comes from the server's answer, not from a local check.
        assertEquals(LoginMids.WRONG_PASSWORD, login.code);
    }

    /**
     * result.kind is read without await, so the refusal must reach the listener before
     * registerAccount or emailLogin returns.
     */
    private static void assertRefused(String messageKey, String account, String password, boolean register) {
        LoginFlows.Result result = new LoginFlows.Result();
        if (register) {
            XinydLogin.registerAccount(account, password, result);
        } else {
            XinydLogin.emailLogin(account, password, result);
        }
        assertEquals("onFailed", result.kind);
        assertEquals(XinydUtils.getMessage(messageKey), result.error);
    }
}
