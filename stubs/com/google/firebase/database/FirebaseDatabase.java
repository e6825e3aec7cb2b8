// Stand-in for Firebase Realtime Database, which no registry here serves: one small in-memory tree
// that keeps what the app writes under its paths for as long as the process runs. Only the members
// the app calls.
package com.google.firebase.database;

import com.google.gson.JsonObject;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree; every read and write locks on it. */
    final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The reference to the root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }
}
