// Starts the host game example under Robolectric with the platform stand-in, runs the SDK's start
// (initSDK, then the `init` request) and prints what init returned. See the README for the command.
// Robolectric plays the Android system here: it binds EmulatorCheckService as the system would.
package com.bravalio.platform.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.model.XinydUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RunExample {

    /** Starts the host Activity (initSDK with the stand-in) as the game's launch would. */
    public static HostActivity startHost() {
        // Game id 0 leaves the extra unset, so HostActivity uses its default of 1.
        return startHost(0);
    }

    /** The same for another game id (0: the example's own). */
    public static HostActivity startHost(int gameId) {
        // Android always has a default uncaught-exception handler for CrashHandler to hand on to; a plain JVM has none.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Registers this service's binder for its ComponentName, so the SDK's bindService to
        // EmulatorCheckService connects under Robolectric.
        EmulatorCheckService service = Robolectric.setupService(EmulatorCheckService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, EmulatorCheckService.class), service.onBind(null));
        Intent launch = new Intent(app, HostActivity.class);
        if (gameId != 0) {
            launch.putExtra(HostActivity.EXTRA_GAME_ID, gameId);
        }
        // setup() runs the Activity through create, start and resume, so onCreate and initSDK have
        // run by the time this returns.
        return Robolectric.buildActivity(HostActivity.class, launch).setup().get();
    }

    /** A guest login as the game's login button would make it; returns the user, or null when it failed. */
    public static XinydUser guestLogin() throws InterruptedException {
        // The update_device_info that init starts must be answered first: XinydNetwork sets one global
        // CookieHandler per request, so a login answered at the same time can lose its session cookies.
        for (int i = 0; i < 300 && ShadowLog.getLogsForTag("xydSDK").stream()
                .noneMatch(l -> l.msg.startsWith("update_device_info result")); i++) {
            // At most 300 idles of 100 ms, about 30 s of looper time. After that the login goes
            // ahead even without the log line.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The array lets the listener set the user. It stays null on failure, on cancel and on
        // timeout.
        final XinydUser[] user = {null};
        final CountDownLatch done = new CountDownLatch(1);
        XinydLogin.anonyLogin(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser u) {
                user[0] = u;
                done.countDown();
            }

            @Override
            public void onFailed(int code, String error) {
                done.countDown();
            }

            @Override
            public void onCanceled() {
                done.countDown();
            }
        });
        // A timeout is not reported separately: it returns null, the same as a failure.
        await(done);
        return user[0];
    }

    /** Runs the main looper until the latch opens or 30 s pass; true when it opened. */
    public static boolean await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Listeners called on the main looper only run during idleMainLooper, so each wait is
            // followed by an idle.
            if (latch.await(100, TimeUnit.MILLISECONDS)) {
                return true;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return false;
    }

    /** The `init` request; returns "onSuccessed", "onFailed" or "no answer". */
    public static String init() throws InterruptedException {
        // Stays "no answer" when neither callback ran before await gave up.
        final String[] result = {"no answer"};
        final CountDownLatch done = new CountDownLatch(1);
        XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                result[0] = "onSuccessed";
                done.countDown();
            }

            @Override
            public void onFailed() {
                result[0] = "onFailed";
                done.countDown();
            }
        });
        await(done);
        return result[0];
    }

    @Test
    public void start() throws Exception {
        // Nothing is asserted; the run only prints what init left in Constant.
        startHost();
        String result = init();
        System.out.println("init: " + result + ", device id " + Constant.deviceID + ", CPU " + Constant.CPUType
                + ", game domain " + Constant.gameDomain + ", Google payment id " + Constant.googlePaymentID);
    }
}
