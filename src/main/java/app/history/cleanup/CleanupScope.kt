/*
 * Holds the data sources and dispatcher that the cleanup extension functions use as their
 * receiver.
 */
package app.history.cleanup

import app.data.local.JourneyDao
import app.data.local.LocalDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class CleanupScope
    (
    val journeyDao: JourneyDao,
    val stopDao: LocalDataSource,
    val defaultDispatcher: CoroutineDispatcher,
) {
    // SupervisorJob lets a child coroutine fail without cancelling this scope.
    val scope = CoroutineScope(SupervisorJob() + defaultDispatcher)
}
