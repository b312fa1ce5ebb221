/*
 * Receives alarm broadcasts for stored reminders, posts a notification for the reminder and
 * schedules its next occurrence from the reminder's saved schedule. onReceive copies the reminder
 * id, alarm tag and checklist key from the intent into fields that sendNotification and setAlarm
 * then read, so those fields must be set before either method runs. An intent carrying
 * notificationEn sends the reminder, marks its checklist item done and reschedules it. Otherwise
 * setAlarmEn chooses between scheduling a first alarm after a fixed delay and cancelling the
 * alarm. Each reminder's pending broadcast uses the reminder id as its request code, so
 * cancelAlarm and later schedules act on that same alarm.
 */
package com.ixvarex.tools;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.database.NotificationDatabaseHelper;

import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.stock.NotificationC;

import java.util.Calendar;
import java.util.Date;

public class NotificationServiceC extends BroadcastReceiver {
    /**
     * Set from the setAlarmEn extra; it decides between scheduling and cancelling.
     */
    private Boolean alarmEnabled = false;
    private String alarmTag = null;
    private String checkListItemKey = null;
    /**
     * Copied into each scheduled intent as award_points.
     */
    private Integer awardPoints = 0;
    private Integer notificationId = 0;
    /**
     * Notification channel id used on Android 8.0 and later.
     */
    private String channelId = "9900";

    /**
     * Zeroes only the seconds field in the device's local time, leaving milliseconds as they are:
     * 10:15:42.500 becomes 10:15:00.500.
     */
    public static Long truncateToMinute(Long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void cancelAlarm(Context context, Integer id) {
        AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Uses the same action, class and request code that setAlarm builds; extras play no part
        // in pending intent matching, so this finds and cancels the scheduled alarm for the id.
        Intent intent = new Intent("com.ixvarex.tools.NotificationServiceC");
        intent.setClass(context, NotificationServiceC.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        amgr.cancel(pIntent);
        Log.v("NotificationServiceC", "Alarm " + id.toString() + " canceled");
    }

    /**
     * Loads the reminder from the database and posts it only when its enabled flag is exactly "T";
     * the tap intent carries the alarm tag and checklist key last copied in onReceive.
     */
    public void sendNotification(Context context, Integer id, Integer minutesHaveNotWarned,
                                 Integer daysHaveNotWarned) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean firstAlarm;

        firstAlarm = sharedPref.getBoolean("user_first_alarm", true);
        if (firstAlarm) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("user_first_alarm", true);
            editor.apply();
        }

        // Load the notification from the database.
        NotificationDatabaseHelper db = NotificationDatabaseHelper.getInstance(context);
        // The helper is closed right after the read, and nc is used afterward as a plain object.
        NotificationC nc = db.getNotification(id);
        db.close();

        // Create a notification here
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("AwardKey", alarmTag);
        notificationIntent.putExtra("CheckListItemKey", checkListItemKey);

        // Add a hint about collecting points when the sign-in flow starts automatically.
        SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        Boolean autoStartSignInFlow = settings.getBoolean("AutoStartSignInFlow", false);
        String tail = "";
        // When sign-in starts automatically, a hint about collecting points is appended to the
        // text.
        if (autoStartSignInFlow)
            tail = " " + context.getString(R.string.click_to_collect_points);

        String contentText = nc.buildTitle(context) + tail;
        String icon = nc.getItem1();
        // Distinct offsets keep the ids apart. For reminder 7 the tap request code is 100007, and
        // the notification id is 200007 when the reminder has a plant name. With no plant name the
        // id is the icon number plus 300000, so "12" gives 300012, and such reminders that share
        // an icon replace each other.
        Integer requestCode = id + 100000;
        Integer plantSendNotificationId;
        if (nc.getPlantName().matches(""))
            plantSendNotificationId = Integer.valueOf(icon) + 300000;
        else
            plantSendNotificationId = id + 200000;

        Log.d("NotificationServiceC", "notif ID=" + id + " plantSendNotificationId=" + plantSendNotificationId);
        String isEnabled = nc.getIsEnabled();
        // matches("T") is a whole-string regex, so only the exact value T counts as enabled.
        if (isEnabled.matches("T")) {
            NotificationCompat.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                CharSequence name = context.getString(R.string.firing_alarms_and_timers);
                String description = context.getString(R.string.reminds_u_to_check);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Creating a channel with an id that already exists leaves a single channel with
                // that id, so repeating this on every send adds no channels.
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                mChannel.setDescription(description);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
                Log.d("NotificationServiceC", "sendNotification:CHANNEL_ID= " + channelId + " mChannel=" + mChannel.getId());
                builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
                builder.setChannelId(channelId);
            } else {
                Log.d("NotificationServiceC", "sendNotification:android.os.Build.VERSION.SDK_INT= " + android.os.Build.VERSION.SDK_INT);
                builder = new NotificationCompat.Builder(context);
            }
            builder.setAutoCancel(true);
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(contentText);
            // The icon string must parse as an integer; it selects the small icon through
            // ToolsManager.
            builder.setSmallIcon(ToolsManager.getTaskIcon(Integer.valueOf(icon), true));
            builder.setTicker(contentText);
            // Plays a bundled raw sound through an android.resource Uri; on 8.0 and later the
            // channel's settings govern sound, lights and vibration instead.
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tank_large_bubble_02_sfxbible_ss07230);
            builder.setSound(uri);
            builder.setLights(Color.GREEN, 300, 300);
            // Vibration pattern: wait 100 ms, then vibrate for 250 ms.
            long[] vibrate_pattern = {100, 250};
            builder.setVibrate(vibrate_pattern);
            builder.setLights(Color.GREEN, 300, 300);
            builder.setWhen(System.currentTimeMillis());

            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(plantSendNotificationId, builder.build());
            Log.v("NotificationServiceC", "Notification sent");
        } else {
            Log.v("NotificationServiceC", "Trying to send notification but found out it's disabled" + " id" + nc.getId());
        }
    }

    /**
     * Computes the next fire time and checks it against the reminder's end date. It then saves the
     * time together with the refill state, and schedules an exact wake-up broadcast that comes
     * back to onReceive.
     */
    public void setAlarm(Context context, Integer id, Long fixTime2RepeatPoint, Boolean setAlarmByClick, Boolean setAlarmByTimeout) {

        Long nextAlarmDateInMiliSec;
        NotificationDatabaseHelper db = new NotificationDatabaseHelper(context);
        NotificationC nc = db.getNotification(id);

        // When this alarm fires, onReceive sees notificationEn true, so it sends the reminder and
        // reschedules it, and setAlarmByTimeout true marks that rescheduled run as a timeout.
        Intent intent = new Intent("com.ixvarex.tools.NotificationServiceC");
        intent.setClass(context, NotificationServiceC.class);
        intent.putExtra("Alarm", alarmTag);
        intent.putExtra("CheckListItemKey", checkListItemKey);
        intent.putExtra("NotificationId", id.toString());
        intent.putExtra("notificationEn", true);
        intent.putExtra("setAlarmEn", false);
        intent.putExtra("award_points", awardPoints);
        intent.putExtra("setAlarmByClick", false);
        intent.putExtra("setAlarmByTimeout", true);

        Log.d("NotificationServiceC", "setAlarm: durationInMilliSec" + fixTime2RepeatPoint);
        // A zero delay means a repeat; a non-zero delay schedules the first run that many
        // milliseconds from now.
        if (fixTime2RepeatPoint == 0) {
            Long repeatPeriodMillis = nc.getRepeatPeriodMillis();
            Log.d("NotificationServiceC", "setAlarm: getNextAlarmDate=" + nc.getNextAlarmDate2());
            // The stored next date must be a decimal millisecond count, since parseLong throws
            // otherwise. When it is more than a minute overdue, it is advanced by whole repeat
            // periods until it is no longer in the past: stored 1000, period 500 and now 2200 give
            // 1500, 2000, then 2500.
            if (System.currentTimeMillis() > Long.parseLong(nc.getNextAlarmDate2()) + 60000) {
                Log.v("NotificationServiceC", "Repeat period mode!  +60000");
                Long nextAlarmDAteInMiliSec = Long.parseLong(nc.getNextAlarmDate2());
                while (true) {
                    // Increase the next alarm time until the time is in the future.
                    if (nextAlarmDAteInMiliSec < System.currentTimeMillis())
                        nextAlarmDAteInMiliSec += repeatPeriodMillis;
                    else
                        break;
                }
                nextAlarmDateInMiliSec = truncateToMinute(nextAlarmDAteInMiliSec);
            } else {
                // When the stored date is not more than a minute overdue, the next run is one full
                // period from now.
                nextAlarmDateInMiliSec = truncateToMinute(System.currentTimeMillis() + repeatPeriodMillis);
                Log.d("NotificationServiceC", "Next is far , setAlarm: nextAlarmDAteInMiliSec" + nextAlarmDateInMiliSec);
            }
        } else {
            Log.v("NotificationServiceC", "First run of alarm...");
            nextAlarmDateInMiliSec = truncateToMinute(System.currentTimeMillis() + fixTime2RepeatPoint);
        }

        // Check if alarm is still due to expire date.
        if (nc.getUntilDate() != null && !nc.getUntilDate().matches("")) {
            // A null or empty end date means no limit. If the next run would fall after the end
            // date, nothing is saved or scheduled, so the chain of alarms stops here.
            if (Long.parseLong(nc.getUntilDate()) < nextAlarmDateInMiliSec) {
                Log.v("NotificationServiceC", "* * Disable alarm due to expire date" + id.toString() +
                        " set to " + new Date(nextAlarmDateInMiliSec).toLocaleString() +
                        " Expire date: " + new Date(Long.parseLong(nc.getUntilDate())).toLocaleString());
                db.close();
                return;
            }
        }

        // Store the time next time for alarm to be set to.
        nc.setNextAlarmDate(nextAlarmDateInMiliSec.toString());
        // A click clears the waiting-for-refill flag to F and a timeout sets it to T; with
        // neither, the stored flag is left unchanged.
        if (setAlarmByClick) {
            nc.setWaiting4UserRefill("F");
            Log.v("NotificationServiceC", "setAlarmByClick = TRUE");
        } else if (setAlarmByTimeout) {
            Log.v("NotificationServiceC", "setAlarm was triggred by timeout of notification");
            nc.setWaiting4UserRefill("T");
        }

        // Save settings to db.
        db.updateNotification(nc);
        db.close();
        Log.v("NotificationServiceC", "After Update");

        // Set the new alarm time.
        PendingIntent pIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT above replaces any pending broadcast for this id, so each reminder
        // has at most one scheduled alarm. On Android 6.0 and later it fires even in doze mode,
        // and on 4.4 and later it fires at the exact time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //This notification will popup and will work even on doze mode
            amgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmDateInMiliSec, pIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            amgr.setExact(AlarmManager.RTC_WAKEUP, nextAlarmDateInMiliSec, pIntent);
        } else {
            amgr.set(AlarmManager.RTC_WAKEUP, nextAlarmDateInMiliSec, pIntent);
        }
        Log.v("NotificationServiceC", nc.getUserAction() + " * * Alarm " + id.toString() + " set to " + new Date(truncateToMinute(nextAlarmDateInMiliSec)).toLocaleString());
        // Logs the next ten expected times, for diagnostics only.
        for (int i = 0; i < 10; i++) {
            Log.i("NotificationServiceC", i + "x Next " + nc.getUserAction() + " Alarms: "
                    + new Date(truncateToMinute(nextAlarmDateInMiliSec + i * nc.getRepeatPeriodMillis())).toLocaleString());
        }
        Log.i("NotificationServiceC", "notificationId ==> "+ notificationId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean setAlarmByClick;
        Boolean setAlarmByTimeout;

        Log.i("NotificationServiceC", "setAlarmEn");
        // Get user preferences.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing opt-in counts as enabled; when it is off, the reminder is not shown but is
        // still marked done and rescheduled.
        Boolean reminderEnabled = sharedPref.getBoolean("reminder_notification_en", true);
        Log.i("NotificationServiceC", "onReceive setting notification status=" + (reminderEnabled ? " enabled" : "disabled"));

        Boolean notifEnabld = intent.getBooleanExtra("notificationEn", false);
        setAlarmByClick = intent.getBooleanExtra("setAlarmByClick", false);
        setAlarmByTimeout = intent.getBooleanExtra("setAlarmByTimeout", false);
        // The NotificationId extra must hold a decimal integer string, because parseInt throws
        // when it is absent.
        notificationId = Integer.parseInt(intent.getStringExtra("NotificationId"));
        alarmTag = intent.getStringExtra("Alarm");
        checkListItemKey = intent.getStringExtra("CheckListItemKey");
        Log.i("NotificationServiceC", "notificationId ==> "+ notificationId);
        if (notifEnabld) {
            Log.i("NotificationServiceC", "sendNotification");
            if (reminderEnabled)
                sendNotification(context, notificationId, 100, 5);
            // Mark the checklist item as completed, when the alarm carries one.
            SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The completion key joins the checklist key and the alarm tag, so checklist key "A"
            // with tag "B" gives isCheckListItemCompletedAB.
            if (checkListItemKey != null)
                editor.putBoolean("isCheckListItemCompleted" + checkListItemKey + alarmTag, true);
            // commit writes synchronously, before the rescheduling below.
            editor.commit();
            setAlarm(context, notificationId, 0L, setAlarmByClick, setAlarmByTimeout);
        } else {
            alarmEnabled = intent.getBooleanExtra("setAlarmEn", false);
            // Without an explicit delay, the first alarm fires 10,000 ms, ten seconds, from now.
            Long fixTime2RepeatPoint = intent.getLongExtra("fixTime2RepeatPoint", 10000);
            // Start Alarm.
            if (alarmEnabled) {
                Log.d("NotificationServiceC", "notificationId=" + notificationId);
                setAlarm(context, notificationId, fixTime2RepeatPoint, setAlarmByClick, setAlarmByTimeout);
            } else {
                // Cancel Alarm.
                cancelAlarm(context, notificationId);
            }
        }
    }
}
