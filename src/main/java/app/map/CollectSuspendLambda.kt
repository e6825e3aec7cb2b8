/*
 * Given a map state and packed point, picks its source by kind and, when that source is enabled
 * and has an event channel, runs a CollectBlock through CoroutineDelay.runScoped.
 */
package app.map

import app.core.coroutines.CoroutineDelay
import app.geometry.PackedPoint
import app.map.model.MapState

internal class CollectSuspendLambda(
    private val source: MapSource,
    private val kind: Int
) : suspend (MapState, PackedPoint) -> Unit {
    override suspend fun invoke(
        emittedValue: MapState,
        emitterId: PackedPoint
    ) {
        // Kind 0 casts source to PrimaryMapSource and any other kind to SecondaryMapSource, so a
        // source of the wrong class throws ClassCastException.
        val outer: MapSource = if (kind == 0) source as PrimaryMapSource else source as SecondaryMapSource
        if (outer.isEnabled) {
            outer.eventChannel?.let { codeSource ->
                CoroutineDelay.runScoped(
                    CollectBlock(emittedValue, emitterId.packedValue, codeSource, outer, null)
                )
            }
        }
    }
}
