/*
 * Shows SubGraphScreen with the trip search view model shared through the RootGraph entry, plus
 * two callbacks. One opens a coordinate in a maps app, and the other opens the calendar with an
 * event prefilled from a CalendarEvent.
 */
package com.talridor.resistockholm.ui.navigation

import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.contact.start
import app.map2.CalendarEvent
import app.map2.openInMaps
import app.tripsearch.TripSearchViewModel
import app.ui.journey.SubGraphScreen
import com.talridor.resistockholm.domain.model.GcsCoord

/**
 * Screen content using the [TripSearchViewModel] scoped to the root graph entry.
 */
@Composable
fun SubGraphDestination(
    navController: NavHostController,
    modifier: Modifier,
    backStackEntry: NavBackStackEntry,
) {
    val viewModel = rootTripSearchViewModel(navController)

    // Remembered without keys, so the same lambda instances survive recomposition.
    val onSelect = remember { { coord: GcsCoord -> openInMaps(coord) } }
    val onDismiss = remember { { event: CalendarEvent -> addToCalendar(event) } }

    SubGraphScreen(
        modifier,
        viewModel,
        onSelect,
        onDismiss,
    )
}

/** Opens the calendar app with a new event for the travel plan. */
private fun addToCalendar(event: CalendarEvent) {
    val intent = Intent(Intent.ACTION_EDIT).setData(CalendarContract.Events.CONTENT_URI)
    val timeRange = event.timeSpan
    // The calendar extras take milliseconds, so each timeSpan value is multiplied by 1000; for
    // example, a span of (60, 120) becomes 60000 and 120000.
    val eventIntent = intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, timeRange.first * 1000L)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, timeRange.second * 1000L).putExtra(CalendarContract.Events.TITLE, event.title)
        .putExtra(CalendarContract.Events.DESCRIPTION, event.description).putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
    start(eventIntent, "Failed to open calendar")
}
