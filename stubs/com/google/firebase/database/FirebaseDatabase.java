/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * replacement of the database server, one in-memory tree for the whole process. Written from what
 * this app calls; it is not the maker's code.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    // one process has one Application; a new one (as each Robolectric test has) gets a new tree
    private final Object application = ActivityThread.currentApplication();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication())
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized DataSnapshot read(Query query) {
        return query.snapshot(Tree.get(root, query.path));
    }

    /** Writes the value at path, then tells each listener at, above or below it whose data changed. */
    synchronized void write(List<String> path, Object value) {
        Object before = root;
        root = Tree.put(root, path, 0, Tree.toData(value));
        for (Object[] listener : listeners) {
            Query query = (Query) listener[0];
            if (!Tree.equal(Tree.get(before, query.path), Tree.get(root, query.path)))
                deliver(read(query), (ValueEventListener) listener[1]);
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listeners.add(new Object[]{query, listener});
        deliver(read(query), listener);
    }

    /**
     * This drops the listener from every query it was added to; the real removeEventListener
     * removes it only from the query it is called on.
     */
    synchronized void unlisten(ValueEventListener listener) {
        for (Iterator<Object[]> it = listeners.iterator(); it.hasNext(); )
            if (it.next()[1] == listener) it.remove();
    }

    void deliver(final DataSnapshot snapshot, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
