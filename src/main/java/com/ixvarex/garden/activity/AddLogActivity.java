/*
 * Hosts the screen that creates, edits or deletes one plant log entry. A ViewPager of fragments
 * edits a single static LogC, which the fragments reach through getLog and mark as changed through
 * notifyDone. Images from the picker, the gallery or the camera are stored as the log's first
 * image path. Saving copies the edited fields into a fresh LogC and inserts or updates it in the
 * log database. It then updates reminders and daily statistics, returns achievement flags to the
 * caller as boolean extras and finishes. The edited log, plant name and change flag survive
 * recreation through the saved instance bundle.
 */
package com.ixvarex.garden.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixvarex.garden.R;
import com.ixvarex.garden.adapter.AddLogPagerAdapter;
import com.ixvarex.garden.fragment.CropFragment;
import com.ixvarex.garden.fragment.addlog.AddLogImageFragment;
import com.ixvarex.garden.fragment.addlog.AddLogMeasureFragment;
import com.ixvarex.garden.fragment.addlog.AddLogStatusFragment;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.tools.AppFlags;
import com.ixvarex.tools.ImagePathHelper;
import com.ixvarex.tools.ToolsManager;
import app.garden.core.AlarmScheduler;
import app.database.LogDatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddLogActivity extends CommonActivity implements AddLogStatusFragment.AddLogStatusListener, AddLogMeasureFragment.AddLogMeasureListener, AddLogImageFragment.AddLogImageListener
{

    /**
     * Static, so the instance being edited is shared with the pager fragments and outlives this
     * activity object; onCreate replaces it each time with the saved bundle's copy, a new LogC or
     * a database row.
     */
    public static LogC log;
    /**
     * True when opened with UPDATE_MODE or when recreated from a saved bundle; it shows the delete
     * menu item and starts the pager on tab 1.
     */
    public Boolean updateMode = false;
    /**
     * Set by notifyDone after a fragment or image change, and forced true when an existing row is
     * opened; while false, saveLog finishes without writing anything.
     */
    public Boolean hasChanges = false;
    AddLogPagerAdapter pagerAdapter;
    CropFragment cropFragment;
    File imageFile = null;
    AddLogActivity activityRef;
    ViewPager pager;
    private String logId;
    private String plantId;
    private String plantName;

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey field to false on
     * this context's configuration; if the field is missing or access fails, the exception is only
     * printed and creation goes on.
     */
    private void disablePermanentMenuKey()
    {
        try
        {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKey != null)
            {
                menuKey.setAccessible(true);
                menuKey.setBoolean(config, false);
            }
        }
        catch (Exception ex)
        {
            // Ignore
            ex.printStackTrace();
        }
    }

    // Toolbar is the new Menu+actionBar!!!
    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // get a support actionbar instance
        ActionBar _actionbar = getSupportActionBar();

        // Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected; this
        // assumes the layout's toolbar became the support action bar.
        _actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBillingReady()
    {
        ToolsManager.updateAdsVisibility(this);
    }

    /* Deletes the file at the given path, unless the path is empty or a number */
    public void deleteImageFile(String filePath)
    {
        // String.matches with an empty pattern is true only for the empty string, so null, empty
        // and values accepted by ToolsManager.isInteger are skipped; any other path is removed
        // recursively, which also covers a directory.
        if (filePath != null && !filePath.matches("") && !ToolsManager.isInteger(filePath))
        {
            File toDel = new File(filePath);
            Log.d("PlantDetailActivity", "Deleting :" + filePath);
            ToolsManager.deleteRecursively(toDel);
        }
    }

    public void saveLog()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activityRef);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The tab position is stored before the change check, so even a save with no edits makes
        // that tab the start page for the next new log.
        editor.putInt("LAST_TAB_ADD_LOG_POS", pager.getCurrentItem());
        editor.apply();
        Log.d("PlantDetailActivity", "logOkClicked Going to do OnBackPress ");
        if (hasChanges)
        {
            // Builds a fresh LogC rather than writing the shared log, copying the status fields
            // and then the measure fields; the plant id comes from this activity, not from the
            // log.
            LogC item2Save = new LogC();
            item2Save.setPlantId(plantId);
            log.logAll("mAddStatusLogFragment");
            item2Save.setId(log.getId());
            item2Save.setDate(log.getDate());
            item2Save.setAction(log.getAction());
            item2Save.setStage(log.getStage());
            item2Save.setUserNote(log.getUserNote());
            item2Save.setHealth(log.getHealth());
            item2Save.setItem2(log.getItem2());

            log.logAll("mAddMeasuresLogFragment");
            item2Save.setWidth(log.getWidth());
            item2Save.setHeight(log.getHeight());
            item2Save.setLeafs(log.getLeafs());
            item2Save.setFlowers(log.getFlowers());
            item2Save.setFruits(log.getFruits());

            // Image paths are copied only when non-null, so an unset slot keeps whatever default a
            // new LogC has.
            if (log.getImagePath1() != null)
            {

                item2Save.setImagePath1(log.getImagePath1());
            }
            if (log.getImagePath2() != null)
            {

                item2Save.setImagePath2(log.getImagePath2());
            }
            if (log.getImagePath3() != null)
            {

                item2Save.setImagePath3(log.getImagePath3());
            }
            if (log.getImagePath4() != null)
            {

                item2Save.setImagePath4(log.getImagePath4());
            }
            if (log.getImagePath5() != null)
            {

                item2Save.setImagePath5(log.getImagePath5());
            }
            ToolsManager.hideKeyboard(this);
            LogDatabaseHelper db = LogDatabaseHelper.getInstance(activityRef);
            // An empty id means the log was never stored: addLog returns the new row id, which is
            // written back onto the copy. Otherwise the existing row is updated in place.
            if (item2Save.getId().matches(""))
            {
                item2Save.logAll("ADD LOG TO DB");
                Long itemId = db.addLog(item2Save);
                item2Save.setId(itemId.toString());
            }
            else
            {
                item2Save.logAll("UPDATE LOG TO DB");
                db.updateLog(item2Save);
            }
            // Notifies AlarmScheduler of the save for this plant before the daily statistics are
            // counted.
            AlarmScheduler.onLogSaved(activityRef, plantId);
            SharedPreferences prefs = this.getSharedPreferences("player_statistics", Context.MODE_PRIVATE);
            // Per-plant time of the last counted save. It defaults to 0, so the first save for a
            // plant always counts; after a count at time T, the next one happens only once the
            // clock passes T + 86,400,000 ms.
            Long lastIncrement = prefs.getLong("IncrementReporterOrBotanist" + plantId, 0);
            if (System.currentTimeMillis() > lastIncrement + TimeUnit.DAYS.toMillis(1))
            {
                Log.d("PlantDetailActivity", "updateLogIncrement_reporter");
                // Update that a log inserted - increment the "reporter"
                // But only once a day!
                prefs.edit().putLong("IncrementReporterOrBotanist" + plantId, System.currentTimeMillis()).apply();
                AlarmScheduler.incrementReporter(activityRef);
            }

            // set all fields to the log so we can use it to know what fields were changed in this oplog session!
            item2Save.setWidth(log.getWidth());
            item2Save.setHeight(log.getHeight());
            item2Save.setLeafs(log.getLeafs());
            item2Save.setFlowers(log.getFlowers());
            item2Save.setFruits(log.getFruits());
            // The result extras are boolean flags keyed by achievement string resources; the
            // caller receives them together with RESULT_OK.
            Intent data = new Intent();

            // Any non-empty size or count field sets the scientist flag; for example, a height of
            // "12" with every other field empty is enough.
            if (!item2Save.getWidth().matches("") ||
                    !item2Save.getHeight().matches("") ||
                    !item2Save.getLeafs().matches("") ||
                    !item2Save.getFlowers().matches("") ||
                    !item2Save.getFruits().matches(""))
            {
                Log.d("PlantDetailActivity", "Add Sizes/counts log");
                data.putExtra(getString(R.string.the_scientist), true);
            }
            if (!item2Save.getUserNote().matches(""))
            {
                Log.d("PlantDetailActivity", "Add UserNote log");
                data.putExtra(getString(R.string.the_story_teller), true);
            }
            // A non-empty item2 value counts as a health entry: it sets two flags and also reports
            // to AlarmScheduler.
            if (!item2Save.getItem2().matches(""))
            {
                Log.d("PlantDetailActivity", "Add Health log");
                data.putExtra(getString(R.string.health_check), true);
                data.putExtra(getString(R.string.the_plant_doctor), true);
                AlarmScheduler.onHealthLogAdded(activityRef);
            }
            // Only the first image is checked. Its decoded bitmap goes to AlarmScheduler, and a
            // non-null key that comes back is added as one more extra; a file that fails to decode
            // adds only the paparazzi flag.
            if (item2Save.getImagePath1() != null && !item2Save.getImagePath1().matches(""))
            {
                Log.d("PlantDetailActivity", "Add image log " + item2Save.getImagePath1());
                data.putExtra(getString(R.string.paparazzi), true);
                Bitmap bitmap = BitmapFactory.decodeFile(log.getImagePath1());
                if (bitmap != null)
                {
                    String colorCode = AlarmScheduler.getImageAchievementKey(getApplicationContext(), bitmap);
                    if (colorCode != null)
                    {
                        data.putExtra(colorCode, true);
                    }
                }
            }
            clearState();
            setResult(Activity.RESULT_OK, data);
            finish();

        }
        else
        {
            // No result is set here, so the caller gets the default canceled result with no
            // extras.
            Log.d("PlantDetailActivity", "User didn't add any data");
            clearState();
            finish();

        }
    }

    /**
     * A null uri is ignored. A resolved path containing "http" is treated as a cloud image and
     * refused with a toast. Otherwise the file is copied into the app images directory under this
     * plant, resized, set as image 1, and the log is marked changed. A failed copy leaves the log
     * as it was.
     */
    void handleImageUri(Uri uri)
    {
        ImagePathHelper iph = new ImagePathHelper();
        if (uri != null)
        {
            Log.d("PlantDetailActivity", "onActivityResult: uri= " + uri.toString());
            // Get the Image from data

            if (iph.getRealPathFromUri(this, uri).contains("http"))
            {
                Toast toast = Toast.makeText(getApplicationContext(), "Under Construction - Currently we're unable to open images from cloud...", Toast.LENGTH_LONG);
                toast.show();
            }
            else
            {
                Log.i("PlantDetailActivity", "  CommonC.getRealPathFromUri(this, uri)=  " + iph.getRealPathFromUri(this, uri));
                // Shadows the field with the same id as a string, used to name the per-plant
                // folder the copy goes into.
                String plantId = String.valueOf(getPlantId());
                // Copy the file to our app directory
                imageFile = null;
                try
                {
                    imageFile = ToolsManager.copyFileToExternalStorage(iph.getRealPathFromUri(this, uri), getString(R.string.app_images_dir_name), "", plantId);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }
                ToolsManager.resizeBigImage(imageFile);
                Display display = getWindowManager().getDefaultDisplay();
                log.setImagePath1(imageFile.getPath());
                // Marks the log as changed so that saveLog writes the new path.
                notifyDone();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("PlantDetailActivity", " onActivityResult requestCode=" + requestCode);
        Log.i("PlantDetailActivity", " onActivityResult resultCode=" + resultCode);
        // Request codes are matched as literals; each handled path ends by setting image 1 and
        // calling notifyDone, so only the first image slot is filled by this method.
        switch (requestCode)
        {
            case 233:
                if (resultCode == RESULT_OK && data != null)
                {
                    // Only the first entry of SELECTED_PHOTOS is used; it is wrapped as a file URI
                    // so it takes the same copy path as a gallery pick.
                    ArrayList<String> files = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String imgPath1 = files.get(0);
                    File imageFile = new File(imgPath1);
                    Uri uri = Uri.fromFile(imageFile);
                    handleImageUri(uri);
                }
                break;

            case 4:
                Log.i("PlantDetailActivity", " PICK_IMAGE_FROM_GALLERY_RESULT!!!!!");
                if (resultCode == RESULT_OK && data != null)
                {
                    // handle a single image fetching
                    Uri uri = data.getData();
                    handleImageUri(uri);
                }
                break;
            case 7:
                Log.i("PlantDetailActivity", " BEFORE  REQUEST_TAKE_PHOTO!!!!!");
                if (resultCode == RESULT_OK)
                {
                    Log.i("PlantDetailActivity", " RESULT_OK  REQUEST_TAKE_PHOTO!!!!!");
                }
                // The camera result carries no usable data here: the path is read from
                // MyApp_Settings under filePathSavedByCamera, which has to hold the captured file
                // before this result arrives. That file is resized where it is rather than copied.
                if (resultCode == RESULT_OK)
                {
                    SharedPreferences prefs = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
                    String imgPath = prefs.getString("filePathSavedByCamera", "");
                    Log.i("PlantDetailActivity", "  CommonC.getRealPathFromUri(this, uri)=  " + imgPath);
                    imageFile = new File(imgPath);
                    ToolsManager.resizeBigImage(imageFile);
                    log.setImagePath1(imageFile.getPath());
                    notifyDone();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelBtn(View view)
    {
        // Discards edits: nothing is written and no result is set.
        Log.d("PlantDetailActivity", "onCancelBtn ==> finish");
        clearState();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("PlantDetailActivity", "onCreateView");
        setContentView(R.layout.activity_add_log);
        disablePermanentMenuKey();
        // Set full screen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityRef = this;
        setupToolbar();
        Intent intent = getIntent();
        // On recreation the log comes from the bundle and updateMode is forced true even for a log
        // that was new, so the delete item shows and tab 1 opens.
        if (savedInstanceState != null)
        {
            log = savedInstanceState.getParcelable("PLANT_LOG");
            logId = log.getId();
            plantId = log.getPlantId();
            plantName = savedInstanceState.getString("LOG_PLANT_NAME");
            hasChanges = savedInstanceState.getBoolean("LOG_HAS_CHANGES");
            this.updateMode = true;
        }
        else
        {

            this.plantId = intent.getStringExtra("PLANT_ID");
            plantName = intent.getStringExtra("PLANT_NAME");
            this.updateMode = intent.getBooleanExtra("UPDATE_MODE", false);
            if (!this.updateMode)
            {
                log = new LogC();
            }
            else
            {
                // Edit mode loads the row by its numeric id; if LOG_ID does not parse as an int,
                // parseInt throws.
                this.logId = intent.getStringExtra("LOG_ID");
                LogDatabaseHelper db = LogDatabaseHelper.getInstance(activityRef);
                Log.d("PlantDetailActivity", "LOG ID IS ==>  " + logId);
                log = db.getLog(Integer.parseInt(logId));
                // Editing starts as changed, so saving always rewrites the row even when nothing
                // was touched.
                hasChanges = true;
            }
            log.setPlantId(plantId);
        }
        // An empty plant name falls back to the generic My_Plant title.
        if (plantName.matches(""))
        {
            this.setTitle(this.getString(R.string.My_Plant));
        }
        else
        {
            this.setTitle(plantName);
        }

        pagerAdapter = new AddLogPagerAdapter(getSupportFragmentManager(), activityRef);
        // After recreation the fragment manager has brought back the old pager fragments; each one
        // is removed before the adapter is attached, so the adapter creates its pages afresh.
        if (savedInstanceState != null)
        {
            Log.d("PlantDetailActivity", "onCreate: savedInstanceState!!!!!");
            List<Fragment> fragList = getSupportFragmentManager().getFragments();
            for (Fragment f : fragList)
            {
                if (f != null)
                {
                    Log.d("PlantDetailActivity", "onCreate: Remove frag=");
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(f);
                    ft.commit();
                }
            }
        }

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activityRef);
        if (!this.updateMode)
        {
            // A new log opens on the tab that was current at the last save, or on tab 1 if none
            // was stored.
            int tabMode = sharedPrefs.getInt("LAST_TAB_ADD_LOG_POS", 1);
            pager.setCurrentItem(tabMode);
        }
        else
        {
            // Update mode - start from the 1 tab
            pager.setCurrentItem(1);
        }
        // Keeps up to three pages on each side of the current one alive, so the fragment views and
        // their input are not destroyed while swiping.
        pager.setOffscreenPageLimit(3);

        // Hide keyboard when swiping tabs
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Hides the soft keyboard on every page change.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(pager.getWindowToken(), 0);
            }
        });

        AppFlags.getInstance().apply(this);
    }

    @Override
    public LogC getLog()
    {
        return log;
    }

    public String getPlantId()
    {
        return plantId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_card_log, menu);
        // Delete is offered only for an existing log.
        if (!updateMode)
        {
            MenuItem item = menu.findItem(R.id.action_delete_log);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("PlantDetailActivity", "onDestroy");
    }

    public void deleteLog()
    {
        Log.d("PlantDetailActivity", "removePlantLog");

        // Removes the five image files and then the row; deleteImageFile skips empty or numeric
        // paths, and no result is returned to the caller.
        log.logAll("DELETING LOG");
        String imgPath1 = log.getImagePath1();
        String imgPath2 = log.getImagePath2();
        String imgPath3 = log.getImagePath3();
        String imgPath4 = log.getImagePath4();
        String imgPath5 = log.getImagePath5();
        deleteImageFile(imgPath1);
        deleteImageFile(imgPath2);
        deleteImageFile(imgPath3);
        deleteImageFile(imgPath4);
        deleteImageFile(imgPath5);
        LogDatabaseHelper db = LogDatabaseHelper.getInstance(activityRef);
        db.deleteLog(log);

        clearState();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // One bundle is filled per click and sent as a select_content analytics event carrying the
        // clicked item's name.
        Bundle bundle = new Bundle();
        switch (item.getItemId())
        {
            case android.R.id.home:
                clearState();
                finish();
                return true;
            case R.id.action_crop_cancel:
                bundle.putString("item_id", "Log");
                bundle.putString("item_name", "Crop-Cancel");
                bundle.putString("content_type", "button");
                analytics.logEvent("select_content", bundle);
                onBackPressed();
                return true;
            case R.id.action_crop_done:
                cropFragment.saveCroppedImage();
                bundle.putString("item_id", "Log");
                bundle.putString("item_name", "Crop-Done");
                bundle.putString("content_type", "button");
                analytics.logEvent("select_content", bundle);
                onBackPressed();
                return true;
            // The rotation items keep the crop view open; only crop done and crop cancel go back.
            case R.id.action_crop_rotate_left:
                cropFragment.rotateLeft();
                cropFragment.saveCroppedImage();
                bundle.putString("item_id", "Log");
                bundle.putString("item_name", "Crop-Rotate Left");
                bundle.putString("content_type", "button");
                analytics.logEvent("select_content", bundle);
                return true;
            case R.id.action_crop_rotate_right:
                cropFragment.rotateRight();
                bundle.putString("item_id", "Log");
                bundle.putString("item_name", "Crop-Rotate Right");
                bundle.putString("content_type", "button");
                analytics.logEvent("select_content", bundle);
                return true;
            case R.id.action_add_log:
                bundle.putString("item_id", "Log");
                bundle.putString("item_name", "Add");
                bundle.putString("content_type", "button");
                analytics.logEvent("select_content", bundle);
                saveLog();
                return true;
            case R.id.action_delete_log:
                deleteLog();
                Toast.makeText(getApplicationContext(), "Deleting log...", Toast.LENGTH_SHORT).show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void notifyDone()
    {
        // Called by the pager fragments and by image handling; only the restored bundle value ever
        // sets the flag back to false.
        hasChanges = true;
    }


    @Override
    public void onPause()
    {
        super.onPause();
        Log.d("PlantDetailActivity", "onPause");
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // This bundle has also been passed to onCreate.
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        ToolsManager.updateAdsVisibility(this);
    }

    /**
     * Called before every finish in this class and has no steps, so the static log keeps its last
     * value until onCreate replaces it.
     */
    void clearState()
    {

    }

    /**
     * onCreate reads back PLANT_LOG, LOG_PLANT_NAME and LOG_HAS_CHANGES.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
        // currentLogId is written here, but onCreate takes the id from the restored log instead.
        savedInstanceState.putString("currentLogId", this.logId);
        savedInstanceState.putParcelable("PLANT_LOG", log);
        savedInstanceState.putString("LOG_PLANT_NAME", this.plantName);
        savedInstanceState.putBoolean("LOG_HAS_CHANGES", hasChanges);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d("PlantDetailActivity", "onStop");
    }

}
