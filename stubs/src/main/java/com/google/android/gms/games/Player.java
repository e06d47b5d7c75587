// Stand-in for com.google.android.gms.games.Player from Play Games Services v2 (play-services-games-v2, not served here).
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
