// Stand-in for Google Play Games services (not served here): scores and achievements are kept in
// the client, and the screens that would show them are Intents carrying what the game sent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games {
    public static final Object API = "games";
    public static final Object SCOPE_GAMES = "games scope";

    public static final class Leaderboards {
        public static final String ACTION = "com.google.android.gms.games.SHOW_LEADERBOARD";

        public static void submitScore(GoogleApiClient client, String id, long score) {
            synchronized (client) {
                client.scores.merge(id, score, Math::max);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
            synchronized (client) {
                return new Intent(ACTION).putExtra("id", id).putExtra("score", client.scores.get(id));
            }
        }
    }

    public static final class Achievements {
        public static final String ACTION = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

        public static void unlock(GoogleApiClient client, String id) {
            synchronized (client) {
                client.unlocked.add(id);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            synchronized (client) {
                return new Intent(ACTION).putStringArrayListExtra("unlocked", new ArrayList<>(client.unlocked));
            }
        }
    }
}
