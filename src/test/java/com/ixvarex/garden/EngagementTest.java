/*
 * Drives EngagementC under Robolectric as a started service and checks what it does, based on the
 * stored "lastRun" time, the reminder switch and "BEST_SCORE". Each test writes preferences first,
 * calls start, and then reads the notification shadow, the scheduled alarms and whether the
 * service stopped itself. When a run is due, the test expects a notification, a wake-up alarm at
 * least four days ahead that starts the same service again, and a self-stop. When a run is not
 * due, or reminders are off, the test expects no notification but still a re-armed alarm.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.onlyAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import androidx.test.core.app.ApplicationProvider;

import com.ixvarex.tools.EngagementC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

/**
 * EngagementC: declared in the manifest and started as the system starts a service; it
 * posts when 4 days have passed since "lastRun", re-arms itself and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Builds the service from an explicit intent naming EngagementC, runs onCreate and then
     * onStartCommand with flags 0 and start id 1, and returns the instance so its shadow can
     * report whether it stopped itself.
     */
    private EngagementC start() {
        Intent intent = new Intent().setComponent(new ComponentName(context, EngagementC.class));
        ServiceController<EngagementC> controller = Robolectric.buildService(EngagementC.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    @Test
    public void dueServicePostsThenRearmsAndStops() throws Exception {
        // getServiceInfo throws when the manifest does not declare the component, so this lookup
        // alone checks the declaration.
        ServiceInfo declared = context.getPackageManager().getServiceInfo(new ComponentName(context, EngagementC.class), 0);
        assertNotNull(declared);
        // Five days ago is past the four-day threshold, so this run is due. BEST_SCORE 7 is what
        // the content text reports as "Level 7".
        context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE).edit()
                .putLong("lastRun", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5))
                .putInt("BEST_SCORE", 7).commit();

        // This is read before start, so a service that schedules four days from its own later
        // clock still meets the lower bound on the trigger time.
        long before = System.currentTimeMillis();
        EngagementC service = start();

        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(131315);
        assertNotNull(posted);
        assertTrue(shadowOf(posted).getContentText().toString().startsWith("Break Your Best Record (Level 7)!\n"));

        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + TimeUnit.DAYS.toMillis(4));
        // The alarm's PendingIntent must be a service intent naming EngagementC, so the alarm
        // starts this same service again.
        Intent rearm = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(EngagementC.class.getName(), rearm.getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(131313, shadowOf(alarm.operation).getRequestCode());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notDueOrRemindersOffPostsNothingButRearms() {
        // No "lastRun" stored counts as not due.
        start();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        onlyAlarm();

        // The reminder switch lives in the default preferences, not in "MyApp_Settings". Turning
        // it off must stop posting even though lastRun is now five days old.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("reminder_notification_en", false).commit();
        context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE).edit()
                .putLong("lastRun", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5)).commit();
        // This second run has the switch off. The notification count stays 0, and an alarm is
        // still found afterwards.
        start();
        assertEquals(0, shadowOf(notifications).size());
        onlyAlarm();
    }
}
