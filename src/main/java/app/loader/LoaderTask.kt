/*
 * Runs one of two background jobs chosen by mode, casting its three constructor values to the
 * types that mode needs. Mode 0 hands the font loader an executor and starts a font load whose
 * results go to a list callback; any failure is reported to that callback and the executor is shut
 * down. Other modes pick a route file store from the current route's ordinal. They then build a
 * route map result or an empty result under the controller's lock, pass it to the state callback,
 * and tell an optional completion whether a real result was made.
 */
package app.loader

import A0.SettingsStore
import B4.FontProviderHolder
import H2.LocationSource
import N.StateCallback
import W2.Completion
import Z2.EmptyResult
import Z2.RouteMapController
import Z2.RouteMapResult
import a3.MapLayers
import a3.MapStyle
import android.content.Context
import app.exception.ParcelException
import c3.RouteFileStore
import e3.RouteSource
import s0.FontProviderUtils
import x2.ListUtils
import java.io.File
import java.util.concurrent.ThreadPoolExecutor

/**
 * The fields are untyped and each branch of run casts them, so values that do not match the mode
 * throw ClassCastException.
 */
class LoaderTask(
    val target: Any?,
    val callback: Any?,
    val executor: Any?,
    val mode: Int,
) : Runnable {

    // Mode 0 loads the emoji font on the executor; any other mode builds the route map result.
    override fun run() {
        when (mode) {
            0 -> {
                val holder = target as FontProviderHolder
                val callback = callback as ListUtils
                val executor = executor as ThreadPoolExecutor
                try {
                    // A missing config is turned into an exception so the catch below reports it
                    // through callback.fail like any other failure.
                    val config = FontProviderUtils.createConfig(holder.context as Context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = config.loader as FontMetadataLoader
                    // The executor is assigned while holding loader.lock, so code reading it under
                    // the same lock sees the new value.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    config.loader.load(FontRequestCallback(callback, executor))
                } catch (throwable: Throwable) {
                    // Failures raised inside the try, such as a missing provider or a loader that
                    // is not a FontMetadataLoader, reach the callback. The casts above the try are
                    // not caught here.
                    callback.fail(throwable)
                    executor.shutdown()
                }
            }
            else -> {
                val holder = target as RouteMapController
                val callback = callback as StateCallback
                // In this mode the executor slot carries an optional Completion rather than an
                // executor.
                val completion = executor as Completion?
                val route = (holder.routeSource as RouteSource).current()
                // Ordinals 0 and 2 select a store, ordinal 1 has none.
                val bundledStore: RouteFileStore? = when (route.ordinal) {
                    0 -> holder.bundledStore as RouteFileStore?
                    1 -> null
                    2 -> holder.cachedStore as RouteFileStore?
                    else -> throw ParcelException()
                }
                val directory = bundledStore
                // With no store (ordinal 1), an empty result is sent and completion gets false
                // without taking the lock.
                if (directory == null) {
                    callback.invoke(EmptyResult())
                    completion?.complete(false)
                } else {
                    // The directory lookup, file lookup and callback all run while holder.lock is
                    // held.
                    synchronized(holder.lock) {
                        var file: File? = null
                        val directoryFile = directory.routeDirectory()
                        // routeFile is only called when a directory exists, and the file it
                        // returns may still be null when passed into RouteMapResult.
                        if (directoryFile != null) {
                            file = directory.routeFile(directoryFile)
                        }
                        val result: Any = if (directoryFile == null) {
                            EmptyResult()
                        } else {
                            RouteMapResult(
                                directoryFile,
                                file,
                                holder.settingsStore as SettingsStore,
                                holder.mapLayers as MapLayers,
                                holder.mapStyle as MapStyle,
                                holder,
                                holder.locationSource as LocationSource,
                            )
                        }
                        callback.invoke(result)
                        // Completion gets true only for a RouteMapResult: a found directory gives
                        // true and a missing one gives false. A null completion is skipped.
                        completion?.complete(result !is EmptyResult)
                    }
                }
            }
        }
    }
}
