/* Part of the Firebase Realtime Database stand-in: the in-memory tree never fails a read. */
package com.google.firebase.database;

public class DatabaseError {
    public RuntimeException toException() {
        return new RuntimeException("Database error");
    }
}
