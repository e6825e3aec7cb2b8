package app.map2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

suspend fun AwaitPointerEventScope.WatchItemsLoop(
    onStart: () -> Unit,
    onDone: () -> Unit
) {
    // wait for the first pointer down
    awaitFirstDown(requireUnconsumed = false)
    onStart()
    // keep reading events while any pointer is still pressed
    do {
        val event = awaitPointerEvent(PointerEventPass.Main)
    } while (event.changes.any { it.pressed })
    // If waiting throws or is cancelled, onDone never runs.
    onDone()
}
