package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.tools.NotificationServiceC;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

import app.garden.core.AlarmScheduler;

/**
 * Manage SQLite database
 */
public class NotificationDatabaseHelper extends SQLiteOpenHelper {
    private String tag = "NotificationDatabaseHandler"; //logging tags

    private static NotificationDatabaseHelper instance = null; // instance of database helper

    /**
     * A static semaphore shared by all instances. It guards instance creation in getInstance,
     * which is also synchronized.
     */
    private  static final Semaphore semaphore = new Semaphore(1, true);  //allowing only one thread at time creating the instance
    /**
     * Constructor of NotificationDatabaseHelper
     * @param context
     */
    public NotificationDatabaseHelper(Context context) {
        // Schema version 33. Raising it makes onUpgrade drop every stored notification.
        super(context, "Notification.db", null, 33);

    }

    /**
     * Get instance of SQLiteOpenHelper (Singleton)
     * @param context
     * @return
     */
    public static synchronized NotificationDatabaseHelper getInstance(Context context)  {
        try {
            semaphore.acquire();
            if (instance == null) {
                // The context must not be null here, or getApplicationContext throws
                // NullPointerException.
                instance = new NotificationDatabaseHelper(context.getApplicationContext());
            }
            semaphore.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Create the Tables in SQLite DB
     * @param
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Readers map columns by position into NotificationC(fields): _id is 0, name 1, and so on
        // up to item2 at 16. NotificationC.fieldCount must stay at or below these 17 columns.
        String sql_create_tbl = "CREATE TABLE entry (_id INTEGER PRIMARY KEY,name TEXT,period_name TEXT,repeat_period TEXT,notification_day TEXT,notification_hour TEXT,user_note TEXT,user_action TEXT,is_enabled TEXT,plant_name TEXT,next_alarm_date TEXT,start_alarm_date TEXT,until_date TEXT,plant_id TEXT,waiting4user_refill TEXT,item1 TEXT,item2 TEXT )";

        db.execSQL(sql_create_tbl);
    }

    /**
     * Upgrade database by increase DATABASE_VERSION. During calling to getWritableDatabase()
     * the onUpgrade() will be triggered.
     * @param db The database
     * @param oldVersion old DATABASE_VERSION
     * @param newVersion new DATABASE_VERSION
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(tag, "onUpgrade");
        // There is no migration. Any version change drops all notification rows and recreates an
        // empty table.
        String sql_drop_table = "DROP TABLE IF EXISTS entry";

        // Drop older table if existed
        db.execSQL(sql_drop_table);

        // Create tables again
        onCreate(db);
    }

    /**
     * Add Notification to DB
     * @param mNotification
     */
    public Long addNotification(NotificationC mNotification) {
        Log.d(tag, "addNotification");
        long newRowId;

        //get Writable database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", mNotification.getName()); // Name
        values.put("period_name", mNotification.getPeriodNamePos()); // period name
        values.put("repeat_period", mNotification.getRepeatPeriodValue()); // repeat period
        values.put("notification_day", mNotification.getNotificationDay2()); // day to notify
        values.put("notification_hour", mNotification.getNotificationHour()); // hour
        values.put("user_note", mNotification.getUserNote()); // text
        values.put("user_action", mNotification.getUserAction()); // action
        values.put("is_enabled", mNotification.getIsEnabled()); // is enable
        values.put("plant_name", mNotification.getPlantName()); // Plant Name
        values.put("next_alarm_date", mNotification.getNextAlarmDate()); // Next schedule
        values.put("start_alarm_date", mNotification.getStartAlarmDate()); // start schedule
        values.put("until_date", mNotification.getUntilDate()); // until time end notification
        values.put("plant_id", mNotification.getPlantId()); // plant id
        values.put("waiting4user_refill", mNotification.getIsWaiting4UserRefill()); // is waiting for user to refill details
        values.put("item1", mNotification.getItem1()); // item1
        values.put("item2", mNotification.getItem2()); // item2

        // Inserting Row
        newRowId = db.insert("entry", null, values);
        db.close();
        // The new row's _id, or -1 when the insert failed.
        return newRowId;
    }

    /**
     * Only valid after getInstance has created an instance; with a null instance this throws
     * NullPointerException. Clearing the field makes the next getInstance build a new helper.
     */
    public void closeDatabase() {
        instance.close();
        instance = null;
    }

    /**
     * Delete  single Notification
     * @param
     * @param
     */
    public void deleteNotification(NotificationC notification , Context context) {
        // The row is deleted first. The service is then told about the removal, which cancels its
        // alarm, and AlarmScheduler hears of item1. Everything after the delete still runs with the id read
        // from the passed object.
        Log.d(tag, "deleteNotification");
        String notificaionID =  notification.getId();
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("entry", "_id = ?",
                new String[]{String.valueOf(notification.getId())});

        // matches("") is true only for an empty string, so this log line runs only when an alarm
        // time is stored. That value must be epoch milliseconds, or Long.parseLong throws
        // NumberFormatException. A null value throws NullPointerException.
        if (!notification.getNextAlarmDate().matches("")) {
            Log.v(tag,"! ! ! Alarm " + notificaionID + " CANCELED " + notification.getUserAction() + " => " + new Date(Long.parseLong(notification.getNextAlarmDate())).toLocaleString());
        }
        Log.v(tag,"----------------------------");
        // Setting the class explicitly means the broadcast goes to NotificationServiceC. The
        // action string alone does not pick the receiver.
        Intent notificationServiceIntent = new Intent("com.ixvarex.tools.NotificationServiceC");
        notificationServiceIntent.setClass(context, NotificationServiceC.class);
        notificationServiceIntent.putExtra("NotificationId" , notificaionID);

        // For a deleted notification, setAlarmEn and notificationEn are always sent as false.
        notificationServiceIntent.putExtra("setAlarmEn" , false);
        notificationServiceIntent.putExtra("notificationEn" , false  );
        Log.d(tag,"deleteNotification: startForegroundService " );
        context.sendBroadcast(notificationServiceIntent);

        // item1 must hold an integer string, because it is parsed as the category. A non-numeric
        // or null value throws NumberFormatException after the row is already gone.
        AlarmScheduler.cancelAlarm(context, Integer.valueOf(notification.getItem1())); // the reminder's category is gone

        db.close();
}


    public List<NotificationC> getAllNotifications() {
        Log.d(tag, "getAllNotification");
        List<NotificationC> mNotifications = new ArrayList<NotificationC>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery( "SELECT  * FROM entry", null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by index, so NotificationC.fieldCount must not exceed the 17
                // table columns.
                String[] fields = new String[NotificationC.fieldCount];
                for (int i = 0; i < NotificationC.fieldCount; i++) {
                    fields[i] = cursor.getString(i);
                }
                NotificationC notification = new NotificationC(fields);
                mNotifications.add(notification);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return mNotifications
        db.close();
        return mNotifications;
    }


    public List<NotificationC> getAllNotificationsByPlantId(String plankId) {
        Log.d(tag, "getAllNotificationByPlantId");
        List<NotificationC> mNotifications = new ArrayList<NotificationC>();

        SQLiteDatabase db = this.getWritableDatabase();

        // An exact string match on plant_id. A plant with no notifications gives an empty list.
        Cursor cursor = db.query("entry", null, "plant_id=?",
                new String[]{plankId}, null, null, null, null);


        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String[] fields = new String[NotificationC.fieldCount];
                for (int i = 0; i < NotificationC.fieldCount; i++) {
                    fields[i] = cursor.getString(i);
                }
                NotificationC notification = new NotificationC(fields);
                mNotifications.add(notification);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return mNotifications list
        db.close();
        return mNotifications;
    }


    /**
     * Get single Notification
     * @param id
     * @return Notification
     */
    public NotificationC getNotification(int id) {
        // The id must exist. With no matching row the cursor has no current row, and reading its
        // columns fails.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("entry", null, "_id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();
        String[] fields = new String[NotificationC.fieldCount];
        for (int i = 0; i < NotificationC.fieldCount; i++) {
            fields[i] = cursor.getString(i);
        }
        NotificationC notification = new NotificationC(fields);
        cursor.close();
        // return mNotifications
        db.close();
        return notification;
    }

    /**
     * Updating single Notification
     * @param notification
     * @return
     */
    public int updateNotification(NotificationC notification) {
        Log.i(tag, "updateNotification PlantId=" + notification.getPlantId());
        Log.i(tag, "updateNotification PlantId=" + notification.getPlantId() + "mNotification.getIsWaiting4UserRefill()=" + notification.getIsWaiting4UserRefill());
        // Changes the caller's object before the row is written, so the status is set even if no
        // row matches.
        notification.setStatus("updateNotification In DB");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", notification.getName()); // Name
        values.put("period_name", notification.getPeriodNamePos()); // period name
        values.put("repeat_period", notification.getRepeatPeriodValue()); // repeat period
        values.put("notification_day", notification.getNotificationDay2()); // day to notify
        values.put("notification_hour", notification.getNotificationHour()); // hour to notify
        values.put("user_note", notification.getUserNote()); // text
        values.put("user_action", notification.getUserAction()); // user action
        values.put("is_enabled", notification.getIsEnabled()); // is enable
        values.put("plant_name", notification.getPlantName()); // Plant Name
        values.put("next_alarm_date", notification.getNextAlarmDate()); // Next scheduled alarm time
        values.put("start_alarm_date", notification.getStartAlarmDate()); // start schedule
        values.put("until_date", notification.getUntilDate()); // Until Date.Time end notification
        values.put("plant_id", notification.getPlantId()); // plant id
        values.put("waiting4user_refill", notification.getIsWaiting4UserRefill()); // is waiting for user to refill details
        values.put("item1", notification.getItem1()); // item1
        values.put("item2", notification.getItem2()); // item2

        // Updating row returning the number of rows affected
        int rowsAffected = db.update("entry", values, "_id = ?",
                new String[]{String.valueOf(notification.getId())});
        return rowsAffected;
    }

    /**
     * Finalize object
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's open database when the object is collected.
        this.close();
        super.finalize();
    }
}
