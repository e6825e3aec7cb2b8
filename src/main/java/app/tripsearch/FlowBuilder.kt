/*
 * Presents one of several sources as a single Flow, and the integer kind decides how collect reads
 * that source. Kind 0 collects a SharedFlow, kind 1 emits each list element in order, and kind 2
 * runs a flow builder block. Any other kind collects a plain Flow, and both flow cases pass their
 * values through FlowCollectorAdapter. The kind must match the runtime type of source, because a
 * mismatch only fails with a cast error once collect runs.
 */
package app.tripsearch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow

class FlowBuilder(
    private val source: Any,
    private val kind: Int,
) : Flow<Any?> {

    /** Kind 2: runs [block] as the body of a flow. */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(block, 2)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> (source as SharedFlow<*>).collect(FlowCollectorAdapter(0, collector))
            1 -> (source as List<*>).forEach { collector.emit(it) }
            2 -> flow(source as suspend FlowCollector<Any?>.() -> Unit).collect(collector)
            else -> (source as Flow<Any?>).collect(FlowCollectorAdapter(1, collector))
        }
    }
}
