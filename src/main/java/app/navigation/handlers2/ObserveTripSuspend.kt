/*
 * Only refreshes the endpoints' favorite state; unlike loadTripAndRefreshSuspend, it toggles
 * nothing first.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.navigation.NavigationViewModel

internal suspend fun NavigationViewModel.observeTripSuspend(endpoints: JourneyEndpoints) {
    refreshTripFavoriteState(endpoints)
}
