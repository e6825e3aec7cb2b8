// Stand-in for Firebase Authentication's token result, which no registry here serves: just the
// token the Compose app reads.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
