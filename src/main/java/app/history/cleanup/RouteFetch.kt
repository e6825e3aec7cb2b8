/*
 * Records a journey endpoint in the search history. It looks up a stored entity by stop id and
 * coordinates, then upserts a new or updated entity. Both steps run on the journey source's
 * dispatcher.
 */
package app.history.cleanup

import app.datetime.DateUtils
import app.journey.mapping.toEntity
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import kotlinx.coroutines.withContext

class RouteFetch (
      private val repository: JourneyRepository,
      private val endpoint: JourneyEndpoint,
) {
    suspend operator fun invoke(): Result<Unit> {
         val source = repository.context
         // A failed lookup is returned as is, without attempting the write.
         val existing = runCatchingAsync {
            val stopId = endpoint.stopId
            val lat = endpoint.coord.lat
            val lon = endpoint.coord.lon
            withContext(source.dispatcher) { source.findEndpoint(stopId, lat, lon) }
         }.getOrElse { return Result.failure(it) }
         val now = DateUtils.nowMillis()
         // A new entity gets the same timestamp for search history and favourites, and starts as
         // not a favourite.
         val entity = if (existing == null) {
            endpoint.toEntity(
               searchHistoryUpdated = now,
               favouritesUpdated = now,
               isFavourite = false
            )
         } else {
            // Only searchHistoryUpdated changes, so the favourite flag and its timestamp are kept.
            existing.copy(
               searchHistoryUpdated = now,
            )
         }
         return runCatchingAsync {
            withContext(source.dispatcher) { source.upsertEndpoint(entity) }
         }
   }

}
