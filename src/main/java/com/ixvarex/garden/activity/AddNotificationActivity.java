/*
 * Shows a one-page pager holding an AddReminderFragment, where a reminder for a plant is created,
 * edited or deleted. onCreate reads the plant id, name and mode from the intent. In update mode it
 * loads the NotificationC by id and hands it to the fragment before the pager is attached. Saving
 * takes the fragment's notification, inserts or updates it, schedules or cancels it by its enabled
 * flag, logs analytics, stamps the save time in preferences and finishes. The database field is
 * closed by closeDatabase, onPause, onStop and onDestroy, each of which nulls it so a second close
 * is not attempted.
 */
package com.ixvarex.garden.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvarex.garden.R;
import com.ixvarex.garden.fragment.AddReminderFragment;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.tools.AppFlags;
import com.ixvarex.tools.NotificationServiceC;
import com.ixvarex.tools.ToolsManager;
import app.database.NotificationDatabaseHelper;

import java.util.Locale;

public class AddNotificationActivity extends CommonActivity implements AddReminderFragment.ReminderListener
{
    public Boolean updateMode = false;
    /**
     * Set only in update mode; removeNotification does nothing while it is null, so delete acts
     * only on a loaded reminder.
     */
    public NotificationC notification = null;
    public ViewPager pager = null;
    TabPagerAdapter pagerAdapter = null;
    /**
     * Created once in onCreate and returned by the adapter for page 0, so the activity and the
     * pager share this instance.
     */
    AddReminderFragment notificationFragment = null;
    AddNotificationActivity activityRef = null;
    /**
     * Non-null only between opening and the next close; each close path sets it back to null.
     */
    NotificationDatabaseHelper database = null;
    private String plantId;
    private String plantName;

    // Toolbar is the new Menu+actionBar!!!
    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // get a support actionbar instance
        ActionBar _actionbar = getSupportActionBar();
        _actionbar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onBillingReady()
    {
        ToolsManager.updateAdsVisibility(this);
    }

    /**
     * Closes the helper and forgets it; a second call does nothing because the field is then null.
     */
    void closeDatabase()
    {
        if (database != null)
        {
            Log.d("AddNotificationActivity", "onStop db.close();");
            database.close();
            database = null;
        }

    }

    public void removeNotification()
    {
        Log.i("AddNotificationActivity", "onRemoveItemClick 1 ");
        if (notification != null)
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // Time of the last reminder save, as stored by onNotificationOkClickBtn; it defaults
            // to now when none was stored.
            Long lastAddedReminder = sharedPref.getLong("LastAddedReminder", System.currentTimeMillis());
            Log.i("AddNotificationActivity", "DEL LastAddedReminder ==>" + lastAddedReminder);
            if (lastAddedReminder + 1000 >= System.currentTimeMillis() && lastAddedReminder + 10000 <= System.currentTimeMillis())
            {
                Log.i("AddNotificationActivity", "onRemoveItemClick 4");
                Log.i("AddNotificationActivity", "Need more time between add /delete op... " + lastAddedReminder + " VS now:" + System.currentTimeMillis());
                Toast.makeText(getApplicationContext(), "Oops... Please Try again", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Log.i("AddNotificationActivity", "onRemoveItemClick 2");
                // Deletion uses its own helper instance, closed right after, instead of the
                // database field.
                NotificationDatabaseHelper db = new NotificationDatabaseHelper(this);
                db.deleteNotification(notification, activityRef);
                db.close();
                Log.i("AddNotificationActivity", "Cancel Alarm");
                // Cancel the alarm!
                Intent stopIntent = new Intent("com.ixvarex.tools.NotificationServiceC");
                // The broadcast is sent explicitly to NotificationServiceC with the reminder id as
                // a string and both the alarm and notification flags false.
                stopIntent.setClass(this, NotificationServiceC.class);
                stopIntent.putExtra("NotificationId", notification.getId().toString());
                stopIntent.putExtra("setAlarmEn", false);
                stopIntent.putExtra("notificationEn", false);
                sendBroadcast(stopIntent);
                Log.i("AddNotificationActivity", "onRemoveItemClick 3");
            }
        }
        else
        {
            Log.i("AddNotificationActivity", "item2Update==null");
        }
    }

    @Override
    public String getPlantId()
    {
        return plantId;
    }

    public void onCancelBtn(View view)
    {
        Log.d("AddNotificationActivity", "onCancelBtn ==> onBackPressed");
        closeDatabase();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set full screen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_notification);
        activityRef = this;
        notificationFragment = new AddReminderFragment();
        Intent intent = getIntent();
        intent.getIntExtra("CARD_NUMBER", 0);
        this.plantId = intent.getStringExtra("PLANT_ID");
        plantName = intent.getStringExtra("PLANT_NAME");
        this.updateMode = intent.getBooleanExtra("UPDATE_MODE", false);
        // Update mode loads the row by NOTIFICATION_ID, which must parse as an int, and passes it
        // to the fragment before the pager asks for the page.
        if (updateMode)
        {
            database = NotificationDatabaseHelper.getInstance(activityRef);
            String itemId = intent.getStringExtra("NOTIFICATION_ID");
            notification = database.getNotification(Integer.parseInt(itemId));
            notification.logAll("UPDATE");
            notificationFragment.setNotification(notification);
            Log.d("AddNotificationActivity", "Oncreate update");
        }
        // An empty name falls back to the generic title; a non-empty name is also copied onto
        // saved reminders.
        if (plantName.matches(""))
        {
            this.setTitle(this.getString(R.string.My_Plant));
        }
        else
        {
            this.setTitle(plantName);
        }
        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // setupToolbar finds the toolbar by id, so it needs the content view set earlier.
        setupToolbar();
        AppFlags.getInstance().apply(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("AddNotificationActivity", "onDestroy");
        if (database != null)
        {
            Log.d("AddNotificationActivity", "onDestroy db.close();");
            database.close();
            database = null;
        }

    }

    /**
     * The menu's add action calls this with a null view.
     */
    public void onNotificationOkClickBtn(View view)
    {
        Log.i("AddNotificationActivity", "onNotificationOkClickBtn");
        database = NotificationDatabaseHelper.getInstance(activityRef);
        NotificationC item2Save = notificationFragment.getNotification();
        // A null notification from the fragment stops before anything is written; the activity
        // stays open, and the helper opened above waits for onPause to close it.
        if (item2Save == null)
        {
            return;
        }
        if (!plantName.matches(""))
        {
            item2Save.setPlantName(plantName);
        }
        // Insert or update follows the fragment's own updateMode, not this activity's; a new row
        // id is written back so that scheduling uses it.
        if (!notificationFragment.updateMode)
        {
            Long notificationId = database.addNotification(item2Save);
            item2Save.setId(notificationId.toString());
            Log.i("AddNotificationActivity", "notificationId ==> " + notificationId.toString());
        }
        else
        {
            database.updateNotification(item2Save);
            Log.i("AddNotificationActivity", "notificationId ==> " + Long.valueOf(item2Save.getId()).toString());
        }

        // Only the exact string "T" counts as enabled; any other value cancels the notification.
        if (item2Save.getIsEnabled().matches("T"))
        {
            ToolsManager.setNotificationAndUnlock(achievementsClient,getApplicationContext(), item2Save);
        }
        else
        {
            ToolsManager.cancelNotification(activityRef, item2Save);
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_id", item2Save.getUserAction());
        bundle.putString("content_type", item2Save.getPlantName() + " Notification");
        analytics.logEvent("select_content", bundle);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putLong("LastAddedReminder", System.currentTimeMillis());
        // commit writes synchronously, so the timestamp is stored before the log line reads it
        // back and before finish.
        editor.commit();
        Log.i("AddNotificationActivity", "LastAddedReminder ==>" + sharedPref.getLong("LastAddedReminder", System.currentTimeMillis()));
        closeDatabase();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Bundle bundle = new Bundle();
        switch (item.getItemId())
        {
            case android.R.id.home:
                closeDatabase();
                finish();
                return true;
            case R.id.action_add_notification:
                bundle.putString("item_id", "Notification");
                bundle.putString("item_name", "Add");
                analytics.logEvent("select_content", bundle);
                onNotificationOkClickBtn(null);
                return true;
            case R.id.action_delete_notification:
                Toast.makeText(getApplicationContext(), "Deleting notification...", Toast.LENGTH_SHORT).show();
                bundle.putString("item_id", "Notification");
                bundle.putString("item_name", "Del");
                analytics.logEvent("select_content", bundle);
                removeNotification();
                // Leaves through onBackPressed whether or not the delete branch ran.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d("AddNotificationActivity", "onPause");
        // Closing here means a helper opened in onCreate for update mode may already be closed
        // when the user saves; the save reopens it through getInstance.
        if (database != null)
        {
            Log.d("AddNotificationActivity", "onPause db.close();");
            database.close();
            database = null;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ToolsManager.updateAdsVisibility(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d("AddNotificationActivity", "onStop");
        if (database != null)
        {
            Log.d("AddNotificationActivity", "onStop db.close();");
            database.close();
            database = null;
        }

    }

    /**
     * Pager adapter with exactly one page; any other position yields a null title and a null
     * fragment.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter
    {
        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            Locale l = Locale.getDefault();
            switch (position)
            {
                case 0:
                    // The title is upper-cased using the device's default locale.
                    return getString(R.string.add_reminder).toUpperCase(l);
                default:
                    break;
            }
            return null;
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    // Returns the prebuilt fragment rather than a new one, so a notification set
                    // in onCreate is already on it.
                    return notificationFragment;
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount()
        {
            return 1;
        }
    }
}
