/*
 * Robolectric tests of MainActivity's drawer and toolbar items: about and licence, image credits,
 * share and feedback, ad removal, sign-in and out, game screens, chat support and the XP header.
 * Each test starts the activity with startMain() after setUp installs providers and resets app
 * state, and any plants it needs are first written with addPlant() through PlantDatabaseHandler.
 * Taps go through tapDrawer() or the toolbar menu. Effects are read from the latest AlertDialog,
 * toasts, started intents, shared preferences and the "BillingClient" log lines. resetApp runs at
 * both ends of each test, and tearDown also drops owned purchases.
 */
package com.ixvarex.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.StoreAccount;
import com.google.android.material.navigation.NavigationView;
import com.ixvarex.garden.activity.IapApplication;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.stock.PlantC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.database.PlantDatabaseHandler;
import app.garden.core.AlarmScheduler;

/**
 * The drawer and options menu of MainActivity: about and licence, image
 * credits, share and feedback, remove ads, sign in and out, games, chat support, XP header.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    /**
     * The application context shared by startMain(), addPlant() and the preference reads.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        TestSupport.installProviders();
        // Runs before every test, so plants, XP and preferences from an earlier test do not leak
        // in.
        TestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
        StoreAccount.reset();
    }

    private MainActivity startMain() {
        // An explicit MainActivity intent, so the activity is launched as a normal start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class)).setup().get();
        TestSupport.idle();
        return main;
    }

    /** Taps a drawer item as NavigationView hands it to its listener. */
    private static void tapDrawer(MainActivity main, int id) {
        NavigationView navigation = main.findViewById(R.id.navigation);
        // Fails the test at once if no drawer item handled the id, instead of letting later
        // assertions fail obscurely.
        assertTrue(navigation.getMenu().performIdentifierAction(id, 0));
        TestSupport.idle();
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every caller goes on to read this dialog, so a missing one fails here.
        assertNotNull(dialog);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestSupport.idle();
    }

    private long addPlant(String name, String imagePath) {
        PlantC plant = new PlantC();
        plant.setName(name);
        plant.setImagePath(imagePath);
        // Returns the row id from the handler; imagePath is stored exactly as given, including any
        // credit text in it.
        return PlantDatabaseHandler.getInstance(context).addPlant(plant);
    }

    private boolean eulaAgreed() {
        // A missing key reads as agreed, so a false result means a false was stored.
        return context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE).getBoolean("UserAgree2Eula", true);
    }

    @Test
    public void aboutThenLicenceAcceptStoresAgreement() {
        MainActivity main = startMain();
        tapDrawer(main, R.id.action_about);
        AlertDialog about = latestDialog();
        assertTrue(((TextView) about.findViewById(R.id.appVersionTV)).getText().toString().startsWith("Version "));

        // In the about dialog, the negative button leads on to the licence dialog.
        press(about, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog eula = latestDialog();
        assertTrue(eula.isShowing());
        // A false is already stored while the licence is only shown, before any answer.
        assertFalse(eulaAgreed());
        press(eula, AlertDialog.BUTTON_POSITIVE);
        assertTrue(eulaAgreed());
        assertFalse(eula.isShowing());
    }

    @Test
    public void refusedLicenceBlocksPlantAndCatalogueTaps() {
        addPlant("Tomato", "icon_6738");
        // Marks VEG complete, so without the refusal the catalogue tap would open the list
        // straight away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DicQuery_CompletedVEG", true).commit();
        MainActivity main = startMain();
        tapDrawer(main, R.id.action_about);
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The first press leaves the about dialog; the second refuses the licence.
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(eulaAgreed());

        String refused = context.getString(R.string.refused2license_agreement_toast);
        tapDrawer(main, R.id.go2VegCatalogItem);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowToast.reset();
        RecyclerView list = findRecycler(main.getWindow().getDecorView());
        assertNotNull(list);
        // Tapping the first stored plant's row is blocked in the same way as the catalogue.
        list.getChildAt(0).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView findRecycler(View view) {
        // Empty RecyclerViews are skipped, so the search finds the list holding the added plant
        // rather than some other recycler.
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child order; the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void imageCreditsListTheStoredImages() {
        addPlant("Basil", "basil.jpgcopyrightsBasil by Ann Example, CC BY 2.0");
        MainActivity main = startMain();
        tapDrawer(main, R.id.showCurrImagesCopyrightsItem);
        AlertDialog credits = latestDialog();
        String text = ((TextView) credits.findViewById(R.id.imagesCopyrightsTv)).getText().toString();
        assertTrue(text, text.contains("Basil by Ann Example, CC BY 2.0"));
        // A credit that this test never added is expected too, so the dialog lists more than the
        // stored plants' images.
        assertTrue(text, text.contains("Our Carrot Crop by Sam Carter"));
    }

    @Test
    public void shareAndFeedbackSendIntents() {
        MainActivity main = startMain();
        tapDrawer(main, R.id.shareItem);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share is wrapped in a chooser, and the real send intent is the chooser's EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text starts with a newline, then the share text, then the store link, separated by
        // newlines.
        assertEquals("\n" + context.getString(R.string.shareBtnText) + "\n" + context.getString(R.string.appPlayStoreUrl),
                send.getStringExtra(Intent.EXTRA_TEXT));

        tapDrawer(main, R.id.sendFeedItem);
        Intent feedback = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // Feedback goes to exactly the address held in the app's string resource, as the first
        // recipient.
        assertEquals(context.getString(R.string.ixvarex_email), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(context.getString(R.string.app_name) + "-" + context.getString(R.string.feedback),
                feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void removeAdsStartsSubscriptionButAdsStayUnpaid() {
        MainActivity main = startMain();
        tapDrawer(main, R.id.removeAdsItem);
        // Clearing the log means only flows started by this button press are counted.
        ShadowLog.clear();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        boolean flowStarted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            flowStarted |= item.msg.contains("remove_ads_pay_every_year");
        }
        assertTrue(flowStarted);
        // Starting the subscription flow does not complete a purchase, so ads stay visible.
        assertFalse(IapApplication.hasRemoveAds());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adsLayout).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("WatchVideo4MoreVegEn", false));
    }

    @Test
    public void ownedRemoveAdsSubscriptionHidesAdsAfterBillingSync() throws Exception {
        assertFalse(IapApplication.hasRemoveAds());
        // The subscription is owned before start, so the billing sync during startup finds it.
        StoreAccount.own("remove_ads_pay_every_year", true);
        MainActivity main = startMain();
        assertTrue(IapApplication.hasRemoveAds());
        assertEquals(View.GONE, main.findViewById(R.id.adsLayout).getVisibility());
        // Default true here, so false proves the video preference was stored off once ads were
        // removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("WatchVideo4MoreVegEn", true));
    }

    @Test
    public void signInThroughFirebaseUiThenSignOut() {
        MainActivity main = startMain();
        NavigationView navigation = main.findViewById(R.id.navigation);
        assertTrue(navigation.getMenu().findItem(R.id.signInItem).isVisible());
        assertFalse(navigation.getMenu().findItem(R.id.signOutItem).isVisible());

        tapDrawer(main, R.id.signInItem);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(com.firebase.ui.auth.AuthUI.ACTION_SIGN_IN, signIn.intent.getAction());
        // The sign-in intent carries the AuthUI action and request code 9004.
        assertEquals(9004, signIn.requestCode);
        // A RESULT_OK reply stands in for a completed sign-in.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        TestSupport.idle();
        assertTrue(context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE).getBoolean("userAlreadyGpluse_SignIn", false));
        // Then the herb catalogue is tried again: still locked for an unpaid user who has not shared.
        assertEquals(context.getString(R.string.unlock_herb_infromation), shadowOf(latestDialog()).getTitle().toString());

        // Cleared so the check below sees only starts caused by signing out.
        shadowOf(main).clearNextStartedActivities();
        tapDrawer(main, R.id.signOutItem);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void gamesAndChatSupportWhenSignedOut() {
        MainActivity main = startMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // No Play services here: the games items are hidden, their handlers still ask for Google sign-in.
        assertFalse(toolbar.getMenu().findItem(R.id.achievementItem).isVisible());
        // clickMenuItem reaches the handler even though the item is hidden.
        assertTrue(shadowOf(main).clickMenuItem(R.id.achievementItem));
        ShadowActivity.IntentForResult games = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9002, games.requestCode);
        shadowOf(main).receiveResult(games.intent, Activity.RESULT_CANCELED, null);
        // A cancelled reply with null data shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(main).clickMenuItem(R.id.leaderboardItem));
        // The leaderboard item uses a different request code, 9003, from the achievements item's
        // 9002.
        assertEquals(9003, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // English locale: chat support is shown; with no Messenger installed it asks for it.
        shadowOf(main).clearNextStartedActivities();
        assertTrue(toolbar.getMenu().findItem(R.id.chatSupport).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.chatSupport, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please install facebook messenger"));
        // Chat support only shows a toast and starts nothing when the messaging app is missing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerHeaderShowsPoints() {
        MainActivity main = startMain();
        View header = ((NavigationView) main.findViewById(R.id.navigation)).getHeaderView(0);
        // The home button opens the drawer; with no XP recorded, the header block stays hidden.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, header.findViewById(R.id.drawerMainActivityHeaderLL).getVisibility());

        AlarmScheduler.addXp(context, 120);
        shadowOf(main).clickMenuItem(android.R.id.home);
        // 120 XP added through AlarmScheduler appears as "120XP", and the header block becomes
        // visible.
        assertEquals("120XP", ((TextView) header.findViewById(R.id.xpInDrawerTV)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.drawerMainActivityHeaderLL).getVisibility());
    }
}
