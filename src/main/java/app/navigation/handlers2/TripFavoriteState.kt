/*
 * Pairs a trip's endpoints with whether they are marked as a favorite.
 */
package app.navigation.handlers2

import com.talridor.resistockholm.domain.model.JourneyEndpoints

data class TripFavoriteState(val endpoints: JourneyEndpoints, val isFavorite: Boolean)
