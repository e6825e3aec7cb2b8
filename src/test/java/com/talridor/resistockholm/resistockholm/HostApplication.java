package com.talridor.resistockholm.resistockholm;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.sessions.SessionLifecycleService;

import org.robolectric.Robolectric;

/**
 * ResApplication as Android starts it. Android installs the manifest's content providers before
 * Application.onCreate, and Firebase's init provider sets up the default FirebaseApp there; it also connects
 * bound services, such as Firebase's session service. Robolectric does neither, so this does both first, anew for
 * each test's application (robolectric.properties names this class).
 */
public class HostApplication extends ResApplication {

    @Override
    public void onCreate() {
        // Android's runtime has a default handler for uncaught exceptions that logs them; Crashlytics hands on to
        // it, and without one it ends the JVM, with the test run, when a library's background thread fails
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        Intent sessions = new Intent(this, SessionLifecycleService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, SessionLifecycleService.class),
                Robolectric.buildService(SessionLifecycleService.class, sessions).create().get().onBind(sessions));
        super.onCreate();
    }
}
