// Stand-in for com.google.android.gms.games.PlayGames from Play Games Services v2 (play-services-games-v2, not served here).
// The sign-in service: nobody is signed in until a host or test calls setSignedInPlayer.
package com.google.android.gms.games;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public final class PlayGames {
    private static volatile Player signedInPlayer;

    private PlayGames() {
    }

    /** For a host or test: sign a player in on this device, or sign out with a null playerId. */
    public static void setSignedInPlayer(String playerId, String displayName) {
        signedInPlayer = playerId == null ? null : new StandInPlayer(playerId, displayName);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        checkInitialized();
        // The activity is ignored; every client reads the same static signed-in player.
        return new StandInSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        checkInitialized();
        return new StandInPlayersClient();
    }

    private static void checkInitialized() {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize() must be called first");
        }
    }

    private static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    private static final class StandInSignInClient implements GamesSignInClient {
        @Override
        public Task<AuthenticationResult> isAuthenticated() {
            return Tasks.forResult(new AuthenticationResult(signedInPlayer != null));
        }

        @Override
        public Task<AuthenticationResult> signIn() {
            // No sign-in UI here: the user is signed in only if setSignedInPlayer said so.
            return isAuthenticated();
        }

        @Override
        public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
            Player player = signedInPlayer;
            if (player == null) {
                return signInRequired();
            }
            if (TextUtils.isEmpty(serverClientId)) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
            }
            // Auth code: "4/" + base64url(serverClientId + ":" + playerId), so a stand-in server can read both back.
            String raw = serverClientId + ":" + player.getPlayerId();
            String code = Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return Tasks.forResult("4/" + code);
        }
    }

    private static final class StandInPlayersClient implements PlayersClient {
        @Override
        public Task<Player> getCurrentPlayer() {
            Player player = signedInPlayer;
            if (player == null) {
                return signInRequired();
            }
            return Tasks.forResult(player);
        }
    }

    private static final class StandInPlayer implements Player {
        private final String playerId;
        private final String displayName;

        StandInPlayer(String playerId, String displayName) {
            this.playerId = playerId;
            this.displayName = displayName == null ? "" : displayName;
        }

        @Override
        public String getPlayerId() {
            return playerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }
    }
}
