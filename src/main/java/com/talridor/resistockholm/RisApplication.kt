package com.talridor.resistockholm

import android.app.Application
import app.di.AppModules
import app.firebase.AppLogger
import app.logging.Logger
import app.map2.MapComposables
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The Compose app's Application: keeps the application context where the code reads it
 * (MapComposables.instance) and starts Koin with the app's modules.
 */
class RisApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MapComposables.instance = applicationContext
        // Crashlytics reports through the default FirebaseApp, made from the options in the app's
        // resources; without them the reporter stays off.
        if (FirebaseApp.initializeApp(this) != null) Logger.reporter = AppLogger(0)
        startKoin {
            androidContext(this@RisApplication)
            modules(AppModules.modules)
        }
    }
}
