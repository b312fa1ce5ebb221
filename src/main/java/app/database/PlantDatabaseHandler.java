/*
 * Keeps plants in one SQLite table, entry, whose columns follow PlantField order: _id as the
 * integer key, then one TEXT column per later field. One shared handler comes from getInstance,
 * and most read and write methods open the database themselves and close it before returning.
 * Plants are written by column name but read back by column position into a String array for
 * PlantC. The table's column order must therefore match PlantField; getAllPlants checks this and
 * the version 13 upgrade restores it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.garden.stock.PlantC.PlantField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PlantDatabaseHandler extends SQLiteOpenHelper
{
	private static PlantDatabaseHandler sInstance = null;						// Singleton DB instance
	private static final Semaphore DB_LOCK = new Semaphore(1, true ); 	// to protect DB creation

	/**
	 * Set by onUpgrade when its version 13 step runs; this class never reads or resets it.
	 */
	public Boolean mUpgraded = false;
	private static String sCreateSql = "";
	private static String TAG = PlantDatabaseHandler.class.getSimpleName();
	
    /**
     * Raising this above the stored version makes SQLiteOpenHelper call onUpgrade on the next
     * open; a fresh install calls onCreate instead.
     */
    public static final int DATABASE_VERSION = 14;
    
    
    public static final String DATABASE_NAME = "Plants.db";

    public PlantDatabaseHandler( Context context )
    {
        super( context, DATABASE_NAME, null, DATABASE_VERSION );
    }
   
    /**
     * Returns the shared handler, creating it on first use.
     * 
     * @param context context whose application context backs the handler
     * @return the shared handler
     */
    public static synchronized PlantDatabaseHandler getInstance(Context context)
    {
        try
        {
            // An interrupted wait takes no permit, so the catch path owes no release and returns
            // sInstance as it stands, null if never created.
            DB_LOCK.acquire();
            if (sInstance == null)
            {
            	Log.d(TAG, "PlantDatabaseHandler mInstance == null");
                // The application context is kept rather than the caller's, so the handler does
                // not hold on to an activity.
                sInstance = new PlantDatabaseHandler( context.getApplicationContext() );
            }
            DB_LOCK.release();
            
        }
        catch( InterruptedException e )
        {
            e.printStackTrace();
        }
        return sInstance;
    }
    
    
    public Long addPlant(PlantC plant)
    {
    	Log.d(TAG, "addPlant");
        
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        // Starts at 1 so _id, field 0, is left out and SQLite assigns it. fieldValues must be indexed in
        // PlantField order.
        for( int i = 1; i < PlantC.PlantParamSize; ++i )
        {
        	values.put(PlantField.values()[i].name(), plant.fieldValues[i]);
            Log.d(TAG, "ADD " + plant.getName() + ":" + 
            		"   vENUM[" + i + "]= " + PlantField.values()[i] + " ==  fieldValues[" + i + "]= " + plant.fieldValues[i].toString());
        }
        
        // insert returns the new row's id, or -1 when the insert fails.
        Long id = db.insert("entry", null, values);
        db.close();
        
        return id;
    }
    
    /**
     * Closes the shared handler and clears it, so the next getInstance builds a new one.
     */
    public void closeInstance()
    {
        sInstance.close();
        sInstance = null;
    }
    
    // Deleting single plant
    public void deletePlant(PlantC plantC)
    {
       Log.d(TAG, "deletePlant");
    
       SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the plant's id as text; a plant with no stored row deletes nothing.
        db.delete("entry", PlantField._id.name() + " = ?", new String[]{String.valueOf(plantC.getId())});
        db.close();
    }
    
    // Getting All Plants
    public List<PlantC> getAllPlants()
    {
        Log.d(TAG, "getAllPlant");
    
        List<PlantC> listPlants = new ArrayList<PlantC>();
        SQLiteDatabase db = this.getWritableDatabase();
        
        // SELECT * yields columns in table order, which the position-based loop below depends on.
        Cursor cursor = db.rawQuery("SELECT  * FROM entry", null);
        
        Log.d(TAG, "getAllPlants: getColumnCount=" + cursor.getColumnCount());
        
        if (cursor.moveToFirst())
        {
            do
            {
                String[] fields = new String[PlantC.PlantParamSize];
                
                for (int i = 0; i < PlantC.PlantParamSize; i++)
                {
                	// Null columns become empty strings, so PlantC gets no nulls here, unlike
                	// getPlant.
                	fields[i] = cursor.getString(i);
                	if( fields[i] == null )
                		fields[i] = "";

	                Log.d(TAG, "ENUM[" + i + "]= " + PlantField.values()[i] + 
	                		" == ColumnName[" + i + "]= " + cursor.getColumnName(i) +
	                		" (fields[" + i + "])= " + fields[i] );
	                
	                // Both names are uppercased so that case differences pass, and the column name
	                // serves as the regular expression. Any mismatch aborts the whole read with a
	                // RuntimeException rather than building plants from shifted columns.
	                if( !PlantField.values()[i].name().toUpperCase().matches( cursor.getColumnName(i).toUpperCase() ) )
	                {
	                	Log.e(TAG, "getAllPlants: !!!!!!!!!!!!!!! ERROR IN DB FIELDS !!!!!!!!!!!!!!!");
	                	throw new RuntimeException( "ERROR IN DB FIELDS: ENUM[" + i + "]= " + PlantField.values()[i] + 
	                    		" == ColumnName[" + i + "]= " + cursor.getColumnName(i) +
	                    		" (fields[" + i + "])= " + fields[i]
	                    		);

	                }
                }
                
                PlantC p = new PlantC(fields);

                listPlants.add(p);
            }
            
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    
        return listPlants;
    }

    // Inserts an empty plant and deletes it again; returns the id it was given
    public Long insertAndRemoveTemp(){
        // Without AUTOINCREMENT, SQLite normally gives a new row the highest id plus one. After
        // the delete, the next addPlant would then get this same id if nothing inserts in between;
        // for example, rows 1 to 5 give 6, and the following insert gets 6 again.
        PlantC p = new PlantC();
        Long id = addPlant(p);
        p.setId( id.toString() );
        deletePlant(p);
        return id;
    }

    public PlantC getPlant( int id )
    {
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(
                "entry",
                null,
                PlantField._id.name() + "=?",
                new String[]{ String.valueOf(id) },
                null,
                null,
                null,
                null);
        
        // No row with this id, for example a deleted plant, gives null.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            db.close();
            return null;
        }
 
        String[] fields = new String[PlantC.PlantParamSize];
        
        // Null columns stay null here, unlike in getAllPlants.
        for (int i = 0; i < PlantC.PlantParamSize; i++)
        {
        	fields[i] = cursor.getString(i);
        }
        
        PlantC p = new PlantC(fields);
        cursor.close();
        
        db.close();
        return p;
    }
    
    // Getting plants Count
    public int getPlantsCount()
    {
    	Log.d(TAG, "getPlantsCount");
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM entry", null);
        // The count is the number of rows in entry, found by loading every row.
        int count = cursor.getCount();
        
        cursor.close();
        db.close();
        
        // return count
        return count;
    }
    
    /**
     * Writes every field except _id into the row whose _id equals the plant's id. Returns how many
     * rows changed, which is 0 when that id is absent.
     */
    public int updatePlant(PlantC p)
    {
    	Log.i(TAG, "updatePlant");
         
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        
        for( int i = 1; i < PlantC.PlantParamSize; ++i )
        {
	        values.put( 
	        		PlantField.values()[i].name(),		// column name
	        		p.fieldValues[i] 					// column value
	        		);
        }
        
        return db.update(
        		"entry",
        		values,
        		PlantField._id.name() + " = ?",
        		new String[]{ String.valueOf(p.getId()) }
        		);
    }
    
	@Override
    public void onCreate( SQLiteDatabase db )
    {
        // With PlantField _id, A, B this builds CREATE TABLE entry (_id INTEGER PRIMARY KEY,A
        // TEXT,B TEXT ); the last field gets no trailing comma. _id as INTEGER PRIMARY KEY is
        // SQLite's row id, which is why addPlant can leave it out.
        sCreateSql = "CREATE TABLE entry ("
        		+ PlantField._id.name() + " INTEGER PRIMARY KEY,";
        
		for( int i = 1; i < PlantC.PlantParamSize; ++i )
		{	
			sCreateSql += PlantField.values()[i].name() + " TEXT"
				+ ((i < PlantC.PlantParamSize - 1) ? "," : "")
		         ;
		}
		
		sCreateSql += 
				 " )";

        Log.d(TAG, "SQL_CREATE_ENTRIES=" + sCreateSql );
        db.execSQL( sCreateSql );
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	Log.d(TAG, "onUpgrade");
    	
        // Walks each version step between old and new, but only the step to DATABASE_VERSION - 1
        // does work, so a database already at 13 or higher is left unchanged. For example, old 10
        // and new 14 run steps 11 to 14 and act at 13.
        for( int i = oldVersion + 1; i <= newVersion; ++i )
        {
        	Log.d(TAG, "onUpgrade: " + i );
        	
        	// Version 13 adds every missing column
        	if( i == PlantDatabaseHandler.DATABASE_VERSION - 1 )
        	{
	        	Log.d(TAG, "onUpgrade: " + (PlantDatabaseHandler.DATABASE_VERSION - 1) );
	            
        		mUpgraded = true;
	        	
	            for (int j = 1; j < PlantField.values().length; ++j)
	            {
	                try
	                {
	                	// A column that already exists makes ALTER fail; the exception is caught
	                	// so the loop goes on to the next column.
	                	db.execSQL("ALTER TABLE entry ADD COLUMN " + PlantField.values()[j].name() + " TEXT");
	                }
	                
	                catch( SQLException ex )
	                {
	                	Log.i(TAG, "ADD COLUMN " + PlantField.values()[j].toString() + " already exists");
	                }
	            }

	            // Added columns go at the end of the table, but plants are read by column position,
	            // so the table is rebuilt with its columns in PlantField order, keeping every row.
	            String columns = TextUtils.join(",", PlantField.values());
	            db.execSQL("ALTER TABLE entry RENAME TO entry_old");
	            // onCreate builds a fresh entry in PlantField order. The copy names every
	            // PlantField, so each must exist in entry_old (the loop above adds all but _id)
	            // and in the new table, which needs PlantParamSize to cover every PlantField.
	            onCreate(db);
	            db.execSQL("INSERT INTO entry (" + columns + ") SELECT " + columns + " FROM entry_old");
	            db.execSQL("DROP TABLE entry_old");
        	}
        }
    }
}
