/*
 * Collects the view model's state holder only while the owner's lifecycle is at least started, and
 * rebuilds the travel plan event on each emission. launch suspends until collection ends or is
 * cancelled.
 */
package app.trip.email

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import app.map2.CalendarEvent
import androidx.compose.ui.text.intl.Locale
import app.tripsearch.TripSearchViewModel

class TravelPlanEmailLauncher(
    private val viewModel: TripSearchViewModel,
    private val owner: LifecycleOwner,
    private val locale: Locale,
    private val is24Hour: Boolean,
    private val onEmailReady: (CalendarEvent) -> Unit,
) {
    suspend fun launch() {
        viewModel.stateHolder
            .flowWithLifecycle(owner.lifecycle)
            .collect(TravelPlanEmailCollector(locale, is24Hour, viewModel, onEmailReady))
    }
}
