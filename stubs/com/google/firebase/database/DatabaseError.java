// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served here).
package com.google.firebase.database;

/**
 * Lacks the library's getCode, getMessage and toException.
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("The local database could not be read: " + e);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
