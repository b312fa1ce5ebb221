/*
 * Launches ProductTourActivity through a launcher intent and checks paging with Next, Back and
 * Done. It also checks how the WalkthroughEn flag in the MyApp_Settings preferences decides
 * whether a later launch goes straight to MainActivity. Each test begins with
 * TestSupport.installProviders and resetApp, so it starts from the state resetApp sets up. The
 * last two tests seed old data together with the preference that marks it for rewriting, then run
 * MainActivity or GardenApplication.onCreate. They check both the rewritten data and that the
 * marking flag was turned off, which is what keeps the work to one run.
 */
package com.ixvarex.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ixvarex.garden.activity.GardenApplication;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.product_tour.ProductTourActivity;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.LogDatabaseHelper;
import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;

import java.io.File;

/** The product tour (launcher) and the start-up of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProductTourTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        TestSupport.installProviders();
        TestSupport.resetApp();
    }

    private ProductTourActivity launch() {
        // The launcher action and category are the ones the home screen sends, and setPackage
        // limits resolution to this app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // setup() drives the activity to resumed, so a launch that skips the tour has already
        // called finish when this returns.
        return Robolectric.buildActivity(ProductTourActivity.class, launch).setup().get();
    }

    private SharedPreferences settings() {
        // WalkthroughEn lives in this private MyApp_Settings file, not in the default shared
        // preferences used elsewhere in these tests.
        return context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
    }

    /** Next through the pages, Back one page, Done; the next start goes straight to MainActivity, unpaid with ads and two tabs. */
    @Test
    public void tourNextBackDoneThenSecondStartOpensMainScreen() {
        ProductTourActivity tour = launch();
        ViewPager pager = tour.findViewById(R.id.pager);
        // Three Next taps go from page 0 to page 3, the page where Done takes the place of Next
        // and Skip.
        for (int i = 0; i < 3; i++) {
            tour.findViewById(R.id.next).performClick();
            TestSupport.idle();
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.skip).getVisibility());

        // On any page past the first, Back steps one page back instead of leaving, and Skip
        // returns in place of Done.
        tour.onBackPressed();
        TestSupport.idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.skip).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.done).getVisibility());

        tour.findViewById(R.id.next).performClick();
        TestSupport.idle();
        tour.findViewById(R.id.done).performClick();
        TestSupport.idle();
        // Done writes WalkthroughEn as false. Reading with a default of true makes a missing key
        // fail this check.
        assertFalse(settings().getBoolean("WalkthroughEn", true));
        assertTrue(tour.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());

        // With WalkthroughEn false, the second launch finishes at once without setting the tour
        // layout, so the pager lookup returns null.
        ProductTourActivity second = launch();
        assertTrue(second.isFinishing());
        assertNull(second.findViewById(R.id.pager));
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the exact intent the tour recorded, as the system would
        // deliver it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adsLayout).getVisibility());
        // A first, unpaid start of MainActivity sets WatchVideo4MoreVegEn and counts one entry in
        // userEnter2AppCounter. It also gives the pager two tabs, with titles in upper case.
        assertTrue(prefs.getBoolean("WatchVideo4MoreVegEn", false));
        assertEquals(1, prefs.getInt("userEnter2AppCounter", 0));
        assertEquals(2, main.viewPager.getAdapter().getCount());
        assertEquals(context.getString(R.string.my_plants).toUpperCase(), main.viewPager.getAdapter().getPageTitle(0));
        assertEquals(context.getString(R.string.dictionary).toUpperCase(), main.viewPager.getAdapter().getPageTitle(1));
    }

    /** Swiping on to the last page ends the tour too; Back on the first page leaves without ending it. */
    @Test
    public void lastPageEndsTourAndBackOnFirstPageDoesNot() {
        ProductTourActivity tour = launch();
        // Back on page 0 finishes the tour without writing WalkthroughEn and without starting
        // MainActivity, so the next launch shows the tour again.
        tour.onBackPressed();
        assertTrue(tour.isFinishing());
        assertTrue(settings().getBoolean("WalkthroughEn", true));
        assertNull(shadowOf(tour).getNextStartedActivity());

        ProductTourActivity again = launch();
        assertFalse(again.isFinishing());
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(4, false);
        // The jump to page 4 fires the page change that ends the tour with the same writes and
        // start as Done.
        TestSupport.idle();
        assertFalse(settings().getBoolean("WalkthroughEn", true));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** A start after the 2015 versions moves weekly reminders stored on day "7" to day "6", once. */
    @Test
    public void startAfterOldVersionFixesSevenDayReminders() {
        PlantC plant = new PlantC();
        plant.setName("Basil");
        // addPlant returns the new row id, which becomes both the plant's id and the reminder's
        // plant link.
        plant.setId(PlantDatabaseHandler.getInstance(context).addPlant(plant).toString());
        NotificationC reminder = new NotificationC();
        reminder.setPlantId(plant.getId());
        reminder.setPlantName("Basil");
        reminder.setPeriodNamePos("1");
        reminder.setRepeatPeriodValue("1");
        reminder.setNotificationDay("7");
        reminder.setNotificationHour("9:00");
        reminder.setItem1("0");
        Long id = NotificationDatabaseHelper.getInstance(context).addNotification(reminder);
        // LAST_APP_VER 2015111416 marks this start as coming from a 2015 build, which is the case
        // that gets the day rewrite.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LAST_APP_VER", 2015111416).commit();
        // WalkthroughEn is set false, as a finished tour would leave it.
        settings().edit().putBoolean("WalkthroughEn", false).commit();

        // No idle follows, so the day rewrite must be finished by the time setup() returns.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("6", NotificationDatabaseHelper.getInstance(context).getNotification(id.intValue()).getNotificationDay2());
        // FIXED_7D_VAL_IN_NOTIF_DB_EN going false stops later starts from rewriting again. The
        // default of true makes a missing key fail.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FIXED_7D_VAL_IN_NOTIF_DB_EN", true));
    }

    /** The app start moves the photos of the old folder name to the hidden images folder, once. */
    @Test
    public void appStartRenamesOldImagesFolderOnce() throws Exception {
        // The photo sits under the old folder name, in a sub-folder named after plant id 7, and
        // the log row points at it by that old path.
        File old = new File(Environment.getExternalStorageDirectory(), "Garden_manger");
        assertTrue(new File(old, "7").mkdirs());
        assertTrue(new File(old, "7/a.jpg").createNewFile());
        LogC log = new LogC();
        log.setPlantId("7");
        log.setImagePath1(new File(old, "7/a.jpg").getPath());
        // addLog returns the new row id, which is used below to read the row back after the move.
        int logId = LogDatabaseHelper.getInstance(context).addLog(log).intValue();
        // dirNameBugFixEn set true asks the next application start to move the folder.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dirNameBugFixEn", true).commit();

        ((GardenApplication) context).onCreate();

        // A log stored with the old folder name finds its photo in the moved folder.
        assertTrue(new File(LogDatabaseHelper.getInstance(context).getLog(logId).getImagePath1()).isFile());

        assertFalse(old.exists());
        // The new folder name is the app_images_dir_name string with a leading dot, which hides it
        // on the device, and it still holds sub-folder 7.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "." + context.getString(R.string.app_images_dir_name) + "/7").isDirectory());
        // The flag going back to false is what limits the move to one start.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dirNameBugFixEn", true));
    }
}
