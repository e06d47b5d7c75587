/*
 * Walks one registered account through LoginManager's bind and change windows. It types into
 * inputs found by hint and reads each code from the LoginMids record, then checks the address
 * checkBindEmail reports. The windows are driven only through LoginFlows, so each step waits for
 * its view.
 */
package com.bravalio.platform.android.login;

import static com.bravalio.platform.android.login.LanguageSupport.getString;
import static org.junit.Assert.assertEquals;

import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.standin.LoginMids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Security e-mail: bind it in its window, change it in its window, check the masked address. */
@RunWith(RobolectricTestRunner.class)
public class LoginSecurityEmailTest {

    @Test
    public void bindChangeAndCheck() throws Exception {
        HostActivity host = LoginFlows.start();
        LoginMids mids = LoginFlows.mids(host);
        LoginFlows.Result reg = new LoginFlows.Result();
        XinydLogin.registerAccount("alice123", "secret1", reg);
        assertEquals("onSuccessed", reg.await().kind);
        LoginManager manager = new LoginManager(host);

        LoginForgotPasswordTest.Answer bound = new LoginForgotPasswordTest.Answer();
        manager.bindEmailView(bound);
        LoginFlows.type(getString(163), "alice@example.com");
        LoginFlows.tap(getString(258));
        // Waits for the code input before typing, since the send tap may open it later.
        LoginFlows.find(getString(139));
        LoginFlows.type(getString(139), mids.lastCode("alice@example.com"));
        LoginFlows.tap(getString(140));
        assertEquals("", bound.await());

        LoginForgotPasswordTest.Answer changed = new LoginForgotPasswordTest.Answer();
        manager.changeBindEmailView(changed);
        LoginFlows.find(getString(139));
        // The change first asks for a code sent to the current address, then for the new address
        // and a code sent there.
        LoginFlows.type(getString(139), mids.lastCode("alice@example.com"));
        LoginFlows.tap(getString(140));
        LoginFlows.type(getString(163), "alice@example.org");
        LoginFlows.tap(getString(258));
        LoginFlows.find(getString(139));
        LoginFlows.type(getString(139), mids.lastCode("alice@example.org"));
        LoginFlows.tap(getString(140));
        assertEquals("", changed.await());

        LoginForgotPasswordTest.Answer checked = new LoginForgotPasswordTest.Answer();
        manager.checkBindEmail(checked);
        // After the change, only the new address is reported, masked.
        assertEquals("a***@example.org", checked.await());
    }
}
