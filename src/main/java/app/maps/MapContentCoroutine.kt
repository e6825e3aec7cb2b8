/*
 * Waits until the map view delivers its ready result, then composes the given content into a
 * composition layer bound to that result, the view and the map state. The layer stays alive until
 * the coroutine ends.
 */
package app.maps

import android.os.Looper
import app.ui.journey2.ComposeMapView
import app.ui.journey2.MapReadyResult
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.functions.Function2

suspend fun MapContentCoroutine(
    mapView: ComposeMapView,
    mapState: MapState,
    compositionRef: CompositionContext,
    contentWrapper: ContentState,
    contentBlock: Function2<Any?, Any?, Any?>,
) {
    val pendingResult: MapReadyResult = suspendCoroutine { continuation ->
        if (Looper.getMainLooper() != Looper.myLooper())
            throw IllegalStateException("getMapAsync() must be called on the main thread")
        val readyListeners = mapView.readyListeners
        val holder = readyListeners.holder as MapCallbackHolder?
        val callback = MapReadyCallback(continuation)
        // Until the map delegate exists, callbacks are queued
        if (holder != null) {
            holder.onMapReady(callback)
        } else {
            val pending = readyListeners.pending as ArrayList<Any?>
            pending.add(callback)
        }
    }
    val mapEffect = MapEffect(pendingResult, mapView, mapState)
    val layer = CompositionLayer(compositionRef, mapEffect)
    // Any throwable, cancellation included, disposes the layer before it is rethrown.
    try {
        val content = ScreenContentLambda(6, contentWrapper, contentBlock)
        layer.setContent(ComposableLambda(704030801, true, content))
        CoroutineDelay.awaitCancellation()
    } catch (t: Throwable) {
        layer.dispose()
        throw t
    }
}
