// Stand-in for Firebase Authentication's sign-in result, which no registry here serves: the app
// names the type in its task listeners and reads the user who signed in.
package com.google.firebase.auth;

public interface AuthResult {

    /** The user who signed in. */
    FirebaseUser getUser();
}
