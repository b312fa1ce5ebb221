// Stand-in for com.google.firebase.storage.FirebaseStorage (Cloud Storage for Firebase, not served here).
// Objects are files under a local folder: the system property "garden.storage.dir", or else "storage" in
// the app's files dir. gs://bucket/path/name is the file path/name in that folder.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (!fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("Only gs:// storage URLs are supported: " + fullUrl);
        }
        String bucketAndPath = fullUrl.substring("gs://".length());
        int slash = bucketAndPath.indexOf('/');
        if (slash < 0) {
            return new StorageReference(this, bucketAndPath, "");
        }
        return new StorageReference(this, bucketAndPath.substring(0, slash), bucketAndPath.substring(slash + 1));
    }

    File getRootFolder() {
        String path = System.getProperty("garden.storage.dir");
        if (path != null) {
            return new File(path);
        }
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage");
    }
}
