/*
 * Pairs a station with whether it is marked as a favorite.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.domain.model.JourneyEndpoint

data class StopFavoriteState(val endpoint: JourneyEndpoint.Station, val isFavorite: Boolean)
