/*
 * Part of the Firebase Realtime Database stand-in: a place in the tree, read and written in memory.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) if (!key.isEmpty()) childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** Strings, numbers, booleans, maps and beans (through their getters); null removes. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        // The task completes at once here; the real write's task finishes later, once the server
        // confirms it.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
