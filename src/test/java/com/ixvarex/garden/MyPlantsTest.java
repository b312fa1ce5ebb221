/*
 * Drives MainActivity's plant list under Robolectric against the app's databases, the AlarmManager
 * shadow and the app's preferences. setUp installs providers and resets the app, the helpers store
 * plants and reminders through the database helpers, and only then does startMain build the
 * activity, so the list loads those rows. A screen opened from the list is built as a separate
 * activity from the intent MainActivity started, with MainActivity paused and stopped first, so
 * returnToMain can restart and resume it and the list reloads. Assertions read cards from the
 * RecyclerView, reminder rows, scheduled alarms and the points kept under the water leaderboard's
 * name.
 */
package com.ixvarex.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.ixvarex.garden.activity.AddPlantActivity;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.activity.PlantDictionaryDetailActivity;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.garden.stock.MeasureC;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.tools.ToolsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.LogDatabaseHelper;
import app.database.MeasureDatabaseHelper;
import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;
import app.garden.core.AlarmScheduler;

/** The "My plants" tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyPlantsTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Application context = ApplicationProvider.getApplicationContext();
    /**
     * Set by startMain. returnToMain and the pause and stop calls in the tests drive this same
     * controller, so startMain must run before any of them.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.installProviders();
        TestSupport.resetApp();
    }

    /**
     * The id returned by addPlant is written back as a string, so reminders and later lookups can
     * use plant.getId().
     */
    private PlantC addPlant(String name, String image) {
        PlantC plant = new PlantC();
        plant.setName(name);
        plant.setImagePath(image);
        plant.setId(PlantDatabaseHandler.getInstance(context).addPlant(plant).toString());
        return plant;
    }

    /** A reminder every periodDays days whose next alarm is nextIn ms away, stored as the app stores one. */
    private NotificationC addReminder(PlantC plant, int category, int periodDays, long nextIn, String waiting) {
        NotificationC reminder = new NotificationC();
        reminder.setPlantId(plant.getId());
        reminder.setPlantName(plant.getName());
        reminder.setNotificationHour("9:00");
        reminder.setPeriodNamePos("0");
        // The period is stored as a string of days, with the period name position fixed at "0".
        reminder.setRepeatPeriodValue(String.valueOf(periodDays));
        reminder.setUserAction(ToolsManager.getCategoryName(context, category));
        // Item1 holds the category number. In these tests, category 0 drives the first ring and
        // category 1 the second, as markWateredRestartsPeriodAndFillsRing and
        // xpOncePerDayPerPlantAndKind show.
        reminder.setItem1(String.valueOf(category));
        reminder.setIsEnabled("T");
        reminder.setStartAlarmDate(String.valueOf(System.currentTimeMillis()));
        // nextIn may be negative, which leaves the reminder already overdue. The rings are derived
        // from how much of the period is still left.
        reminder.setNextAlarmDate(String.valueOf(System.currentTimeMillis() + nextIn));
        // Pass "T" or "F". The overdue tests use "T", and after the water action the stored value
        // must read "F".
        reminder.setWaiting4UserRefill(waiting);
        reminder.setId(NotificationDatabaseHelper.getInstance(context).addNotification(reminder).toString());
        return reminder;
    }

    /**
     * setup creates, starts and resumes MainActivity. idle then runs the work queued while the
     * list loads, so cards exist when the test reads them.
     */
    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestSupport.idle();
    }

    /** Back to the list from another screen: MainActivity resumes and reloads it. */
    private void returnToMain() {
        // restart expects a stopped activity, so every caller pauses and stops the controller
        // before opening another screen.
        controller.restart().resume();
        TestSupport.idle();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.mainRV);
    }

    /**
     * Looks only at views the RecyclerView has laid out and matches a visible title exactly. It
     * returns null when no such card is on screen, which tests use to assert that a plant is gone.
     */
    private View card(String name) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.plantNameTitleTV);
            if (title.getVisibility() == View.VISIBLE && name.equals(title.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<NotificationC> reminders(String plantId) {
        return NotificationDatabaseHelper.getInstance(context).getAllNotificationsByPlantId(plantId);
    }

    /**
     * XP is read from the points stored under the water leaderboard's name. Both ring kinds add to
     * this same total in xpOncePerDayPerPlantAndKind.
     */
    private int xp() {
        return AlarmScheduler.getPoints(context, context.getString(R.string.water_the_plant_leaderboard));
    }

    /**
     * Writes a 40 by 30 JPEG into the app's external files folder, so photo and delete tests have
     * a real, non-empty file on disk.
     */
    private File imageFile(String name) throws Exception {
        File file = new File(context.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    // Cards from Plants.db with their water and fertilize rings.
    @Test
    public void plantListShowsCardsWithRings() {
        PlantC rose = addPlant("Rose", "icon_6738");
        addReminder(rose, 0, 7, 2 * DAY, "F");
        addReminder(rose, 1, 14, 4 * DAY, "F");
        addPlant("Mint", "icon_6739");

        startMain();

        assertEquals(2, list().getChildCount());
        View roseCard = card("Rose");
        assertEquals(View.VISIBLE, roseCard.findViewById(R.id.circleProgress1FL).getVisibility());
        // The ring shows the share of the period still left, truncated. With 2 of 7 days left, 2 /
        // 7 = 28.57, shown as 28. The 14-day reminder with 4 days left gives the same 28.
        assertEquals(28, ((CircleProgress) roseCard.findViewById(R.id.circle_progress1)).getProgress());
        assertEquals(View.VISIBLE, roseCard.findViewById(R.id.circleProgress2FL).getVisibility());
        assertEquals(28, ((CircleProgress) roseCard.findViewById(R.id.circle_progress2)).getProgress());
        // A plant with no reminder hides its first ring and shows the hint to create a reminder
        // instead.
        assertEquals(View.GONE, card("Mint").findViewById(R.id.circleProgress1FL).getVisibility());
        TextView mintHint = card("Mint").findViewById(R.id.emptyItemTV);
        assertEquals(context.getString(R.string.create_notif_by_tapping), mintHint.getText().toString());

        // The list recycles Rose's card for Mint; it shows Mint's state, not Rose's rings.
        RecyclerView.Adapter adapter = list().getAdapter();
        // Rebinding Rose's view holder to Mint's position checks that binding resets ring
        // visibility and the hint text, rather than keeping Rose's values.
        adapter.bindViewHolder(list().getChildViewHolder(roseCard), list().getChildAdapterPosition(card("Mint")));
        assertEquals(View.GONE, roseCard.findViewById(R.id.circleProgress1FL).getVisibility());
        assertEquals(View.GONE, roseCard.findViewById(R.id.circleProgress2FL).getVisibility());
        assertEquals(mintHint.getText().toString(), TestSupport.text(roseCard, R.id.emptyItemTV));
    }

    // A Plants.db of version 12 that lacks a column from the middle of today's fields is upgraded and listed.
    @Test
    public void olderPlantsDatabaseIsUpgradedAndListed() {
        // Every current PlantField becomes a TEXT column except PLANT_DIC_ENUM, and _id goes first
        // as the primary key. The old table therefore lacks exactly that one column.
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY");
        for (PlantC.PlantField field : PlantC.PlantField.values()) {
            if (field != PlantC.PlantField._id && field != PlantC.PlantField.PLANT_DIC_ENUM) {
                columns.append(",").append(field.name()).append(" TEXT");
            }
        }
        File file = context.getDatabasePath("Plants.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE entry (" + columns + ")");
        old.execSQL("INSERT INTO entry (NAME, IMAGE_PATH, VARIETY) VALUES ('Rose', 'icon_6738', 'Climbing')");
        // The file is marked as version 12, so the app's helper opens it through its version
        // handling when startMain first loads the list.
        old.setVersion(12);
        old.close();

        startMain();

        assertNotNull(card("Rose"));
        // Values written into the old table must survive: the image path and the variety.
        PlantC rose = PlantDatabaseHandler.getInstance(context).getAllPlants().get(0);
        assertEquals("icon_6738", rose.getImagePath());
        assertEquals("Climbing", rose.getVARIETY());
    }

    // With no plants the list shows the demo card, which a tap does not open.
    @Test
    public void emptyListShowsDemoCard() {
        startMain();

        assertEquals(1, list().getChildCount());
        View demo = list().getChildAt(0);
        assertEquals(context.getString(R.string.first_hello), ((TextView) demo.findViewById(R.id.emptyItemTV)).getText().toString());
        // A tap on the demo card starts no activity. Its long-press dialog's neutral button stores
        // demoImageEn as false, yet the demo card remains the only child.
        demo.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        demo.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertFalse(context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE).getBoolean("demoImageEn", true));
        assertEquals(1, list().getChildCount());
    }

    // Add a plant through the FAB: name, description, icon and a water reminder every 5 days.
    @Test
    public void addPlantThroughFabStoresPlantAndReminder() {
        startMain();
        main.findViewById(R.id.plantListFab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddPlantActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is stopped as if the user had left it, so returnToMain can restart it
        // later.
        controller.pause().stop();

        AddPlantActivity add = Robolectric.buildActivity(AddPlantActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.plantNameET)).setText("Tomato");
        ((EditText) add.findViewById(R.id.plantDescriptionET)).setText("On the balcony");
        // The fourth default icon button stores "icon_6741" as the plant's image path.
        add.findViewById(R.id.defaultPlantIB4).performClick();
        ((SeekBar) add.findViewById(R.id.daySeekBar)).setProgress(5);
        add.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();

        assertTrue(add.isFinishing());
        List<PlantC> plants = PlantDatabaseHandler.getInstance(context).getAllPlants();
        assertEquals(1, plants.size());
        PlantC tomato = plants.get(0);
        assertEquals("Tomato", tomato.getName());
        assertEquals("On the balcony", tomato.getDescription());
        assertEquals("icon_6741", tomato.getImagePath());
        NotificationC reminder = reminders(tomato.getId()).get(0);
        assertEquals("0", reminder.getItem1());
        assertEquals("5", reminder.getRepeatPeriodValue());
        assertEquals(1, alarms().size());
        // The one scheduled alarm fires exactly at the reminder's stored next alarm date.
        assertEquals(Long.parseLong(reminder.getNextAlarmDate()), alarms().get(0).getTriggerAtMs());

        returnToMain();
        assertEquals(View.VISIBLE, card("Tomato").findViewById(R.id.circleProgress1FL).getVisibility());
    }

    private AddPlantActivity addScreen(String name) {
        AddPlantActivity add = Robolectric.buildActivity(AddPlantActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.plantNameET)).setText(name);
        return add;
    }

    // A photo from the gallery or the camera is kept in the folder named by the id the new plant gets.
    @Test
    public void addPlantPhotoFromGalleryOrCamera() throws Exception {
        // Write permission is granted before the photo is picked, so the copy into the plant's
        // folder can proceed.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AddPlantActivity> orchid = Robolectric.buildActivity(AddPlantActivity.class).setup();
        AddPlantActivity add = orchid.get();
        ((EditText) add.findViewById(R.id.plantNameET)).setText("Orchid");
        ((SeekBar) add.findViewById(R.id.daySeekBar)).setProgress(6);
        // The gallery button starts ACTION_PICK for a result. The result is delivered while the
        // screen is stopped, and the screen then resumes, as it would when the user returns from
        // the picker.
        add.findViewById(R.id.sdIB).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        orchid.pause().stop();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile("orchid.jpg"))));
        orchid.restart().resume();
        add.findViewById(R.id.addBtn).performClick();
        // the water reminder chosen before the photo is kept
        assertEquals("6", reminders(PlantDatabaseHandler.getInstance(context).getAllPlants().get(0).getId()).get(0).getRepeatPeriodValue());

        // with no camera app the camera button starts nothing, and the screen stays usable
        add = addScreen("Cactus");
        // No activity resolves ACTION_IMAGE_CAPTURE yet, so the tap must start nothing and the
        // screen must stay usable.
        add.findViewById(R.id.cameraIB).performClick();
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering a resolver for the capture intent lets the second tap start it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(capture, camera);
        add.findViewById(R.id.cameraIB).performClick();
        Intent shot = shadowOf(add).getNextStartedActivityForResult().intent;
        // The picture is written to the URI the app passed in EXTRA_OUTPUT, as a camera app would,
        // before the OK result arrives with no data.
        try (OutputStream out = context.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(shot, Activity.RESULT_OK, null);
        add.findViewById(R.id.addBtn).performClick();

        // For both plants, the photo must be a non-empty file whose parent folder is named by that
        // plant's id.
        for (PlantC plant : PlantDatabaseHandler.getInstance(context).getAllPlants()) {
            File photo = new File(plant.getImagePath());
            assertTrue(photo.length() > 0);
            assertEquals(plant.getId(), photo.getParentFile().getName());
        }
        assertEquals(2, PlantDatabaseHandler.getInstance(context).getAllPlants().size());
    }

    // The card does not reject an empty name; such a plant is stored and listed without a title.
    @Test
    public void addPlantWithEmptyName() {
        startMain();
        main.findViewById(R.id.plantListFab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller.pause().stop();
        AddPlantActivity add = Robolectric.buildActivity(AddPlantActivity.class, intent).setup().get();
        // Nothing is typed and the seek bar is untouched. The plant is stored with an empty name
        // and no reminder, and no alarm is set.
        add.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();

        assertTrue(add.isFinishing());
        List<PlantC> plants = PlantDatabaseHandler.getInstance(context).getAllPlants();
        assertEquals(1, plants.size());
        assertEquals("", plants.get(0).getName());
        assertTrue(reminders(plants.get(0).getId()).isEmpty());
        assertTrue(alarms().isEmpty());
        returnToMain();
        assertEquals(1, list().getChildCount());
        // An empty name hides the title view, so card() would not find this plant. The first child
        // is read directly instead.
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.plantNameTitleTV).getVisibility());
    }

    // Long-press -> Edit opens the plant in AddPlantActivity; the change is stored and shown.
    @Test
    public void editPlantThroughLongPress() {
        PlantC rose = addPlant("Rose", "icon_6738");
        addReminder(rose, 0, 7, 2 * DAY, "F");
        startMain();

        card("Rose").performLongClick();
        // In the long-press dialog, the positive button opens AddPlantActivity with the plant's
        // stored values.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddPlantActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        AddPlantActivity edit = Robolectric.buildActivity(AddPlantActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.plantNameET);
        assertEquals("Rose", name.getText().toString());
        // In edit mode the reminder section is hidden. Saving must keep the image path and the
        // single reminder, changing only the name.
        assertEquals(View.GONE, edit.findViewById(R.id.setNotificationLL).getVisibility());
        name.setText("Climbing rose");
        edit.findViewById(R.id.addBtn).performClick();

        assertTrue(edit.isFinishing());
        PlantC stored = PlantDatabaseHandler.getInstance(context).getPlant(Integer.parseInt(rose.getId()));
        assertEquals("Climbing rose", stored.getName());
        assertEquals("icon_6738", stored.getImagePath());
        assertEquals(1, reminders(rose.getId()).size());
        returnToMain();
        assertNotNull(card("Climbing rose"));
        assertNull(card("Rose"));
    }

    // Long-press -> Delete removes the plant with its reminders and alarms, measures, logs and image.
    @Test
    public void deletePlantThroughLongPress() throws Exception {
        PlantC mint = addPlant("Mint", "icon_6739");
        // setNotification with true arms an alarm for the reminder. Doing this for both plants
        // gives the two alarms checked below.
        ToolsManager.setNotification(context, addReminder(mint, 0, 2, DAY, "F"), true);
        File image = imageFile("fern.jpg");
        PlantC fern = addPlant("Fern", image.getPath());
        ToolsManager.setNotification(context, addReminder(fern, 1, 14, DAY, "F"), true);
        TestSupport.idle();
        assertEquals(2, alarms().size());
        // A measure and a log tied to Fern let the test check that deleting the plant removes
        // these related rows too.
        MeasureC measure = new MeasureC();
        measure.setPlantId(fern.getId());
        measure.setName("Height");
        measure.setValue("12");
        MeasureDatabaseHelper.getInstance(context).addMeasure(measure);
        LogC log = new LogC();
        log.setPlantId(fern.getId());
        LogDatabaseHelper.getInstance(context).addLog(log);
        startMain();

        card("Fern").performLongClick();
        // In the long-press dialog on a plant card, the neutral button deletes the plant.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();

        List<PlantC> plants = PlantDatabaseHandler.getInstance(context).getAllPlants();
        assertEquals(1, plants.size());
        assertEquals(mint.getId(), plants.get(0).getId());
        assertTrue(reminders(fern.getId()).isEmpty());
        // Only the other plant's alarm is left.
        assertEquals(1, alarms().size());
        assertTrue(MeasureDatabaseHelper.getInstance(context).getAllMeasuresByPlantId(fern.getId()).isEmpty());
        assertTrue(LogDatabaseHelper.getInstance(context).getAllLogsByPlantId(fern.getId()).isEmpty());
        // The image file goes too, because its path was stored as Fern's image path.
        assertFalse(image.exists());
        assertNull(card("Fern"));
        assertNotNull(card("Mint"));
        assertNull(PlantDatabaseHandler.getInstance(context).getPlant(Integer.parseInt(fern.getId())));
    }

    // Tap the water ring, then the dialog's action: the period restarts, the alarm is re-armed, XP, the ring fills.
    @Test
    public void markWateredRestartsPeriodAndFillsRing() {
        PlantC fern = addPlant("Fern", "icon_6740");
        // A next alarm one hour in the past, with waiting "T", makes the first ring start at 0.
        NotificationC reminder = addReminder(fern, 0, 3, -TimeUnit.HOURS.toMillis(1), "T");
        startMain();
        View card = card("Fern");
        CircleProgress ring = card.findViewById(R.id.circle_progress1);
        assertEquals(0, ring.getProgress());

        card.findViewById(R.id.circleProgress1FL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.actionLL).performClick();
        // This is taken just after the tap, so the new next alarm date should be this time plus 3
        // days. The check allows 2 minutes either way.
        long clicked = System.currentTimeMillis();
        TestSupport.idle();

        assertFalse(dialog.isShowing());
        NotificationC stored = NotificationDatabaseHelper.getInstance(context).getNotification(Integer.parseInt(reminder.getId()));
        assertEquals("F", stored.getWaiting4UserRefill());
        long next = Long.parseLong(stored.getNextAlarmDate());
        assertTrue(Math.abs(next - (clicked + 3 * DAY)) < TimeUnit.MINUTES.toMillis(2));
        assertEquals(1, alarms().size());
        assertEquals(next, alarms().get(0).getTriggerAtMs());
        assertEquals("+1 XP", TestSupport.text(card, R.id.animationXpTextTV));
        assertEquals(1, xp());
        // Advancing the main looper by 10 seconds lets the delayed ring fill finish, so the ring
        // reads 100.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(100, ring.getProgress());
    }

    // XP at most once a day per plant and kind; the other kind still earns.
    @Test
    public void xpOncePerDayPerPlantAndKind() {
        PlantC fern = addPlant("Fern", "icon_6740");
        addReminder(fern, 0, 3, -TimeUnit.HOURS.toMillis(1), "T");
        // A second reminder of category 1 drives the second ring, which has its own daily XP
        // allowance.
        addReminder(fern, 1, 14, -TimeUnit.HOURS.toMillis(1), "T");
        startMain();

        card("Fern").findViewById(R.id.circleProgress1FL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionLL).performClick();
        TestSupport.idle();
        int afterFirst = xp();
        assertEquals(1, afterFirst);

        // Leaving and returning reloads the list, so the second water tap is made on a freshly
        // bound card for the same plant and kind.
        controller.pause().stop();
        returnToMain();
        View card = card("Fern");
        assertTrue(((CircleProgress) card.findViewById(R.id.circle_progress1)).getProgress() < 100);
        card.findViewById(R.id.circleProgress1FL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionLL).performClick();
        TestSupport.idle();
        // A repeat of the same kind on the same day adds nothing, while the second ring's kind
        // still adds one, bringing XP to 2.
        assertEquals(afterFirst, xp());

        card.findViewById(R.id.circleProgress2FL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionLL).performClick();
        TestSupport.idle();
        assertEquals(2, xp());
    }

    /**
     * Expanding the toolbar's search item creates its SearchView, which is returned so the test
     * can type queries.
     */
    private SearchView openSearch() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.searchBtn);
        item.expandActionView();
        TestSupport.idle();
        return (SearchView) item.getActionView();
    }

    /**
     * Walks the view tree depth-first and returns true if any TextView with exactly this text is
     * shown. A matching but hidden view returns false for that branch, and the search continues
     * with its siblings.
     */
    private boolean shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shown(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Search by name: suggestions, the picked one opens; no match says so.
    @Test
    public void searchPlantsByName() {
        addPlant("Rose", "icon_6738");
        addPlant("Mint", "icon_6739");
        startMain();
        SearchView search = openSearch();

        // Without submit, the query filters the list itself down to the one matching card.
        // Submitting the same query fills the suggestions adapter as well.
        search.setQuery("ro", false);
        TestSupport.idle();
        assertEquals(1, list().getChildCount());
        assertNotNull(card("Rose"));
        search.setQuery("ro", true);
        TestSupport.idle();
        CursorAdapter suggestions = search.getSuggestionsAdapter();
        assertEquals(1, suggestions.getCount());
        // list() serves only as a parent for inflating the suggestion row.
        View row = suggestions.getView(0, null, list());
        assertEquals("Rose", ((TextView) row.findViewById(R.id.item)).getText().toString());
        // Tapping the suggestion's thumbnail opens PlantDetailActivity for the suggested plant.
        row.findViewById(R.id.plantThumbIV).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PlantDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Rose", details.getStringExtra("PLANT_NAME"));

        search.setQuery("cactus", false);
        TestSupport.idle();
        // A query with no match shows the no-results text somewhere in the window.
        assertTrue(shown(main.getWindow().getDecorView(), context.getString(R.string.no_results_found)));
    }

    // The list view mode switch is stored and gives the two-column quick view; sorting is not shown here.
    @Test
    public void listViewModeToggle() {
        addPlant("Rose", "icon_6738");
        startMain();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // With a single plant, the sort action stays hidden.
        assertFalse(menu.findItem(R.id.action_sort_plants).isVisible());

        menu.performIdentifierAction(R.id.listViewMode, 0);
        TestSupport.idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default passed is the opposite of the expected value, so the check fails if the key
        // was never written.
        assertTrue(prefs.getBoolean("MAIN_LIST_QUICK_VIEW_MODE", false));
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        // In quick view mode the card's hint text is hidden.
        assertEquals(View.GONE, card("Rose").findViewById(R.id.emptyItemTV).getVisibility());

        menu.performIdentifierAction(R.id.listViewMode, 0);
        TestSupport.idle();
        assertFalse(prefs.getBoolean("MAIN_LIST_QUICK_VIEW_MODE", true));
        assertEquals(1, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    // A tap on a card opens its details; with the EULA refused it only says so.
    @Test
    public void tapCardOpensDetailsBehindEula() {
        PlantC rose = addPlant("Rose", "icon_6738");
        startMain();

        card("Rose").performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PlantDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(rose.getId(), details.getStringExtra("PLANT_ID"));
        assertEquals("Rose", details.getStringExtra("PLANT_NAME"));

        // With UserAgree2Eula false, a tap starts nothing and shows the refusal toast instead.
        context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE).edit().putBoolean("UserAgree2Eula", false).commit();
        card("Rose").performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(context.getString(R.string.refused2license_agreement_toast), ShadowToast.getTextOfLatestToast());
    }

    // The info chevron of a plant from the catalogue opens its catalogue entry.
    @Test
    public void chevronOpensCatalogueEntry() throws Exception {
        // A local catalogue file holds one entry, for TOMATO. CARROT has none.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "rtdb.json"))) {
            out.write("{\"Dictionary\":{\"VEG\":{\"TOMATO\":{\"ENUM_NAME\":\"TOMATO\",\"NAME\":\"Tomato\"}}}}".getBytes("UTF-8"));
        }
        PlantC tomato = new PlantC();
        tomato.setName("Tomato");
        tomato.setImagePath("icon_6741");
        tomato.setPLANT_DIC_ENUM("TOMATO");
        // The tomato is inserted with its catalogue enum already set, while the carrot gets its
        // enum through an update after insertion.
        PlantDatabaseHandler.getInstance(context).addPlant(tomato);
        PlantC carrot = addPlant("Carrot", "icon_6741");
        carrot.setPLANT_DIC_ENUM("CARROT");
        PlantDatabaseHandler.getInstance(context).updatePlant(carrot);
        startMain();

        card("Tomato").findViewById(R.id.chevronRightIV).performClick();
        TestSupport.idle();
        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(PlantDictionaryDetailActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("TOMATO", entry.getStringExtra("PLANT_DIC_ENUM"));

        // No catalogue entry for the carrot, and an entry that arrives after the user has left: nothing opens.
        card("Carrot").findViewById(R.id.chevronRightIV).performClick();
        TestSupport.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        card("Tomato").findViewById(R.id.chevronRightIV).performClick();
        // The activity is destroyed before the pending lookup is idled, so the late result must
        // not start anything.
        controller.pause().stop().destroy();
        TestSupport.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
