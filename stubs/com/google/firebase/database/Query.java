/*
 * Part of the Firebase Realtime Database stand-in: a read of one path, perhaps of its last children
 * only. Callbacks are posted to the main looper, as the real client delivers them.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A limit of zero or less here means no limit, and a later limitToLast replaces an earlier one,
 * while Firebase's limitToLast throws IllegalArgumentException on both.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(database.read(this), listener);
    }

    DataSnapshot snapshot(Object value) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (limitToLast > 0 && value instanceof TreeMap) {
            TreeMap<String, Object> last = new TreeMap<>(Tree.KEY_ORDER);
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) value).descendingMap().entrySet()) {
                if (last.size() == limitToLast) break;
                last.put(e.getKey(), e.getValue());
            }
            value = last;
        }
        return new DataSnapshot(key, value);
    }
}
