/*
 * Two forgotten-password scenarios on a guest upgraded to a mail account. The first drives
 * LoginManager's send and check calls, then XinydLogin's reset-and-login, reading the code from
 * the LoginMids record. The second drives the login windows by their localized strings and checks
 * which screen a back tap lands on. Answer adapts LoginManager.DoRequestListener to a latch, as
 * LoginFlows.Result does for login listeners.
 */
package com.bravalio.platform.android.login;

import static com.bravalio.platform.android.login.LanguageSupport.getString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/** Forgotten password: code by e-mail, check it, reset, log in with the new password. */
@RunWith(RobolectricTestRunner.class)
public class LoginForgotPasswordTest {

    @Test
    public void resetByCodeThenLogin() throws Exception {
        HostActivity host = LoginFlows.start();
        LoginFlows.Result reg = registerMailAccount();

        LoginManager manager = new LoginManager(host);
        Answer sent = new Answer();
        manager.forgetPassword_sendVerificationCode(false, "mia@example.com", sent);
        // The send call answers with the masked address: here every letter of the local part after
        // the first is replaced by stars.
        assertEquals("m***@example.com", sent.await());
        String code = LoginFlows.mids(host).lastCode("mia@example.com");
        Answer checked = new Answer();
        manager.forgetPassword_checkVerificationCode(false, "mia@example.com", code, checked);
        // A passed check answers with an empty string; a failure would appear here as a "fail:" or
        // "exception:" value.
        assertEquals("", checked.await());

        LoginFlows.Result login = new LoginFlows.Result();
        XinydLogin.forgetPasswordAndResetPassword(false, "mia@example.com", code, "newpass1", login);
        assertEquals("onSuccessed", login.await().kind);
        // The reset logs into the account registered above, not a new one.
        assertEquals(reg.user.getUserID(), login.user.getUserID());
        // Reads the first recorded login request and checks that it carried the new password.
        assertEquals("newpass1", host.standIn().requests("login").get(0).param("password"));
    }

    /** "Back" on the code screen returns to the screen that asked for the account, not to the bind-e-mail one. */
    @Test
    public void backOnCodeScreenReturnsToAccountScreen() throws Exception {
        LoginFlows.start();
        registerMailAccount();
        // The window must open with no saved account; the save after the login and the delete run on executors.
        for (int i = 0; i < 400 && UserDBManager.getAllUser(Constant.activity).isEmpty(); i++) {
            LoginFlows.idle(50);
        }
        UserDBManager.deleteUser(Constant.activity, Constant.currentUser.getUserID());
        for (int i = 0; i < 400 && !UserDBManager.getAllUser(Constant.activity).isEmpty(); i++) {
            LoginFlows.idle(50);
        }
        // Started with no saved account, as the comment above requires. The listener is never
        // awaited because only the windows are checked.
        Constant.mode = "abroad_always_show";
        XinydLogin.login(new LoginFlows.Result());
        LoginFlows.tap(getString(16));
        LoginFlows.tap(getString(115));
        LoginFlows.tap(getString(131));
        LoginFlows.type(getString(135), "mia@example.com");
        LoginFlows.tap(getString(140));
        // Waits for the code input before the next tap, so that tap lands on the code screen.
        LoginFlows.find(getString(139));
        LoginFlows.tap(getString(128));
        // shown does not wait, so the windows get this time to settle after the tap.
        LoginFlows.idle(300);
        assertTrue(LoginFlows.shown(getString(134)));
        assertFalse(LoginFlows.shown(getString(139)));
        assertFalse(LoginFlows.shown(getString(161)));
    }

    private static LoginFlows.Result registerMailAccount() throws InterruptedException {
        LoginFlows.Result guest = new LoginFlows.Result();
        // Logs in as a guest, then makes it a mail account with updateAccount. The second Result
        // is returned so callers can compare its uid.
        XinydLogin.anonyLogin(guest);
        assertEquals("onSuccessed", guest.await().kind);
        LoginFlows.Result reg = new LoginFlows.Result();
        XinydLogin.updateAccount("mia@example.com", "secret1", reg);
        assertEquals("onSuccessed", reg.await().kind);
        return reg;
    }

    /** A LoginManager.DoRequestListener to wait on: the OnSuccess text, or "fail:"/"exception:". */
    static final class Answer implements LoginManager.DoRequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays "no answer" until a callback runs; only the first callback opens the latch.
         */
        volatile String value = "no answer";

        @Override
        public void OnSuccess(String result) {
            value = result;
            done.countDown();
        }

        @Override
        public void OnFail(int errorCode, String errorMessage) {
            value = "fail:" + errorCode + ":" + errorMessage;
            done.countDown();
        }

        @Override
        public void OnException(Exception e) {
            value = "exception:" + e;
            done.countDown();
        }

        String await() throws InterruptedException {
            RunExample.await(done);
            return value;
        }
    }
}
