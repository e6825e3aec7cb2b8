/*
 * Sits between an upstream flow and a downstream collector, and kind picks the conversion. Kind 0
 * passes on only TripSearchResultEvent values and drops every other TripSearchEvent. Any other
 * kind expects X_2 values. It emits the b of a c_2 and rethrows the b of a P_2. It throws
 * IllegalStateException for N_2 or Y_2 and ParcelException for anything else, so those values end
 * collection instead of being skipped.
 */
package app.tripsearch

import app.exception.ParcelException
import app.repository.TripSearchEvent
import app.repository.TripSearchResultEvent
import kotlinx.coroutines.flow.FlowCollector
import y1.N_2
import y1.P_2
import y1.X_2
import y1.Y_2
import y1.c_2

class FlowCollectorAdapter(
    private val kind: Int,
    private val delegate: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val n = value as TripSearchEvent
                if (n is TripSearchResultEvent) delegate.emit(n)
            }
            else -> {
                val x = value as X_2
                when (x) {
                    is P_2 -> throw x.b
                    is c_2 -> delegate.emit(x.b)
                    is N_2, is Y_2 ->
                        throw IllegalStateException(
                            "This is a bug in DataStore. Please file a bug at: " +
                                "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                        )
                    else -> throw ParcelException()
                }
            }
        }
    }
}
