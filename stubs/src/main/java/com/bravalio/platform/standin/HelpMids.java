// Stand-in for the platform server's help mids (filled in by the help work).
package com.bravalio.platform.standin;

public class HelpMids {

    static void register(PlatformServer server) {
    }
}
