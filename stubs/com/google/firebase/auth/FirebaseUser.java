// Stand-in for Firebase Authentication's user, which no registry here serves: just the uid the
// app reads.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
