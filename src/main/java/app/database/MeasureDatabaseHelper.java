package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvarex.garden.stock.MeasureC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Helper for the "Measure.db" file with one "entry" table. All columns are TEXT except the integer
 * _id.
 */
public class MeasureDatabaseHelper extends SQLiteOpenHelper {

    private String tag = "MeasureDatabaseHandler"; //logging tag

    private static MeasureDatabaseHelper instance = null; // instance of database helper

    /**
     * A static semaphore, so it is shared by all instances. It guards instance creation in
     * getInstance, which is also synchronized.
     */
    private  static final Semaphore semaphore  = new Semaphore(1, true);  //allowing only one thread at time creating the instance

    /**
     * Constructor of MeasureDatabaseHelper
     *
     * @param context
     */
    public MeasureDatabaseHelper(Context context) {
        // Schema version 4. Raising it makes onUpgrade drop every stored measure.
        super(context, "Measure.db", null, 4);
    }


    /**
     * Get instance of SQLiteOpenHelper (Singleton)
     *
     * @param context
     * @return
     */
    public static synchronized MeasureDatabaseHelper getInstance(Context context)  {
        try {
            semaphore.acquire();
            if (instance == null) {
                // The context must not be null here, or getApplicationContext throws
                // NullPointerException.
                instance = new MeasureDatabaseHelper(context.getApplicationContext());
            }
            semaphore.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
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

        // Readers map columns by position into MeasureC(fields): _id is 0, name 1, value 2, and so
        // on up to update_cnt at 9. MeasureC.fieldCount must stay at or below these 10 columns.
        String sql_create_tbl =            "CREATE TABLE entry (_id INTEGER PRIMARY KEY,name TEXT,value TEXT,time_in_millis TEXT,user_note TEXT,is_enabled TEXT,plant_id TEXT,season TEXT,hour TEXT,update_cnt TEXT )";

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
        // There is no migration. Any version change drops the table and its rows and recreates it
        // empty.
        String sql_drop_table = "DROP TABLE IF EXISTS entry";

        // Drop older table if existed
        db.execSQL(sql_drop_table);

        // Create tables again
        onCreate(db);
    }


    /**
     * Add Measure to DB
     *
     * @param mMeasure
     */
    public Long addMeasure(MeasureC mMeasure) {

        Log.d(tag, "addMeasure");
        long newRowId;
        //get Writable database
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put("name", mMeasure.getName()); // Name
        values.put("value", mMeasure.getValue()); // value
        values.put("time_in_millis", mMeasure.getTimeInMillis()); // Date,Time
        values.put("user_note", mMeasure.getUserNote()); // notes
        values.put("is_enabled", mMeasure.getUserNote()); // is enabled column holds the user note
        values.put("plant_id", mMeasure.getPlantId()); // plant id
        values.put("season", mMeasure.getSeason()); // season
        values.put("hour", mMeasure.getHour()); // hour
        values.put("update_cnt", mMeasure.getUpdateCnt()); // update count

        // Inserting Row
        newRowId = db.insert("entry", null, values);
        db.close(); // Closing database connection

        // The new row's _id, or -1 when the insert failed.
        return newRowId;
    }

    /**
     * Deleting single Measure
     *
     * @param mMeasure
     */
    public void deleteMeasure(MeasureC mMeasure) {
        Log.d(tag, "deleteMeasure");
        mMeasure.getId();

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("entry", "_id = ?",
                new String[]{String.valueOf(mMeasure.getId())});

        db.close();
    }


    /**
     * @param plankId
     * @return
     */
    public List<MeasureC> getAllMeasuresByPlantId(String plankId) {
        Log.d(tag, "getAllMeasureByPlantId");
        List<MeasureC> mMeasures = new ArrayList<MeasureC>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("entry", null, "plant_id=?",
                new String[]{plankId}, null, null, null, null);


        if (cursor.moveToFirst()) {
            do {
                String[] fields = new String[MeasureC.fieldCount];
                for (int i = 0; i < MeasureC.fieldCount; i++) {
                    fields[i] = cursor.getString(i);
                }
                MeasureC measure = new MeasureC(fields);
                mMeasures.add(measure);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return Item mMeasures list
        db.close();
        return mMeasures;
    }
    /**
     * Fetches all rows for the plant, then keeps those whose whole name matches the pattern.
     * Characters such as '.' or '(' act as regex syntax, an invalid pattern throws
     * PatternSyntaxException, and a row with a null name throws NullPointerException.
     */
    public List<MeasureC> getAllMeasuresByPlantIdAndName(String plankId,String name) {
        Log.d(tag, "getAllMeasureByPlantId");
        List<MeasureC> mMeasures = new ArrayList<MeasureC>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("entry", null, "plant_id=?",
                new String[]{plankId}, null, null, null, null);


        if (cursor.moveToFirst()) {
            do {
                String[] fields = new String[MeasureC.fieldCount];
                for (int i = 0; i < MeasureC.fieldCount; i++) {
                    fields[i] = cursor.getString(i);
                }
                MeasureC measure = new MeasureC(fields);
                // name is used as a regular expression
                if  (measure.getName().matches(name)) {
                    mMeasures.add(measure);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return Item mMeasures list
        db.close();
        return mMeasures;
    }


    /**
     * Updating single Measure
     *
     * @param mMeasure
     * @return
     */
    public int updateMeasure(MeasureC mMeasure) {
        Log.i(tag, "updateMeasure");
        int result;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("name", mMeasure.getName()); // Name
        values.put("value", mMeasure.getValue()); // Measure value
        values.put("time_in_millis", mMeasure.getTimeInMillis()); // date time
        values.put("user_note", mMeasure.getUserNote()); // notes
        values.put("is_enabled", mMeasure.getUserNote()); // is enabled column holds the user note
        values.put("plant_id", mMeasure.getPlantId()); // plant id
        values.put("season", mMeasure.getSeason()); // season
        values.put("hour", mMeasure.getHour()); // hour
        values.put("update_cnt", mMeasure.getUpdateCnt()); // update count

        // updating row
        result = db.update("entry", values, "_id = ?",
                new String[]{String.valueOf(mMeasure.getId())});
        return result;
    }

    /**
     * Finalize object
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
