// Stand-in for the platform server's pay mids (filled in by the pay work).
package com.bravalio.platform.standin;

public class PayMids {

    static void register(PlatformServer server) {
    }
}
