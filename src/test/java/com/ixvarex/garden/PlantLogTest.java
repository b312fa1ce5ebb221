/*
 * Robolectric tests for a plant's log screens, from the list on the detail screen through adding,
 * editing, deleting and sharing a log. Before each test, setUp resets the app, installs providers
 * and stores one plant named "Basil", whose id every helper reads. Each test seeds logs straight
 * into LogDatabaseHelper, opens PlantDetailActivity with openPlant, drives its views, and then
 * checks both the cards on screen and the stored rows. Robolectric only records the activities a
 * screen starts, so the tests take the recorded AddLogActivity intent, launch it through
 * startAddLog, and hand its result back through the shadows themselves.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.settle;
import static com.ixvarex.garden.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.fragment.LogPlantListFragment;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.garden.stock.MeasureC;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.tools.ToolsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.LogDatabaseHelper;
import app.database.PlantDatabaseHandler;
import app.plant.card.LogSummaryCard;

/**
 * A plant's log: the list on PlantDetailActivity's Log tab, adding, editing, deleting and sharing a
 * log through AddLogActivity and LogSummaryCard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlantLogTest {

    /**
     * The application context that every database call and string lookup in this class uses; setUp
     * assigns it again for each test.
     */
    private Application app;
    /**
     * The id of the plant stored in setUp, kept as a string because the intents and the LogC
     * setters take it that way.
     */
    private String plantId;

    @Before
    public void setUp() throws Exception {
        // The app is reset first so that logs, toasts, dialogs and granted permissions from
        // earlier tests cannot leak into this one.
        TestSupport.resetApp();
        TestSupport.installProviders();
        app = ApplicationProvider.getApplicationContext();
        PlantC plant = new PlantC();
        plant.setName("Basil");
        // addPlant returns the new row id, and that id becomes the plant every helper below reads
        // from and writes to.
        plantId = String.valueOf(PlantDatabaseHandler.getInstance(app).addPlant(plant));
    }

    /**
     * Returns epoch milliseconds as a string, the form LogC.setDate takes. For example, daysAgo(3)
     * subtracts 3 × 86,400,000 = 259,200,000 ms from now, so larger arguments give older logs.
     */
    static String daysAgo(int days) {
        return String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
    }

    /**
     * Writes a solid-colour PNG of the given size to external storage and returns the file, so
     * that log cards and the image copy have a real image to decode.
     */
    static File pngFile(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF33AA33);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A PNG is lossless, so the quality argument of 100 has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Stores a log for the test plant with only the most common fields set, and returns it with
     * its new id so that the test can update it or look it up later.
     */
    LogC addLog(String date, String height, String note, String imagePath) {
        LogC log = new LogC();
        log.setPlantId(plantId);
        log.setDate(date);
        log.setHeight(height);
        log.setUserNote(note);
        log.setImagePath1(imagePath);
        // The row id from addLog is kept as a string, and editThenDeleteLogFromItsCard later
        // parses it back with Integer.parseInt for getLog.
        log.setId(String.valueOf(LogDatabaseHelper.getInstance(app).addLog(log)));
        return log;
    }

    /**
     * Reads back from the database every log stored for the test plant, for checks that do not
     * depend on what the screen shows.
     */
    List<LogC> storedLogs() {
        return LogDatabaseHelper.getInstance(app).getAllLogsByPlantId(plantId);
    }

    /**
     * Builds the intent with the extras the detail screen reads, takes it through setup and
     * settles, and returns the controller so that a test can pause, stop, restart or resume the
     * screen later.
     */
    ActivityController<PlantDetailActivity> openPlant() {
        Intent intent = new Intent(app, PlantDetailActivity.class);
        intent.putExtra("CARD_NUMBER", 0);
        intent.putExtra("PLANT_ID", plantId);
        intent.putExtra("PLANT_NAME", "Basil");
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // pager and log list exist as soon as this returns.
        ActivityController<PlantDetailActivity> controller = Robolectric.buildActivity(PlantDetailActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Returns the item view of the card at the given adapter position in the log list.
     */
    static View card(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.logCardRV);
        // findViewHolderForAdapterPosition only finds cards that have been laid out, so the list
        // scrolls to the position and settles first. Without this, a card below the screen would
        // give null and the .itemView call would throw.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the activity the screen asked for, as the system would. */
    static AddLogActivity startAddLog(Intent intent) {
        // The screen under test only records this intent, so the test starts the activity itself
        // with the same extras.
        AddLogActivity addLog = Robolectric.buildActivity(AddLogActivity.class, intent).setup().get();
        settle();
        return addLog;
    }

    @Test
    public void logListShowsNewestFirstOnTheLogTab() throws Exception {
        // Only the newest log gets an image, an action and a stage, so the two cards can be told
        // apart by which views are shown.
        File image = pngFile("leaf.png", 64, 48);
        addLog(daysAgo(3), "10", "first note", "");
        LogC newest = new LogC();
        newest.setPlantId(plantId);
        newest.setDate(daysAgo(1));
        newest.setHeight("12");
        newest.setLeafs("7");
        newest.setAction(ToolsManager.getCategoryName(app, 0));
        newest.setStage(ToolsManager.getGrowthStageName(app, 3));
        newest.setItem2("Healthy");
        newest.setUserNote("second note");
        newest.setImagePath1(image.getPath());
        LogDatabaseHelper.getInstance(app).addLog(newest);

        // With two logs stored, the detail screen opens on the log tab, which is index 1.
        // detailOpensOnRemindersWithFewerThanTwoLogs checks the case with one log.
        PlantDetailActivity detail = openPlant().get();

        assertEquals(1, detail.pager.getCurrentItem());
        RecyclerView list = detail.findViewById(R.id.logCardRV);
        // The log stored three days ago is added first but shown second: the card order follows
        // the dates, with the newest log at position 0.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = card(detail, 0);
        assertEquals("12", text(first, R.id.heightValueTV));
        assertEquals("7", text(first, R.id.leafsValueTV));
        assertEquals("second note", text(first, R.id.userLogNoteTV));
        assertEquals("Healthy", text(first, R.id.healthValueTV));
        assertEquals(ToolsManager.formatDate(newest.getDate()), text(first, R.id.dateLogTV));
        assertEquals(View.VISIBLE, first.findViewById(R.id.logImageIV).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.actionIV).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.stageIV).getVisibility());
        View second = card(detail, 1);
        assertEquals("10", text(second, R.id.heightValueTV));
        assertEquals("first note", text(second, R.id.userLogNoteTV));
        assertEquals(View.GONE, second.findViewById(R.id.logImageIV).getVisibility());

        // The list recycles the newest card for the older log, which has no action or stage.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding position 1 into the holder of the card at position 0 checks that the card hides
        // its action and stage views again. Without that reset, the recycled card would still show
        // the newest log's icons.
        adapter.bindViewHolder(list.getChildViewHolder(first), 1);
        assertEquals("first note", text(first, R.id.userLogNoteTV));
        assertEquals(View.GONE, first.findViewById(R.id.actionIV).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.stageIV).getVisibility());
    }

    /** With show_all the card shows each measure's change since the older log. */
    @Test
    public void cardShowsEachMeasureChangeSinceTheOlderLog() {
        // The measures are set after the insert and written with updateLog, because addLog only
        // sets height, note and image.
        LogC older = addLog(daysAgo(3), "10", "", "");
        older.setWidth("5");
        older.setLeafs("4");
        older.setFlowers("1");
        older.setFruits("1");
        LogDatabaseHelper.getInstance(app).updateLog(older);
        LogC newer = addLog(daysAgo(1), "12", "", "");
        newer.setWidth("9");
        newer.setLeafs("7");
        newer.setFlowers("4");
        newer.setFruits("2");
        LogDatabaseHelper.getInstance(app).updateLog(newer);
        PlantDetailActivity detail = openPlant().get();
        View first = card(detail, 0);
        // The fragment is found by type from the activity's fragment list, so that the card can be
        // rebuilt with the same log list the screen uses.
        LogPlantListFragment logList = null;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LogPlantListFragment) {
                logList = (LogPlantListFragment) fragment;
            }
        }

        // fillViews(true, false) fills the card with each measure's difference from the older log
        // instead of its raw value. Height is 12 − 10 = 2, width 9 − 5 = 4, leafs 7 − 4 = 3,
        // flowers 4 − 1 = 3 and fruits 2 − 1 = 1, each shown as a float string.
        new LogSummaryCard(first, logList.getLogs().get(0), 0, logList).fillViews(true, false);

        assertEquals("2.0", text(first, R.id.heightValueTV));
        assertEquals("4.0", text(first, R.id.widthValueTV));
        assertEquals("3.0", text(first, R.id.leafsValueTV));
        assertEquals("3.0", text(first, R.id.flowersValueTV));
        assertEquals("1.0", text(first, R.id.fruitsValueTV));
    }

    @Test
    public void detailOpensOnRemindersWithFewerThanTwoLogs() {
        addLog(daysAgo(1), "10", "only one", "");

        PlantDetailActivity detail = openPlant().get();

        // With one stored log the detail screen stays on tab 0.
        assertEquals(0, detail.pager.getCurrentItem());
    }

    /** A gallery app is installed and storage access was granted. */
    void installGallery() {
        // Without the storage grant and a resolvable ACTION_PICK handler, the gallery button would
        // have nothing to start. The activity info only gives Robolectric a match for the pick
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
    }

    /** Taps the Images tab's gallery button and answers with the picked uri. */
    static void pickFromGallery(AddLogActivity addLog, Uri picked) {
        // Clicks the gallery button, checks that the started request is ACTION_PICK, and delivers
        // the picked uri to the activity as a RESULT_OK result.
        addLog.findViewById(R.id.takeImageFromSdBtn).performClick();
        ShadowActivity.IntentForResult galleryRequest = shadowOf(addLog).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, galleryRequest.intent.getAction());
        shadowOf(addLog).receiveResult(galleryRequest.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void addLogWithStatusMeasuresAndGalleryPhotoIsSavedAndListed() throws Exception {
        installGallery();
        // The large source image makes the resized copy easy to detect: the stored copy below is
        // 200 pixels wide.
        File photo = pngFile("photo.png", 1600, 1200);

        ActivityController<PlantDetailActivity> detailController = openPlant();
        PlantDetailActivity detail = detailController.get();
        // The add button is tapped on the log tab, index 1.
        detail.pager.setCurrentItem(1);
        settle();
        detail.findViewById(R.id.logListFab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        // The request code the test expects for the add-log request, which is matched again when
        // the result is handed back below.
        assertEquals(7272, request.requestCode);
        // The detail screen goes to the background as it would while the add-log screen is in
        // front, so that restart and resume below copy the return trip.
        detailController.pause().stop();

        AddLogActivity addLog = startAddLog(request.intent);
        addLog.findViewById(R.id.actionIB10).performClick();
        addLog.findViewById(R.id.growthStageIB4).performClick();
        ((RatingBar) addLog.findViewById(R.id.healthRatingBar)).setRating(4f);
        ((Spinner) addLog.findViewById(R.id.healthSpinner)).setSelection(1);
        ((EditText) addLog.findViewById(R.id.userLogNoteET)).setText("new leaves");
        ((EditText) addLog.findViewById(R.id.heightET)).setText("15");
        ((EditText) addLog.findViewById(R.id.widthET)).setText("9");
        ((EditText) addLog.findViewById(R.id.leafsCountET)).setText("6");
        settle();
        pickFromGallery(addLog, Uri.fromFile(photo));
        // The save menu item is what finishes the screen, so every check after this line reads the
        // state left by saving.
        shadowOf(addLog).clickMenuItem(R.id.action_add_log);

        assertTrue(addLog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addLog).getResultCode());
        // Both result extras are keyed by string resources. The test expects each to be true after
        // a log with measures and a photo is saved.
        assertTrue(shadowOf(addLog).getResultIntent().getBooleanExtra(app.getString(R.string.the_scientist), false));
        assertTrue(shadowOf(addLog).getResultIntent().getBooleanExtra(app.getString(R.string.paparazzi), false));
        List<LogC> logs = storedLogs();
        assertEquals(1, logs.size());
        LogC saved = logs.get(0);
        assertEquals(app.getString(R.string.Pesticide), saved.getAction());
        // The stored action is the label of the action button the test clicked, and the stored
        // stage is the label of the growth-stage button it clicked.
        assertEquals(saved.getAction(), text(addLog.getWindow().getDecorView(), R.id.actionTV10));
        assertEquals(saved.getStage(), text(addLog.getWindow().getDecorView(), R.id.growthStageTV4));
        assertEquals(ToolsManager.getGrowthStageName(app, 3), saved.getStage());
        // The rating of 4 is stored as the string "4.0", and the spinner's label at position 1 is
        // stored in item2.
        assertEquals("4.0", saved.getHealth());
        assertEquals("Healthy", saved.getItem2());
        assertEquals("new leaves", saved.getUserNote());
        assertEquals("15", saved.getHeight());
        assertEquals("9", saved.getWidth());
        assertEquals("6", saved.getLeafs());
        File copy = new File(saved.getImagePath1());
        // The log keeps its own copy of the photo in the plant's folder, not the picked file's
        // path.
        assertNotEquals(photo.getPath(), copy.getPath());
        assertTrue(copy.getPath().contains("/.Garden_planner/" + plantId + "/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), size);
        // Only the bounds are decoded, which is enough to read the copy's width without loading
        // its pixels.
        assertEquals(200, size.outWidth);

        detailController.restart();
        // The add-log result is given to the detail screen between restart and resume, in the
        // order the system would deliver it, and the new log's card then appears at position 0.
        shadowOf(detail).receiveResult(request.intent, shadowOf(addLog).getResultCode(), shadowOf(addLog).getResultIntent());
        detailController.resume();
        settle();
        assertEquals("15", text(card(detail, 0), R.id.heightValueTV));
        assertEquals("new leaves", text(card(detail, 0), R.id.userLogNoteTV));
    }

    /** The steps' cards do not pop the keyboard up; a custom health status is asked for once and saved. */
    @Test
    public void customHealthStatusIsAskedOnceAndSaved() {
        PlantDetailActivity detail = openPlant().get();
        detail.pager.setCurrentItem(1);
        settle();
        detail.findViewById(R.id.logListFab).performClick();
        AddLogActivity addLog = startAddLog(shadowOf(detail).getNextStartedActivityForResult().intent);
        // The new log's screen opens with the soft keyboard hidden.
        assertFalse(shadowOf(addLog.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        Spinner health = addLog.findViewById(R.id.healthSpinner);
        // Spinner position 4 opens a dialog with a text field for a custom status.
        health.setSelection(4);
        settle();
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) custom.findViewById(R.id.userCustomActionET)).setText("Wilting");
        // Confirming the dialog puts the typed status into the spinner as its selected item.
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        // The latest dialog is still the same one, so changing the spinner's selection to the
        // custom entry did not open the dialog a second time.
        assertSame(custom, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(custom.isShowing());
        assertEquals("Wilting", health.getSelectedItem().toString());
        shadowOf(addLog).clickMenuItem(R.id.action_add_log);
        assertEquals("Wilting", storedLogs().get(0).getItem2());
    }

    @Test
    public void savingUntouchedLogIsCancelledAndNextLogOpensOnLastTab() {
        ActivityController<PlantDetailActivity> detailController = openPlant();
        PlantDetailActivity detail = detailController.get();
        detail.pager.setCurrentItem(1);
        settle();
        detail.findViewById(R.id.logListFab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();

        AddLogActivity addLog = startAddLog(request.intent);
        ViewPager tabs = addLog.findViewById(R.id.pager);
        // The test visits tab 2 and then tab 0 before saving, so it can check that the next screen
        // opens on the tab shown last, not on the furthest one.
        tabs.setCurrentItem(2);
        settle();
        tabs.setCurrentItem(0);
        settle();
        shadowOf(addLog).clickMenuItem(R.id.action_add_log);

        assertTrue(addLog.isFinishing());
        // Saving with nothing entered finishes the screen as RESULT_CANCELED and stores no row.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(addLog).getResultCode());
        assertEquals(0, storedLogs().size());
        AddLogActivity next = startAddLog(request.intent);
        // A second add-log screen started from the same intent opens on tab 0, the tab last shown
        // by the first screen.
        assertEquals(0, ((ViewPager) next.findViewById(R.id.pager)).getCurrentItem());
    }

    /** The system keeps a new log's screen in a parcel while the app is away, and starts it again from it. */
    @Test
    public void newLogAndMeasureComeBackFromAParcel() {
        ActivityController<PlantDetailActivity> detailController = openPlant();
        detailController.get().pager.setCurrentItem(1);
        settle();
        detailController.get().findViewById(R.id.logListFab).performClick();
        Intent request = shadowOf(detailController.get()).getNextStartedActivityForResult().intent;
        ActivityController<AddLogActivity> addLog = Robolectric.buildActivity(AddLogActivity.class, request).setup();
        settle();
        Bundle state = new Bundle();
        // The saved state is written into a Parcel and read back, as the system does while the app
        // is away, so that every value must survive parcelling.
        addLog.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // The read position goes back to the start before reading. Otherwise readBundle would read
        // from the end of the written data.
        parcel.setDataPosition(0);
        // LogC's class loader lets the bundle rebuild the app's own parcelable classes when the
        // new activity is set up from the restored state.
        Robolectric.buildActivity(AddLogActivity.class, request).setup(parcel.readBundle(LogC.class.getClassLoader()));
        settle();
        // The restored screen still has the test plant's id in the static log it edits.
        assertEquals(plantId, AddLogActivity.log.getPlantId());

        parcel = Parcel.obtain();
        // A new MeasureC that has no value set comes back from the parcel with an empty string as
        // its value.
        new MeasureC().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("", ((MeasureC) MeasureC.CREATOR.createFromParcel(parcel)).getValue());
    }

    @Test
    public void cloudOrUnreadablePhotoAndDeniedCameraLeaveLogUnchanged() {
        installGallery();
        ActivityController<PlantDetailActivity> detailController = openPlant();
        PlantDetailActivity detail = detailController.get();
        detail.pager.setCurrentItem(1);
        settle();
        detail.findViewById(R.id.logListFab).performClick();
        AddLogActivity addLog = startAddLog(shadowOf(detail).getNextStartedActivityForResult().intent);

        // A content uri whose path embeds an encoded web address stands for a photo that is held
        // online, not in local storage.
        Uri cloud = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/"
                + Uri.encode("https://lh3.googleusercontent.com/a1b2") + "/ORIGINAL/NONE/123");
        pickFromGallery(addLog, cloud);
        // A picked photo of that kind only produces a toast, and the log gets no image.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Under Construction"));
        // A file uri for a file that does not exist is delivered the same way. The test then only
        // checks that the screen goes on and that the log is not saved with an image.
        pickFromGallery(addLog, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")));

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addLog.findViewById(R.id.takePictureBtn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(addLog).getLastRequestedPermission();
        // The denial is passed back with the same request code and permissions the screen asked
        // for, and the screen answers with a toast asking for the permissions.
        addLog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.please_accept_the_necessary_permissions), ShadowToast.getTextOfLatestToast());

        // None of the attempts above changed the log, so saving cancels and nothing is stored.
        shadowOf(addLog).clickMenuItem(R.id.action_add_log);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(addLog).getResultCode());
        assertEquals(0, storedLogs().size());
    }

    @Test
    public void editThenDeleteLogFromItsCard() throws Exception {
        File image = pngFile("old.png", 40, 30);
        addLog(daysAgo(5), "8", "older", "");
        LogC log = addLog(daysAgo(1), "11", "before edit", image.getPath());
        ActivityController<PlantDetailActivity> detailController = openPlant();
        PlantDetailActivity detail = detailController.get();

        // Tapping a card starts the editor with a plain start, not for a result, with UPDATE_MODE
        // set to true.
        card(detail, 0).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("UPDATE_MODE", false));
        AddLogActivity editor = startAddLog(edit);
        assertEquals("11", ((EditText) editor.findViewById(R.id.heightET)).getText().toString());
        ((EditText) editor.findViewById(R.id.userLogNoteET)).setText("after edit");
        shadowOf(editor).clickMenuItem(R.id.action_add_log);

        // The row is read back by its id to show that the edit updated the same log instead of
        // adding one.
        LogC edited = LogDatabaseHelper.getInstance(app).getLog(Integer.parseInt(log.getId()));
        assertEquals("after edit", edited.getUserNote());
        assertEquals("11", edited.getHeight());
        // The note changed, while the height and the image path stay as they were, and there are
        // still two logs.
        assertEquals(image.getPath(), edited.getImagePath1());
        assertEquals(2, storedLogs().size());

        // Pausing and resuming the detail screen is enough for the card at position 0 to show the
        // edited note.
        detailController.pause().resume();
        settle();
        assertEquals("after edit", text(card(detail, 0), R.id.userLogNoteTV));
        card(detail, 0).performClick();
        AddLogActivity deleter = startAddLog(shadowOf(detail).getNextStartedActivity());
        // Deleting shows a toast, finishes the editor, removes the log's image file and its row,
        // and leaves only the older log.
        shadowOf(deleter).clickMenuItem(R.id.action_delete_log);

        assertTrue(deleter.isFinishing());
        assertEquals("Deleting log...", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
        assertEquals(1, storedLogs().size());
        assertEquals("older", storedLogs().get(0).getUserNote());
    }

    /** No Facebook app is installed here, so ShareDialog cannot show photos and the card goes to ACTION_SEND. */
    @Test
    public void shareLogSendsCardImageWhenFacebookCannotShare() throws Exception {
        addLog(daysAgo(2), "10", "older", "");
        addLog(daysAgo(1), "14", "ready to share", pngFile("share.png", 80, 60).getPath());
        PlantDetailActivity detail = openPlant().get();

        // The share button on the newest card, which has an image, is what is tapped.
        card(detail, 0).findViewById(R.id.logSB).performClick();

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the checks unwrap it first.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image shared is put into the device's media images collection, and its uri there is
        // sent as the stream.
        assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /** An image-only log whose file no longer decodes shares nothing, and the tap does not crash. */
    @Test
    public void shareOfAnUnreadableImageSendsNothing() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // The file has the name of a PNG but holds plain text, so decoding it fails.
            out.write("not an image".getBytes());
        }
        // The log has no height and no note, so the only thing it could share is the broken image.
        addLog(daysAgo(1), "", "", broken.getPath());
        PlantDetailActivity detail = openPlant().get();

        card(detail, 0).findViewById(R.id.logSB).performClick();

        // No chooser and no other activity was started after the tap.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
