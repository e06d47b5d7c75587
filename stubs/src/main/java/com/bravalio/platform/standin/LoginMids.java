// Stand-in for the platform server's login mids (filled in by the login work).
package com.bravalio.platform.standin;

public class LoginMids {

    static void register(PlatformServer server) {
    }
}
