package com.ixvarex.garden.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.util.WeakHandler;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.ixvarex.garden.R;
import com.ixvarex.garden.adapter.MainPagerAdapter;
import com.ixvarex.garden.fragment.ChooseKindFragment;
import com.ixvarex.garden.fragment.MainPlantListFragment;
import com.ixvarex.garden.stock.GrowPeriodC;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantAdapter;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.garden.stock.PlantDictionaryC.PlantCategory;
import com.ixvarex.tools.AppFlags;
import com.ixvarex.tools.NotificationServiceC;
import com.ixvarex.tools.ToolsManager;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.OnClickButtonListener;
import com.vorlonsoft.android.rate.StoreType;
import app.garden.core.AlarmScheduler;
import app.database.LogDatabaseHelper;
import app.database.MeasureDatabaseHelper;
import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;
import app.plant.card.UnlockType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class MainActivity extends CommonActivity implements
        ChooseKindFragment.ChooseKindListener {

    private static final String TAG = "MainActivity";

    /**
     * Static, so the scheduler created in onCreate with this activity as its argument can be
     * reached from anywhere in the app; each onCreate replaces it.
     */
    public static AlarmScheduler alarmScheduler;
    /**
     * The player. A card opens its plant only when the level reaches the card's requiredLevel;
     * every player starts at level 0.
     */
    public static final User user = new User();

    public static class User {
        /**
         * Boxed and package-private; within this class only getLevel reads it.
         */
        Integer level = 0;

        public Integer getLevel() {
            return level;
        }
    }
    /**
     * Static flag kept in step with the floating button: showFab sets it true and hideFab sets it
     * false, both driven by the pager's page changes.
     */
    public static Boolean fabVisible = Boolean.TRUE;
    /**
     * Counters for the current dictionary load. loadDictionary zeroes both, the value listener
     * sets totalCount to the number of entries, and each saved image adds one to downloadedCount.
     * Being static, they are shared by every instance of the activity.
     */
    private static long downloadedCount = 0, totalCount = 0;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    MainPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Set to this in onCreate and used as the context inside listeners and dialogs; anything that
     * reads it, such as isDictionaryLoading, must run after that assignment.
     */
    MainActivity activityRef;
    FirebaseRemoteConfig remoteConfig;
    private Menu optionsMenu;
    /**
     * Built by showFilterDialog. Its own button handlers dismiss it through this field, so the
     * field must be assigned before either button can be pressed.
     */
    AlertDialog filterDialog = null;
    private static String storageUrl = "gs://storage-bucket.example";// This must not contain an end slash!!!
    /**
     * The database node of the category being loaded, together with its two listeners; kept so
     * loadDictionary can detach them before attaching new ones and onDestroy can detach them for
     * good.
     */
    DatabaseReference dictionaryRef_;
    ValueEventListener valueEventListener_;
    ChildEventListener childEventListener_;
    /**
     * Created in onCreate; onActivityResult forwards every result to it so the Facebook SDK can
     * finish its own flows, such as the invite dialog opened by onUnlockRequested.
     */
    CallbackManager callbackManager;
    /**
     * Results of the last search or filter; searchPlants replaces it with a new list on every
     * call, and onQueryTextChange reads it right after.
     */
    private List<PlantC> searchResults;
    /**
     * Filter selections keyed by plant id as a decimal string. The filter dialog passes each key
     * to Integer.parseInt, so every key must parse, and onPrepareOptionsMenu shows the filter
     * button while at least one value is true.
     */
    public Hashtable<String, Boolean> selectedFilters;
    public Hashtable<String, Boolean> alarmFlags;
    FirebaseStorage storage;
    StorageReference storageRef;

    /**
     * Assigned each time showFirstAlarmDialog builds its dialog; progressRunnable reads it, so the
     * runnable may only be posted after that assignment.
     */
    CircleProgress circleProgress;
    /**
     * Drives progressRunnable, which keeps reposting itself here until the circle reaches 100.
     */
    final WeakHandler progressHandler = new WeakHandler();
    /**
     * One permit with fair ordering. showFirstAlarmDialog takes it without blocking, so a second
     * call while the dialog is open does nothing, and only the dialog's OK button gives the permit
     * back.
     */
    private final Semaphore firstAlarmSemaphore = new Semaphore(1, true);
    /**
     * One permit with fair ordering. showLoadingDialog takes it without blocking, and it is given
     * back when loading completes or when the database query is cancelled.
     */
    private final Semaphore loadingSemaphore = new Semaphore(1, true);
    /**
     * The database helpers are opened on first use. The lifecycle methods close plantDb and set it
     * to null, which is why each user checks for null before calling it.
     */
    public PlantDatabaseHandler plantDb = null;
    public NotificationDatabaseHelper notificationDb = null;
    public MeasureDatabaseHelper measureDb = null;
    public LogDatabaseHelper logDb = null;
    /**
     * Weak handle on this activity, created at the end of onCreate, for holders that must not keep
     * the activity alive.
     */
    public WeakReference<Activity> activityWeakRef = null;

    // Advances the first-alarm progress circle, slowing down as it fills
    final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 1 to the circle and picks the next delay by range: below 40 it waits
            // 50 ms, 40 to 69 waits 75, 70 to 79 waits 125, 80 to 89 waits 200 and 90 to 99 waits
            // 250. Starting from 0, that is 39×50 + 30×75 + 10×125 + 10×200 + 10×250 = 9950 ms to
            // reach 100.
            Integer progress = 0, delay_ms = 50;

            Integer currentProg = circleProgress.getProgress() + 1;
            progress = currentProg;
            circleProgress.setProgress(currentProg);

            // Reaching exactly 100 ends the chain without reposting, which leaves the circle full.
            if (progress == 100)
                return;

            if (progress >= 40) {
                if (progress >= 40 && progress < 70)
                    delay_ms = 75;
                else if (progress >= 70 && progress < 80)
                    delay_ms = 125;
                else if (progress >= 80 && progress < 90)
                    delay_ms = 200;
                else if (progress >= 90)
                    delay_ms = 250;
            }

            // Reschedules itself, so the single post from showFirstAlarmDialog keeps the animation
            // running until 100.
            progressHandler.postDelayed(progressRunnable, delay_ms);
        }
    };

    /**
     * The current loading dialog. showLoadingDialog creates it, and the download callbacks and
     * onLoadingComplete then write to it, all assuming it already exists.
     */
    AlertDialog dailogLoadingAlert = null;
    /**
     * Mirrors the filter dialog's checkbox. It sets the checkbox's initial state, and it is set
     * true when a filter shows at least one plant and false when the full list is shown.
     */
    Boolean showExpiredAlerts = Boolean.FALSE;
    Boolean showLoading = Boolean.FALSE;
    /**
     * Loaded by showLoadingDialog from the per-category push-update preference before the load
     * starts; when true, loadDictionary downloads again even if the category is already complete.
     */
    Boolean receivedPushUpdate = Boolean.FALSE;
    /**
     * Handlers handed out by createTicker; onDestroy removes all their pending callbacks and
     * messages.
     */
    List<WeakHandler> tickers = new ArrayList<>();
    private AlertDialog aboutDialog = null;
    /**
     * Every dialog passed to trackDialog. onPause, onStop and onDestroy dismiss all of them and
     * empty the list.
     */
    private List<AlertDialog> openDialogs;
    private AlertDialog extraDialog;

    /**
     * The list is created here rather than in onCreate, so it exists before any dialog can be
     * tracked. Crashlytics is fetched at construction, ahead of any lifecycle callback.
     */
    public MainActivity() {
        FirebaseCrashlytics.getInstance();
        openDialogs = new ArrayList<>();
        extraDialog = null;
    }

    /**
     * Installs the layout's Toolbar as the support action bar. The home button enabled here is
     * handled by the android.R.id.home case of onOptionsItemSelected, which opens the drawer. The
     * launcher icon is set for every package whose name does not match the given pattern.
     */
    private void setupToolbar() {
        Log.i("MainActivity", "setupToolbar");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (!getPackageName().matches("com.ixvarex.garden.save_seeds_free")) {
            actionbar.setIcon(R.drawable.ic_launcher_active);
        }
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Downloads one dictionary entry's image into app-private storage. The remote path is
     * storageUrl/Dictionary/<PLANT_KIND>/<name from getIMAGE_FILE_NAME(true)>, and the local file
     * is named by getIMAGE_FILE_NAME(false) inside the app_images_dir_name folder under
     * getFilesDir(). On success the count and percentage advance through onDownloadSuccess; on
     * failure the loading dialog is dismissed and a snackbar is shown.
     */
    private void downloadImage(PlantDictionaryC plant) {

        StorageReference gsReference = storage.getReferenceFromUrl(
                storageUrl + "/" + "Dictionary" + "/" +
                        plant.getPLANT_KIND() + "/" +
                        plant.getIMAGE_FILE_NAME(true));

        final File localFile = new File(getFilesDir().getPath() + "/" +
                getString(R.string.app_images_dir_name), plant.getIMAGE_FILE_NAME(false));
        try {
            // Creates the image folder on first use. createNewFile returns false rather than
            // throwing when the file already exists, so a repeat load goes ahead with the existing
            // file as its target.
            localFile.getParentFile().mkdirs();
            localFile.createNewFile();
            Log.d(TAG, "downloadFileFromFireBase: localFile=" + localFile.getPath());

            // The task runs in the background and writes into localFile; the listeners below run
            // on the main thread when it finishes.
            FileDownloadTask downloadTask = gsReference.getFile(localFile);

            {
                downloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Forwards the same plant so the completion check can read its kind.
                        onDownloadSuccess(plant, taskSnapshot);
                    }
                });

                downloadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The loading cannot complete without this image, so it ends as a failed
                        // query does.
                        dailogLoadingAlert.dismiss();
                        Snackbar.make(findViewById(R.id.rl), getString(R.string.Something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        } catch (IOException e) {
            // If the file cannot be created, no listener is attached and this plant is never
            // counted in downloadedCount, so the loading ends as a failed download does.
            e.printStackTrace();
            Log.d(TAG, "downloadFileFromFireBase:  failed to create localFile=" +
                    localFile.getPath());
            dailogLoadingAlert.dismiss();
            Snackbar.make(findViewById(R.id.rl), getString(R.string.Something_went_wrong), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * One-time data migration for notifications. It runs only when the stored LAST_APP_VER equals
     * one of the two listed values and FIXED_7D_VAL_IN_NOTIF_DB_EN is still true, with a missing
     * flag counting as true. For each plant, every notification whose day reads "7" is rewritten
     * to "6"; 7 lies outside the 0 to 6 range that quickRecharge writes from DAY_OF_WEEK − 1. The
     * flag is then stored as false, so later launches skip the work.
     */
    private void fixSevenDayNotifications() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Integer lastVer = prefs.getInt("LAST_APP_VER", 0);
        Log.d(TAG, "LAST_APP_VER " + lastVer);
        // Within this class LAST_APP_VER is written only by hasVersionChanged, which runs during a
        // dictionary load, so at this point in onCreate it holds the version stored by the last
        // such load.
        if (lastVer == 2015111416 || lastVer == 2015100807) {

            final SharedPreferences.Editor editor = prefs.edit();
            Boolean FIXED_7D_VAL_IN_NOTIF_DB_EN = prefs.getBoolean("FIXED_7D_VAL_IN_NOTIF_DB_EN", true);

            if (FIXED_7D_VAL_IN_NOTIF_DB_EN) {
                Environment.getExternalStorageDirectory().toString();
                if (plantDb == null)
                    plantDb = new PlantDatabaseHandler(MainActivity.this);

                List<PlantC> plants = plantDb.getAllPlants();

                // Reuses an open helper if there is one; the helper is closed and cleared after
                // the loop.
                if (notificationDb == null)
                    notificationDb =
                            NotificationDatabaseHelper.getInstance(getApplicationContext());

                List<NotificationC> notifications = null;

                for (int i = 0; i < plants.size(); i++) {
                    notifications = notificationDb.getAllNotificationsByPlantId(plants.get(i).getId());

                    for (int j = 0; j < notifications.size(); j++) {
                        NotificationC notification = notifications.get(j);

                        // matches needs the whole string to equal "7", so a value such as "17" is
                        // left alone.
                        if (notification.getNotificationDay2().matches("7")) {
                            notification.setNotificationDay("6");
                            notificationDb.updateNotification(notification);
                        }
                    }
                }
                // Closing and clearing the field makes the next user, such as quickRecharge, fetch
                // a fresh instance.
                notificationDb.close();
                notificationDb = null;
                // Written only after every notification has been updated, so a crash mid-loop
                // leaves the flag set and the migration runs again on the next launch.
                editor.putBoolean("FIXED_7D_VAL_IN_NOTIF_DB_EN", false);
                editor.apply();
            }
        }
    }

    /**
     * Uses reflection to set ViewConfiguration's private static sHasPermanentMenuKey to false, so
     * the action bar shows its overflow button even on devices with a hardware menu key. Any
     * reflection error, such as the field being absent, is caught and only printed.
     */
    private void hidePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per saved image. The percentage uses long division before the conversion to
     * double: with 3 of 8 done, 3*100/8 = 37, shown as "37%". While totalCount is still 0 the text
     * is left unchanged, which also avoids dividing by zero.
     */
    private void onDownloadSuccess(final PlantDictionaryC plant, FileDownloadTask.TaskSnapshot taskSnapshot) {
        downloadedCount++;
        if (totalCount != 0) {
            TextView msgWhileLoadingTV = (TextView) dailogLoadingAlert.findViewById(R.id.msgWhileLoadingTV);
            Double percent = (double) (downloadedCount * 100 / totalCount);
            // More successes than counted entries would give a value over 100, so the text is
            // capped at "100%".
            if (percent <= 100) {
                msgWhileLoadingTV.setText(String.format("%.0f", percent) + "%");
            } else {
                msgWhileLoadingTV.setText("100" + "%");
            }
        }
        checkLoadingComplete(plant);
    }

    /**
     * Wires the drawer: the toggle listens to opening and closing, the sign-in or sign-out item is
     * shown according to the Firebase user present at this moment, and each drawer item is
     * dispatched below. That visibility is set only here, when onCreate runs.
     */
    private void setupNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {};

        drawerLayout.addDrawerListener(drawerToggle);

        navigationView = (NavigationView) findViewById(R.id.navigation);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            navigationView.getMenu().findItem(R.id.signInItem).setVisible(false);
            navigationView.getMenu().findItem(R.id.signOutItem).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.signInItem).setVisible(true);
            navigationView.getMenu().findItem(R.id.signOutItem).setVisible(false);
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Closes the drawer before acting, so a started activity or dialog is not covered
                // by it.
                drawerLayout.closeDrawers();
                menuItem.setChecked(true);

                Log.d("MainActivity", "onNavigationItemSelected: menuItem.getItemId())=" +
                        menuItem.getItemId());

                // Every branch returns true, including unknown ids, so the selection is always
                // consumed and shown as selected.
                switch (menuItem.getItemId()) {
                    case R.id.action_about:
                        ToolsManager.showAboutDialog(aboutDialog, activityRef);
                        return  true;
                    case R.id.action_add_plant:
                        Intent addPlantActivity = new Intent(MainActivity.this, AddPlantActivity.class);
                        startActivity(addPlantActivity);
                        return true;

                   case R.id.showCurrImagesCopyrightsItem:
                       List<String> list = collectImageCopyrights();

                       list.add("Carrot:<br/> <a href=https://photos.example/p/carrot> Our Carrot Crop</a> by <a href=https://photos.example/people/sam-carter/> Sam Carter </a>,<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> CC BY 2.0</a> / Circle Cropped from original<br/>");
                       list.add("Rosemary:<br/> <a href=https://photos.example/p/rosemary> rosemary</a> by <a href=https://photos.example/people/lee-morgan/> Lee Morgan </a>,<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> CC BY 2.0</a> / Circle Cropped from original<br/>");
                       list.add("Larkspur:<br/> <a href=https://photos.example/p/larkspur>Blue Delphinium Larkspur</a> by <a href=https://photos.example/people/wanderer42/>wanderer42</a>,<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> CC BY 2.0</a> / Circle Cropped from original<br/>");
                       list.add("Strawberries:<br/> <a href=https://photos.example/p/strawberries> Strawberries</a> by <a href=https://photos.example/people/robin-hale/> Robin Hale </a>,<br/>used under <a href=https://creativecommons.org/licenses/by-sa/2.0/> CC BY SA 2.0</a> / Circle Cropped from original<br/>");
                       list.add("phalaenopsis:<br/> <a href=https://flic.kr/p/pLU5P9>Orchid. Phalaenopsis hybrid.</a> by <a href=https://www.flickr.com/photos/swallowtailgardenseeds/>Swallowtail Garden Seeds</a>,<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> CC BY 2.0</a> / Circle Cropped from original<br/>");

                       showCopyrights(list);
                      return true;

                    // Vegetables pass no unlock flag, so openPlantDictionary treats them as
                    // unlocked.
                    case R.id.go2VegCatalogItem:
                        openPlantDictionary(null, PlantCategory.VEG, false, false, false, false, null);
                        return true;

                    case R.id.go2HerbsCatalogItem:
                        // Unpaid builds use the sharedAPP rule (a share flag, a purchase or the
                        // all-features flag). Paid builds pass no flag, so herbs open directly and
                        // the unlockType passed is not read.
                        if (! AppFlags.isPaid) {
                            openPlantDictionary(null, PlantCategory.HERB, true, true, false, false, UnlockType.UNLOCK_HERB_INFO);
                        } else {
                            openPlantDictionary(null, PlantCategory.HERB, false, false, false, false, UnlockType.UNLOCK_FLOWER_INFO);
                        }
                        return true;
                    case R.id.go2FlowersCatalogItem:
                        // Unpaid flowers go through the g_sign_in rule, and g_has_money lets a
                        // user outside the US buy the section instead. Paid builds pass g_sign_in
                        // only, so the purchase fallback is not offered there.
                        if (! AppFlags.isPaid) {
                            openPlantDictionary(null, PlantCategory.FLOWER, false, false, true, true, UnlockType.UNLOCK_FLOWER_INFO);
                        } else {
                            openPlantDictionary(null, PlantCategory.FLOWER, false, false, true, false, UnlockType.UNLOCK_FLOWER_INFO);
                        }
                        return true;
                    case R.id.go2OrchidsCatalogItem:
                        // Unpaid orchids open only after a purchase of UNLOCK_ORCHID_INFO; paid
                        // builds open directly.
                        if (! AppFlags.isPaid) {
                            openPlantDictionary(null, PlantCategory.ORCHID, false, false, false, true, UnlockType.UNLOCK_ORCHID_INFO);
                        } else {
                            openPlantDictionary(null, PlantCategory.ORCHID, false, false, false, false, UnlockType.UNLOCK_ORCHID_INFO);
                        }
                        return true;
                    case R.id.settingsItem:
                        Intent settingsActivity = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(settingsActivity);
                        return true;
                    case R.id.removeAdsItem:
                        showRemoveAdsDialog();
                        return true;
                    case R.id.signInItem:
                        launchFirebaseSignIn();
                        return true;
                    case R.id.signOutItem:
                        signOutOfAuth();
                        return true;
                    case R.id.shareItem:
                        ToolsManager.shareApp(activityRef);
                        return true;
                    case R.id.sendFeedItem:
                        ToolsManager.sendFeedback(activityRef);
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Requires onCreateOptionsMenu to have run, because the search view is looked up through
     * optionsMenu. Matching is a case-insensitive substring test on each saved plant's name, so
     * the query "tom" matches "Cherry Tomato". An empty query matches every plant, so clearing the
     * text lists all plants.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void searchPlants(String query) {
        // Collects the plants whose names contain the query and shows them as suggestions

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if (plantDb == null) {
                plantDb = PlantDatabaseHandler.getInstance(getApplicationContext());
            }

            searchResults = new ArrayList<>();
            searchResults.clear();

            List<PlantC> plants = plantDb.getAllPlants();

            for (int i = 0; i < plants.size(); i++) {
                String name = plants.get(i).getName().toLowerCase();
                query = query.toLowerCase();

                if (name.contains(query)) {
                    searchResults.add(plants.get(i));
                }
            }

            if (searchResults == null) {
                return;
            }
            // SearchView suggestion adapters are CursorAdapters, which require an "_id" column, so
            // each row gets its list index as its id.
            String[] columns = new String[]{"_id", "text"};
            // One array is refilled for each row, and the text column holds the PlantC object
            // itself rather than a string.
            Object[] temp = new Object[]{0, "default"};

            MatrixCursor cursor = new MatrixCursor(columns);

            for (int i = 0; i < searchResults.size(); i++) {

                temp[0] = i;
                temp[1] = searchResults.get(i);

                cursor.addRow(temp);
            }

            SearchView search = (SearchView) optionsMenu.findItem(R.id.searchBtn).getActionView();
            // The adapter receives the cursor, the matching plants and the current filter map.
            search.setSuggestionsAdapter(new PlantAdapter(this, cursor,
                    searchResults, selectedFilters));
        }
    }

    /**
     * Called once from onCreate, before the pager and the other database-driven views are set up.
     */
    private void runMigrations() {
        fixSevenDayNotifications();
    }

    /**
     * Restarts every reminder that is waiting for the user. Among each plant's notifications,
     * entries that are null, have an empty next-alarm date, or whose item1 is not "0" are skipped.
     * Those whose waiting4UserRefill is "T" are switched to "F", restarted from now and
     * rescheduled. Afterwards the helper is closed and the current list fragment reloads its
     * cards.
     */
    void quickRecharge() {
        if (plantDb == null) {
            plantDb = PlantDatabaseHandler.getInstance(getApplicationContext());
        }

        List<PlantC> plants = plantDb.getAllPlants();
        List<NotificationC> notifications = null;

        if (notificationDb == null) {
            notificationDb =
                    NotificationDatabaseHelper.getInstance(getApplicationContext());
        }

        for (int i = 0; i < plants.size(); i++) {
            notifications = notificationDb.getAllNotificationsByPlantId(plants.get(i).getId());

            for (NotificationC candidate : notifications) {

                // matches("") holds only for an empty string, and the item1 test needs exactly
                // "0".
                if (candidate == null ||
                        candidate.getNextAlarmDate2().matches("") ||
                        !candidate.getItem1().matches(String.valueOf(0))) {

                    continue;
                }
                Log.d(TAG, "Candidate notification ==>" + candidate.getId() + " " + "getIsWaiting4UserRefill " + candidate.getWaiting4UserRefill());
                if (candidate.getWaiting4UserRefill().matches("T")) {
                    // The row written to the database carries "Before Updated"; "Updated" is set
                    // after the write, so it reaches only the object passed to setNotification.
                    candidate.setStatus("Before Updated");
                    Log.d(TAG, "Candidate notification ==>" + candidate.getId());

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    final String nowMillis = String.valueOf(calendar.getTimeInMillis());

                    candidate.setWaiting4UserRefill("F");
                    candidate.setStartAlarmDate(nowMillis);
                    // Minutes are zero-padded but hours are not: at 9:05 the hour string is
                    // "9:05", and at 14:30 it is "14:30".
                    String minutes = calendar.get(Calendar.MINUTE) < 10 ?
                            "0" + String.valueOf(calendar.get(Calendar.MINUTE)) :
                            String.valueOf(calendar.get(Calendar.MINUTE));
                    String currentHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + minutes;
                    candidate.setNotificationHour(currentHour);

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one stores
                    // 0 to 6; a Tuesday becomes "2".
                    Integer day = calendar.get(Calendar.DAY_OF_WEEK) - 1;//need to start from zero
                    candidate.setNotificationDay(day.toString());

                    Long systemAlarmTimeStamp = candidate.getMillisUntilAlarm();
                    NotificationServiceC.truncateToMinute(calendar.getTimeInMillis() + systemAlarmTimeStamp);

                    notificationDb.updateNotification(candidate);
                    candidate.setStatus("Updated");

                    // Scheduling follows the database update, so the stored row and the alarm
                    // agree on the new start time.
                    ToolsManager.setNotification(this, candidate, true);
                }
            }
        }

        // After the helper is closed, the cast below requires the pager's current page to hold a
        // MainPlantListFragment.
        notificationDb.close();
        ((MainPlantListFragment) ((MainPagerAdapter) viewPager.getAdapter())
                .getCurrentFragment())
                .initCards();
    }

    /**
     * Called once the last image of a load has been saved. It returns the loading permit, turns
     * the dialog's Continue button on in white, switches the texts to the finished message and
     * hides the progress bar. The kind is appended to the preference keys, as in
     * "DicQuery_Completed" + "HERB"; openPlantDictionary reads the same key built from the enum
     * name, so the two agree only when the entry's PLANT_KIND equals that name. commit writes
     * synchronously, so both flags are stored before this returns.
     */
    void onLoadingComplete(String plant_kind) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();

        loadingSemaphore.release();

        dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activityRef.getApplicationContext(), R.color.white));
        Log.i(TAG, "getCloudDB:  dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);");
        TextView titleTV = (TextView) dailogLoadingAlert.findViewById(R.id.loadingTitleTV);
        titleTV.setText(getString(R.string.Happy_Gardening));
        TextView msgWhileLoadingTV = (TextView) dailogLoadingAlert.findViewById(R.id.msgWhileLoadingTV);
        msgWhileLoadingTV.setText(R.string.Every_thing_is_ready_for_u);

        TextView loadingTitleTV = (TextView) dailogLoadingAlert.findViewById(R.id.loadingTitleTV);
        loadingTitleTV.setText(getString(R.string.Happy_Gardening));

        ProgressBar pb = (ProgressBar) dailogLoadingAlert.findViewById(R.id.progressBar2);
        pb.setVisibility(View.GONE);

        editor.putBoolean("DicQuery_Completed" + plant_kind, true);
        editor.putBoolean("RECEIVED_PUSH_NOTIF_UPDATE_DB" + plant_kind, false);
        editor.commit();
    }

    /**
     * Not cancelable, so only its two buttons close it. Both log a select_content analytics event
     * that names the button, with the content type "Remove Ads", and only OK starts the
     * subscription purchase through IapApplication.
     */
    void showRemoveAdsDialog() {
        final AlertDialog.Builder builderDailog = new AlertDialog.Builder(this);

        builderDailog.setTitle(getString(R.string.remove_ads));
        builderDailog.setMessage(getString(R.string.remove_ads_msg));

        builderDailog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle params = new Bundle();
                params.putString("item_name", "Ok");

                params.putString("content_type", "Remove Ads");
                analytics.logEvent("select_content", params);

                IapApplication.buySubscription(activityRef);
                dialog.dismiss();
            }
        });


        builderDailog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle params = new Bundle();
                params.putString("item_name", "Cancel");

                params.putString("content_type", "Remove Ads");
                analytics.logEvent("select_content", params);

                dialog.dismiss();
            }
        });

        AlertDialog removeAdsDialog = builderDailog.create();
        removeAdsDialog.setCancelable(false);
        removeAdsDialog.show();

        // Tracked so that a pause, stop or destroy dismisses it.
        trackDialog(removeAdsDialog);
    }

    public void showLikeDialog() {
    }

    /**
     * Called by the pager listener when the first page is selected.
     */
    void showFab() {
        fabVisible = Boolean.TRUE;
        ((FloatingActionButton) findViewById(R.id.plantListFab)).show();
    }

    /**
     * Opens one plant category's dictionary or asks the user to unlock it. The first true flag
     * among sharedAPP, g_plus_shared, g_sign_in and g_has_money picks the unlock rule; with none
     * set, the category counts as unlocked. If a load is under way, only a toast is shown.
     * Unlocked categories open PlantDictionaryListActivity directly once loaded and go through the
     * loading dialog otherwise, while locked ones lead to the invite, sign-in or purchase flow
     * that matches the flag.
     */
    public void openPlantDictionary(final View v, final PlantCategory kind, final Boolean sharedAPP, final Boolean g_plus_shared, final Boolean g_sign_in, final Boolean g_has_money, final UnlockType unlockType) {
        SharedPreferences appsPrefs = getSharedPreferences("MyApp_Settings",
                Activity.MODE_PRIVATE);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Per-category keys such as "DicQuery_CompletedVEG"; both default to false for a category
        // that has never been loaded.
        Boolean DicQuery_Completed = prefs.getBoolean("DicQuery_Completed" + kind.name(), false);
        Boolean RECEIVED_PUSH_NOTIF_UPDATE_DB = prefs.getBoolean("RECEIVED_PUSH_NOTIF_UPDATE_DB" + kind.name(), false);

        // The optional view only gets a pulse animation, and null skips it.
        if (v != null) {
            YoYo.with(Techniques.Pulse).playOn(v);
        }

        if (isDictionaryLoading())
            return;

        Boolean share = appsPrefs.getBoolean("userAlreadyFB_SharedTheApp", false);
        Boolean gplusShared = appsPrefs.getBoolean("userAlreadyGpluse_SharedTheApp", false);
        Boolean fbLike = appsPrefs.getBoolean("userAlreadyFB_LikedTheApp", false);
        Boolean gplusSignIn = appsPrefs.getBoolean("userAlreadyGpluse_SignIn", false);
        Boolean unlocked = true;
        // Example: unpaid herbs pass sharedAPP, so they open if either share flag is set, if
        // UNLOCK_HERB_INFO was bought, or if all features are unlocked.
        if (sharedAPP) {
            IapApplication application = (IapApplication) getApplicationContext();
            Boolean purchased = IapApplication.isProductPurchased(unlockType);
            unlocked = share || gplusShared || purchased || AppFlags.allFeaturesUnlocked;
        } else if (g_plus_shared) {
            IapApplication application = (IapApplication) getApplicationContext();
            Boolean purchased = IapApplication.isProductPurchased(unlockType);
            unlocked = fbLike || purchased;
        } else if (g_sign_in) {
            IapApplication application = (IapApplication) getApplicationContext();
            Boolean purchased = IapApplication.isProductPurchased(unlockType);
            unlocked = gplusSignIn || purchased;
        } else if (g_has_money) {
            IapApplication application = (IapApplication) getApplicationContext();
            unlocked = IapApplication.isProductPurchased(unlockType);
        }

        if (unlocked) {
            final PlantCategory plant_kind = kind;
            final String plant_kind_ = kind.name();

            Log.d(TAG, "DicQuery_Completed" + plant_kind.name() +
                    "=" + DicQuery_Completed.toString() +
                    " RECEIVED_PUSH_NOTIF_UPDATE_DB=" + RECEIVED_PUSH_NOTIF_UPDATE_DB.toString());

            // A loaded category opens directly only when no push update is pending and the
            // all-features flag is off; with that flag on, the loading dialog is always shown.
            if (DicQuery_Completed && ! RECEIVED_PUSH_NOTIF_UPDATE_DB && ! AppFlags.allFeaturesUnlocked) {

                // A missing preference counts as agreement, so only an explicit false blocks
                // opening.
                Boolean UserAgree2Eula = Boolean.valueOf(appsPrefs.getBoolean("UserAgree2Eula", true));
                if (UserAgree2Eula) {
                    logDictionarySelection(plant_kind_);

                    Intent cardsActivity =
                            new Intent(getApplicationContext(), PlantDictionaryListActivity.class);
                    cardsActivity.putExtra("PLANT_TYPE", plant_kind_);
                    startActivity(cardsActivity);
                } else {
                    Toast.makeText(activityRef, getString(R.string.refused2license_agreement_toast),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached for a category never loaded, a pending update, or the all-features flag.
                showLoadingDialog(true, plant_kind);
            }
        } else if (sharedAPP) {
            // Always asks for the herb unlock, whatever unlockType was passed.
            onUnlockRequested(UnlockType.UNLOCK_HERB_INFO);
        }


        else if (g_plus_shared) {
            showLikeDialog();
        } else if (g_sign_in) {
            // From Android N the configuration holds a list of locales, and the first one is used.
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
            String countryISOCode;
            if (locale != null) {
                countryISOCode = locale.getCountry();
            } else {
                countryISOCode = null;
            }
            Log.d(TAG, "openGoogleAppInvitation: " + countryISOCode);

            // Only an exact "US" country starts sign-in; elsewhere the purchase flow is offered
            // when g_has_money is also set.
            if (countryISOCode != null && countryISOCode.matches("US")) {
                launchFirebaseSignIn();
            } else if (g_has_money) {
                ToolsManager.purchaseSection(activityRef, unlockType);
            }
        } else if (g_has_money) {
            ToolsManager.purchaseSection(activityRef, unlockType);
        }
    }

    /**
     * Sets a minimum fetch interval of 3600 s, so launches within an hour reuse cached values,
     * then fetches and activates in the background with a listener that is removed when the
     * activity stops. checkSuspendedAccount in onStart reads whatever values are active at that
     * moment, which on a given launch may come from before this fetch finishes.
     */
    void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder();
        remoteConfigSettings.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings configSettings = remoteConfigSettings.build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                }
            }
        });

    }

    /**
     * Lets the user choose between the plants marked in selectedFilters and the full list, with
     * the checkbox starting from showExpiredAlerts. Continue shows the chosen cards, dismisses the
     * dialog and collapses the search view; Cancel only dismisses.
     */
    void showFilterDialog() {
        final AlertDialog.Builder builderDailog = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.dialog_search_filter, null);

        builderDailog.setView(view);

        CheckBox showExpiredAlertsCB = (CheckBox)view.findViewById(R.id.showExpiredAlertsCB);
        showExpiredAlertsCB.setChecked(this.showExpiredAlerts);

        builderDailog.setTitle(R.string.search_filter);
        builderDailog.setPositiveButton(R.string.CONTINUE, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                CheckBox showExpiredAlertsCB = (CheckBox)view.findViewById(R.id.showExpiredAlertsCB);

                // Example: filters {"3": true, "8": false} load only plant 3. If no value is true,
                // a snackbar says there is nothing to show, and both the cards and
                // showExpiredAlerts keep their previous state.
                if (showExpiredAlertsCB.isChecked()) {
                    searchResults = new ArrayList<>();

                    for (String key : selectedFilters.keySet()) {
                        if (selectedFilters.get(key)) {
                            // Uses the key as the plant id, so a non-numeric key throws
                            // NumberFormatException.
                            searchResults.add(plantDb.getPlant(Integer.parseInt(key)));
                            showExpiredAlerts = true;
                        }
                    }

                    if (searchResults.size() > 0) {
                        ((MainPlantListFragment) ((MainPagerAdapter) viewPager.getAdapter())
                                .getCurrentFragment()).showCards(searchResults);
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.rl),
                                        getString(R.string.no_more_work4today), Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(0xFFFF00FF);
                        ViewGroup group = (ViewGroup) snackbar.getView();
                        snackbar.show();
                    }
                }
                else {
                    // Opened with a new handler if a lifecycle method has closed it.
                    if (plantDb == null)
                        plantDb = new PlantDatabaseHandler(activityRef);

                    List<PlantC> plantsList = plantDb.getAllPlants();
                    ((MainPlantListFragment) ((MainPagerAdapter) viewPager.getAdapter())
                            .getCurrentFragment()).showCards(plantsList);
                    showExpiredAlerts = false;
                }

                filterDialog.dismiss();
                // Collapses the toolbar search view once the list has been replaced.
                SearchView search = (SearchView) MainActivity.this.
                        optionsMenu.findItem(R.id.searchBtn).getActionView();
                search.onActionViewCollapsed();
            }
        });

        builderDailog.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                filterDialog.dismiss();
            }
        });

        // Assigned before show, so the button handlers above, which dismiss through filterDialog,
        // find it set.
        filterDialog = builderDailog.create();

        filterDialog.show();

        trackDialog(filterDialog);
    }

    /**
     * Each entry gets a "<br/>" in front, so ["A", "B"] becomes "<br/>A<br/>B". Html.fromHtml
     * turns the anchors into links, and LinkMovementMethod makes them tappable.
     */
    void showCopyrights(List<String> images_urls) {
        final AlertDialog.Builder builderDailog = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.dialog_show_images_copyrights, null);
        builderDailog.setView(view);

        TextView tv_copyrights = (TextView)view.findViewById(R.id.imagesCopyrightsTv);

        String copyrights = "";

        for (String image_url : images_urls) {
            copyrights += "<br/>" + image_url;
        }

        tv_copyrights.setText(Html.fromHtml(copyrights));
        tv_copyrights.setMovementMethod(LinkMovementMethod.getInstance());

        builderDailog.setTitle("Pictures Copyrights");
        builderDailog.setPositiveButton(getString(R.string.amazing_thanks4sharing_these_pics), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog copyrightsDialog = builderDailog.create();

        copyrightsDialog.show();

        trackDialog(copyrightsDialog);
    }

    /**
     * Logs a select_content analytics event with the category name as item_name and "Dictionary"
     * as content_type.
     */
    public void logDictionarySelection(String category) {
        Bundle params = new Bundle();
        params.putString("item_name", category);

        params.putString("content_type", "Dictionary");
        analytics.logEvent("select_content", params);
    }

    /**
     * Fires only on exact equality with a non-zero total: with 12 entries counted, the twelfth
     * saved image completes the load. With no entries, or before the value listener has reported
     * the count, nothing happens.
     */
    void checkLoadingComplete(PlantDictionaryC plant) {
        if (totalCount == downloadedCount &&
                totalCount != 0) {
            onLoadingComplete(plant.getPLANT_KIND());
        }
    }

    /**
     * Compares the signed-in user's uid with each space-separated entry of the remote value
     * UID2CONTACT_SUPPORT and shows the suspended dialog for each match; for example "abc xyz" is
     * split into "abc" and "xyz". Without remote config or a signed-in user it does nothing.
     */
    void checkSuspendedAccount() {
        if (remoteConfig != null) {
            String userMsg = remoteConfig.getString("UID2CONTACT_SUPPORT");

            Log.d(TAG, "userMsg: " + userMsg);
            if (userMsg != null) {
                String uid_list[] = userMsg.split(" ");

                if (uid_list.length != 0) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    if (auth != null) {
                        FirebaseUser user = auth.getCurrentUser();
                        if (user != null) {
                            for (int i = 0; i < uid_list.length; i++) {
                                Log.d(TAG, "userMsg: uid_list[i]= " + uid_list[i]);

                                // matches treats the entry as a regular expression that must cover
                                // the whole uid.
                                if (uid_list[i].matches(user.getUid())) {
                                    showSuspendedDialog();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-evaluates ad visibility once billing reports it is ready, as onResume also does.
     */
    @Override
    public void onBillingReady() {
        ToolsManager.updateAdsVisibility(this);
    }

    /**
     * Dialogs added here are dismissed in onPause, onStop and onDestroy; dialogs that are not
     * added, such as the suspended-account dialog, are left alone.
     */
    public void trackDialog(AlertDialog dialog) {
        openDialogs.add(dialog);
    }

    /**
     * Shows the invite dialog built by ToolsManager, passing the Facebook callbackManager so its
     * results come back through onActivityResult, and tracks the dialog for dismissal.
     */
    @Override
    public void onUnlockRequested(UnlockType unlockType) {
        trackDialog(ToolsManager.showAppInviteDialog(this, 54, callbackManager, unlockType));
    }

    /**
     * Shows the congratulation dialog with the animated circle. The permit is taken without
     * blocking and released only by the OK button, so a second call while the dialog holds it
     * shows nothing.
     */
    void showFirstAlarmDialog() {

        if (firstAlarmSemaphore.tryAcquire()) {

            final AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
            View circleView = getLayoutInflater().inflate(R.layout.dialog_first_user_alarm, null);
            builderDialog.setView(circleView);

            TextView circleBarHelpTV = ((TextView) circleView.findViewById(R.id.CircleBarHelpTV));
            circleBarHelpTV.setText(getString(R.string.press_reminder2recharge_alarm));

            circleProgress = (CircleProgress) circleView.
                    findViewById(R.id.dailog_circle_progress1);

            builderDialog.setTitle(getString(R.string.well_done));
            builderDialog.setPositiveButton(getString(R.string.ok_got_it), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    firstAlarmSemaphore.release();
                    dialog.dismiss();
                }
            });

            AlertDialog firstAlarmDialog = builderDialog.create();
            firstAlarmDialog.show();
            // Starts the animation only once the dialog is on screen and circleProgress has been
            // assigned above.
            progressHandler.post(progressRunnable);

            trackDialog(firstAlarmDialog);
        }
    }

    /**
     * Starts a dictionary download for one category when the app version changed, the category was
     * never completed, or a push update is pending; otherwise it returns without touching the
     * counters or listeners. hasVersionChanged comes first in the condition, so it always runs and
     * records a new version as soon as it sees one. The value listener sets the expected count,
     * and the child listener starts one image download per entry.
     */
    void loadDictionary(final String plant_kind) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();
        Boolean DicQuery_Completed = prefs.getBoolean("DicQuery_Completed" + plant_kind, false);

        if (hasVersionChanged() ||
                !DicQuery_Completed ||
                receivedPushUpdate) {

            // Both counters are reset before the listeners attach, so a previous load's numbers
            // cannot complete this one.
            storage = FirebaseStorage.getInstance();
            storageRef = storage.getReferenceFromUrl(storageUrl);
            downloadedCount = 0;
            totalCount = 0;

            // The listeners of a kind loaded before are released, so only this kind counts.
            if (dictionaryRef_ != null) {
                dictionaryRef_.removeEventListener(valueEventListener_);
                dictionaryRef_.removeEventListener(childEventListener_);
            }
            dictionaryRef_ = FirebaseDatabase.getInstance().
                    getReference().
                    child("Dictionary").
                    child(plant_kind);
            Log.d(TAG, "onChildAdded: " + dictionaryRef_.toString());

            valueEventListener_ = new ValueEventListener() {

                // A failed or refused query returns the permit, closes the dialog and marks the
                // category as not completed, so the next open starts a fresh load.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    loadingSemaphore.release();
                    dailogLoadingAlert.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(activityRef.findViewById(R.id.rl),
                                    getString(R.string.Something_went_wrong), Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(0xFFFF00FF);   // Text color
                    snackbar.show();
                    editor.putBoolean("DicQuery_Completed" + plant_kind, false);
                    editor.commit();
                }

                // Sets the expected count to the number of entries under the category. The
                // listener stays attached, so later changes to the node update the count again.
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "We're done loading the initial " + dataSnapshot.getChildrenCount() + " items");
                    totalCount = dataSnapshot.getChildrenCount();
                }
            };
            dictionaryRef_.addValueEventListener(valueEventListener_);

            childEventListener_ = new ChildEventListener() {
                // Called for each existing entry when the listener attaches and for each entry
                // added later; each one is read as a PlantDictionaryC and its image downloaded.
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    Log.d(TAG, "123 onChildAdded: " + dataSnapshot.toString());
                    PlantDictionaryC plant = dataSnapshot.getValue(PlantDictionaryC.class);

                    downloadImage(plant);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            dictionaryRef_.addChildEventListener(childEventListener_);
        }
    }

    /**
     * Shows the loading dialog for one category and starts its load. The permit is taken without
     * blocking, and the push-update flag is read into receivedPushUpdate before loading begins so
     * that loadDictionary can see it. When show is false, nothing is shown or loaded. Continue
     * starts out disabled and grey, and onLoadingComplete enables it.
     */
    public void showLoadingDialog(Boolean show, final PlantCategory plant_kind){
        String name = plant_kind.name();
        Log.i(TAG, "getCloudDB plant_kind: " + name);
        loadingSemaphore.tryAcquire();

        showLoading = show;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        receivedPushUpdate = prefs.getBoolean("RECEIVED_PUSH_NOTIF_UPDATE_DB" + plant_kind.name(), false);

        if (showLoading) {
            final AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_loading_db, null);
            builderDialog.setView(view);

            // Background color per category; any other kind keeps the layout's own background.
            switch (plant_kind) {
                case VEG:
                    view.setBackgroundColor(Color.parseColor("#006439"));
                    break;
                case HERB:
                    view.setBackgroundColor(Color.parseColor("#8BC34A"));
                    break;
                case FLOWER:
                    view.setBackgroundColor(Color.parseColor("#f44336"));
                    break;
                case FRUIT:
                    view.setBackgroundColor(Color.parseColor("#FF5722"));
                    break;
                case ORCHID:
                    view.setBackgroundColor(Color.parseColor("#673AB7"));
                    break;
            }

            if (receivedPushUpdate) {
                TextView loadingTitleTV = (TextView) view.findViewById(R.id.loadingTitleTV);
                loadingTitleTV.setText(R.string.Updating);
            }

            TextView plantsTypeTV = (TextView) view.findViewById(R.id.plantsTypeTV);
            // Underscores in the enum name become spaces, so a kind named A_B is shown as "A B".
            plantsTypeTV.setText(plant_kind.name().replace("_", " "));

            // Opens the list only if the license preference is not false, and closes the dialog
            // either way.
            builderDialog.setPositiveButton(R.string.CONTINUE, new DialogInterface.OnClickListener() {
                public
                void onClick(DialogInterface dialog, int which) {
                    SharedPreferences appsPrefs = getSharedPreferences("MyApp_Settings",
                            Activity.MODE_PRIVATE);
                    Boolean UserAgree2Eula = Boolean.valueOf(appsPrefs.getBoolean("UserAgree2Eula", true));
                    if (UserAgree2Eula) {
                        Intent cardsActivity =
                                new Intent(getApplicationContext(), PlantDictionaryListActivity.class);
                        cardsActivity.putExtra("PLANT_TYPE", plant_kind.name());
                        startActivity(cardsActivity);
                    } else {
                        Toast.makeText(getApplicationContext(), activityRef.getString(R.string.refused2license_agreement_toast),
                                Toast.LENGTH_LONG).show();
                    }

                    dailogLoadingAlert.dismiss();
                }
            });
            // Cancel only closes the dialog; the listeners and downloads keep running and still
            // update its views.
            builderDialog.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dailogLoadingAlert.dismiss();
                }
            });
            dailogLoadingAlert = builderDialog.create();

            // Sets the window background from the category color; on Lollipop and below it is
            // replaced by a transparent one after the buttons are colored.
            dailogLoadingAlert.getWindow().setBackgroundDrawableResource(
                    ToolsManager.getCategoryColor(plant_kind));

            dailogLoadingAlert.show();

            // AlertDialog buttons can only be fetched after show, which is why these calls come
            // after it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                switch (plant_kind) {
                    case VEG:
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#006439"));
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor("#006439"));
                        break;
                    case HERB:
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#8BC34A"));
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor("#8BC34A"));
                        break;
                    case FLOWER:
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#f44336"));
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor("#f44336"));
                        break;
                    case FRUIT:
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#FF5722"));
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor("#FF5722"));
                        break;
                    case ORCHID:
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#673AB7"));
                        dailogLoadingAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor("#673AB7"));
                        break;
                }
                dailogLoadingAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dailogLoadingAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FFFFFF"));
            dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFFFFF"));

            // Stays disabled until onLoadingComplete runs.
            dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activityRef.getApplicationContext(), R.color.gray_light));
            Log.i(TAG, "getCloudDB:  dailogLoadingAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);");

            trackDialog(dailogLoadingAlert);
            // Starts the load last, once the dialog that the callbacks write to exists.
            loadCountryThenDictionary(plant_kind.name());
        }
    }

    List<String> collectImageCopyrights() {
        if (plantDb == null)
            plantDb = PlantDatabaseHandler.getInstance(getApplicationContext());

        List<PlantC> plants = plantDb.getAllPlants();
        List<String> images_urls = new ArrayList<>();

        for (PlantC plant : plants) {
            String urls[] = plant.getImagePath().split("copyrights");
            if (urls.length > 1) {
                images_urls.add(urls[1]);
            }
        }

        return images_urls;
    }

    /**
     * Returns the handler just added; work posted through it is cancelled in onDestroy.
     */
    public WeakHandler createTicker(){
        tickers.add(new WeakHandler());
        return tickers.get(tickers.size()-1);
    }

    /**
     * Fills in the country only when PlantDictionaryC.countryISOCode is empty: the SIM country
     * from TelephonyManager is then stored both there and in GrowPeriodC.label. Otherwise the
     * cached value is copied to the label. The code field must not be null, because matches is
     * called on it. The dictionary load starts afterwards in either case.
     */
    void loadCountryThenDictionary(String plant_kind) {
        if (PlantDictionaryC.countryISOCode.matches("")) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                String countryISOCode = tm.getSimCountryIso();
                Log.d(TAG, "countryISOCode=" + countryISOCode);
                PlantDictionaryC.countryISOCode = countryISOCode;
                GrowPeriodC.label = countryISOCode;
            }
        } else {
            GrowPeriodC.label = PlantDictionaryC.countryISOCode;
        }

        loadDictionary(plant_kind);
  }

    /**
     * Called by the pager listener for every page other than the first.
     */
    void hideFab() {
        fabVisible = Boolean.FALSE;

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.plantListFab);
        fab.hide();
    }

    /**
     * Forwards every result to the Facebook callbackManager after the superclass has handled it. A
     * successful result for request code 9004 saves the sign-in preference and retries the herb
     * dictionary with the same flags as the unpaid drawer entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult HOOK  " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "MainActivity.onActivityResultHook    ");
        if (requestCode == 9004) {
            if (resultCode == RESULT_OK) {
                saveSignInPreference();
                openPlantDictionary(null, PlantCategory.HERB, true, true, false,
                        false, UnlockType.UNLOCK_HERB_INFO);
            }
        }
    }

    /**
     * Back first closes an open drawer, and only leaves the activity when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters: the layout is set before the toolbar and drawer look up their views, the
     * migration runs before the pager is built, and activityRef is assigned before the intent
     * extras call openPlantDictionary, whose isDictionaryLoading uses it. Each HERB_UNLOCK,
     * VEG_UNLOCK or FLOWER_UNLOCK extra opens its category with the same flags as the unpaid
     * drawer entry.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainActivity", "onCreate: START");
        setContentView(R.layout.activity_main);

        AppEventsLogger.activateApp(getApplication());

        initRemoteConfig();

        setupToolbar();
        setupNavigationDrawer();
        runMigrations();

        selectedFilters = new Hashtable<String, Boolean>();

        // Only unpaid builds set up the rating prompt, which monitors launches and may show its
        // dialog at this point.
        if (! AppFlags.isPaid) {
            // Rate-the-app prompt configuration
            AppRate appRate = AppRate.with(getApplicationContext());
            appRate.setStoreType(StoreType.GOOGLEPLAY);
            // Install days 0, 15 launches and a remind interval of 2, with a "later" button.
            appRate.setInstallDays((byte) 0);
            appRate.setLaunchTimes((byte) 15);
            appRate.setRemindInterval((byte) 2);
            appRate.setShowLaterButton(true);
            appRate.setDebug(false);
            appRate.setOnClickButtonListener(new OnClickButtonListener() {
                @Override
                public void onClickButton(byte which) {
                    Log.d(MainActivity.class.getName(), Integer.toString(which));
                }
            });
            appRate.monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        }

        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hidePermanentMenuKey();

        alarmScheduler = new AlarmScheduler(this);

        if (plantDb == null)
            plantDb = PlantDatabaseHandler.getInstance(getApplicationContext());

        activityRef = this;
        callbackManager = CallbackManager.Factory.create();

        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(activityRef);
        SharedPreferences.Editor editor = prefs.edit();
        // Reset on every creation.
        editor.putBoolean("LoadDataEntries_active", false);
        editor.apply();

        if (getIntent().getBooleanExtra("HERB_UNLOCK", false)) {
            openPlantDictionary(null, PlantCategory.HERB, true, true,
                    false, false, UnlockType.UNLOCK_HERB_INFO);
        }
        if (getIntent().getBooleanExtra("VEG_UNLOCK", false)) {
            openPlantDictionary(null, PlantCategory.VEG, false, false,
                    false, false, null);
        }
        if (getIntent().getBooleanExtra("FLOWER_UNLOCK", false)) {
            openPlantDictionary(null, PlantCategory.FLOWER, false, false,
                    true, true, UnlockType.UNLOCK_FLOWER_INFO);
        }

        // After a recreation the fragment manager brings back the old fragments; removing them
        // lets the new pager adapter create its own.
        if (savedInstanceState != null) {
            // Drop the restored fragments
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }
            }
        }

        // connecting the tabs pager adapter
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), activityRef);
        // Getting the plants view pager
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the first page shows the floating button.
                if (position != 0) hideFab(); else showFab();
            }
        });

        Log.d("MainActivity", "onCreate: 3 DONE");

        Boolean LOADING_DIC_DB = prefs.getBoolean("LOADING_DIC_DB", true);
        Log.d("MainActivity", "LOADING_DIC_DB=" + LOADING_DIC_DB);
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        Boolean user_first_alarm = appPrefs.getBoolean("user_first_alarm", false);
        // Example: with user_first_alarm true, the first call takes the permit and shows the
        // dialog, the flag is stored as false, and the second call finds the permit already taken,
        // so only one dialog appears.
        if (user_first_alarm) {
            showFirstAlarmDialog();
        }
        if (user_first_alarm) {
            editor = appPrefs.edit();
            editor.putBoolean("user_first_alarm", false);
            editor.apply();

            showFirstAlarmDialog();
        }

        ToolsManager.incrementCounter(this, "userEnter2AppCounter");

        activityWeakRef = new WeakReference<Activity>(activityRef);

        Log.d("MainActivity", "onCreate: DONE");

        AppFlags.getInstance().setActivity(activityRef);

        // While this flag is true (the default) it is rewritten as the negation of hasRemoveAds;
        // once it turns false this block no longer runs, so it stays false.
        Boolean WatchVideo4MoreVegEn = Boolean.valueOf(appPrefs.getBoolean("WatchVideo4MoreVegEn", true));

        if (WatchVideo4MoreVegEn) {
            editor.putBoolean("WatchVideo4MoreVegEn", !IapApplication.hasRemoveAds());
            editor.apply();
        }
    }

    /**
     * Inflates the toolbar menu and keeps it in optionsMenu for searchPlants and the filter
     * dialog. It sets which items are visible by locale, package name and Play services
     * availability, and wires the list-mode toggle and the search view listeners. Returning true
     * displays the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        optionsMenu = menu;
        MenuItem searchItem = menu.findItem(R.id.searchBtn);

        if (plantDb == null)
            plantDb = PlantDatabaseHandler.getInstance(getApplicationContext());
        plantDb.getPlantsCount();

        ActionBar supportActionbar = getSupportActionBar();

        // The messenger support chat is shown for English only
        if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
            // Only language codes are compared, so every English region shows the chat item.
            menu.findItem(R.id.chatSupport).setVisible(true);
        }
        else
            menu.findItem(R.id.chatSupport).setVisible(false);

        supportActionbar.setDisplayShowCustomEnabled(false);

        menu.findItem(R.id.chatSupport).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                openMessenger();
                return false;
            }

        });

        // Toggles between the quick list view and the full size list
        menu.findItem(R.id.listViewMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // Flips the stored mode, with false or missing becoming true. A true mode
                        // sets the ic_full_size_list icon, and false sets ic_quick_list_view.
                        Boolean list_view_mode = !(prefs.getBoolean("MAIN_LIST_QUICK_VIEW_MODE", false));

                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("MAIN_LIST_QUICK_VIEW_MODE", list_view_mode);
                        editor.commit();

                        if (list_view_mode)
                            item.setIcon(R.mipmap.ic_full_size_list);
                        else
                            item.setIcon(R.mipmap.ic_quick_list_view);

                        // Moves to the first page before refreshing, because the cast below treats
                        // the current fragment as the plant list.
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(0);
                        }
                        ((MainPlantListFragment) ((MainPagerAdapter) viewPager.getAdapter())
                                        .getCurrentFragment()).initCards();

                      return false;
                    }
                });

        // The package matching this name hides the games items and the add button, and gives the
        // sort item a listener that returns false, so the normal onOptionsItemSelected dispatch
        // still runs.
        if(getPackageName().matches("com.ixvarex.garden.save_seeds_free")) {
            menu.findItem(R.id.achievementItem).setVisible(false);
            menu.findItem(R.id.leaderboardItem).setVisible(false);
            menu.findItem(R.id.action_add_plant).setVisible(false);
            menu.findItem(R.id.action_sort_plants).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    return false;
                }

            });
        } else {
            // Other packages hide the sort item, and also hide the games items when Google Play
            // services is not ready.
            menu.findItem(R.id.action_sort_plants).setVisible(false);

            // Hide the games if Google Play services are not available
            if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                Log.d(TAG, "onCreateOptionsMenu: " + "NOT isGooglePlayServicesAvailable");
                menu.findItem(R.id.leaderboardItem).setVisible(false);
                menu.findItem(R.id.achievementItem).setVisible(false);
            } else {
                Log.d(TAG, "onCreateOptionsMenu: " + "SUCCESS isGooglePlayServicesAvailable");
            }
        }

        SearchView search = (SearchView) searchItem.getActionView();

        if (search != null) {
            // Hides the add button while the search field is open; the close listener below shows
            // it again.
            search.setOnSearchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menu.findItem(R.id.action_add_plant).setVisible(false);
                }
            });

            // Closing the search restores the add button and the full plant list.
            search.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    menu.findItem(R.id.action_add_plant).setVisible(true);
                    menu.findItem(R.id.filterBtn);

                    if (plantDb == null)
                        plantDb = new PlantDatabaseHandler(activityRef);

                    List<PlantC> plantsList = plantDb.getAllPlants();
                    Fragment fragment = ((MainPagerAdapter) viewPager.getAdapter())
                            .getCurrentFragment();

                    if (fragment != null)
                        ((MainPlantListFragment) fragment).showCards(plantsList);
                    return false;
                }
            });

            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submit only refreshes the suggestions; the card list is updated on each text
                    // change below.
                    searchPlants(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    searchPlants(s);
                    // searchResults is created by searchPlants.
                    if (searchResults.size() != 0) {

                        Fragment fragment = ((MainPagerAdapter) viewPager.getAdapter()).getCurrentFragment();
                        if (fragment != null)
                            ((MainPlantListFragment) fragment).showCards(searchResults);
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.rl),
                                        getString(R.string.no_results_found), Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(ContextCompat.getColor(MainActivity.this.getApplicationContext(), R.color.my_primary));

                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(android.graphics.Color.WHITE);

                        snackbar.show();
                    }

                    return false;
                }
            });
        } else Log.e("MainActivity", "onCreateOptionsMenu: searchItem is null");

        return true;
    }

    /**
     * Cancels every ticker's pending work, clears the activity held by AppFlags and the rating
     * listener, detaches the Firebase listeners so no load callback reaches this activity,
     * dismisses all dialogs and closes plantDb.
     */
    @Override
    public void onDestroy() {

        for(WeakHandler ticker: tickers){
            ticker.removeCallbacksAndMessages(null);
        }
        AppFlags.getInstance().setActivity(null);
        AppRate.with(getApplicationContext()).setOnClickButtonListener(null);

        super.onDestroy();

        if (dictionaryRef_ != null) {
            dictionaryRef_.removeEventListener(valueEventListener_);
            dictionaryRef_.removeEventListener(childEventListener_);
        }

        supportInvalidateOptionsMenu();
        if (aboutDialog != null){
            aboutDialog.dismiss();
            aboutDialog = null;
        }

        if(extraDialog != null) {
            extraDialog.dismiss();
            extraDialog = null;
        }

        if(!openDialogs.isEmpty()) {
            for (AlertDialog dialog : openDialogs) {
                dialog.dismiss();
            }

            openDialogs.clear();
        }

       if (plantDb != null) {
            plantDb.close();
            plantDb = null;
        }
    }

    /**
     * Handles toolbar menu items and passes unknown ids to the superclass. Both sort cases reload
     * all plants from the database before sorting, and every case that touches the list casts the
     * current pager fragment to MainPlantListFragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_a_z_dropdown2: {
                if (plantDb == null)
                    plantDb = new PlantDatabaseHandler(activityRef);

                List<PlantC> plantsList = plantDb.getAllPlants();

                // Sorting the list by name
                Collections.sort(plantsList, new Comparator<PlantC>() {
                    // Compares lower-cased names, so "apple" sorts before "Banana".
                    public int compare(PlantC p1, PlantC p2) {
                        return p1.getName().toLowerCase().compareTo(p2.getName().toLowerCase());
                    }
                });

                ((MainPlantListFragment) ((MainPagerAdapter) viewPager.getAdapter())
                        .getCurrentFragment())
                        .showCards(plantsList);
                return true;
            }

            case R.id.action_expire_date_dropdown1: {
                if (plantDb == null)
                    plantDb = new PlantDatabaseHandler(activityRef);

                List<PlantC> plantsList = plantDb.getAllPlants();

                ((MainPlantListFragment) ((MainPagerAdapter) viewPager.getAdapter())
                        .getCurrentFragment())
                        .showCards(plantsList);
                // Sorting the list by expiry date
                Collections.sort(plantsList, new Comparator<PlantC>() {
                    // Sorts ascending by expiry time; comparing with > and < yields -1, 0 or 1
                    // without subtracting the long values.
                    public int compare(PlantC p1, PlantC p2) {
                        if (p1.getEXPIRY_DATE_long() > p2.getEXPIRY_DATE_long()) {
                            return 1;
                        } else if (p1.getEXPIRY_DATE_long() < p2.getEXPIRY_DATE_long()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                ((MainPlantListFragment) ((MainPagerAdapter) viewPager.getAdapter())
                        .getCurrentFragment())
                        .showCards(plantsList);
                return true;
            }
            case R.id.filterBtn:
                showFilterDialog();

                return true;

            case R.id.settingsItem:
                Intent settingsActivity = new Intent(MainActivity.this,
                        SettingsActivity.class);
                startActivity(settingsActivity);
                return true;
            case R.id.quickReChargeBtn:
                quickRecharge();

                return true;
            case R.id.action_add_plant: {
                Intent addPlantActivity = new Intent(MainActivity.this, AddPlantActivity.class);
                startActivity(addPlantActivity);
                return true;

            }
            case R.id.removeAdsItem: {
                showRemoveAdsDialog();
                return true;
            }
            case R.id.achievementItem: {
                // false opens achievements and true opens the leaderboard, the same flag that
                // showGamesUi passes on.
                showGamesUi(false);
                return true;
            }
            case R.id.leaderboardItem: {
                showGamesUi(true);
                return true;
            }
            case R.id.showCurrImagesCopyrightsItem: {

                // Same list as the drawer entry: the stored per-plant credits followed by five
                // fixed entries.
                List<String> images_urls = collectImageCopyrights();
                images_urls.add("Carrot:<br/>" +
                        " <a href=https://photos.example/p/carrot> Our Carrot Crop</a>" +
                        " by <a href=https://photos.example/people/sam-carter/> Sam Carter </a>," +
                        "<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> " +
                        "CC BY 2.0</a> / Circle Cropped from original<br/>");
                images_urls.add("Rosemary:<br/>" +
                        " <a href=https://photos.example/p/rosemary> rosemary</a>" +
                        " by <a href=https://photos.example/people/lee-morgan/> Lee Morgan </a>," +
                        "<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> " +
                        "CC BY 2.0</a> / Circle Cropped from original<br/>");
                images_urls.add("Larkspur:<br/>" +
                        " <a href=https://photos.example/p/larkspur>Blue Delphinium Larkspur</a>" +
                        " by <a href=https://photos.example/people/wanderer42/>wanderer42</a>," +
                        "<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> " +
                        "CC BY 2.0</a> / Circle Cropped from original<br/>");
                images_urls.add("Strawberries:<br/>" +
                        " <a href=https://photos.example/p/strawberries> Strawberries</a>" +
                        " by <a href=https://photos.example/people/robin-hale/> Robin Hale </a>," +
                        "<br/>used under <a href=https://creativecommons.org/licenses/by-sa/2.0/> " +
                        "CC BY SA 2.0</a> / Circle Cropped from original<br/>");
                images_urls.add("phalaenopsis:<br/>" +
                        " <a href=https://flic.kr/p/pLU5P9>Orchid. Phalaenopsis hybrid.</a>" +
                        " by <a href=https://www.flickr.com/photos/swallowtailgardenseeds/>Swallowtail Garden Seeds</a>," +
                        "<br/>used under <a href=https://creativecommons.org/licenses/by/2.0/> " +
                        "CC BY 2.0</a> / Circle Cropped from original<br/>");

                showCopyrights(images_urls);
                return true;
            }
            case R.id.sendFeedItem: {
                ToolsManager.sendFeedback(this);
                return true;
            }
            case R.id.shareItem: {
                ToolsManager.shareApp(this);

                return true;
            }
            case R.id.action_about: {
                ToolsManager.showAboutDialog(aboutDialog, this);

                return true;
            }
            case android.R.id.home: {
                // Handles the home button itself. The drawer header shows the water-the-plant
                // points with an animation when they are above 0 and is hidden otherwise, then the
                // drawer opens from the start edge.
                navigationView = (NavigationView) findViewById(R.id.navigation);
                View headerLayout = navigationView.getHeaderView(0);

                LinearLayout drawerMainActivityHeaderLL = (LinearLayout) headerLayout.findViewById(R.id.drawerMainActivityHeaderLL);
                TextView xpInDrawerTV = (TextView) headerLayout.findViewById(R.id.xpInDrawerTV);

                Integer points = AlarmScheduler.getPoints(getBaseContext(), getResources().getString(R.string.water_the_plant_leaderboard));
                Log.d(TAG, "onOptionsItemSelected: points=" + points);
                if (points > 0) {
                    xpInDrawerTV.setText(points + "XP");
                    YoYo.with(Techniques.RubberBand).playOn(xpInDrawerTV);
                    drawerMainActivityHeaderLL.setVisibility(View.VISIBLE);
                } else {
                    drawerMainActivityHeaderLL.setVisibility(View.GONE);
                }

                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any pause, including starting PlantDictionaryListActivity from the loading dialog, dismisses
     * all tracked dialogs and closes plantDb; the next use reopens it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (aboutDialog != null){
            aboutDialog.dismiss();
            aboutDialog = null;
        }

        if(extraDialog != null) {
            extraDialog.dismiss();
            extraDialog = null;
        }

        if(!openDialogs.isEmpty()) {
            for (AlertDialog dialog : openDialogs) {
                dialog.dismiss();
            }

            openDialogs.clear();
        }

        if (plantDb != null) {
            plantDb.close();
            plantDb = null;
        }
    }

    /**
     * Syncs the toggle after state is restored, so its icon matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Shows the filter button only while some filter is true: {"3": false, "7": true} shows it,
     * and an empty map hides it. The quick recharge button is hidden every time the menu is
     * prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu");

        menu.findItem(R.id.filterBtn).setVisible(false);

        if (selectedFilters != null) {
            Set<String> filterKeys = selectedFilters.keySet();

            for (String key : filterKeys) {
                if (selectedFilters.get(key)) {
                    menu.findItem(R.id.filterBtn).setVisible(true);
                    break;
                }
            }
        }
        menu.findItem(R.id.quickReChargeBtn).setVisible(false);

        return true;
    }

    /**
     * Rebuilds the storage reference from the gs URL that onSaveInstanceState stored, and does
     * nothing when none was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String ref = savedInstanceState.getString("firebase_reference");
        if (ref == null) {
            return;
        }
        storageRef = FirebaseStorage.getInstance().
                getReferenceFromUrl(ref);

        storageRef.getActiveDownloadTasks();
    }

    /**
     * Re-evaluates ad visibility every time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "MainActivity onResume");

        ToolsManager.updateAdsVisibility(this);
    }

    /**
     * Stores the reference as its URL string under "firebase_reference", the key that
     * onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the storage reference so it can be restored later
        if (storageRef != null) {
            outState.putString("firebase_reference", storageRef.toString());
        }
    }

    /**
     * Runs the suspended-account check on every start, using the remote config values active at
     * that time.
     */
    @Override
    public void onStart() {
        super.onStart();

        checkSuspendedAccount();
    }

    /**
     * Repeats the onPause cleanup; each step checks for null or an empty list first, so repeating
     * it does nothing further.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (aboutDialog != null){
            aboutDialog.dismiss();
            aboutDialog = null;
        }

        if(!openDialogs.isEmpty()) {
            for (AlertDialog dialog : openDialogs) {
                dialog.dismiss();
            }

            openDialogs.clear();
        }

        if(extraDialog != null) {
            extraDialog.dismiss();
            extraDialog = null;
        }

        if (plantDb != null) {
            plantDb.close();
            plantDb = null;
        }
    }


    /**
     * Returns false only when the package manager reports the name as not found.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Reads LOADING_DIC_DB, with a missing value counting as false, and shows a toast when it is
     * true so the caller can return early.
     */
    public Boolean isDictionaryLoading() {
        Boolean loading = false;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef);

        loading = prefs.getBoolean("LOADING_DIC_DB", false);

        if (loading == true) {
            Toast.makeText(activityRef, "Loading Dictionary, please try again...", Toast.LENGTH_LONG).show();
        }

        return loading;
    }

    /**
     * Compares the installed versionCode with LAST_APP_VER and stores the new value when they
     * differ. A fresh install with versionCode 57 and nothing stored (0) returns true and stores
     * 57, and the next call returns false. A failed package lookup returns false.
     */
    boolean hasVersionChanged() {
        Boolean changed = false;

        try {
            PackageInfo info = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            Integer current_ver = info.versionCode;

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Integer lastVer = prefs.getInt("LAST_APP_VER", 0);

            if (current_ver - lastVer != 0) {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("LAST_APP_VER", current_ver);
                editor.commit();
                changed = true;
            } else changed = false;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return changed;
    }

    /**
     * Opens the support link from messenger_link when either of the two listed messenger packages
     * is installed, and otherwise asks the user to install it with a toast.
     */
    void openMessenger() {

        String packageNameORCA = "com.facebook.orca";
        String packageNameMLite = "com.facebook.mlite";
        if (isPackageInstalled(packageNameORCA) || isPackageInstalled(packageNameMLite)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.messenger_link)));
            startActivity(intent);
        } else {
            Toast.makeText(this, "Please install facebook messenger and click again... \n" +
                    "We are waiting for you \u2764\ufe0f", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Not cancelable and not tracked, so it stays until its only button, which opens the support
     * chat, is pressed.
     */
    void showSuspendedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Your account is suspended");

        // set dialog message
        alertDialogBuilder.setMessage("Please, contact us to resolve this issue.");

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Support chat", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openMessenger();
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Passes the flag straight to launchSignInIntent: true for the leaderboard item, false for
     * achievements.
     */
    void showGamesUi(Boolean leaderboard) {
        launchSignInIntent(leaderboard);
    }
}
