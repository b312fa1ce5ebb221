// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served here). Nobody can sign in,
// so there is never a current user.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
