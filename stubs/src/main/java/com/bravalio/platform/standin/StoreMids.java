// Stand-in for the platform server's Store mids (filled in by that work).
package com.bravalio.platform.standin;

public class StoreMids {

    static void register(PlatformServer server) {
    }
}
