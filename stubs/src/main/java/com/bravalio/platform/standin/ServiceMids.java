// Stand-in for the platform server's service mids (filled in by the service work).
package com.bravalio.platform.standin;

public class ServiceMids {

    static void register(PlatformServer server) {
    }
}
