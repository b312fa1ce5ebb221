// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served here).
// Listeners get the data at this path from the local JSON tree (see FirebaseDatabase), delivered on the
// main looper as the real client does; a tree that can't be read or parsed gives onCancelled.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;
    private final List<Object> listeners = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // The path is not checked here, unlike the library, which throws on invalid characters.
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        // Each attach delivers a single onDataChange; unlike the library, later changes to the
        // file are never sent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                DataSnapshot snapshot;
                try {
                    snapshot = read();
                } catch (IOException | RuntimeException e) {
                    listeners.remove(listener);
                    listener.onCancelled(DatabaseError.fromException(e));
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                DataSnapshot snapshot;
                try {
                    snapshot = read();
                } catch (IOException | RuntimeException e) {
                    listeners.remove(listener);
                    listener.onCancelled(DatabaseError.fromException(e));
                    return;
                }
                String previousChildName = null;
                // Only onChildAdded is ever called here; the library also reports changed, removed
                // and moved children as the data changes.
                for (DataSnapshot child : snapshot.getChildren()) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                    listener.onChildAdded(child, previousChildName);
                    previousChildName = child.getKey();
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }

    private DataSnapshot read() throws IOException {
        return new DataSnapshot(null, database.readTree()).child(path);
    }

    @Override
    public String toString() {
        return database.getDataFile().toURI() + "#/" + path;
    }
}
