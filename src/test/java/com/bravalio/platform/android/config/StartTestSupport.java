package com.bravalio.platform.android.config;

import com.bravalio.platform.standin.PlatformServer;

import java.util.function.Predicate;

/** Shared by the config and log tests: waits for a request the SDK sends from its own threads. */
public class StartTestSupport {

    /**
     * Rescans every request for mid every 50 ms, for up to 20 seconds. Returns true at the first
     * match and false once time runs out.
     */
    public static boolean awaitRequest(PlatformServer server, String mid, Predicate<PlatformServer.Request> match)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (PlatformServer.Request r : server.requests(mid)) {
                if (match.test(r)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
