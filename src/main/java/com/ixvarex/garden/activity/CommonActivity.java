/*
 * Base activity for the app's screens that wires Google Play Games sign-in, Firebase and Facebook
 * sign-in, Play Billing and runtime-permission forwarding into the activity lifecycle. onCreate
 * builds the Games sign-in client and a billing client, then starts the billing connection. The
 * connection's setup callback feeds owned purchases into IapApplication's static state and then
 * calls the subclass hook onBillingReady. onResume retries silent Games sign-in every time, which
 * rebuilds or clears the achievements, leaderboards and players clients. Request codes link
 * launched screens to onActivityResult: 9002 and 9003 are Games sign-in followed by achievements
 * or leaderboards, 9004 is Firebase UI sign-in and 54 is an app invitation.
 */
package com.ixvarex.garden.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.greysonparrelli.permiso.Permiso;
import com.ixvarex.garden.R;
import com.ixvarex.tools.AppFlags;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity registers itself as the billing client's PurchasesUpdatedListener, so results of
 * purchase flows started through IapApplication's buy methods arrive in onPurchasesUpdated.
 */
public abstract class CommonActivity extends AppCompatActivity implements IapApplication.IapListener, PurchasesUpdatedListener {

    private GoogleSignInClient signInClient;
    private FirebaseAuth auth;
    /**
     * Set by onGoogleConnected and cleared by onGoogleDisconnected. The once-per-day methods
     * rebuild it on demand from the last signed-in account. It is public so subclasses can call it
     * directly.
     */
    public AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;
    private PlayersClient playersClient;
    public FirebaseAnalytics analytics;
    /**
     * Receives every activity result before the request-code checks, so Facebook login results are
     * handled whatever code they come back with.
     */
    CallbackManager callbackManager;
    private BillingClient billingClient;

    /**
     * The status code stays 0 unless the exception is an ApiException. The dialog text is the
     * formatted status_exception_error resource filled with the title, the code and the exception.
     */
    private void showErrorDialog(Exception exception, String title) {
        int statusCode = 0;

        if (exception instanceof ApiException) {
            statusCode = ((ApiException) exception).getStatusCode();
        }
        String error = getString(R.string.status_exception_error, title, statusCode,
                exception);
        new AlertDialog.Builder(this)
                .setMessage(error)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Creates the three Games clients for the account and looks up the current player
     * asynchronously. requestCode picks a follow-up screen: 9002 opens achievements, 9003 opens
     * leaderboards, and any other code, such as the 0 passed by silent sign-in, opens nothing.
     */
    private void onGoogleConnected(GoogleSignInAccount googleSignInAccount, int requestCode) {

        Log.d("CommonActivity", "onConnected(): connected to Google APIs");

        achievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        playersClient = Games.getPlayersClient(this, googleSignInAccount);


        playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    Player player = task.getResult();
                    String displayName = player.getDisplayName();

                } else {
                    Exception e = task.getException();
                    // A failed player lookup is the only path in this class that reaches
                    // showErrorDialog.
                    showErrorDialog(e, getString(R.string.players_exception));

                }
            }
        });

        if (requestCode == 9002)
            showAchievements();
        if (requestCode == 9003)
            showLeaderboards();

    }

    /**
     * With the clients null, the once-per-day and score methods rebuild their client from
     * GoogleSignIn.getLastSignedInAccount while an account is still cached.
     */
    private void onGoogleDisconnected() {
        Log.d("CommonActivity", "onDisconnected()");
        achievementsClient = null;
        leaderboardsClient = null;
        playersClient = null;
    }

    /**
     * Called once the billing connection reports OK and owned purchases have been applied. In-app
     * products and subscriptions are handled separately, so it can run twice per connection. A
     * failed setup skips every call, and each failed details query skips its own call.
     */
    protected abstract void onBillingReady();

    private void signInSilently() {
        Log.d("CommonActivity", "signInSilently()");
        // The activity-scoped listener is dropped when the activity stops, so a result that
        // arrives later does not touch the clients.
        signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    Log.d("CommonActivity", "signInSilently(): success");
                    onGoogleConnected(task.getResult(), 0);
                } else {
                    Log.d("CommonActivity", "signInSilently(): failure", task.getException());
                    onGoogleDisconnected();
                }
            }
        });
    }

    public void signOutOfAuth() {
        AuthUI.getInstance().signOut(this).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Marks the purchase in IapApplication's static flags by matching its SKU against the known
     * product IDs and the subscription ID.
     */
    void handlePurchase(Purchase purchase) {
        IapApplication.applyPurchase(purchase);
    }

    /**
     * Sends at most one increment per rolling 24 hours for each achievement ID, using a timestamp
     * stored under that ID in player_statistics. A first call finds the default 0 and passes.
     * Example: a reward at time t blocks a call at t plus 23 hours and lets one through at t plus
     * 25 hours. The timestamp is written before the sign-in check, so a call made while signed out
     * still uses up that period.
     */
    public void incrementAchievementOncePerDay(String achievementId, Integer achievIncrements) {
        SharedPreferences sharedPrefs = getSharedPreferences("player_statistics", Context.MODE_PRIVATE);
        Long lastReward = sharedPrefs.getLong(achievementId, 0);
        if ((System.currentTimeMillis() > (lastReward + TimeUnit.DAYS.toMillis(1)))) {
            sharedPrefs.edit().putLong(achievementId, System.currentTimeMillis()).apply();
            if (isGoogleSignedIn()) {
                if (achievementsClient == null) {
                    achievementsClient = Games.getAchievementsClient(this,
                            GoogleSignIn.getLastSignedInAccount(this));
                }
                achievementsClient.increment(achievementId, achievIncrements);
            }
        }
    }

    /**
     * Only checks for a cached Google account, so it can be true before silent sign-in has created
     * the Games clients.
     */
    public boolean isGoogleSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public void showAchievements() {
        achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, 7001);
            }
        });
    }

    public void showLeaderboards() {
        leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, 7002);
            }
        });
    }

    /**
     * The request code decides what opens after sign-in: onActivityResult passes it on to
     * onGoogleConnected, where 9003 shows leaderboards and 9002 shows achievements.
     */
    public void launchSignInIntent(boolean showLeaderboards) {
        if (showLeaderboards)
            startActivityForResult(signInClient.getSignInIntent(), 9003);
        else
            startActivityForResult(signInClient.getSignInIntent(), 9002);
    }

    /**
     * Adds score to a running total kept per leaderboard ID and submits the total, not the single
     * score. Example: stored digits 21 become 3, adding 5 gives 8, 56 is saved back and 8 is
     * submitted. The total is saved even when signed out, so points earned offline are included in
     * the next submission.
     */
    public void submitLeaderboardScore(String leaderboard, Integer score) {

        // The stored string is parsed after the markers are stripped. A missing key yields "0",
        // while any other non-integer remainder makes Integer.valueOf throw NumberFormatException.
        SharedPreferences sharedPrefs = getSharedPreferences("player_statistics", Context.MODE_PRIVATE);
        // the stored total is kept multiplied by 7 between two marker strings
        Integer oldScore = Integer.valueOf(sharedPrefs.getString(leaderboard, "0").replace("5264563452587987554663", "").
                replace("903470349823907589304", ""));
        oldScore = (oldScore/7);
        oldScore += score;

        SharedPreferences.Editor editor = sharedPrefs.edit();
        // oldScore*7 overflows and wraps once the total passes Integer.MAX_VALUE / 7, about 306
        // million.
        editor.putString(leaderboard, "903470349823907589304"+String.valueOf(oldScore*7)+

                "5264563452587987554663");
        // commit writes synchronously, so the new total is stored before the score goes out.
        editor.commit();
        if (isGoogleSignedIn()) {
            if (leaderboardsClient == null) {
                leaderboardsClient = Games.getLeaderboardsClient(this,
                        GoogleSignIn.getLastSignedInAccount(this));
            }
            leaderboardsClient.submitScore(leaderboard, oldScore);
        }
    }

    /**
     * Uses the same rolling 24-hour gate and the same preference keys as
     * incrementAchievementOncePerDay, so an ID used by both methods shares one timestamp.
     */
    public void unlockAchievementOncePerDay(String achievementId) {
        SharedPreferences sharedPrefs = getSharedPreferences("player_statistics", Context.MODE_PRIVATE);

        Long lastReward = sharedPrefs.getLong(achievementId, 0);
        if ((System.currentTimeMillis() > (lastReward + TimeUnit.DAYS.toMillis(1)))) {
            sharedPrefs.edit().putLong(achievementId, System.currentTimeMillis()).apply();

            if (isGoogleSignedIn()) {
                if (achievementsClient == null) {
                    achievementsClient = Games.getAchievementsClient(this,
                            GoogleSignIn.getLastSignedInAccount(this));
                }
                achievementsClient.unlock(achievementId);
            }
        }
    }

    void saveSignInPreference() {
        SharedPreferences.Editor editor = getSharedPreferences("MyApp_Settings", MODE_PRIVATE).edit();
        editor.putBoolean("userAlreadyGpluse_SignIn", true);
        editor.commit();
    }

    void saveSharedTheAppPreference() {
        SharedPreferences.Editor editor = getSharedPreferences("MyApp_Settings", MODE_PRIVATE).edit();
        editor.putBoolean("userAlreadyGpluse_SharedTheApp", true);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9002 ||
                requestCode == 9003) {

            // Both sign-in codes resolve the account from the returned intent. On success the code
            // is passed on so that the requested screen opens.
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                GoogleSignInAccount account =
                        task.getResult(ApiException.class);

                onGoogleConnected(account, requestCode);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();

                // A dialog appears only when the exception has no message. When it has one, the
                // failure shows only as the Games clients being cleared below.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }


                onGoogleDisconnected();
            }
        }
        // The shared-app flag is saved only on RESULT_OK and only when at least one invitation ID
        // came back.
        if (requestCode == 54) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, intent);
                for (String id : ids) {
                    Log.d("CommonActivity", "onActivityResult: sent invitation " + id);
                }
                if (ids.length > 0)
                    saveSharedTheAppPreference();
            }
        }
        if (requestCode == 9004) {
            IdpResponse response = IdpResponse.fromResultIntent(intent);
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                FirebaseAuth.getInstance().getCurrentUser();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("CommonActivity", "CommonActivity onCreate");
        super.onCreate(savedInstanceState);
        Log.d("CommonActivity", "CommonActivity After super onCreate");
        // Permiso needs the current activity to request permissions; it is set here and in
        // onResume and cleared in onDestroy.
        Permiso.getInstance().setActivity(this);
        // request G+ signIn if required
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).
                requestScopes(Games.SCOPE_GAMES_LITE).build();
        // Built here because both onResume's silent sign-in and launchSignInIntent use it, and
        // onResume always follows onCreate.
        signInClient = GoogleSignIn.getClient(this, signInOptions);

        IapApplication.bindListener(this);

        analytics = FirebaseAnalytics.getInstance(this);
        auth = FirebaseAuth.getInstance();
        callbackManager = CallbackManager.Factory.create();

        // add Iap listener
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Registering this activity sends purchase-flow results to onPurchasesUpdated.
        builder.setListener(this);
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                // billing service was disconnected
            }

            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. Check for available purchases.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    Purchase.PurchasesResult purchasesSubSResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    IapApplication.applyPurchaseList(purchasesResult.getPurchasesList());
                    IapApplication.applyPurchaseList(purchasesSubSResult.getPurchasesList());

                    // Product details are queried only when the owned list is null. A non-null
                    // list, even an empty one, calls onBillingReady straight away.
                    if (purchasesResult.getPurchasesList() == null) {
                        Log.d("CommonActivity", "onCreate: querySkuDetailsAsync");
                        SkuDetailsParams.Builder parameters = SkuDetailsParams.newBuilder();
                        parameters.setSkusList(IapApplication.getSkuIds());
                        parameters.setType(BillingClient.SkuType.INAPP);
                        SkuDetailsParams params = parameters.build();

                        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                // Each returned ID goes to applySkuUpdate, which acts only on the
                                // subscription ID. A non-OK code or a null list logs and skips
                                // onBillingReady.
                                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        Log.d("CommonActivity", "onSkuDetailsResponse: " + skuDetails.getSku());
                                        IapApplication.applySkuUpdate(skuDetails.getSku());
                                    }
                                    CommonActivity.this.onBillingReady();
                                } else
                                    Log.d("CommonActivity", "onCreate: skuDetailsList is null " + responseCode);
                            }
                        });
                    } else {
                        CommonActivity.this.onBillingReady();
                    }


                    // Same pattern for the single subscription ID, except that a failed details
                    // query is silent.
                    if (purchasesSubSResult.getPurchasesList() == null) {
                        SkuDetailsParams.Builder parameters = SkuDetailsParams.newBuilder();
                        parameters.setSkusList(Arrays.asList("remove_ads_pay_every_year"));
                        parameters.setType(BillingClient.SkuType.SUBS);
                        SkuDetailsParams params = parameters.build();

                        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        IapApplication.applySkuUpdate(skuDetails.getSku());
                                    }
                                    CommonActivity.this.onBillingReady();
                                }
                            }
                        });
                    } else {
                        CommonActivity.this.onBillingReady();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d("CommonActivity", "onDestroy onDestroy: mPlayConnectionListener");
        AppFlags.getInstance().onDestroy();
        Permiso.getInstance().setActivity(null);
        Log.d("CommonActivity", "onDestroy: Permiso.getInstance().setActivity(null)");
        IapApplication.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppFlags.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding gives Permiso the results of permission requests it made through this
        // activity.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("CommonActivity", "onResume()");
        Permiso.getInstance().setActivity(this);
        // Silent sign-in runs on every resume, so the Games clients are rebuilt or cleared to
        // match the current account.
        signInSilently();
        IapApplication.bindListener(this);
        AppFlags.getInstance().onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        auth.getCurrentUser();


    }

    @Override
    public void onPurchasesUpdated(int responseCode, List purchases) {
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                handlePurchase(purchase);
            }
        }

    }

    /**
     * Opens Firebase UI sign-in offering Google and Facebook. The result returns under request
     * code 9004, and Facebook's part also passes through callbackManager.
     */
    public void launchFirebaseSignIn() {


        List<
                AuthUI.IdpConfig
                > providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build()
        );

// Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setLogo(R.drawable.ic_launcher_active)
                        .setTheme(R.style.GreenTheme)
                        .setAvailableProviders(providers)
                        .build(),
                9004);

    }

}
