// Stand-in for Firebase Realtime Database's error, which no registry here serves: the app only
// receives it in ValueEventListener.onCancelled and reads nothing from it. The in-memory tree never
// cancels a read.
package com.google.firebase.database;

public class DatabaseError {
}
