package app.map2

import t.o1_2
import u0.G_2
import u0.k_2

suspend fun G_2.WatchItemsLoop(
    onStart: () -> Unit,
    onDone: () -> Unit
) {
    // wait for the first pointer down
    o1_2.c(this, 2)
    onStart()
    // keep reading events while any pointer is still pressed
    do {
        val event = b(k_2.Main)
    } while (event.a.any { it.d })
    // If waiting throws or is cancelled, onDone never runs.
    onDone()
}
