// Stand-in for Firebase Authentication's exception, which no registry here serves: the app only
// creates one (error code, message) to report a failed sign-in.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
    }
}
