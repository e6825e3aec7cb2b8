package com.talridor.resistockholm

import android.app.Application
import app.di.AppModules
import app.map2.MapComposables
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
        startKoin {
            androidContext(this@RisApplication)
            modules(AppModules.modules)
        }
    }
}
