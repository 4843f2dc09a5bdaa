// Stand-in for Play Games Services v2 (com.google.android.gms.games.PlayGames, not available here): the
// device's one local test player is signed in once the SDK is set up; its achievements are kept on the
// device, by id, for that player. Nothing is fetched.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    private static final AchievementsClient ACHIEVEMENTS = new AchievementsClient();

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return ACHIEVEMENTS;
    }
}
