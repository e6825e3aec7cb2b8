/*
 * Stores a station in the stop bookmarks, then refreshes its favorite state so the refresh sees
 * the stored entry.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavigationViewModel

internal suspend fun NavigationViewModel.loadStopAndRefreshSuspend(station: JourneyEndpoint.Station) {
    stationBookmarks.storeEndpoint(station)
    refreshStopFavoriteState(station)
}
