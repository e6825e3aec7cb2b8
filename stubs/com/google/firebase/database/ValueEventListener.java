// Stand-in for Firebase Realtime Database's value listener, which no registry here serves.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
