// Stand-in for Firebase Authentication's sign-in result, which no registry here serves: the app
// only names the type in its task listeners.
package com.google.firebase.auth;

public interface AuthResult {
}
