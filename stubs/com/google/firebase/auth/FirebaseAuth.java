/*
 * Stand-in for Firebase Authentication (not served by any registry here): a sign-in stand-in that
 * holds email/password accounts in memory for the process. Written from what this app calls; it is
 * not the maker's code.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    // one process has one Application; a new one (as each Robolectric test has) starts with no accounts
    private final Object application = ActivityThread.currentApplication();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication())
            instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Any password is accepted here, while the real service rejects ones under six characters.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email))
            return Tasks.forException(new Exception("An account already exists for " + email));
        users.put(email, new FirebaseUser(UUID.randomUUID().toString(), email));
        passwords.put(email, password);
        return signInWithEmailAndPassword(email, password);
    }

    /**
     * This returns an already finished task, where the real one completes later, after a network
     * call.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email)))
            return Tasks.forException(new Exception("The email or the password is wrong"));
        currentUser = users.get(email);
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }
}
