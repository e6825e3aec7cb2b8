/*
 * Passes SyncStopsFallbackEvent to c on the trip repository's events and does nothing else.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import repository.SyncStopsFallbackEvent

internal suspend fun NavigationViewModel.syncStopsFallbackSuspend() {
    tripRepository.events.c(SyncStopsFallbackEvent)
}
