/*
 * Searches stops by query, limit and the includeAll flag, and maps each result with toStop. A null
 * payload gives an empty list.
 */
package app.history.cleanup

import com.talridor.resistockholm.domain.model.Stop
import kotlinx.coroutines.withContext

class StopListFetch(
   private val repository: JourneyRepository,
   private val query: String,
   private val limit: Int?,
   private val includeAll: Boolean
) {
    suspend operator fun invoke(): Result<List<Stop>> {
      val api = repository.api
      return runCatchingAsync {
         withContext(api.ioDispatcher) { api.requestStops(query, limit, includeAll) }
            .data ?: emptyList()
      }.map { stops ->
         stops.map { it.toStop() }
      }
    }
 }
