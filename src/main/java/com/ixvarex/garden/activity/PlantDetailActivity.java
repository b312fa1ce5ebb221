/*
 * Shows one plant's details in a paged view and sends the fragments' callbacks on to other
 * screens. onCreate reads the plant id and name from the launching intent and builds the pager
 * adapter. It jumps to page 1 when the plant has at least two logs, and the fragments then read
 * the id and the light readings back through the listener methods. A sensor listener is registered
 * in onResume and removed in onPause, filling fields that the chart callbacks return. Menu actions
 * open the chart screen or, once the log backup is bought, confirm and run a background CSV export
 * whose dialogs are tracked and dismissed in onStop and onDestroy.
 */
package com.ixvarex.garden.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.ixvarex.garden.R;
import com.ixvarex.garden.adapter.PlantDetailPagerAdapter;
import com.ixvarex.garden.fragment.LogPlantListFragment;
import com.ixvarex.garden.fragment.PlantChartsFragment;
import com.ixvarex.garden.fragment.PlantMeasuresFragment;
import com.ixvarex.garden.fragment.PlantNotificationListFragment;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.tools.AppFlags;
import com.ixvarex.tools.ToolsManager;
import app.database.LogDatabaseHelper;
import app.plant.card.UnlockType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the listener for the chart, log list, notification list and measures fragments, so
 * each of them calls back into this activity rather than starting screens itself.
 */
public class PlantDetailActivity extends CommonActivity implements PlantChartsFragment.Listener,
        LogPlantListFragment.LogListener,
        PlantNotificationListFragment.NotificationListListener,
        PlantMeasuresFragment.MeasuresListener
{
    /**
     * Every context lookup below goes through this reference, so it has to be set first thing in
     * onCreate, before the sensor and title code uses it.
     */
    WeakReference<PlantDetailActivity> activityRef;
    public ViewPager pager;
    PlantDetailPagerAdapter pagerAdapter;
    /**
     * Filled from the "PLANT_ID" and "PLANT_NAME" extras in onCreate and forwarded to every child
     * screen that gets launched from here.
     */
    private String plantId = null;
    private String plantName = null;
    //---------------Sensors---------------
    private Sensor lightSensor;
    private SensorManager sensorManager;
    /**
     * Comes from the package manager's feature list and only feeds the pager adapter;
     * isSensorAvailable checks the actual sensor object instead.
     */
    boolean hasLightSensor = false;
    /**
     * Stays null until the first light event arrives, so getMinValue returns null before any
     * reading.
     */
    Float lightValue;

    Float humidityValue;

    Float temperatureValue;

    /**
     * Holds the dialogs passed to addDialog; onStop and onDestroy dismiss and clear them so none
     * stay attached after the window goes away.
     */
    private List<AlertDialog> openDialogs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activityRef = new WeakReference(PlantDetailActivity.this);
        Log.d("PlantDetailActivity", "PlantDetailActivity====>>>>");
        hasLightSensor = this.activityRef.get().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_LIGHT);

        //-------------init sensors------------------------------------
        sensorManager = (SensorManager)
                this.activityRef.get().getSystemService(this.activityRef.get().SENSOR_SERVICE);
        // getDefaultSensor gives null on devices without a light sensor; isSensorAvailable relies
        // on that null to skip registration.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // The layout must be set before the pager and toolbar lookups below, or findViewById would
        // find nothing.
        setContentView(R.layout.activity_plant_details);

        // On recreation the FragmentManager brings back the previous fragments; each one is
        // removed in its own committed transaction so the new adapter starts from an empty
        // manager.
        if (savedInstanceState != null) {
            // Reset the active fragments by removing all the fragments from the FragmentManager.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.remove(fragment);
                    trans.commit();
                }
            }
        }

        // The adapter receives the light-sensor feature flag along with the fragment manager.
        pagerAdapter =
                new PlantDetailPagerAdapter(getSupportFragmentManager(), this.activityRef.get(), hasLightSensor);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        // All three callbacks are empty, so switching pages triggers nothing here; the page checks
        // happen in onAddLog and onAddNewReminder instead.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int page) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
            }
        });

        Intent detailsIntent = getIntent();
        detailsIntent.getIntExtra("CARD_NUMBER", 0);
        plantId = detailsIntent.getStringExtra("PLANT_ID");
        plantName = detailsIntent.getStringExtra("PLANT_NAME");
        // matches("") is true only for the empty string, so a plant without a name gets the
        // generic title.
        if (plantName.matches("")) {
            this.activityRef.get().setTitle(getString(R.string.My_Plant));
        }
        else{
            this.activityRef.get().setTitle(plantName);
        }
            // Assigned here, before onResume can register it; the field itself is declared further
            // down next to onPause.
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    Sensor sensor = event.sensor;
                    // The branch is chosen by sensor type, and the first value of the event is
                    // stored in the matching field; for the light type that value is in lux.
                    if (sensor.getType() == Sensor.TYPE_LIGHT) {
                        lightValue = event.values[0];
                    } else if (sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                        humidityValue = event.values[0];
                    } else if (sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                        temperatureValue = event.values[0];
                    }
                }

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        // With a log count of 1 the pager stays on page 0; with 2 or more it opens on page 1, the
        // page onAddLog accepts.
        if (LogDatabaseHelper.getInstance(getApplicationContext()).getLogCountByPlantId(plantId) >= 2) {
            pager.setCurrentItem(1);
        }

        AppFlags.getInstance().register(this);
        ToolsManager.updateAdsVisibility(this.activityRef.get());

        setupToolbar();
        Log.d("PlantDetailActivity", "1111111");
        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(Uri.parse("/storage/emulated/0/.Garden_planner/1/_1_20151117_002332-1534755056.jpg"))
                .build();
        Log.d("PlantDetailActivity", "222222");
        new SharePhotoContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.ixvarex.garden"))
                .addPhoto(photo).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means readings only arrive while the
        // activity is in the foreground.
        if (isSensorAvailable()) {
            sensorManager.registerListener(
                    sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    /**
     * Must run after setContentView; enabling the up arrow makes it arrive as android.R.id.home in
     * onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void onBillingReady() {
        ToolsManager.updateAdsVisibility(activityRef.get());
    }
    public void  addDialog(AlertDialog alertDialog){
        openDialogs.add(alertDialog);
    }

    /**
     * Opens the notification editor in update mode; the plant id is taken from the notification
     * itself, while the name comes from this activity.
     */
    public void openEditNotification(NotificationC notificationC) {
        Log.d("PlantDetailActivity", "editItemFragment");
        Intent addNotificationIntent = new Intent(PlantDetailActivity.this, AddNotificationActivity.class);
        addNotificationIntent.putExtra("PLANT_ID", notificationC.getPlantId());
        addNotificationIntent.putExtra("NOTIFICATION_ID", notificationC.getId());
        addNotificationIntent.putExtra("PLANT_NAME", plantName);
        addNotificationIntent.putExtra("UPDATE_MODE", true);

        startActivity(addNotificationIntent);
        // Rebuilds the options menu after the editor is launched.
        invalidateOptionsMenu();
    }
    /**
     * True only when getDefaultSensor returned a light sensor in onCreate.
     */
    public Boolean isSensorAvailable() {
        return lightSensor != null;
    }


    @Override
    public String getPlantId()  {
        return plantId;
    }

    /**
     * Despite the name, returns the latest light reading, or null if none has arrived yet.
     */
    @Override
    public Float getMinValue() {
        return lightValue;
    }

    /**
     * Returns the light sensor's maximum range rather than a measured value.
     */
    @Override
    public Float getMaxValue() {
        return lightSensor.getMaximumRange();
    }
    //---------------------------Share-&-Sensors--------------------
    //<editor-fold desc="Sensors and Share">
    @Override
    public void shareLog(SharePhotoContent sharePhotoContent) {
        Log.d("PlantDetailActivity", "shareImage in  activity");
        // Shows the share dialog for content that the calling fragment has already built.
        ShareDialog shareDialog = new ShareDialog(activityRef.get());
        shareDialog.show(activityRef.get(), sharePhotoContent);

    }
    //</editor-fold>
    //---------------------------logs-&-notification--------------------
    //<editor-fold desc="logs and notification">
    @Override
    public void onLogSelected(LogC log) {
        // Starts the log editor in update mode with the selected log's id; no result is requested,
        // so editing never reaches the achievement code.
        Log.d("PlantDetailActivity", "move2AddLogFragment4update");
        Intent LogIntent = new Intent(PlantDetailActivity.this,AddLogActivity.class);
        LogIntent.putExtra("LOG_ID", log.getId());
        LogIntent.putExtra("PLANT_ID", plantId);
        LogIntent.putExtra("PLANT_NAME", plantName);
        LogIntent.putExtra("UPDATE_MODE", true);

        startActivity(LogIntent);
    }
    @Override
    public void onAddLog() {
        // Only acts while page index 1 is showing; request code 7272 is what onActivityResult
        // matches to handle the returned log flags.
        if (pager.getCurrentItem() ==  1) {
            Log.d("PlantDetailActivity", "move2AddLogActivity");
            Intent AddLogIntent = new Intent(PlantDetailActivity.this,AddLogActivity.class);
            AddLogIntent.putExtra("PLANT_ID", plantId);
            AddLogIntent.putExtra("PLANT_NAME", plantName);
            AddLogIntent.putExtra("UPDATE_MODE", false);
            startActivityForResult(AddLogIntent, 7272);
        }else{
            Log.d("PlantDetailActivity", "frag pos is not log... cant move2AddLogFragment");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("PlantDetailActivity", "!mHelper.handleActivityResult :   super.onActivityResult("+requestCode+","+resultCode+","+intent);
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("PlantDetailActivity", "onActivityResult inside PlantDetailActivity !!!!!!!!!!!!!");
        Log.d("PlantDetailActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + intent);
        // Ad visibility is refreshed for every returning screen, whatever the request code.
        this.onBillingReady();

        //---------------------------Share-&-log-&-images--------------------
            Integer increment=1;
            // Achievements are only granted for a returned log (7272) with RESULT_OK and a Google
            // sign-in; each boolean extra, keyed by a string resource, triggers its own
            // achievement, and several can apply to one result.
            if (requestCode == 7272 && resultCode == RESULT_OK && isGoogleSignedIn()) {
                if (intent.getBooleanExtra(getString(R.string.the_scientist), false)) {
                    unlockAchievementOncePerDay(getString(R.string.the_scientist));
                }
                if (intent.getBooleanExtra(getString(R.string.the_story_teller), false)) {
                    incrementAchievementOncePerDay(getString(R.string.the_story_teller), increment);
                }
                if (intent.getBooleanExtra(getString(R.string.health_check), false)) {
                    unlockAchievementOncePerDay(getString(R.string.health_check));
                }
                if (intent.getBooleanExtra(getString(R.string.the_plant_doctor), false)) {
                    incrementAchievementOncePerDay(getString(R.string.the_plant_doctor), increment);
                }
                if (intent.getBooleanExtra(getString(R.string.paparazzi), false)) {
                    incrementAchievementOncePerDay(getString(R.string.paparazzi), increment);
                }
                if (intent.getBooleanExtra(getString(R.string.pink_flower), false)) {
                    unlockAchievementOncePerDay(getString(R.string.pink_flower));
                }
                if (intent.getBooleanExtra(getString(R.string.green_leaves), false)) {
                    unlockAchievementOncePerDay(getString(R.string.green_leaves));
                }
            }else if (requestCode == 54) {
                // Results with request code 54 are read as invitation results; any other code is
                // ignored here.
                if (resultCode == RESULT_OK) {
                    // Check how many invitations were sent and log.
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, intent);
                    Log.d("PlantDetailActivity", activityRef.get().getResources().getString(R.string.sent_invitations_fmt, ids.length));
                    // Records in the "MyApp_Settings" preferences that the user has shared; commit
                    // writes synchronously before the thank-you toast.
                    SharedPreferences sp = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("userAlreadyGpluse_SharedTheApp", true);
                    edit.commit();

                    Toast.makeText(getApplicationContext(), R.string.thank_u4_your_share, Toast.LENGTH_LONG).show();
                } else {
                    // Any non-OK result, including a plain cancel, shows the failure toast.
                    Toast.makeText(getApplicationContext(), getString(R.string.send_failed), Toast.LENGTH_LONG).show();
                }
            }
    }


    @Override
    public void onAddNewReminder(View view) {
        // Adding a reminder is only allowed while page 0 is showing; on other pages the call just
        // logs.
        if (pager.getCurrentItem() ==  0) {
            Intent addNotificationIntent = new Intent(PlantDetailActivity.this, AddNotificationActivity.class);
            addNotificationIntent.putExtra("PLANT_ID", plantId);
            addNotificationIntent.putExtra("PLANT_NAME", plantName);
            addNotificationIntent.putExtra("UPDATE_MODE", false);

            startActivity(addNotificationIntent);
            invalidateOptionsMenu();

        }else{
            Log.i("PlantDetailActivity", "pos is nt notification frag... cant move to AddReminderFragment");
        }
    } // on add notification
    //</editor-fold>
    public void onCancelBtn(View view) {
        //<editor-fold desc="cancel btn">
        Log.d("PlantDetailActivity", "onCancelBtn ==> onBackPressed");
        // The cancel button behaves exactly like the back key.
        onBackPressed();
        //</editor-fold>
    }  // on cancel btn

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_detail, menu);
        return true;
    }


    /**
     * Inner non-static class, so it reads plantName, getString and the application context from
     * the enclosing activity.
     */
    public class ExportCsvTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Created with the task, shown in onPreExecute and dismissed in onPostExecute, both on the
         * UI thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(PlantDetailActivity.this);
        @Override
        protected Boolean doInBackground(final String... args) {
            String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
            Log.i("ManagerC", "pathToExternalStorage=  " + pathToExternalStorage);
            // Same directory the export dialog names in its message; it is created when it doesn't
            // exist.
            File storageDir = new File(pathToExternalStorage+"/"+ getString(R.string.app_images_dir_name)+ "/csv");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
                Log.i("ManagerC", "storageDir=  " + storageDir.toString());
            }
            File exportFile;
            FileWriter fileWriter = null;
            try {
                // createTempFile adds a generated part between prefix and suffix, so each export
                // writes a new file rather than appending to an old one.
                exportFile = File.createTempFile("garden_planner", ".csv", storageDir);
                fileWriter = new FileWriter(exportFile, true);
                // Takes every log from the helper's getAllLogs; this method does no plant
                // filtering of its own.
                List<LogC> logsList = LogDatabaseHelper.getInstance(getApplicationContext()).getAllLogs();
                // With no logs the file stays empty, yet the task still returns true and reports
                // success.
                if (logsList.size()>0) {
                    if (!plantName.matches(""))
                    {
                        fileWriter.write(plantName + "\n");

                    }
                    // The header comes from the first log's quotedFieldNames, then each log adds
                    // one joinValues line, and three blank lines close the block.
                    fileWriter.write(logsList.get(0).quotedFieldNames() + "\n");
                    Iterator<LogC> iterator = logsList.iterator();
                    while (iterator.hasNext()) {
                        fileWriter.write(iterator.next().joinValues() + "\n");
                    }
                    fileWriter.write("\n\n\n");
                }

                //closing writter
                fileWriter.close();
            } catch (IOException e) {
                // On an IOException the writer is closed if it was opened, and false makes
                // onPostExecute show the failure toast.
                System.err.println("IOException: " + e.getMessage());
                try {
                    if (fileWriter != null) fileWriter.close();
                } catch (IOException ignored) {
                }
                return false;
            }

            return true;
        }

        //before starting background thread
        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        /**
         * Runs on the UI thread with the result of doInBackground.
         */
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(getApplicationContext(), "Export successful!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Bundle  params = new Bundle();
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_plant_chart:
                // While AppFlags.actionsLocked is set, the chart item does nothing but is still
                // reported as handled.
                if (!AppFlags.actionsLocked) {
                    Intent ChartIntent = new Intent(PlantDetailActivity.this, ChartActivity.class);
                    ChartIntent.putExtra("PLANT_ID", plantId);
                    ChartIntent.putExtra("isSubscribedToRemoveAds", IapApplication.hasRemoveAds());
                    startActivity(ChartIntent);
                }
                return true;
            case R.id.exportSql2File:
                // Export is offered only after the LOG_BACKUP product is bought; otherwise the
                // purchase flow opens instead.
                if (IapApplication.isProductPurchased(UnlockType.LOG_BACKUP)) {
                    LogDatabaseHelper dbHelper = LogDatabaseHelper.getInstance(getApplicationContext());
                    String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
                    Log.i("ManagerC", "pathToExternalStorage=  " + pathToExternalStorage);
                    File storageDir = new File(pathToExternalStorage+"/"+ getString(R.string.app_images_dir_name)+ "/csv");
                    AlertDialog.Builder exportDialogBuilder = new AlertDialog.Builder(activityRef.get());
                    // The title shows the total log count from getLogsCount, for example "(12
                    // logs)" appended to the export label.
                    exportDialogBuilder.setTitle(getString(R.string.export2file) + "("+ dbHelper.getLogsCount()+" logs)");
                    // The message ends with the same directory path that ExportCsvTask writes
                    // into.
                    exportDialogBuilder.setMessage(getString(R.string.info_about_export) + storageDir.getPath());
                    exportDialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons share the one params bundle, overwriting item_name
                            // before logging the select_content event.
                            params.putString("item_name", "OK");
                            params.putString("content_type", "Export");
                            analytics.logEvent("select_content", params);
                            // A fresh task is created on each confirmation, since an AsyncTask
                            // instance can only be executed once.
                            new ExportCsvTask().execute();
                            dialog.dismiss();
                        }
                    });
                    exportDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            params.putString("item_name", "Cancel");
                            params.putString("content_type", "Export");
                            analytics.logEvent("select_content", params);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = exportDialogBuilder.create();
                    // Not cancelable, so only the OK or Cancel button closes it.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    // Tracked so onStop or onDestroy can dismiss it if the activity goes away
                    // while it is open.
                    addDialog(alertDialog);
                }else{
                    ToolsManager.purchaseSection(activityRef.get(), UnlockType.LOG_BACKUP);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("PlantDetailActivity", "onPause");
        // Pairs with the registration in onResume; readings stop arriving once the activity is
        // paused.
        sensorManager.unregisterListener(sensorListener);
    }
    SensorEventListener sensorListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PlantDetailActivity", "PlantDetail onDestroy");
        // onStop normally clears the list already, so this mostly catches dialogs added after the
        // last stop.
        if (!openDialogs.isEmpty()) {
            for (AlertDialog alertDialog: openDialogs){
                alertDialog.dismiss();
            }
            openDialogs.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("PlantDetailActivity", "onStop");
        // Dismissing on stop keeps the export dialog from staying attached to an activity that may
        // be destroyed later.
        if (!openDialogs.isEmpty()) {
            for (AlertDialog alertDialog: openDialogs){
                alertDialog.dismiss();
            }
            openDialogs.clear();
        }
    }
}
