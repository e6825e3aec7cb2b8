package app.history.cleanup

import app.journey.data.JourneyDao
import app.journey.data.RepositoryDefinition
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class CleanupScope
    (
    val journeyDao: JourneyDao,
    val stopDao: RepositoryDefinition,
    val defaultDispatcher: CoroutineDispatcher,
) {
    // SupervisorJob keeps one failed child from cancelling this scope or its other children.
    val scope = CoroutineScope(SupervisorJob() + defaultDispatcher)
}
