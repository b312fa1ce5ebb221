// Stand-in for com.google.firebase.storage.FileDownloadTask (Cloud Storage for Firebase, not served here).
// Copies the object's local file to the destination; a missing or unreadable file fails the task.
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    private final StorageReference storage;

    FileDownloadTask(StorageReference storage) {
        this.storage = storage;
    }

    StorageReference getStorage() {
        return storage;
    }

    void copy(File objectFile, File destinationFile) {
        try {
            Files.copy(objectFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            completion.setResult(new TaskSnapshot(destinationFile.length()));
        } catch (IOException e) {
            completion.setException(e);
        }
    }

    public class TaskSnapshot {

        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
