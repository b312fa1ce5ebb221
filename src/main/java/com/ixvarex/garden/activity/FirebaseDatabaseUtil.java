/*
 * Lazily creates one shared Realtime Database instance with disk persistence on; if
 * setPersistenceEnabled throws, for instance because the database was already used, the instance
 * stays assigned and is returned from then on without retrying.
 */
package com.ixvarex.garden.activity;

import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;

public class FirebaseDatabaseUtil {

    private static FirebaseDatabase database;

    public static FirebaseDatabase getDatabase()
    {

        if(database == null)
        {
            try {
                database = FirebaseDatabase.getInstance();
                database.setPersistenceEnabled(true);
            } catch (Exception e) {
                Log.w("MyDatabaseUtil", "SetPresistenceEnabled:Fail"+ FirebaseDatabase.getInstance().toString());
                e.printStackTrace();
            }
        }

        return database;
    }
}
