package com.bravalio.platform.android.login;

import static com.bravalio.platform.android.login.LanguageSupport.getString;
import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.example.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login window. A first guest auto-login shows the welcome bar with the bind prompt; "Register and
 * bind" registers the guest as an account, and a tap on the welcome bar hands the user to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWindowTest {

    @Test
    public void guestBindPromptRegistersAccount() throws Exception {
        HostActivity host = LoginFlows.start();
        Constant.mode = "abroad_anonymout_only";
        LoginFlows.Result result = new LoginFlows.Result();
        XinydLogin.login(result);

        LoginFlows.tap(getString(50));
        LoginFlows.type(getString(96), "player01");
        LoginFlows.type(getString(97), "secret1");
        LoginFlows.tap(getString(72));
        // The welcome bar is found by the account name; a click on its root view hands the user
        // over.
        LoginFlows.find("player01").getRootView().performClick();
        assertEquals("onSuccessed", result.await().kind);
        assertEquals("email", result.user.getUserTpType());
        // Registering from the bind prompt upgrades the guest and does not add a second
        // auto_login.
        assertEquals(1, host.standIn().requests("auto_login").size());
        // anony_upgrade carries the same uid the final login reports, so the guest keeps its uid.
        assertEquals(result.user.getUserID(), host.standIn().requests("anony_upgrade").get(0).param("uid"));
    }
}
