/*
 * An immutable snapshot of the board's UI state. departuresItems is typed as LabelProvider, so
 * header and departure rows can share one list. EMPTY means not loading, no error, no items and an
 * empty filter.
 */
package app.departures

import app.journey3.RouteInfo
import app.journey3.StopDepartures

data class DeparturesState(
  val isLoading: Boolean,
  val error: Throwable?,
  val stopDepartures: StopDepartures?,
  val departuresItems: List<LabelProvider>,
  val selectedDeparturesItem: DeparturesItem?,
  val travelModeFilter: Map<RouteInfo, Boolean>
) {
  companion object {
    @JvmField
    val EMPTY: DeparturesState = DeparturesState(
      isLoading = false,
      error = null,
      stopDepartures = null,
      departuresItems = emptyList(),
      selectedDeparturesItem = null,
      travelModeFilter = emptyMap()
    )
  }
}
