package app.repository

import kotlinx.coroutines.flow.MutableSharedFlow
import repository.TripRepository

/**
 * The app-wide definition the trip search and navigation view models are built with (a Koin
 * single): the top bar's trip actions reach the trip screens through its flows.
 */
class AppDefinition : TripRepository {
    /** Search events: each one reruns the trip search (ShowPermissionRequest). */
    val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Departures refreshes: each one reloads the board of the stop shown (StopDeparturesScreen). */
    val departures = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Travel plan actions: each one e-mails the travel plan shown (TravelPlanEmailLauncher). */
    val data = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override fun refresh() {
        events.tryEmit(Unit)
    }

    override fun refreshDepartures() {
        departures.tryEmit(Unit)
    }

    override fun onTravelPlanAction() {
        data.tryEmit(Unit)
    }
}
