// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth, not served here). No sign-in flow exists: the
// sign-in intent names an action that no activity of this app handles, and signing out always succeeds.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    /**
     * Returns an already finished task without signing anyone out, unlike FirebaseUI, which signs
     * out of Firebase Auth and the providers.
     */
    public Task<Void> signOut(Context context) {
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static final class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }
    }

    public final class SignInIntentBuilder {

        private final Intent intent = new Intent(ACTION_SIGN_IN);

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra("logo", logo);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra("theme", theme);
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig idpConfig : idpConfigs) {
                providerIds.add(idpConfig.getProviderId());
            }
            intent.putStringArrayListExtra("providers", providerIds);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
