/*
 * Exercises the saved-account table in two ways. The first test registers two accounts, waits for
 * both rows and checks that loginByDatabase picks the first row getAllUser returns. It then uses
 * LoginManager's account-switch window to move to the second account. The second test rewrites the
 * saved guest row with third-party data and checks that loginByDatabase sends a tp_login request
 * with that id. Saves run on executors, so each check of the table polls with LoginFlows.idle
 * first.
 */
package com.bravalio.platform.android.login;

import static com.bravalio.platform.android.login.LanguageSupport.getString;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Saved accounts (user_info): loginByDatabase, and choosing another one in the account-switch window. */
@RunWith(RobolectricTestRunner.class)
public class LoginSavedAccountTest {

    @Test
    public void loginByDatabaseThenSwitchAccount() throws Exception {
        HostActivity host = LoginFlows.start();
        register("alice123");
        register("bob12345");
        for (int i = 0; i < 400 && UserDBManager.getAllUser(host).size() < 2; i++) {
            LoginFlows.idle(50); // the inserts run on an executor
        }
        List<XinydUser> saved = UserDBManager.getAllUser(host);
        assertEquals(2, saved.size());

        final XinydUser[] byDatabase = new XinydUser[1];
        final CountDownLatch done = new CountDownLatch(1);
        XinydLogin.loginByDatabase(new DatabaseListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                byDatabase[0] = user;
                done.countDown();
            }
        });
        RunExample.await(done);
        // The first row returned by getAllUser is the one loginByDatabase is expected to use.
        assertEquals(saved.get(0).getUserID(), byDatabase[0].getUserID());

        // The window lists accounts by the nickname in each row's tp data JSON, so the test reads
        // the names from there.
        String other = new JSONObject(saved.get(1).getUserTpData()).getString("nickname");
        LoginFlows.Result switched = new LoginFlows.Result();
        new LoginManager(host).showChooseAccountView(switched);
        // The first account's nickname locates its row. The clickable images in the same parent
        // are clicked before the other nickname is tapped.
        ViewGroup box = (ViewGroup) LoginFlows.find(new JSONObject(saved.get(0).getUserTpData()).getString("nickname")).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                child.performClick();
            }
        }
        LoginFlows.tap(other);
        LoginFlows.tap(getString(16));
        // Clicks the root view of the window holding getString(1); only after that is the switch
        // listener expected to hear onSuccessed.
        LoginFlows.find(getString(1)).getRootView().performClick();
        assertEquals("onSuccessed", switched.await().kind);
        assertEquals(saved.get(1).getUserID(), switched.user.getUserID());
    }

    /** After a guest binds a third party (as XinydThirdPartyUtils.bind saves it), the saved login sends its id. */
    @Test
    public void boundGuestKeepsItsThirdPartyId() throws Exception {
        HostActivity host = LoginFlows.start();
        LoginFlows.Result guest = new LoginFlows.Result();
        XinydLogin.anonyLogin(guest);
        assertEquals("onSuccessed", guest.await().kind);
        for (int i = 0; i < 400 && UserDBManager.getAllUser(host).isEmpty(); i++) {
            LoginFlows.idle(50); // the guest's own insert runs on an executor: update only once it has landed
        }

        // All three tp fields are set before the single save, so the row changes in one update.
        Constant.currentUser.setUserTpData("{\"nickname\":\"Gina\"}");
        Constant.currentUser.setUserTpID("g-4242");
        Constant.currentUser.setUserTpType("google");
        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
        // get(0) is the guest's row, the only one after start emptied the table.
        for (int i = 0; i < 400 && !"g-4242".equals(UserDBManager.getAllUser(host).get(0).getUserTpID()); i++) {
            LoginFlows.idle(50); // the update runs on an executor
        }
        assertEquals("g-4242", UserDBManager.getAllUser(host).get(0).getUserTpID());

        // A no-op listener, since only the request sent matters. awaitRequests waits up to 20000
        // ms for the first tp_login.
        XinydLogin.loginByDatabase(new DatabaseListener());
        assertEquals("g-4242", host.standIn().awaitRequests("tp_login", 1, 20000).get(0).param("tp_user_id"));
    }

    private static void register(String account) throws InterruptedException {
        LoginFlows.Result reg = new LoginFlows.Result();
        // Every account shares one password; only the name differs.
        XinydLogin.registerAccount(account, "secret1", reg);
        assertEquals("onSuccessed", reg.await().kind);
    }

    /**
     * The callbacks are empty, so a test overrides only the one it waits on.
     */
    private static class DatabaseListener implements XinydInterface.onLoginByDatabaseListener {
        @Override
        public void onSuccessed(XinydUser user) {
        }

        @Override
        public void onFailed(String error) {
        }

        @Override
        public void onNoUser() {
        }

        @Override
        public void onCanceled() {
        }
    }
}
