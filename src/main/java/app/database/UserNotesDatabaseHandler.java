/*
 * Stores user notes in the SQLite table entry of UserNotes.db at schema version 2, one row per
 * note with an integer _id and twenty named text columns. A shared handler comes from getInstance,
 * guarded by a synchronized method and a one-permit semaphore. Notes are written by column name,
 * looked up by enum_name and read back by column position into a String array for UserNotesC, so
 * the create order defines field order. Any version change drops the table and the stored notes
 * with it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvarex.garden.stock.UserNotesC;

import java.util.concurrent.Semaphore;

public class UserNotesDatabaseHandler extends SQLiteOpenHelper
{
	private static UserNotesDatabaseHandler sInstance = null;						// Singleton DB instance
	private static final Semaphore sLock = new Semaphore( 1, true );  // to protect DB creation
	private static String TAG = UserNotesDatabaseHandler.class.getSimpleName();

    public UserNotesDatabaseHandler( Context context )
    {
        super( context, "UserNotes.db", null, 2 );
    }

    public static synchronized UserNotesDatabaseHandler getInstance(Context context)
    {
        try
        {
            // An interrupted wait takes no permit, so no release is owed; the method then returns
            // whatever sInstance holds, possibly null.
            sLock.acquire();

            if( sInstance == null )
            {
            	Log.d( TAG, "UserNotesDatabaseHandler mInstance == null" );
                // Holds the application context rather than the caller's.
                sInstance = new UserNotesDatabaseHandler( context.getApplicationContext() );
            }

            sLock.release();
        }
        catch( InterruptedException e )
        {
            e.printStackTrace();
        }

        return sInstance;
    }

    /**
     * Each column is set by name, so the order of puts does not matter, and _id is left to SQLite.
     * Returns the new row id, or -1 on failure. No check is made for an existing row with the same
     * enum_name, so adding a note twice gives two rows.
     */
    public Long addUserNotes( UserNotesC note )
    {
    	Log.d( TAG, "addUserNotes" );

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

    	values.put("name", note.getName());
    	values.put("enum_name", note.getEnumName());
    	values.put("user_note1", note.getUserNote1());
    	values.put("user_note2", note.getUserNote2());
    	values.put("email", note.getEmail());
    	values.put("shareable", note.getShareableText());
    	values.put("last_write_date", note.getShareable());

        values.put("temp1", note.getTemp1());
    	values.put("temp2", note.getTemp2());
    	values.put("temp3", note.getTemp3());
    	values.put("temp4", note.getTemp4());
    	values.put("temp5", note.getTemp5());

    	values.put("harvest_months", note.getHarvestMonths());
    	values.put("planting_moths", note.getPlantingMonths());
    	values.put("sowing_months", note.getSowingMonths());
    	values.put("water_period", note.getWaterPeriod());
    	values.put("water_cond", note.getWaterCond());
    	values.put("zone", note.getZone());
    	values.put("temperature", note.getTemperature());
    	values.put("light_cond", note.getLightCond());

        Long id = db.insert("entry", null, values);
        db.close();

        return id;
    }
    
    /**
     * Returns the first row whose enum_name equals the argument, or null when none does; with
     * duplicates, the query fixes no order.
     */
    public UserNotesC getUserNotes( String enum_name )
    {
        SQLiteDatabase db = this.getReadableDatabase();
 
        String query = "SELECT  * FROM entry WHERE enum_name=?";
        Log.d(TAG, query);
        
        Cursor cursor = db.rawQuery(query, new String[]{ enum_name });
        Log.d(TAG, "cursor count =" + String.valueOf(cursor.getCount()) );

        if( cursor != null )
            cursor.moveToFirst();
 
        // Checked after moveToFirst, so an empty result returns null before any column is read.
        if( cursor.getCount() == 0 )
        {
	        cursor.close();
	        db.close();
        	return null;
        }
        
        String[] fields = new String[UserNotesC.FIELD_COUNT];

        // Columns are taken by position with _id first, so FIELD_COUNT must not exceed the table's
        // 21 columns and its field order must follow onCreate.
        for( int i = 0; i < UserNotesC.FIELD_COUNT; i++ )
        {
        	fields[i] = cursor.getString( i );
        }

        UserNotesC p = new UserNotesC( fields );

        cursor.close();
        db.close();

        return p;
    }

    /**
     * Overwrites every note column, enum_name included, in the row whose _id equals the note's id.
     * Returns the number of rows changed, which is 0 if that id is absent.
     */
    public int updateUserNotes( UserNotesC p )
    {
    	Log.i( TAG, "updateUserNotes" );

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

    	values.put("name", p.getName());
    	values.put("enum_name", p.getEnumName());
    	values.put("user_note1", p.getUserNote1());
    	values.put("user_note2", p.getUserNote2());
    	values.put("email", p.getEmail());
    	values.put("shareable", p.getShareableText());
    	values.put("last_write_date", p.getShareable());

        values.put("temp1", p.getTemp1());
    	values.put("temp2", p.getTemp2());
    	values.put("temp3", p.getTemp3());
    	values.put("temp4", p.getTemp4());
    	values.put("temp5", p.getTemp5());

    	values.put("harvest_months", p.getHarvestMonths());
    	values.put("planting_moths", p.getPlantingMonths());
    	values.put("sowing_months", p.getSowingMonths());
    	values.put("water_period", p.getWaterPeriod());
    	values.put("water_cond", p.getWaterCond());
    	values.put("zone", p.getZone());
    	values.put("temperature", p.getTemperature());
    	values.put("light_cond", p.getLightCond());

        return db.update( "entry", values,
                        	"_id = ?",
        					new String[]{String.valueOf(p.getId())}
        		);
    }
    
	@Override
    public void onCreate( SQLiteDatabase db )
    {
		// getUserNotes reads columns by position in this order. _id INTEGER PRIMARY KEY is
		// SQLite's row id and is filled on insert.
		String sCreateSql = "CREATE TABLE entry ("
        		+ "_id" + " INTEGER PRIMARY KEY,"

                + "name TEXT,"
                + "enum_name TEXT,"
                + "user_note1 TEXT,"
                + "user_note2 TEXT,"
                + "email TEXT,"
                + "shareable TEXT,"
                + "last_write_date TEXT,"

                + "temp1 TEXT,"
                + "temp2 TEXT,"
                + "temp3 TEXT,"
                + "temp4 TEXT,"
                + "temp5 TEXT,"

                + "harvest_months TEXT,"
                + "planting_moths TEXT,"
                + "sowing_months TEXT,"
                + "water_period TEXT,"
                + "water_cond TEXT,"
                + "zone TEXT,"
                + "temperature TEXT,"
                + "light_cond"

        		+ " )";

        db.execSQL( sCreateSql );
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	Log.d(TAG, "onUpgrade");

        // Upgrading discards the table and creates it again
        db.execSQL("DROP TABLE IF EXISTS entry");
        // Recreating gives the current column set, but notes stored under the old version are not
        // carried over.
        onCreate(db);
    }
}
