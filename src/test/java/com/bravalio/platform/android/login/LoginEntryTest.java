/*
 * Runs init with a privacy version set, then calls XinydLogin.login twice on one host. Under the
 * first mode, accepting the dialog leads to a guest login. With the mode cleared, the call fails
 * with the no-mode message. Constant.mode is static, so each call reads whatever the test last
 * assigned.
 */
package com.bravalio.platform.android.login;

import static com.bravalio.platform.android.login.LoginFlows.mids;
import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** XinydLogin.login shows the privacy dialog when init asks, then logs in by Constant.mode. */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    @Test
    public void privacyAcceptedThenLoginByMode() throws Exception {
        HostActivity host = RunExample.startHost();
        // Set before init, so init has a version to ask about. The same 3 is later expected back,
        // as a string, from PrivacyPolicyDialog once Accept is tapped.
        host.standIn().part(CoreMids.class).setPrivacyVersion(3);
        assertEquals("onSuccessed", RunExample.init());

        Constant.mode = "mode_cn";
        LoginFlows.Result guest = new LoginFlows.Result();
        XinydLogin.login(guest);
        LoginFlows.tap("Accept");
        assertEquals("onSuccessed", guest.await().kind);
        assertEquals("anonymous", guest.user.getUserTpType());
        assertEquals("3", PrivacyPolicyDialog.getPrivacyVersion());
        assertEquals(1, host.standIn().requests("anony").size());

        // No tap this time: with the mode empty, the listener is expected to hear onFailed without
        // any dialog step.
        Constant.mode = "";
        LoginFlows.Result none = new LoginFlows.Result();
        XinydLogin.login(none);
        assertEquals("onFailed", none.await().kind);
        assertEquals(XinydUtils.getMessage("no_login_mode"), none.error);
    }
}
