package app.map2

import android.content.Context

/**
 * What the callers read as `MapComposables.<name>`: the application context, set by RisApplication.
 */
object MapComposables {
    lateinit var instance: Context
}
