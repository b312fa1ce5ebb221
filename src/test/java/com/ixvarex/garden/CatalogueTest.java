/*
 * Robolectric tests that drive the plant catalogue: MainActivity's category cards and drawer
 * items, then PlantDictionaryListActivity's cards, search suggestions, filter dialog and gift
 * entries. The catalogue comes from a JSON file written by database(), and images are three-byte
 * files placed by image() under the folder that setUp names in "garden.storage.dir". Each test
 * writes its data before the tap or activity start that reads it. Results are read back through
 * helpers: cards() for the laid-out list, openFilter() and apply() for the filter dialog, and
 * billingFlows() for purchase requests logged under the "BillingClient" tag. tearDown clears both
 * system properties and the owned purchases so nothing carries into the next test.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StoreAccount;
import com.firebase.ui.auth.AuthUI;
import com.google.android.material.navigation.NavigationView;

import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDictionaryDetailActivity;
import com.ixvarex.garden.activity.PlantDictionaryListActivity;
import com.ixvarex.garden.stock.PlantDictionaryC;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plant catalogue, from the category cards to the list and its gates. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * A fresh root folder for each test, removed afterwards; dir holds it so database() and
     * image() write into the same tree.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Providers are installed first, before the storage property is set or any activity is
        // built.
        TestSupport.installProviders();
        dir = folder.getRoot();
        // Points storage at the temporary folder, so the Dictionary/<kind>/<name> files written by
        // image() are the ones the download reads.
        System.setProperty("garden.storage.dir", dir.getPath());
    }

    @After
    public void tearDown() {
        // Drops purchases made with StoreAccount.own(), so an owned orchid unlock in one test does
        // not open orchids in another.
        StoreAccount.reset();
        // Clearing the catalogue path matters for filterBeforeTheDataArrivesSaysError, which
        // writes no database and expects no data.
        System.clearProperty("garden.rtdb.json");
        System.clearProperty("garden.storage.dir");
    }

    /** The database tree, JSON with ' for ". */
    private void database(String json) throws Exception {
        // Always the same file name, so a second database() call in a test overwrites the first
        // tree.
        File file = new File(dir, "rtdb.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each ' becomes ", so "{'A':1}" is written as {"A":1}; as a result, names in these
            // literals cannot contain an apostrophe.
            out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        // The property is set only after the stream is closed, so a reader never sees a
        // half-written file.
        System.setProperty("garden.rtdb.json", file.getPath());
    }

    private void image(String kind, String name) throws Exception {
        // Images are keyed by kind folder and file name, the same pair as PLANT_KIND and
        // IMAGE_FILE_NAME in the JSON.
        File file = new File(dir, "Dictionary/" + kind + "/" + name);
        // Creates the Dictionary/<kind> folders on first use; calls for a kind that already exists
        // leave them as they are.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes of content, which is why the first test expects the fetched image file
            // to have length 3.
            out.write(new byte[]{1, 2, 3});
        }
    }

    private MainActivity main() {
        // setup() takes the activity through create, start, resume and visible; idle() then drains
        // the work it posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    /** Three vegetables; their keys sort otherwise than their names. */
    private static final String VEG = "'VEG':{"
            + "'BEAN':{'ENUM_NAME':'BEAN','NAME':'Runner bean','PLANT_KIND':'VEG','GIFT_VEG':true,'SOW_MONTHS':'4',"
            + "'IMAGE_FILE_NAME':'bean.png'},"
            + "'CARROT':{'ENUM_NAME':'CARROT','NAME':'Carrot','PLANT_KIND':'VEG','SOW_MONTHS':'9','WATER_COND':'3',"
            + "'ACIDITY':'6-7','US_ZONE':'3-10','IMAGE_FILE_NAME':'carrot.png'},"
            + "'TOMATO':{'ENUM_NAME':'TOMATO','NAME':'Tomato','PLANT_KIND':'VEG','SOW_MONTHS':'3','PLANTING_MONTHS':'5',"
            + "'WATER_COND':'4','ACIDITY':'6.0-7.0','US_ZONE':'3-9','IMAGE_FILE_NAME':'tomato.png'}}";

    private PlantDictionaryListActivity list(Intent intent) {
        // The intent's PLANT_TYPE extra picks the kind whose entries the list loads.
        PlantDictionaryListActivity list = Robolectric.buildActivity(PlantDictionaryListActivity.class, intent).setup().get();
        TestSupport.idle();
        return list;
    }

    /** The names on the list's cards, top to bottom. */
    private static List<String> cards(PlantDictionaryListActivity list) {
        RecyclerView cards = list.findViewById(R.id.dictionaryListCardRV);
        // RecyclerView binds no children until it is measured and laid out. The 5000-pixel height
        // is tall enough for every card in these tests to be bound at once.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 5000);
        List<String> names = new ArrayList<>();
        // Children are read in layout order, so the returned names run top to bottom.
        for (int i = 0; i < cards.getChildCount(); i++) {
            names.add(((TextView) cards.getChildAt(i).findViewById(R.id.plantDicTitleTV)).getText().toString());
        }
        return names;
    }

    private static AlertDialog openFilter(PlantDictionaryListActivity list) {
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filterBtn, 0);
        // Returns whichever dialog was shown last; when the data is missing no filter opens, and
        // callers ignore the result.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void apply(AlertDialog filter) {
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the list rebuild its cards before the caller reads them.
        TestSupport.idle();
    }

    /** The SKUs the billing client was asked to sell. */
    private static List<String> billingFlows() {
        List<String> skus = new ArrayList<>();
        // Log items accumulate in order for the whole test, so repeated purchases of one SKU each
        // appear.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            if (item.msg.startsWith("launchBillingFlow: ")) {
                // Keeps the token after "launchBillingFlow:"; the message is split on spaces, so
                // only the first word of the SKU is kept.
                skus.add(item.msg.split(" ")[1]);
            }
        }
        return skus;
    }

    /**
     * The first open counts and downloads the entries, shows the percentage and enables Continue;
     * later opens go straight to the list.
     */
    @Test
    public void opensCategoryAfterDownloadThenStraightAway() throws Exception {
        // Two entries, so finishing one of them gives the 50% step asserted below.
        database("{'Dictionary':{'VEG':{"
                + "'TOMATO':{'ENUM_NAME':'TOMATO','NAME':'Tomato','PLANT_KIND':'VEG','IMAGE_FILE_NAME':'tomato.png'},"
                + "'CARROT':{'ENUM_NAME':'CARROT','NAME':'Carrot','PLANT_KIND':'VEG','IMAGE_FILE_NAME':'carrot.png'}}}}");
        image("VEG", "tomato.png");
        image("VEG", "carrot.png");
        MainActivity main = main();

        // The category has not completed yet, so the tap opens the loading dialog rather than the
        // list.
        main.findViewById(R.id.vegetablesCard).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = loading.findViewById(R.id.msgWhileLoadingTV);
        List<String> shown = new ArrayList<>();
        // Runs main-looper tasks one at a time and records the message after each. A single idle()
        // would skip straight to the final text and lose the intermediate percentages. The loop
        // stops once Continue is enabled or the queue is empty.
        while (!loading.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()
                && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown.add(message.getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("50%"));
        assertEquals(main.getString(R.string.Every_thing_is_ready_for_u), message.getText().toString());
        // The image is stored under the app images folder by its name without ".png". Its 3-byte
        // length matches what image() wrote.
        assertEquals(3, new File(main.getFilesDir(), main.getString(R.string.app_images_dir_name) + "/tomato").length());
        loading.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(PlantDictionaryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("VEG", list.getStringExtra("PLANT_TYPE"));

        // The category is now marked complete, so the second tap starts the list directly and
        // shows no new dialog.
        main.findViewById(R.id.vegetablesCard).performClick();
        assertEquals("VEG", shadowOf(main).getNextStartedActivity().getStringExtra("PLANT_TYPE"));
        assertEquals(loading, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A database error or an image that cannot be fetched ends the loading with Continue off
     * and says so; Cancel mid-download opens nothing.
     */
    @Test
    public void databaseErrorOrMissingImageSaysSoAndCancelOpensNothing() throws Exception {
        // Truncated JSON, so reading the tree fails.
        database("{'Dictionary':");
        MainActivity main = main();
        main.findViewById(R.id.vegetablesCard).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        TestSupport.idle();
        assertFalse(loading.isShowing());
        assertTrue(showsText(main.getWindow().getDecorView(), main.getString(R.string.Something_went_wrong)));
        // The default here is true, so a false read proves a false was actually stored for VEG.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("DicQuery_CompletedVEG", true));

        // Three entries but only the tomato image: one of three fetched, 1/3, shows as 33%, and
        // Continue stays disabled.
        database("{'Dictionary':{" + VEG + "}}");
        image("VEG", "tomato.png");
        main.findViewById(R.id.vegetablesCard).performClick();
        loading = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.idle();
        assertEquals("33%", ((TextView) loading.findViewById(R.id.msgWhileLoadingTV)).getText().toString());
        assertFalse(loading.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertFalse(loading.isShowing());

        image("VEG", "bean.png");
        image("VEG", "carrot.png");
        main.findViewById(R.id.vegetablesCard).performClick();
        loading = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel is pressed before the queue runs, so the download is stopped before any step can
        // complete.
        loading.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(loading.isShowing());
        // Even with every image present, a cancelled load starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A kind left with Back before its data arrived does not count for the kind opened next. */
    @Test
    public void kindLeftBeforeItsDataArrivedDoesNotCountForTheNext() throws Exception {
        database("{'Dictionary':{" + VEG + ",'ORCHID':{'PHALAENOPSIS':{'ENUM_NAME':'PHALAENOPSIS','NAME':'Moth orchid',"
                + "'PLANT_KIND':'ORCHID','IMAGE_FILE_NAME':'moth.png'}}}}");
        image("VEG", "bean.png");
        image("VEG", "carrot.png");
        image("VEG", "tomato.png");
        image("ORCHID", "moth.png");
        // Owning the orchid unlock makes the orchid card open the loading dialog instead of a
        // purchase.
        StoreAccount.own("unlock_orchid_info", false);
        MainActivity main = main();

        main.findViewById(R.id.vegetablesCard).performClick();
        // Back dismisses the vegetable load before any of its tasks have run.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        main.findViewById(R.id.orchidCard).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.idle();

        // Continue is enabled, so the orchid load reached the end on its own.
        assertTrue(loading.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("DicQuery_CompletedORCHID", false));
        // With false as the default, this passes whether VEG was never written or was written
        // false; in both cases, the abandoned vegetable load was not marked complete.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("DicQuery_CompletedVEG", false));
    }

    /** Unpaid and signed out, herbs offer the invite (or purchase), flowers sign-in in the US, orchids the purchase. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void lockedCategoriesOfferTheirUnlockPathAndStayClosed() throws Exception {
        database("{'Dictionary':{" + VEG + "}}");
        MainActivity main = main();

        main.findViewById(R.id.herbsCard).performClick();
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        // Herbs, still locked, show the unlock dialog titled with the herb string instead of
        // loading.
        assertEquals(main.getString(R.string.unlock_herb_infromation), shadowOf(invite).getTitle().toString());
        // The neutral button accounts for the first "unlock_herb_info" flow in the list checked
        // below.
        invite.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();

        main.findViewById(R.id.flowersCard).performClick();
        // In the US locale, flowers ask for sign-in through an activity for result, with the same
        // request code the sign-in test in DrawerMenuTest sees.
        assertEquals(9004, shadowOf(main).getNextStartedActivityForResult().requestCode);

        main.findViewById(R.id.orchidCard).performClick();
        // fruit is behind the herb unlock
        main.findViewById(R.id.fruitsCard).performClick();
        // The order is herb from the neutral button, then orchid, then herb again from the fruit
        // card.
        assertEquals(Arrays.asList("unlock_herb_info", "unlock_orchid_info", "unlock_herb_info"), billingFlows());
        assertEquals(AuthUI.getInstance().createSignInIntentBuilder().build().getAction(),
                shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        // None of the later taps showed a new dialog.
        assertEquals(invite, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** From the drawer: outside the US flowers offer the purchase; an owned orchid unlock opens the orchids. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void drawerOutsideTheUsOffersFlowerPurchaseAndOwnedOrchidsOpen() throws Exception {
        database("{'Dictionary':{'ORCHID':{'PHALAENOPSIS':{'ENUM_NAME':'PHALAENOPSIS','NAME':'Moth orchid',"
                + "'PLANT_KIND':'ORCHID','IMAGE_FILE_NAME':'moth.png'}}}}");
        image("ORCHID", "moth.png");
        StoreAccount.own("unlock_orchid_info", false);
        MainActivity main = main();
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();

        drawer.performIdentifierAction(R.id.go2FlowersCatalogItem, 0);
        // Outside the US, flowers go to the flower purchase instead of sign-in.
        assertEquals(Arrays.asList("unlock_flower_information"), billingFlows());
        // No sign-in was requested, unlike in the en-rUS test.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        drawer.performIdentifierAction(R.id.go2OrchidsCatalogItem, 0);
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // The loading dialog names the kind it is loading.
        assertEquals("ORCHID", ((TextView) loading.findViewById(R.id.plantsTypeTV)).getText().toString());
        TestSupport.idle();
        loading.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Continue carries the kind on to the list in PLANT_TYPE.
        assertEquals("ORCHID", shadowOf(main).getNextStartedActivity().getStringExtra("PLANT_TYPE"));
    }

    /** Cards sorted by name; a search suggestion opens its entry. */
    @Test
    public void browsesSortedCardsAndSearchSuggestionOpensEntry() throws Exception {
        database("{'Dictionary':{" + VEG + "}}");
        PlantDictionaryListActivity list = list(new Intent().putExtra("PLANT_TYPE", "VEG"));
        // The keys sort BEAN, CARROT, TOMATO, but the cards come out Carrot, Runner bean, Tomato,
        // so the order follows NAME.
        assertEquals(Arrays.asList("Carrot", "Runner bean", "Tomato"), cards(list));

        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.searchBtn).getActionView();
        // The upper-case "TOM" still matches "Tomato", so matching ignores case; true submits the
        // query.
        search.setQuery("TOM", true);
        CursorAdapter suggestions = search.getSuggestionsAdapter();
        assertEquals(1, suggestions.getCount());
        // A FrameLayout serves as the parent so the row can be inflated outside a real dropdown.
        View row = suggestions.getView(0, null, new FrameLayout(list));
        assertEquals("Tomato", ((TextView) row.findViewById(R.id.item)).getText().toString());
        // The thumbnail inside the row is what opens the entry.
        row.findViewById(R.id.plantThumbIV).performClick();
        Intent entry = shadowOf(list).getNextStartedActivity();
        assertEquals(PlantDictionaryDetailActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("TOMATO", entry.getStringExtra("PLANT_DIC_ENUM"));
        PlantDictionaryC plant = entry.getBundleExtra("dicBundle").getParcelable("PlantDictionaryC");
        // The acidity value checks that the whole parcelled record travels in the bundle, beyond
        // the enum key.
        assertEquals("6.0-7.0", plant.getACIDITY());
    }

    /** Filter by months, then by the same months in the southern hemisphere. */
    @Test
    public void filtersByMonthsAndSouthernHemisphere() throws Exception {
        database("{'Dictionary':{" + VEG + "}}");
        PlantDictionaryListActivity list = list(new Intent().putExtra("PLANT_TYPE", "VEG"));

        AlertDialog filter = openFilter(list);
        // allCB is tapped twice; going by the result below, this leaves only the month-3 box
        // selected.
        filter.findViewById(R.id.allCB).performClick();
        filter.findViewById(R.id.allCB).performClick();
        ((CheckBox) filter.findViewById(R.id.moth3CB)).setChecked(true);
        apply(filter);
        // Tomato is the only entry with SOW_MONTHS 3; Bean sows in 4 and Carrot in 9.
        assertEquals(Arrays.asList("Tomato"), cards(list));

        filter = openFilter(list);
        // The dialog keeps the earlier choice when reopened.
        assertTrue(((CheckBox) filter.findViewById(R.id.moth3CB)).isChecked());
        filter.findViewById(R.id.southernHemisphere4FilterCB).performClick();
        apply(filter);
        // The same month-3 box in the southern hemisphere matches Carrot, sown in 9: 3 + 6 = 9.
        assertEquals(Arrays.asList("Carrot"), cards(list));
        // The hemisphere choice is also stored as a preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(list).getBoolean("SOUTHERN_HEMISPHERE_EN", false));
    }

    /** Water, pH and zone narrow the list, each plant once; no match shows noSearchResultsTV. */
    @Test
    public void filtersByWaterPhAndZoneAndTellsWhenNothingMatches() throws Exception {
        database("{'Dictionary':{" + VEG + "}}");
        PlantDictionaryListActivity list = list(new Intent().putExtra("PLANT_TYPE", "VEG"));

        AlertDialog filter = openFilter(list);
        filter.findViewById(R.id.allCB).performClick();
        ((Switch) filter.findViewById(R.id.watersAmountSwitch)).setChecked(true);
        ((RatingBar) filter.findViewById(R.id.waterRatingBar)).setRating(4);
        apply(filter);
        // WATER_COND 4 matches Tomato only; Carrot has 3 and Bean has no water value.
        assertEquals(Arrays.asList("Tomato"), cards(list));

        filter = openFilter(list);
        ((Switch) filter.findViewById(R.id.watersAmountSwitch)).setChecked(false);
        ((Switch) filter.findViewById(R.id.phAmountSwitch)).setChecked(true);
        ((SeekBar) filter.findViewById(R.id.phSeekBar)).setProgress(2);
        ((Switch) filter.findViewById(R.id.zoneSwitch)).setChecked(true);
        ((SeekBar) filter.findViewById(R.id.zoneSeekBar)).setProgress(10);
        apply(filter);
        // Carrot matches both pH and zone but appears once, and the empty-result text stays
        // hidden.
        assertEquals(Arrays.asList("Carrot"), cards(list));
        assertEquals(View.GONE, list.findViewById(R.id.noSearchResultsTV).getVisibility());

        filter = openFilter(list);
        ((SeekBar) filter.findViewById(R.id.zoneSeekBar)).setProgress(12);
        apply(filter);
        // With zone progress 12 no entry matches, and the empty list shows the no-results text.
        assertTrue(cards(list).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.noSearchResultsTV).getVisibility());
    }

    /** The filter before the catalogue has arrived. */
    @Test
    public void filterBeforeTheDataArrivesSaysError() throws Exception {
        // No database() call here, and tearDown cleared the path, so the list has no catalogue
        // when the filter is asked for.
        PlantDictionaryListActivity list = list(new Intent().putExtra("PLANT_TYPE", "VEG"));
        openFilter(list);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error..."));
    }

    /** A gift plant offers the video; with no ad loaded it stays locked while the other entries open. */
    @Test
    public void giftPlantOffersVideoAndStaysLockedWithoutAd() throws Exception {
        database("{'Dictionary':{" + VEG + "}}");
        // The WatchAds2GetVeg extra makes the list open with the video offer already showing.
        PlantDictionaryListActivity list = list(new Intent().putExtra("PLANT_TYPE", "VEG").putExtra("WatchAds2GetVeg", true));
        AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(video.isShowing());
        video.findViewById(R.id.exitIB).performClick();
        assertFalse(video.isShowing());

        // Called only to force layout, so the children below exist.
        cards(list);
        RecyclerView cards = list.findViewById(R.id.dictionaryListCardRV);
        // Index 1 is Runner bean after sorting, the one entry with GIFT_VEG true, so its image is
        // the gift drawable.
        ImageView gift = cards.getChildAt(1).findViewById(R.id.plantDicImageIV);
        assertEquals(R.drawable.ic_gift_noun_1430446_green, shadowOf(gift.getDrawable()).getCreatedFromResId());
        cards.getChildAt(1).performClick();
        video = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(video.isShowing());
        video.findViewById(R.id.watchIB).performClick();
        TestSupport.idle();
        // No ad is loaded, so watching opens no entry.
        assertNull(shadowOf(list).getNextStartedActivity());
        // The video preference stays on, so the gift stays locked.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(list).getBoolean("WatchVideo4MoreVegEn", false));

        cards.getChildAt(0).performClick();
        // Index 0, Carrot, is not a gift and opens its entry directly.
        assertEquals("CARROT", shadowOf(list).getNextStartedActivity().getStringExtra("PLANT_DIC_ENUM"));
    }
}
