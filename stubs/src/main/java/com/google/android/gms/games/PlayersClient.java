// Stand-in for com.google.android.gms.games.PlayersClient from Play Games Services v2 (play-services-games-v2, not served here).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}
