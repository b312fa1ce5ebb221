// Stand-in for com.google.firebase.FirebaseApp (Firebase common, not served here). Gives the other Firebase
// stand-ins the context of the running application, read from the process instead of a content provider.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    /** Looked up on each call, so a host that starts a new Application (a new test) is followed. */
    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseApp has no running application", e);
        }
    }
}
