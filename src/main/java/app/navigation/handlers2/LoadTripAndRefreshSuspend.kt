/*
 * Runs toggleJourneyStarred on the endpoints bookmarks and then refreshes the trip favorite state,
 * so the refresh sees the toggle.
 */
package app.navigation.handlers2

import app.history.cleanup.toggleJourneyStarred
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.navigation.NavigationViewModel

internal suspend fun NavigationViewModel.loadTripAndRefreshSuspend(endpoints: JourneyEndpoints) {
    endpointsBookmarks.toggleJourneyStarred(endpoints)
    refreshTripFavoriteState(endpoints)
}
