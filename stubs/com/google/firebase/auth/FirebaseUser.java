// Stand-in for Firebase Authentication's user, which no registry here serves: just the uid the
// app reads, and the ID token the Compose app sends to its backend.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * An ID token for this user: an unsigned JWT ("alg": "none") naming the uid, issued now and
     * valid for an hour. The returned task is already complete.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        String header = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}");
        String payload = encode("{\"user_id\":\"" + uid + "\",\"sub\":\"" + uid + "\",\"iat\":" + now
                + ",\"exp\":" + (now + 3600) + ",\"firebase\":{\"sign_in_provider\":\"anonymous\"}}");
        return Tasks.forResult(new GetTokenResult(header + "." + payload + "."));
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
