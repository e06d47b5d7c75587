// Stand-in for the platform server's chat mids (filled in by the chat work).
package com.bravalio.platform.standin;

public class ChatMids {

    static void register(PlatformServer server) {
    }
}
