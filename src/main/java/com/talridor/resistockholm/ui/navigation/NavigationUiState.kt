package com.talridor.resistockholm.ui.navigation

import app.navigation.handlers2.StopFavoriteState
import app.navigation.handlers2.TripFavoriteState

/** The top bar's bookmark: of the stop shown, or of the trip's endpoints shown; none at first. */
data class NavigationUiState(
    val stopBookmarkResult: StopFavoriteState?,
    val endpointsBookmarked: TripFavoriteState?,
) {
    companion object {
        val Initial = NavigationUiState(stopBookmarkResult = null, endpointsBookmarked = null)
    }
}
