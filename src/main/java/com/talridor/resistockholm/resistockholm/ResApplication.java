package com.talridor.resistockholm.resistockholm;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.talridor.resistockholm.resistockholm.commonservice.FirebaseRemoteConfigManager;
import com.talridor.resistockholm.resistockholm.commonservice.MonitorMigrator;
import com.talridor.resistockholm.resistockholm.commonservice.NetworkChangeReceiver;
import com.talridor.resistockholm.resistockholm.commonservice.OldDeviationSearchConverter;
import com.talridor.resistockholm.resistockholm.database.Database;
import com.talridor.resistockholm.resistockholm.database.DatabaseHelper;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.database.SharedPreferencesThread;

/**
 * Owns the app-wide database and shared preferences threads and the connectivity receiver, and
 * starts the work that converts data stored by older app versions.
 */
public class ResApplication extends Application implements DatabaseSupplier {

    /**
     * One receiver for the whole process. Activities register it in onResume and unregister it in
     * onPause, and the flag below tells them whether it is currently registered.
     */
    private static final NetworkChangeReceiver netChangeReceiver = new NetworkChangeReceiver();
    private static final IntentFilter netChangeIntent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private static boolean registeredNetChange = false;

    private DatabaseThread databaseThread;
    private SharedPreferencesThread sharedPreferencesThread;
    private Database database;

    @Override
    public void onCreate() {
        super.onCreate();

        // Both threads are started here, before any activity or service asks for them.
        databaseThread = new DatabaseThread("DatabaseThread", Process.THREAD_PRIORITY_BACKGROUND,
                this, new DatabaseHelper(this));
        databaseThread.start();
        database = new Database(databaseThread);

        sharedPreferencesThread = new SharedPreferencesThread("SharedPreferencesThread",
                Process.THREAD_PRIORITY_BACKGROUND, this);
        sharedPreferencesThread.start();

        FirebaseRemoteConfigManager.getInstance().setDefaultConfigs();

        // Converts the old deviation search setting, if there still is one.
        startService(new Intent(this, OldDeviationSearchConverter.class));

        // Moves monitors stored by old app versions to the new format.
        new MonitorMigrator().migrateAll(database, FirebaseAuth.getInstance(),
                FirebaseDatabase.getInstance(), this);
    }

    @Override
    public Database database() {
        return database;
    }

    public DatabaseThread getDatabaseThread() {
        return databaseThread;
    }

    public SharedPreferencesThread getSharedPreferencesThread() {
        return sharedPreferencesThread;
    }

    public static NetworkChangeReceiver getNetChangeReceiver() {
        return netChangeReceiver;
    }

    public static IntentFilter getNetChangeIntent() {
        return netChangeIntent;
    }

    public static boolean isRegisteredNetChange() {
        return registeredNetChange;
    }

    public static void setRegisteredNetChange(boolean registered) {
        registeredNetChange = registered;
    }
}
