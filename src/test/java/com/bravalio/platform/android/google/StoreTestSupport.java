package com.bravalio.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.PlatformServer;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Shared set-up of the store tests: the host started, init done and a guest logged in. */
final class StoreTestSupport {

    private StoreTestSupport() {
    }

    /** Starts the host, runs init and logs in as a guest; returns the stand-in. */
    static PlatformServer startLoggedIn() throws InterruptedException {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        assertNotNull("guest login", RunExample.guestLogin());
        return host.standIn();
    }

    /** Idles the main looper until a toast with this text was shown (30 s max). */
    static void awaitToast(String text) {
        for (int i = 0; i < 300 && !ShadowToast.showedToast(text); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("toast: " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }
}
