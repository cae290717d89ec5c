/*
 * Stand-in for Google Play Games services (com.google.android.gms.games), which no registry here
 * serves; the sign-in service behind it is not rebuilt. Its API plugs into the real GoogleApiClient
 * of play-services-base with a client that needs Google Play services: where they are missing (as
 * under Robolectric) the connection fails as on such a device, and no player is signed in. The
 * achievement, leaderboard and player calls need a signed-in player and throw without one. Only
 * the members that the app calls.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Games.API",
            new Api.AbstractClientBuilder<GamesClient, Api.ApiOptions.NoOptions>() {
                @Override
                public GamesClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener onFailed) {
                    return new GamesClient(context, looper, settings, callbacks, onFailed);
                }
            }, new Api.ClientKey<>());

    private static final NotSignedIn NOT_SIGNED_IN = new NotSignedIn();
    public static final Achievements Achievements = NOT_SIGNED_IN;
    public static final Leaderboards Leaderboards = NOT_SIGNED_IN;
    public static final Players Players = NOT_SIGNED_IN;

    /** Connects through Google Play services, where a device has them. */
    static final class GamesClient extends GmsClient<IInterface> {
        GamesClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener onFailed) {
            super(context, looper, 1, settings, callbacks, onFailed);
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.games.GamesService";
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.games.GamesService.START";
        }
    }

    /** No games service answers here, so no player is ever signed in. */
    private static final class NotSignedIn implements Achievements, Leaderboards, Players {
        private static IllegalStateException notSignedIn() {
            return new IllegalStateException("No player is signed in to Play Games");
        }

        @Override public Intent getAchievementsIntent(GoogleApiClient client) { throw notSignedIn(); }
        @Override public void increment(GoogleApiClient client, String id, int numSteps) { throw notSignedIn(); }
        @Override public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) { throw notSignedIn(); }
        @Override public void setSteps(GoogleApiClient client, String id, int numSteps) { throw notSignedIn(); }
        @Override public void unlock(GoogleApiClient client, String id) { throw notSignedIn(); }
        @Override public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) { throw notSignedIn(); }
        @Override public void submitScore(GoogleApiClient client, String leaderboardId, long score) { throw notSignedIn(); }
        @Override public String getCurrentPlayerId(GoogleApiClient client) { throw notSignedIn(); }
    }
}
