/*
 * Only refreshes the station's favorite state; unlike loadStopAndRefreshSuspend, it stores nothing
 * first.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavigationViewModel

internal suspend fun NavigationViewModel.observeStopSuspend(station: JourneyEndpoint.Station) {
    refreshStopFavoriteState(station)
}
