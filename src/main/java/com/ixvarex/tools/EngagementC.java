/*
 * Runs once per start as a short-lived service. onCreate reads stored game scores and the reminder
 * settings, posts one motivational notification when enough time has passed since the last run,
 * schedules itself to start again after the repeat delay, and then stops. All the work happens in
 * onCreate, so each alarm firing creates a fresh instance that repeats the cycle, and nothing
 * binds to it.
 */
package com.ixvarex.tools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.MainActivity;

import java.util.Random;

/**
 * A service used to bring users back into the app for engagement.
 **/
public class EngagementC extends Service {

    // Number of milliseconds in one day.
    private static Long dayMillis = 1000 * 60 * 60 * 24L;

    // Set the amount of time between repeats.
    private static long repeatDelayMillis = dayMillis * 4;

    /**
     * Builds the message from the level values and a random motivational line, then posts it under
     * the fixed id 131315, so each new reminder replaces the previous one.
     */
    public void sendNotification(Integer boardPauseLvl, Integer bestScore, Integer avgBoardTime) {
        // The random index below picks from these seven lines, 0 through 6, so the number of lines
        // here and the bound passed to nextInt must stay equal.
        String[] motivationText = new String[]{
                "The secret of getting ahead is getting started.",
                "Don't watch the clock; do what it does. Keep going.",
                "Set your goals high, and don't stop till you get there.",
                "There is always room at the top!",
                "You can never quit. Winners never quit, and quitters never win.",
                "One finds limits by pushing them.",
                "Success is what you do with your ability. It's how you use your talent.",

        };
        // Create a notification here
        Log.i("EngagementC", "sendNotification");

        // Get a random index to use for the notification
        int index = new Random().nextInt(7);

        String notificationText;
        // A paused level is used only when the average board time is above 20: pause level 3 with
        // an average of 25 gives "Break Your Last Record (Level 3)!", while pause level 0 falls
        // back to the best score.
        if (boardPauseLvl > 0 && avgBoardTime > 20)
            notificationText = "Break Your Last Record (Level " + boardPauseLvl.toString() + ")!";
        else
            notificationText = "Break Your Best Record (Level " + bestScore.toString() + ")!";

        // Tapping the notification opens the main screen; FLAG_UPDATE_CURRENT refreshes the extras
        // of an existing pending intent with request code 131314.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Notification notification = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 131314, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(notificationText + "\n" + motivationText[index])
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_launcher_active)
                    .setTicker(notificationText + "\n" + motivationText[index])
                    .setWhen(System.currentTimeMillis())
                    .getNotification();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Pass the Notification object to the system.
            notificationManager.notify(131315, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_launcher_active);
            builder.setContentIntent(PendingIntent.getActivity(this, 131314, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(notificationText + "\n" + motivationText[index]);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(R.drawable.ic_launcher_active);
            builder.setTicker(notificationText + "\n" + motivationText[index]);
            builder.setWhen(System.currentTimeMillis());
            // This second setContentIntent call replaces the earlier one, so in this branch a tap
            // uses a pending intent with request code 0.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(131315, builder.build());
        }
        Log.v("EngagementC", "Notification sent");
    }

    public void setAlarm() {

        // Create an intent that starts this service again
        Intent alarmIntent = new Intent(this, EngagementC.class);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 131313, so only
        // the newest schedule remains.
        PendingIntent pendingIntent = PendingIntent.getService(this, 131313, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Schedule the next run of this service.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A one-shot RTC_WAKEUP alarm four days from now, 345,600,000 ms, wakes the device and
        // restarts this service; the chain continues only because each run sets the next alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatDelayMillis, pendingIntent);

        Log.v("EngagementC", "Alarm set");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v("EngagementC", "Service started");

        // Read settings
        SharedPreferences settings = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        Integer boardPauseScore = settings.getInt("PAUSE_SCORE", 0);
        Integer topBoardScore = settings.getInt("BEST_SCORE", 0);
        Integer avgBoardTime = settings.getInt("TIMER_TIME", 0);

        // Read user request (opt-in/out) for reminder notifications
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing opt-in setting counts as enabled.
        Boolean reminderEnabled = sharedPref.getBoolean("reminder_notification_en", true);
        if (reminderEnabled)
            Log.i("EngagementC", "Notifications are enabled");
        else
            Log.i("EngagementC", "Notifications are disabled");


        // Check if notifications are enabled
        if (settings.getBoolean("enabled", true) && reminderEnabled) {
            // Read the last time we showed the notification
            long lastTimeMillis = settings.getLong("lastRun", Long.MAX_VALUE);
            // If the notification was shown longer than the repeat delay ago, post another
            if (lastTimeMillis < System.currentTimeMillis() - repeatDelayMillis) {
                // With no stored lastRun, the default Long.MAX_VALUE keeps the comparison false,
                // so a notification is posted only once lastRun holds a time more than four days
                // old.
                sendNotification(boardPauseScore, topBoardScore, avgBoardTime);
            }
        } else {
            Log.i("EngagementC", "Notifications are disabled");
        }
        // The alarm is set whether or not a notification was posted and whether or not
        // notifications are off, so the service keeps waking every four days.
        setAlarm();

        Log.v("EngagementC", "Service stopped");
        // The service stops itself right after scheduling, leaving the alarm to start it the next
        // time.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
