// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth, not served
// here). Silent sign-in fails as signed out; the sign-in intent names an action nothing here handles.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("config", options);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.signInRequired();
    }
}
