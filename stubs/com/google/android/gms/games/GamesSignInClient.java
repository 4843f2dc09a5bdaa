// Stand-in for Play Games' sign-in client (com.google.android.gms.games.GamesSignInClient): the local test
// player is signed in once PlayGamesSdk is set up.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGamesSdk.initialized));
    }
}
