package app.filteroptions

import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import app.journey3.RouteInfo
import app.resources.Res
import app.resources.filterExcludedRoutesLabel
import app.resources.filterResetAction
import app.resources.filterSubmitAction
import app.resources.filterTravelModesLabel
import app.resources.travelModeBus
import app.resources.travelModeFerry
import app.resources.travelModeMetro
import app.resources.travelModeTrain
import app.resources.travelModeTram
import app.resources.tripFilterOptionTitle
import app.search.ui.TripFilterSheetContent
import com.talridor.resistockholm.R
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

/**
 * The trip filter sheet (the app branch of UiHelpers.TripFilterSheet): [TripFilterSheetContent] in a
 * bottom sheet. Changes stay in the sheet until submitted through [onClick]; dismissing or closing
 * the sheet calls [onClearSelectionClick] and keeps the previous options. The content has no place
 * for [onSelectRouteClick]: the excluded lines are typed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripSearchFilterOptionsSheet(
    options: TripSearchFilterOptions,
    onClick: (TripSearchFilterOptions) -> Unit,
    onSelectRouteClick: () -> Unit,
    onClearSelectionClick: () -> Unit,
) {
    // Seeded once from options; later changes to that argument do not reseed it.
    val selected = remember { mutableStateOf(options) }
    val opened = remember { mutableStateOf(options) }
    val query = remember { mutableStateOf(TextFieldValue(options.excludeRoutes.joinToString(", "))) }
    ModalBottomSheet(onDismissRequest = onClearSelectionClick) {
        TripFilterSheetContent(
            theme = rememberScrollState(),
            header = stringResource(Res.string.tripFilterOptionTitle),
            onClose = onClearSelectionClick,
            onModeSelected = { selected.value.travelModes[it] == true },
            subtitle = stringResource(Res.string.filterTravelModesLabel),
            hint = stringResource(Res.string.filterExcludedRoutesLabel),
            note = stringResource(R.string.filterExcludedRoutesNote),
            placeholder = stringResource(Res.string.filterSubmitAction),
            onReset = onClick,
            onModeToggle = { mode, enabled -> selected.value = selected.value.copy(travelModes = selected.value.travelModes + (mode to enabled)) },
            tripOptionsState = selected,
            walkLabel = stringResource(R.string.filterExcludedRoutesField),
            // Excluded routes are written as in the stored setting: "A, B".
            onWalkChange = { text ->
                query.value = text
                selected.value = selected.value.copy(excludeRoutes = text.text.split(',').map { it.trim() }.filter { it.isNotEmpty() })
            },
            queryState = query,
            filterState = opened,
            topTitle = stringResource(Res.string.filterResetAction),
        )
    }
}

@Composable
fun travelModeLabel(mode: RouteInfo): String = when (mode) {
    RouteInfo.METRO -> stringResource(Res.string.travelModeMetro)
    RouteInfo.TRAIN -> stringResource(Res.string.travelModeTrain)
    RouteInfo.TRAM -> stringResource(Res.string.travelModeTram)
    RouteInfo.BUS -> stringResource(Res.string.travelModeBus)
    RouteInfo.FERRY -> stringResource(Res.string.travelModeFerry)
    else -> mode.name
}
