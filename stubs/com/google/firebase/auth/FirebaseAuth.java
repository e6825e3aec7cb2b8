// Stand-in for Firebase Authentication, which no registry here serves: a plain anonymous sign-in
// kept in memory. Only the members the app calls.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null when nobody has signed in yet. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in as a new user with a random uid (or keeps the user already signed in) and tells the
     * listeners on the main thread. The returned task is already complete.
     */
    public Task<AuthResult> signInAnonymously() {
        synchronized (this) {
            if (currentUser == null) {
                currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
            }
        }
        notifyListeners();
        final FirebaseUser user = getCurrentUser();
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<AuthStateListener> copy;
                synchronized (FirebaseAuth.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (AuthStateListener listener : copy) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
