// Stand-in for com.google.android.gms.games.PlayGamesSdk from Play Games Services v2 (play-services-games-v2, not served here).
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    static volatile boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        // Only sets the flag that PlayGames checks; the context is ignored, where the real SDK
        // sets itself up with it.
        initialized = true;
    }
}
