package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvarex.garden.stock.LogC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Helper for the "Log.db" file with one "entry" table. Every column except the integer primary key
 * is TEXT, so readers always get values back as strings, and a column with no value comes back as
 * null.
 */
public class LogDatabaseHelper extends SQLiteOpenHelper {

    private String tag = "LogDatabaseHandler"; //logging tag

    private static LogDatabaseHelper instance = null; // instance of database helper

    /**
     * A fair semaphore with one permit, held per instance. Only getAllLogsByPlantId and
     * getLogCountByPlantId acquire it, so these two run one at a time against each other. All
     * other methods run without it.
     */
    private final Semaphore semaphore = new Semaphore(1, true);  //allowing only one thread at time using the DB

    /**
     * Constructor of LogDatabaseHelper
     *
     * @param context
     */
    public LogDatabaseHelper(Context context) {
        // Schema version 12. Raising this number makes the next open run onUpgrade, which discards
        // every stored log row.
        super(context, "Log.db", null, 12);
    }


    /**
     * Get instance of SQLiteOpenHelper (Singleton)
     *
     * @param context
     * @return
     */
    public static synchronized LogDatabaseHelper getInstance(Context context) {

        // With a null context no helper is created, and the existing instance is returned, which
        // is null if none was made yet. The application context is kept, so the static field does
        // not hold on to a shorter-lived context.
        if (context != null) {
            if (instance == null) {
                instance = new LogDatabaseHelper(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Create the Tables in SQLite DB
     *
     * @param
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order is part of the contract. Readers copy columns by position
        // 0..LogC.fieldCount-1 into LogC(fields), so _id is index 0, plant_id index 1, and so on.
        // The table has 46 columns. Adding, removing or reordering columns here must be matched in
        // LogC's field order and fieldCount.
        String sql_create_tbl = "CREATE TABLE entry (_id INTEGER PRIMARY KEY,plant_id TEXT,date TEXT,height TEXT,width TEXT,action TEXT,growth_stage TEXT,health TEXT,leafs TEXT,flowers TEXT,fruits TEXT,is_enabled TEXT,user_note TEXT,image_path1 TEXT,image_path2 TEXT,image_path3 TEXT,image_path4 TEXT,image_path5 TEXT,depth TEXT,weight TEXT,light TEXT,item2 TEXT,item3 TEXT,item4 TEXT,item5 TEXT,item6 TEXT,item7 TEXT,item8 TEXT,item9 TEXT,item10 TEXT,item11 TEXT,item12 TEXT,item13 TEXT,item14 TEXT,item15 TEXT,item16 TEXT,item17 TEXT,item18 TEXT,item19 TEXT,item20 TEXT,item21 TEXT,item22 TEXT,item23 TEXT,item24 TEXT,item25 TEXT,item26 TEXT )";

        db.execSQL(sql_create_tbl);
    }

    /**
     * Upgrade database by increase DATABASE_VERSION. During calling to getWritableDatabase()
     * the onUpgrade() will be triggered.
     *
     * @param db         The database
     * @param oldVersion old DATABASE_VERSION
     * @param newVersion new DATABASE_VERSION
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(tag, "onUpgrade");
        // There is no migration. Any version change drops the table with all its rows and
        // recreates it empty.
        String sql_drop_table = "DROP TABLE IF EXISTS entry";

        // Drop older table if existed
        db.execSQL(sql_drop_table);

        // Create tables again
        onCreate(db);
    }


    /**
     * Add Log to DB
     *
     * @param log1
     */
    public Long addLog(LogC log1) {

        Log.d(tag, "addLog");

        //get Writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // Keys must match column names from onCreate. An unknown key makes insert fail, and it
        // then returns -1 instead of a row id.
        ContentValues values = new ContentValues();

        values.put("plant_id", log1.getPlantId()); // plant id
        values.put("date", log1.getDate()); // date
        values.put("height", log1.getHeight()); // height
        values.put("width", log1.getWidth()); // width
        values.put("action", log1.getAction()); // action
        values.put("growth_stage", log1.getStage()); // growth_stage
        values.put("health", log1.getHealth()); // health
        values.put("leafs", log1.getLeafs()); // leafs
        values.put("flowers", log1.getFlowers()); // flowers
        values.put("fruits", log1.getFruits()); // fruits
        values.put("is_enabled", log1.getIsEnabled()); // is enabled

        values.put("user_note", log1.getUserNote()); // notes
        values.put("image_path1", log1.getImagePath1()); //image 1 path in phone storage
        values.put("image_path2", log1.getImagePath2()); //image 2 path in phone storage
        values.put("image_path3", log1.getImagePath3()); //image 3 path in phone storage
        values.put("image_path4", log1.getImagePath4()); //image 4 path in phone storage
        values.put("image_path5", log1.getImagePath5()); //image 5 path in phone storage
        values.put("depth", log1.getDepth()); //depth
        values.put("weight", log1.getWeight()); //weight
        values.put("light", log1.getLight()); //light

        values.put("item2", log1.getItem2()); // item2
        values.put("item3", log1.getItem3()); // item3
        values.put("item4", log1.getItem4()); // item4
        values.put("item5", log1.getItem5()); // item5
        values.put("item6", log1.getItem6()); // item6
        values.put("item7", log1.getItem7()); // item7
        values.put("item8", log1.getItem8()); // item8
        values.put("item9", log1.getItem9()); // item9
        values.put("item10", log1.getItem10()); // item10
        values.put("item11", log1.getItem11()); // item11
        values.put("item12", log1.getItem12()); // item12
        values.put("item13", log1.getItem13()); // item13
        values.put("item14", log1.getItem14()); // item14
        values.put("item15", log1.getItem15()); // item15
        values.put("item16", log1.getItem16()); // item16
        values.put("item17", log1.getItem17()); // item17
        values.put("item18", log1.getItem18()); // item18
        values.put("item19", log1.getItem19()); // item19
        values.put("item20", log1.getItem20()); // item20
        values.put("item21", log1.getItem21()); // item21
        values.put("item22", log1.getItem22()); // item22
        values.put("item23", log1.getItem23()); // item23
        values.put("item24", log1.getItem24()); // item24
        values.put("item25", log1.getItem25()); // item25


        // Inserting Row
        Long newRowId = db.insert("entry", null, values);
        // Closing this database means the next getWritableDatabase or getReadableDatabase call on
        // the helper opens it again.
        db.close(); // Closing database connection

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
     * Deleting single Log
     *
     * @param log1
     */
    public void deleteLog(LogC log1) {
        Log.d(tag, "deleteLog");
        log1.getId();

        SQLiteDatabase db = this.getWritableDatabase();

        // Matches by _id only. If no row has that id, nothing is removed and no error is reported.
        db.delete("entry", "_id = ?",
                new String[]{String.valueOf(log1.getId())});


        db.close();
    }


    /**
     * Get all Logs
     *
     * @return
     */
    public List<LogC> getAllLogs() {
        Log.d(tag, "getAllLog");
        List<LogC> mLogs = new ArrayList<LogC>();

        // Select All Query
        String selectQuery = "SELECT  * FROM entry";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by index, so LogC.fieldCount must not exceed the 46 table
                // columns or getString fails on the missing index.
                String[] fields = new String[LogC.fieldCount];
                for (int i = 0; i < LogC.fieldCount; i++) {
                    fields[i] = cursor.getString(i);
                }
                LogC log = new LogC(fields);
                mLogs.add(log);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return Item mLogs list
        db.close();
        return mLogs;
    }

    /**
     * @param plankId
     * @return
     */
    public List<LogC> getAllLogsByPlantId(String plankId) {
        // Serialises this read with getLogCountByPlantId on the same instance. The permit is given
        // back just before returning.
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(tag, "getAllLogByPlantId");
        List<LogC> mLogs = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // An exact string match on plant_id. An id with no entries gives an empty list, not null.
        Cursor cursor = db.query("entry", null, "plant_id=?", new String[]{plankId}, null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String[] fields = new String[LogC.fieldCount];
                for (int i = 0; i < LogC.fieldCount; i++) {
                    fields[i] = cursor.getString(i);
                }
                LogC log = new LogC(fields);
                mLogs.add(log);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return Item mLogs list
        db.close();
        semaphore.release();
        return mLogs;
    }

    public Integer getLogCountByPlantId(String plankId) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(tag, "getLogCountByPlantId");
        List<LogC> mLogs = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("entry", null,
                "plant_id=?",
                new String[]{plankId}, null, null, null, null);

        // The number of rows the query returned; 0 when the plant has no entries.
        Integer count = cursor.getCount();
        cursor.close();
        db.close();
        semaphore.release();
        return count;
    }




    /**
     * Get single Log
     *
     * @param id
     * @return Log
     */
    public LogC getLog(int id) {
        // The id must exist. With no matching row the cursor has no current row, and reading its
        // columns fails.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("entry", null, "_id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        String[] fields = new String[LogC.fieldCount];
        for (int i = 0; i < LogC.fieldCount; i++) {
            fields[i] = cursor.getString(i);
        }
        LogC log = new LogC(fields);

        cursor.close();
        // return Item
        db.close();
        return log;
    }


    /**
     * Getting Logs Count
     *
     * @return
     */
    public int getLogsCount() {
        Log.d(tag, "getLogsCount");
        // The count is the number of rows a full select returns, so 0 for an empty table.
        String countQuery = "SELECT  * FROM entry";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        db.close();
        return count;
    }

    /**
     * Updating single Log
     *
     * @param log
     * @return
     */
    public int updateLog(LogC log) {
        Log.i(tag, "updateLog");
        // Every column of the row whose _id equals log.getId() is overwritten. Returns the number
        // of rows changed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("plant_id", log.getPlantId()); // plant id
        values.put("date", log.getDate()); // date
        values.put("height", log.getHeight()); // height
        values.put("width", log.getWidth()); // width
        values.put("action", log.getAction()); // action
        values.put("growth_stage", log.getStage()); // growth_stage
        values.put("health", log.getHealth()); // health
        values.put("leafs", log.getLeafs()); // leafs
        values.put("flowers", log.getFlowers()); // flowers
        values.put("fruits", log.getFruits()); // fruits
        values.put("is_enabled", log.getIsEnabled()); // is enabled

        values.put("user_note", log.getUserNote()); // notes
        values.put("image_path1", log.getImagePath1()); //image 1 path in phone storage
        values.put("image_path2", log.getImagePath2()); //image 2 path in phone storage
        values.put("image_path3", log.getImagePath3()); //image 3 path in phone storage
        values.put("image_path4", log.getImagePath4()); //image 4 path in phone storage
        values.put("image_path5", log.getImagePath5()); //image 5 path in phone storage
        values.put("depth", log.getDepth()); //depth
        values.put("weight", log.getWeight()); //weight
        values.put("light", log.getLight()); //light

        values.put("item2", log.getItem2()); // item2
        values.put("item3", log.getItem3()); // item3
        values.put("item4", log.getItem4()); // item4
        values.put("item5", log.getItem5()); // item5
        values.put("item6", log.getItem6()); // item6
        values.put("item7", log.getItem7()); // item7
        values.put("item8", log.getItem8()); // item8
        values.put("item9", log.getItem9()); // item9
        values.put("item10", log.getItem10()); // item10
        values.put("item11", log.getItem11()); // item11
        values.put("item12", log.getItem12()); // item12
        values.put("item13", log.getItem13()); // item13
        values.put("item14", log.getItem14()); // item14
        values.put("item15", log.getItem15()); // item15
        values.put("item16", log.getItem16()); // item16
        values.put("item17", log.getItem17()); // item17
        values.put("item18", log.getItem18()); // item18
        values.put("item19", log.getItem19()); // item19
        values.put("item20", log.getItem20()); // item20
        values.put("item21", log.getItem21()); // item21
        values.put("item22", log.getItem22()); // item22
        values.put("item23", log.getItem23()); // item23
        values.put("item24", log.getItem24()); // item24
        values.put("item25", log.getItem25()); // item25

        // updating row
        return db.update("entry", values, "_id = ?",
                new String[]{String.valueOf(log.getId())});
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
