// Stand-in for com.google.android.gms.games.AuthenticationResult from Play Games Services v2 (play-services-games-v2, not served here).
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
