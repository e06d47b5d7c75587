// Stand-in for the platform server's ThirdParty mids (filled in by that work).
package com.bravalio.platform.standin;

public class ThirdPartyMids {

    static void register(PlatformServer server) {
    }
}
