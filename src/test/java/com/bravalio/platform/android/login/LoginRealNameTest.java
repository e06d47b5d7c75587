/*
 * Binds a real name and an ID number to a fresh guest. It then checks the age the listener reports
 * against one computed from the test's fixed birth date.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.example.RunExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.CountDownLatch;

/** realNameBind (real_name_bind) reports the age the ID number gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginRealNameTest {

    @Test
    public void realNameBindReportsAge() throws Exception {
        LoginFlows.start();
        LoginFlows.Result guest = new LoginFlows.Result();
        XinydLogin.anonyLogin(guest);
        assertEquals("onSuccessed", guest.await().kind);

        // -1 stays if onFailed runs, because that path only opens the latch, so the age assertion
        // then fails.
        final int[] age = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        XinydLogin.realNameBind("张三", "11010120000101123X", new XinydInterface.onBindRealNameListener() {
            @Override
            public void onSuccessed(int a) {
                age[0] = a;
                done.countDown();
            }

            @Override
            public void onFailed(String error, int errorCode) {
                done.countDown();
            }
        });
        RunExample.await(done);
        // Counts whole years from the fixed date to today with Period, so the expectation moves
        // with the calendar instead of being a constant.
        assertEquals(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears(), age[0]);
    }
}
