// Stand-in for com.google.android.gms.games.LeaderboardsClient (Play Games services, not served here).
// Signed out: scores go nowhere and the leaderboards screen can't be had.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Games.signInRequired();
    }
}
