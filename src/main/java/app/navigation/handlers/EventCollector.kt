/*
 * Forwards each value from a flow to a target chosen by an integer kind that is fixed at
 * construction. The target is held as Any and cast on every emit, so a kind paired with the wrong
 * target or value type throws ClassCastException. Any kind above 5 falls to the last branch.
 */
package app.navigation.handlers

import B0.X0_2
import H.r_2
import R5.J_2
import R5.w_2
import app.history.cleanup.ResetSearchEvent
import app.history.cleanup.SearchAgainEvent
import app.history.cleanup.SearchEvent
import app.location.LocationViewModelBase
import app.navigation.handlers.TripPlannerViewModel
import app.tripsearch.TripSearchViewModel
import android.os.Build
import android.view.View
import com.talridor.resistockholm.domain.model.GcsCoord
import kotlinx.coroutines.flow.FlowCollector
import y1.M_2
import y1.N_2

internal class EventCollector(
    private val target: Any,
    private val kind: Int,
) : FlowCollector<Any?> {
    // The kind selects what the emitted value is and what the target does with it.
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Only a search-again event triggers a search here; a reset event is ignored,
                // unlike kind 3.
                if (value as SearchEvent == SearchAgainEvent) {
                    (target as TripPlannerViewModel).search()
                }
            }
            1 -> (target as X0_2).a.h((value as Number).toFloat())
            2 -> {
                val rVar = target as r_2
                if (Build.VERSION.SDK_INT >= 34) {
                    rVar.l().startStylusHandwriting(rVar.b as View)
                }
            }
            3 -> {
                val viewModel = target as TripSearchViewModel
                // A reset clears the filter flags before searching again, and any other event does
                // nothing.
                when (value as SearchEvent) {
                    is SearchAgainEvent -> viewModel.searchAgain()
                    is ResetSearchEvent -> {
                        viewModel.clearFilterFlags()
                        viewModel.searchAgain()
                    }
                    else -> Unit
                }
            }
            4 -> (target as LocationViewModelBase).onLocation(value as GcsCoord)
            5 -> (target as J_2).c.set(value as w_2)
            else -> {
                val mVar = target as M_2
                if (mVar.h.s() !is N_2) mVar.f(true)
            }
        }
    }
}
