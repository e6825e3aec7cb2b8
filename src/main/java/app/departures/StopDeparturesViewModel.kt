/*
 * Holds the departure board state for one stop, which a repeating poll feeds and user selections
 * reshape. startPolling launches a DeparturesPollTask, which fetches through the repository and
 * calls groupDepartures. That call turns the raw departures into header rows with sorted items
 * beneath them and finds the item matching the current selection. The selection handlers only copy
 * the state with a new selected item.
 */
package app.departures

import android.util.Log

import androidx.lifecycle.viewModelScope

import app.history.cleanup.DepartureRepository

import app.alerts.DepartureAlert
import app.journey3.Departure
import app.journey3.RouteInfo
import app.journey3.StopDepartures

import app.logging.AppLog

import app.location.StateViewModel

import app.theme.AlertColors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

class StopDeparturesViewModel(
    val repository: DepartureRepository,
    val defaultDispatcher: CoroutineDispatcher,
) : StateViewModel<DeparturesState>(DeparturesState.EMPTY) {
    /**
     * Holds the loop from startPolling; it is replaced on each start and set to null by
     * stopPolling.
     */
    var pollJob: Job? = null
    /**
     * While this job is active, the poll task does not publish its results.
     */
    var fetchJob: Job? = null

    fun startPolling(stopId: String) {
        // The same message goes to each logger that is set: Logcat when the fallback logger
        // exists, then the crash and analytics loggers.
        if (AppLog.fallbackLogger != null) {
            Log.d("StopDeparturesViewModel", "Start poll departures")
        }
        val crashLogger = AppLog.crashLogger
        crashLogger?.logDebug("StopDeparturesViewModel", "Start poll departures")
        val analyticsTracker = AppLog.analyticsTracker
        analyticsTracker?.logDebug("StopDeparturesViewModel", "Start poll departures")
        val current = pollJob
        // Cancelling first keeps at most one poll loop running, even when startPolling is called
        // again for another stop.
        current?.cancel(null)
        pollJob = viewModelScope.launch {
            DeparturesPollTask(this@StopDeparturesViewModel, stopId).run()
        }
    }

    /** What the screen asks for when it starts and on retry: the polling of [stopId]'s departures. */
    fun loadDepartures(stopId: String) = startPolling(stopId)

    /** Ends the polling (the screen is no longer started). */
    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    fun onDeparturesClick(item: DeparturesItem) {
        stateFlow.value = state.value.copy(selectedDeparturesItem = item)
    }

    fun clearSelectedDeparturesItem() {
        stateFlow.value = state.value.copy(selectedDeparturesItem = null)
    }

    /** Regroups the loaded departures for the travel mode filter that a click on [travelMode] gives. */
    fun onTravelModeFilterClick(travelMode: RouteInfo) {
        val current = state.value
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            DeparturesLoader(current.travelModeFilter, travelMode, this@StopDeparturesViewModel, current.stopDepartures)
        }
    }

    fun groupDepartures(
        stopDepartures: StopDepartures,
        travelModeFilter: LinkedHashMap<RouteInfo, Boolean>,
        selectedRoute: ItemRouteDest?,
    ): Pair<List<LabelProvider>, DeparturesItem?> {
        val travelModes = stopDepartures.modes
        // Only modes mapped to true pass, so a mode missing from the filter is hidden; headers
        // follow the sorted mode order.
        val filteredModes = travelModes.sorted().filter { travelModeFilter.get(it) == true }

        val headerGroups = ArrayList<List<ItemGroup>>()
        for (mode in filteredModes) {
            headerGroups.add(
                when (mode) {
                    RouteInfo.BUS -> {
                        val buses = stopDepartures.departures.filter { it.travelMode.type == mode }.distinctBy { it.name }
                        // Each distinct bus name gets one header, ordered by
                        // DeparturesComparator(2).
                        buses.map { ItemGroup(mode, it.name) }.sortedWith(DeparturesComparator(2))
                    }
                    // Tram and metro always get both direction headers, even when one direction
                    // has no departures.
                    RouteInfo.TRAM,
                    RouteInfo.METRO,
                    -> listOf(ItemGroup(mode, "north"), ItemGroup(mode, "south"))
                    RouteInfo.TRAIN,
                    RouteInfo.FERRY,
                    -> listOf(ItemGroup(mode, null))
                    // A walk mode that passes the filter makes the whole grouping throw.
                    RouteInfo.WALK,
                    -> throw UnsupportedOperationException("Mode $mode not supported!")
                },
            )
        }
        val headerItems = headerGroups.flatten()

        val itemsGrouped = LinkedHashMap<ItemGroup, LinkedHashMap<ItemRouteDest, List<Departure>>>()
        val availableDepartures = stopDepartures.departures.filter { travelModeFilter.get(it.travelMode.type) == true }
        for (departure in availableDepartures) {
            // A departure appears only if this key equals one of the header keys built above, as
            // ItemGroup(BUS, name) does for a bus.
            val group = ItemGroup(
                travelMode = departure.travelMode.type,
                category = when (departure.travelMode.type) {
                    RouteInfo.BUS -> departure.name
                    RouteInfo.TRAM,
                    RouteInfo.METRO,
                    -> when (departure.direction) {
                        // Direction 1 maps to north and 2 to south; any other value throws.
                        1 -> "north"
                        2 -> "south"
                        else -> throw UnsupportedOperationException("Direction ${departure.direction} not supported!")
                    }
                    RouteInfo.TRAIN,
                    RouteInfo.FERRY,
                    -> null
                    RouteInfo.WALK,
                    -> throw UnsupportedOperationException("Mode ${departure.travelMode.type} not supported!")
                },
            )
            val subGroupKey = ItemRouteDest(departure.route, departure.destination)
            val subGroups = itemsGrouped.getOrPut(group) { LinkedHashMap() }
            subGroups.getOrPut(subGroupKey) { ArrayList() }
            // Each append builds a new list, and getOrPut above guarantees the key exists, so the
            // !! cannot fail.
            subGroups[subGroupKey] = subGroups[subGroupKey]!! + departure
        }

        val departureItems = ArrayList<LabelProvider>()
        var selectedItem: DeparturesItem? = null
        for (header in headerItems) {
            // A header row is added even when its group holds no departures.
            departureItems.add(HeaderItem(header.travelMode, header.category))
            val entryItems = ArrayList<DeparturesItem>()
            val groupEntries: Map<ItemRouteDest, List<Departure>> = itemsGrouped.get(header) ?: emptyMap()
            for ((_, departures) in groupEntries) {
                // After sorting, the first departure becomes the shown one and the rest its
                // upcoming list; an empty bucket is skipped.
                val sorted = departures.sortedWith(DeparturesComparator(0))
                val next = sorted.firstOrNull() ?: continue
                val item = buildDepartureItem(next, sorted.drop(1))
                entryItems.add(item)
                // If several items match the selected route and destination, the last one visited
                // wins; with no match, the selection comes back null.
                if (item.routeDest == selectedRoute) {
                    selectedItem = item
                }
            }
            // DeparturesComparator(1) reorders items only within their own header.
            departureItems.addAll(entryItems.sortedWith(DeparturesComparator(1)))
        }
        return Pair(departureItems, selectedItem)
    }

    companion object {
        fun buildDepartureItem(departure: Departure, otherDepartures: List<Departure>): DeparturesItem {
            val travelMode = departure.travelMode.type
            val travelColor = departure.travelMode.color
            // Only buses carry a designation; other modes get null.
            val routeName = if (travelMode == RouteInfo.BUS) departure.designation else null
            // departureIn is divided by 60 and rounded to the nearest whole number, with halves
            // rounding up: 89 gives 1, 90 gives 2.
            val departureIn = (departure.departureIn.toDouble() / 60.0).roundToInt()
            val alerts = departure.deviations.sortedWith(DeparturesComparator(3)).map {
                DepartureAlert(
                    text = it.text,
                    type = if (it.isCancelled) AlertColors.cancelled else AlertColors.standard,
                )
            }
            // Only the first deviation in the unsorted list decides cancellation, and no
            // deviations means not cancelled.
            val isCancelled = departure.deviations.firstOrNull()?.isCancelled ?: false
            // Upcoming entries are built with no later departures of their own, so nesting stops
            // at one level.
            return DeparturesItem(
                route = departure.route,
                travelMode = travelMode,
                colorHex = travelColor,
                destination = departure.destination,
                designation = routeName,
                minutesTo = departureIn,
                upcoming = ArrayList(otherDepartures.map { buildDepartureItem(it, emptyList()) }),
                alerts = ArrayList(alerts),
                isCancelled = isCancelled,
            )
        }
    }
}
