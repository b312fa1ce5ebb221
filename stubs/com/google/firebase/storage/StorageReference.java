// Stand-in for com.google.firebase.storage.StorageReference (Cloud Storage for Firebase, not served here).
// getFile copies the object's file from the local storage folder (see FirebaseStorage) on the main looper.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {

    /** Downloads started and not yet run, across all references (main thread only). */
    private static final List<FileDownloadTask> activeDownloads = new ArrayList<>();

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public FileDownloadTask getFile(final File destinationFile) {
        final FileDownloadTask task = new FileDownloadTask(this);
        activeDownloads.add(task);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activeDownloads.remove(task);
                task.copy(new File(storage.getRootFolder(), path), destinationFile);
            }
        });
        return task;
    }

    public List<FileDownloadTask> getActiveDownloadTasks() {
        List<FileDownloadTask> tasks = new ArrayList<>();
        for (FileDownloadTask task : activeDownloads) {
            if (task.getStorage().toString().equals(toString())) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
