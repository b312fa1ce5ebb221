// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served here).
// The database is a local JSON tree: the file named by the system property "garden.rtdb.json", or else
// rtdb.json in the app's files dir. It is read each time a listener is attached.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The data already lives in a local file, so there is nothing to switch on. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    File getDataFile() {
        String path = System.getProperty("garden.rtdb.json");
        if (path != null) {
            return new File(path);
        }
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "rtdb.json");
    }

    /** The whole tree, or null for an empty file. */
    JsonElement readTree() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(getDataFile()), "UTF-8");
        try {
            return new Gson().fromJson(reader, JsonElement.class);
        } finally {
            reader.close();
        }
    }
}
