package app.util

import android.content.Context
import android.net.ConnectivityManager

object BundleFactory {
    /** True when the device has a network connection. */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return connectivity.activeNetwork != null
    }
}
