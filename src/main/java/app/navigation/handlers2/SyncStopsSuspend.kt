/*
 * Passes SyncStopsEvent to c on the trip repository's events; nothing else.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import repository.SyncStopsEvent

internal suspend fun NavigationViewModel.syncStopsSuspend() {
    tripRepository.events.c(SyncStopsEvent)
}
