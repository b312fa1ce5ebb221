// Stand-in for com.google.android.gms.games.AchievementsClient (Play Games services, not served here).
// Signed out: updates go nowhere and the achievements screen can't be had.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {

    AchievementsClient() {
    }

    public void increment(String id, int numSteps) {
    }

    public void unlock(String id) {
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.signInRequired();
    }
}
