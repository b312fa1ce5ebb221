/*
 * Robolectric tests of the catalogue detail screen. setUp writes a small catalogue to a temporary
 * JSON file and points the garden.rtdb.json property at it. entryFromList opens the list of one
 * kind and captures the intent its tapped card starts, and detail builds the detail activity from
 * that intent. Each test then checks the shown texts, visibilities, started intents and dialogs.
 * The sowing-month test works on PlantDictionaryC and ClimateC directly, without any activity.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDictionaryDetailActivity;
import com.ixvarex.garden.activity.PlantDictionaryListActivity;
import com.ixvarex.garden.stock.ClimateC;
import com.ixvarex.garden.stock.PlantDictionaryC;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.plant.card.PlantDetailCard;
import it.gmariotti.cardslib.library.view.CardView;

/** One catalogue entry (PlantDictionaryDetailActivity), opened from its list. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueDetailTest {

    /** Tomato with its facts and companions; a carrot, a gift bean, a herb and a flower it names. */
    private static final String CATALOGUE = "{'Dictionary':{"
            + "'VEG':{'TOMATO':{'ENUM_NAME':'TOMATO','NAME':'Tomato','PLANT_KIND':'VEG','DISTANCE_BT_PLANTS':'4-6',"
            + "'ROW_DISTANCE':'12','TEMPERATURE':'20-30','ACIDITY':'6.0-7.0','US_ZONE':'3-9','WATER_COND':'4',"
            + "'SOW_MONTHS':'3','PLANTING_MONTHS':'5','DAYS2HARVEST':'60-80','GOOD_COMPANION':'CARROT,BASIL,BEAN',"
            + "'BAD_COMPANION':'MARIGOLD','IMAGE_COPY_RIGHT':'Tomato by Sam'},"
            + "'CARROT':{'ENUM_NAME':'CARROT','NAME':'Carrot','PLANT_KIND':'VEG','IMAGE_COPY_RIGHT':'Carrot by Lee'},"
            + "'BEAN':{'ENUM_NAME':'BEAN','NAME':'Runner bean','PLANT_KIND':'VEG','GIFT_VEG':true,'IMAGE_FILE_NAME':'bean.png'}},"
            + "'HERB':{'BASIL':{'ENUM_NAME':'BASIL','NAME':'Basil','PLANT_KIND':'HERB'}},"
            + "'FLOWER':{'MARIGOLD':{'ENUM_NAME':'MARIGOLD','NAME':'Marigold','PLANT_KIND':'FLOWER'}},"
            + "'ORCHID':{'PHALAENOPSIS':{'ENUM_NAME':'PHALAENOPSIS','NAME':'Moth orchid','PLANT_KIND':'ORCHID',"
            + "'DESCRIPTION':'Blooms for months','FLOWER_SIZE':'3','GROW_RATE':'1','SKILL':'2'}}}}";

    /**
     * A new temporary folder for each test, removed afterwards, so each test writes its own
     * catalogue file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.installProviders();
        File file = folder.newFile("rtdb.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The catalogue is written with single quotes for readability; swapping them for
            // double quotes makes it valid JSON.
            out.write(CATALOGUE.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        // The file is handed over through the garden.rtdb.json system property.
        System.setProperty("garden.rtdb.json", file.getPath());
        // The vegetables were downloaded before (CatalogueTest covers the download).
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putBoolean("DicQuery_CompletedVEG", true).commit();
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so clearing this one keeps the catalogue out
        // of later test classes.
        System.clearProperty("garden.rtdb.json");
    }

    /** The intent the list of this kind starts when its card with this name is tapped. */
    private static Intent entryFromList(String kind, String name) {
        // The kind goes in as the PLANT_TYPE extra, for example VEG or ORCHID.
        PlantDictionaryListActivity list = Robolectric.buildActivity(PlantDictionaryListActivity.class,
                new Intent().putExtra("PLANT_TYPE", kind)).setup().get();
        TestSupport.idle();
        RecyclerView cards = list.findViewById(R.id.dictionaryListCardRV);
        // A 5000 px tall layout lets the RecyclerView bind a child view for every card of the
        // small catalogue, since it only creates views for rows that fit.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 5000);
        // Each card whose title equals name is clicked; when none matches, nothing is started and
        // the returned intent is null.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (text(cards.getChildAt(i), R.id.plantDicTitleTV).equals(name)) {
                cards.getChildAt(i).performClick();
            }
        }
        // Returning the intent rather than an activity lets a test start the detail screen from it
        // more than once.
        return shadowOf(list).getNextStartedActivity();
    }

    private static ActivityController<PlantDictionaryDetailActivity> detail(Intent intent) {
        ActivityController<PlantDictionaryDetailActivity> detail =
                Robolectric.buildActivity(PlantDictionaryDetailActivity.class, intent).setup();
        TestSupport.idle();
        return detail;
    }

    @Test
    public void entryShowsFactsCompanionsRecommendedAlertsNotesAndFeedback() throws Exception {
        Intent entry = entryFromList("VEG", "Tomato");
        ActivityController<PlantDictionaryDetailActivity> controller = detail(entry);
        PlantDictionaryDetailActivity detail = controller.get();

        View facts = detail.findViewById(R.id.plantDetailCardView);
        // The expected values are worked from the tomato row: DISTANCE_BT_PLANTS 4-6 shows as 5
        // inch, its middle, and TEMPERATURE 20-30 shows as 68-86°F, since 20*9/5+32 = 68 and 30
        // gives 86.
        assertEquals("5 inch", text(facts, R.id.distanceBTPlantsTV));
        assertEquals("12 inch", text(facts, R.id.rowDistanceTV));
        assertEquals("68-86°F", text(facts, R.id.temperatureTV));
        assertEquals("6.0-7.0 pH", text(facts, R.id.phLvlTV));
        assertEquals("3-9", text(facts, R.id.usZoneTV));
        // The tomato has no DESCRIPTION, so its description card is expected to be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.plantDescCardView).getVisibility());
        assertEquals("Carrot", text(detail.findViewById(R.id.goodCompanionCardView), R.id.companionTV1));
        View recommended = detail.findViewById(R.id.recommendedCardView);
        // Of the companions CARROT, BASIL and BEAN, the recommended card is expected to list only
        // the carrot, with its second slot gone.
        assertEquals("Carrot", text(recommended, R.id.companionTV1));
        assertEquals(View.GONE, recommended.findViewById(R.id.companionLL2).getVisibility());
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.alertsRV)).getAdapter().getItemCount());
        assertTrue(text(detail.findViewById(R.id.lightSensorCardView), R.id.lightCardTitleTV).endsWith("Tomato"));
        // The credit text is expected to include the carrot entry's IMAGE_COPY_RIGHT, so a
        // companion's credit appears and not only the tomato's.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.copyrightsTV).contains("Carrot by Lee"));

        detail.findViewById(R.id.sendFeedBackBtn).performClick();
        // The feedback button starts a chooser; the mail intent it offers sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        ((EditText) detail.findViewById(R.id.userNotesET)).setText("Stake them early");
        // The note typed above must survive destroying this instance and building a new one from
        // the same intent.
        controller.pause().stop().destroy();
        detail = detail(entry).get();
        assertEquals("Stake them early", text(detail.getWindow().getDecorView(), R.id.userNotesET));
    }

    @Test
    public void unitsFollowTheSettings() throws Exception {
        Intent entry = entryFromList("VEG", "Tomato");
        // The entry intent is taken first. The unit setting is changed afterwards, and only the
        // detail screens built after the change are checked.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("distanceUnits", "1").commit();
        View facts = detail(entry).get().findViewById(R.id.plantDetailCardView);
        // With distanceUnits 1, 5 inch * 2.54 = 12.7 cm, and the temperature stays in °C as
        // stored.
        assertEquals("12.7 cm", text(facts, R.id.distanceBTPlantsTV));
        assertEquals("20-30°C", text(facts, R.id.temperatureTV));

        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("distanceUnits", "2").commit();
        facts = detail(entry).get().findViewById(R.id.plantDetailCardView);
        // With distanceUnits 2, 5 / 12 = 0.42 rounds to 0.4 ft and 12 / 12 = 1.0 ft, and the
        // temperature is back in °F.
        assertEquals("0.4 ft", text(facts, R.id.distanceBTPlantsTV));
        assertEquals("1.0 ft", text(facts, R.id.rowDistanceTV));
        assertEquals("68-86°F", text(facts, R.id.temperatureTV));
    }

    @Test
    public void lockedAndGiftCompanionsOfferTheirUnlock() throws Exception {
        PlantDictionaryDetailActivity detail = detail(entryFromList("VEG", "Tomato")).get();
        View good = detail.findViewById(R.id.goodCompanionCardView);
        View bad = detail.findViewById(R.id.badCompanionCardView);
        // BASIL and MARIGOLD are expected to show as their category names, HERB and flower, rather
        // than as their plant names.
        assertEquals(detail.getString(R.string.HERB), text(good, R.id.companionTV2));
        assertEquals(detail.getString(R.string.flower), text(bad, R.id.companionTV1));

        good.findViewById(R.id.companionIB2).performClick();
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.unlock_herb_infromation), shadowOf(invite).getTitle().toString());
        invite.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The third good companion is BEAN, the GIFT_VEG entry; tapping it opens the vegetable
        // list with WatchAds2GetVeg set.
        good.findViewById(R.id.companionLL3).performClick();
        Intent gift = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlantDictionaryListActivity.class.getName(), gift.getComponent().getClassName());
        assertTrue(gift.getBooleanExtra("WatchAds2GetVeg", false));

        // The locked flower hands over to MainActivity with FLOWER_UNLOCK, and this screen is
        // expected to finish.
        bad.findViewById(R.id.companionIB1).performClick();
        Intent flower = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), flower.getComponent().getClassName());
        assertTrue(flower.getBooleanExtra("FLOWER_UNLOCK", false));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void orchidEntryShowsItsDescriptionAndOrchidFacts() throws Exception {
        Intent entry = entryFromList("ORCHID", "Moth orchid");
        PlantDictionaryDetailActivity detail = detail(entry).get();
        assertEquals("Blooms for months", text(detail.findViewById(R.id.plantDescCardView), R.id.descriptionTV));
        View facts = detail.findViewById(R.id.plantDetailCardView);
        // A refreshed orchid card keeps its orchid rows.
        PlantDetailCard card = new PlantDetailCard(detail,
                entry.getBundleExtra("dicBundle").<PlantDictionaryC>getParcelable("PlantDictionaryC"));
        ((CardView) facts).setCard(card);
        // The card is built from the PlantDictionaryC parcelled into the entry's dicBundle and
        // refreshed on the shown view, so the checks cover a refresh and not only the first bind.
        card.refresh();
        assertEquals(View.VISIBLE, facts.findViewById(R.id.rowDistanceLL).getVisibility());
        // On an orchid the rows are reused and code n maps to the n-th resource: FLOWER_SIZE 3
        // gives size_large in the row-distance row, GROW_RATE 1 gives grow_slow and SKILL 2 gives
        // skill_intermediate.
        assertEquals(detail.getString(R.string.size_large), text(facts, R.id.rowDistanceTV));
        assertEquals(detail.getString(R.string.grow_slow), text(facts, R.id.distanceBTPlantsTV));
        assertEquals(detail.getString(R.string.skill_intermediate), text(facts, R.id.seedDepthTV));
    }

    /** Sowing months from a climate list with only January to June: 55 days to harvest round to 2 months. */
    @Test
    public void sowingMonthsNeedAWarmHarvestWindowAndClimateData() {
        // Gson fills the fields straight from the JSON keys named like them, without the database.
        PlantDictionaryC plant = new Gson().fromJson("{'ENUM_NAME':'PEA','PLANT_KIND':'VEG','TEMPERATURE':'10-30','DAYS2HARVEST':'55'}"
                .replace('\'', '"'), PlantDictionaryC.class);
        List<ClimateC> climate = new ArrayList<>();
        for (int month = 1; month <= 5; month++) {
            climate.add(new ClimateC(String.valueOf(month), "40", "-3", "20", "5", "25", "30"));
        }
        // June's row differs from the January to May rows only in its fourth to sixth values,
        // which are lower.
        climate.add(new ClimateC("6", "40", "-3", "5", "-2", "9", "30"));
        // Expected true for January to April only. May's two-month window ends in the cooler June
        // row, and from June on the window reaches months that have no climate row.
        assertArrayEquals(new Boolean[]{true, true, true, true, false, false, false, false, false, false, false, false},
                ClimateC.doesThePlantHasEnoughhDays2Grow(plant, climate));
    }
}
