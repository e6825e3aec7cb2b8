package app.util

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.history.cleanup.LocationService

/**
 * The result of checking the fine location permission for the service's context, a
 * PackageManager.PERMISSION_* value.
 */
val LocationService.permissionState: Int
    get() = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)

fun isGranted(permissionState: Int): Boolean = permissionState == PackageManager.PERMISSION_GRANTED
