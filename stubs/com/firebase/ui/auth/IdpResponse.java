// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI Auth, not served here). The stand-in sign-in
// never finishes, so no result intent carries a response.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return null;
    }
}
