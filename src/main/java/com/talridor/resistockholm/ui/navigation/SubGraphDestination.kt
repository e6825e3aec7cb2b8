package com.talridor.resistockholm.ui.navigation

import android.content.Intent
import android.provider.CalendarContract
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.map2.CalendarEvent
import app.map2.MapComposables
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
    // Scoped to the RootGraph entry, so this screen works on the same TripSearchViewModel as
    // search and results.
    val rootEntry = navController.getBackStackEntry(NavRoute.RootGraph::class)

    // No keys, so the initializer is created once per composition.
    val initializer = remember { TripSearchViewModelInitializer() }

    // The factory only matters when no TripSearchViewModel exists yet in rootEntry's store.
    val viewModel = viewModel<TripSearchViewModel>(
        viewModelStoreOwner = rootEntry,
        factory = viewModelFactory { initializer(initializer) },
        extras = rootEntry.defaultViewModelCreationExtras,
    )

    // onSelect and onDismiss capture nothing that changes, so they are remembered without
    // keys. Each sits in its own group so their slots stay separate.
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
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val timeRange = event.timeSpan
    // The time range is multiplied by 1000L because the calendar extras take
    // milliseconds. A start of 1_700_000_000 seconds becomes 1_700_000_000_000 ms. The
    // L suffix keeps the product a Long.
    val eventIntent = intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, timeRange.first * 1000L)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, timeRange.second * 1000L).putExtra(CalendarContract.Events.TITLE, event.title)
        .putExtra(CalendarContract.Events.DESCRIPTION, event.description).putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
    // A failure to open the calendar is logged like the dial failure and not rethrown.
    try {
        MapComposables.instance.startActivity(eventIntent)
    } catch (e: Exception) {
        Log.w("DeepLinkBridge.android", "Failed to open calendar", e)
    }
}
