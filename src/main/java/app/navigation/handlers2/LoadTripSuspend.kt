/*
 * Passes LoadTripEvent to c on the trip repository's events, then saves the endpoints in the
 * endpoints bookmarks.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import repository.LoadTripEvent

internal suspend fun NavigationViewModel.loadTripSuspend(endpoints: JourneyEndpoints) {
    tripRepository.events.c(LoadTripEvent)
    endpointsBookmarks.save(endpoints)
}
