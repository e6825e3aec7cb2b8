package com.talridor.resistockholm.resistockholm;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Waits as the device would: the app's background work (database thread, backend calls) posts its results to the
 * main looper, which Robolectric runs only when asked.
 */
public final class Host {

    private Host() {
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Gives the device this messaging token. Play services is not here, so the token goes where Firebase
     * Messaging keeps the one Play services issued (its store, kept per process, is made anew for this
     * test's application).
     */
    public static void messagingToken(String token) {
        try {
            Method clear = FirebaseMessaging.class.getDeclaredMethod("clearStoreForTest");
            clear.setAccessible(true);
            clear.invoke(null);
            Context context = RuntimeEnvironment.getApplication();
            Method store = FirebaseMessaging.class.getDeclaredMethod("getStore", Context.class);
            store.setAccessible(true);
            store.invoke(null, context);
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JSONObject entry = new JSONObject().put("token", token)
                    .put("appVersion", Integer.toString(info.versionCode))
                    .put("timestamp", System.currentTimeMillis());
            context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                    .putString("|T|" + context.getString(R.string.gcm_defaultSenderId) + "|*", entry.toString())
                    .commit();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the device clock's zone so that it is late morning now, when the stand-in's lines run; returns the old one. */
    public static TimeZone lateMorning() {
        return hourOfDayNow(11);
    }

    /** Sets the device clock's zone so that it is four in the morning now, before the stand-in's lines start; returns the old one. */
    public static TimeZone earlyMorning() {
        return hourOfDayNow(4);
    }

    private static TimeZone hourOfDayNow(int hour) {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = (int) ((System.currentTimeMillis() / 3600000L) % 24);
        int offset = (hour - utcHour + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
        return zone;
    }
}
