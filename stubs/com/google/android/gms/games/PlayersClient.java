// Stand-in for com.google.android.gms.games.PlayersClient (Play Games services, not served here).
// Signed out: there is no current player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return Games.signInRequired();
    }
}
