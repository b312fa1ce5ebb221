/*
 * Shows the app's settings as one preference list and reacts when the reminder-notification
 * checkbox changes. isSimplePreferences returns true, so onPostCreate always loads pref_general, a
 * notifications category and pref_notification into one screen, and no headers or multi-pane view
 * are used. Shared-preference changes are heard only between onResume and onPause. When the
 * reminder setting is on, a change to that checkbox re-applies every stored notification through
 * ToolsManager and saves each one back. A static listener keeps summaries in step with values for
 * preferences bound through bindPreferenceSummaryToValue.
 */
package com.ixvarex.garden.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import app.database.NotificationDatabaseHelper;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.tools.ToolsManager;

import java.util.List;

public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared by every bound preference; it sets the summary and returns true, so the new value is
     * always stored. A ListPreference shows the entry label at the value's index, or null when
     * findIndexOfValue gives -1. A ringtone with an empty value keeps its summary, and one whose
     * lookup fails has it cleared. Any other type shows the raw string.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {


        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.

                if (!TextUtils.isEmpty(stringValue)) {

                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {

                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Attaches the shared listener, then calls it once with the stored string value (empty when
     * unset) so the summary is right before the user changes anything.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        Log.w("MyActivity", "preference!=null");
        if (preferenceChangeListener == null) {
            Log.w("MyActivity", "sBindPreferenceSummaryToValueListener==null");
        }
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Masks the size bits of screenLayout and compares them with the xlarge value; the size values
     * rise from small to xlarge, so anything at or above xlarge counts.
     */
    private static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    // The simplified single-list layout is always used.
    private static boolean isSimplePreferences(Context context) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home button behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * pref_general is added first, then the new category is appended, so the items from
     * pref_notification that follow appear after that heading.
     */
    private void loadPreferences() {

        if (!isSimplePreferences(this)) {
            return;
        }
        addPreferencesFromResource(R.xml.pref_general);
        PreferenceCategory notificationCategory = new PreferenceCategory(this);
        notificationCategory.setTitle(R.string.pref_header_notifications);
        this.getPreferenceScreen().addPreference(notificationCategory);
        addPreferencesFromResource(R.xml.pref_notification);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fills the single preference list, then paints its list view white.
        loadPreferences();

        getListView().setBackgroundResource(R.color.white);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        // isSimplePreferences is always true, so no headers are ever loaded here.
        if (!isSimplePreferences(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    @Override
    public boolean onIsMultiPane() {
        // Always false, even on xlarge tablets, because isSimplePreferences returns true.
        return isXLargeTablet(this) && !isSimplePreferences(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class NotificationPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);
            bindPreferenceSummaryToValue(findPreference("notifications_new_message_ringtone"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes made while the activity is paused
        // trigger nothing here.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a checkbox whose title matches the reminder title string as a whole is handled;
        // matches treats that string as a regular expression, and all other keys are ignored.
        if (findPreference(key) instanceof CheckBoxPreference) {
            CheckBoxPreference checkPref = (CheckBoxPreference) findPreference(key);
            if (checkPref.getTitle().toString()
                    .matches(getString(R.string.pref_title_reminder_notification))) {

                // Runs only when reminder_notification_en is true (true if missing), so turning
                // the setting off does nothing here. Each stored notification whose flag is
                // exactly "T" is scheduled again, every other one is cancelled, and all are
                // written back. Example: flags T, F, T schedule two, cancel one and update three.
                if (sharedPreferences.getBoolean("reminder_notification_en", true)) {
                    NotificationDatabaseHelper dh = NotificationDatabaseHelper.getInstance(SettingsActivity.this);
                    List<NotificationC> allN = dh.getAllNotifications();
                    for (int i = 0; i < allN.size(); i++) {
                        if (allN.get(i).getIsEnabled().matches("T")) {
                            ToolsManager.setNotification(this, allN.get(i),true);
                        } else {
                            ToolsManager.cancelNotification(this, allN.get(i));
                        }
                        dh.updateNotification(allN.get(i));
                    }
                    // The helper is fetched with getInstance on each handled change and closed
                    // after the loop.
                    dh.close();
                }
            }
        }
    }
}
