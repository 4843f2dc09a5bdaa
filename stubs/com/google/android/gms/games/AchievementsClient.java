// Stand-in for Play Games' achievements client (com.google.android.gms.games.AchievementsClient): the local
// player's achievements, unlocked ones and incremental steps, kept by id; the achievements screen is
// Play Games' own (an intent for its app, which is not on this device).
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
    public static final Set<String> unlocked = ConcurrentHashMap.newKeySet();
    public static final Map<String, Integer> steps = new ConcurrentHashMap<>();

    public void unlock(String id) {
        unlocked.add(id);
        Log.i("PlayGames", "achievement " + id + " unlocked");
    }

    public void increment(String id, int numSteps) {
        int total = steps.merge(id, numSteps, Integer::sum);
        Log.i("PlayGames", "achievement " + id + " at " + total + " steps");
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        intent.setPackage("com.google.android.play.games");
        return Tasks.forResult(intent);
    }
}
