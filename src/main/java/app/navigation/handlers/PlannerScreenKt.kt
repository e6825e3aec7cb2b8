/*
 * Builds the trip planner screen. PlannerRoute collects the view model's state with lifecycle
 * awareness, starts saved-state observation and hands remembered callbacks to PlannerContent.
 * PlannerContent draws the screen only from its parameters: travel-mode toggles, the route input,
 * a stop picker and a search button pinned to the bottom. Toggle clicks and text edits go through
 * PlannerInputCallback into the view model's state, and the new state flows back as recomposition.
 * The search button runs PlannerActionCallback kind 0, which submits the search and then opens the
 * results.
 */
package app.navigation.handlers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.journey3.RouteInfo
import app.resources.StringResources
import app.ui.button.PrimaryButton
import app.ui.header.ScreenHeader
import app.ui.input.InputField
import app.ui.modifier.screenPadding
import app.ui.section.SectionTitle
import app.ui.stop.StopPicker
import app.ui.theme.Dimens
import app.ui.travelmode.TravelModeToggles
import org.jetbrains.compose.resources.stringResource

@Composable
fun PlannerContent(
    modifier: Modifier,
    state: State,
    onTravelModeToggleClick: (RouteInfo) -> Unit,
    onRouteInputChange: (TextFieldValue) -> Unit,
    onSelectStopClick: () -> Unit,
    onClearStopClick: () -> Unit,
    onSearchClick: () -> Unit,
) {
    // Labels are resolved on each composition. The search button shows planTrip, while stop serves
    // both as the section title and, with an ellipsis added, as the picker label.
    val title = stringResource(StringResources.travelModes.value)
    val routesTabLabel = stringResource(StringResources.routes.value)
    // Ellipsis appended to the route input placeholder.
    val searchButton = stringResource(StringResources.routePlaceholder.value) + "\u2026"
    val searchLabel = stringResource(StringResources.routeHint.value)
    val selectedStopPrefix = stringResource(StringResources.stop.value)
    val stopLabel = stringResource(StringResources.stop.value) + "\u2026"
    val clearStopLabel = stringResource(StringResources.planTrip.value)
    // The Box lets the search button sit over the column, aligned to the bottom centre.
    Box(modifier = modifier.screenPadding()) {
        Column {
            ScreenHeader(title = StringResources.planTrip.value)
            Spacer(Modifier.height(Dimens.headerSpacing))
            SectionTitle(text = title)
            val form = state.form
            // A toggle click reports its RouteInfo, and PlannerInputCallback kind 0 flips that
            // mode's flag.
            TravelModeToggles(Modifier.fillMaxWidth(), form.travelModes, Arrangement.Start, onTravelModeToggleClick)
            Spacer(Modifier.height(Dimens.sectionSpacing))
            SectionTitle(text = routesTabLabel)
            InputField(
                Modifier.fillMaxWidth(),
                form.input,
                searchButton,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Unspecified),
                onValueChange = onRouteInputChange,
            )
            Spacer(Modifier.height(Dimens.sectionSpacing))
            // The hint is dimmed by drawing onSurface at 0.65 alpha.
            Text(
                text = searchLabel,
                modifier = Modifier.padding(start = Dimens.sectionSpacing),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                style = MaterialTheme.typography.labelSmall,
            )
            SectionTitle(text = selectedStopPrefix)
            val stop = form.stop
            // With no stop selected, both name and description passed to the picker are null.
            StopPicker(
                Modifier.fillMaxWidth(),
                stop?.name,
                stop?.description,
                stopLabel,
                onSelectStopClick,
                onClearStopClick,
            )
        }
        PrimaryButton(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = Dimens.buttonBottomPadding).fillMaxWidth(),
            text = clearStopLabel,
            onClick = onSearchClick,
        )
    }
}

@Composable
fun PlannerRoute(
    modifier: Modifier,
    savedStateHandle: SavedStateHandle,
    viewModel: TripPlannerViewModel,
    onSelectStop: () -> Unit,
    onOpenSearchResult: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED; each new state value recomposes this
    // function.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on Unit, the effect runs once each time this enters composition. collect cancels any
    // earlier job first, so entering again does not leave two observers running.
    LaunchedEffect(Unit) {
        PlannerSavedStateCollector(viewModel = viewModel, savedStateHandle = savedStateHandle).collect()
    }
    // remember keyed on the view model keeps the same callback instances across recompositions, so
    // PlannerContent receives unchanged parameters.
    PlannerContent(
        modifier = modifier,
        state = state,
        onTravelModeToggleClick = remember(viewModel) { PlannerInputCallback(viewModel, 0) },
        onRouteInputChange = remember(viewModel) { PlannerInputCallback(viewModel, 1) },
        onSelectStopClick = onSelectStop,
        onClearStopClick = remember(viewModel) { PlannerStopCallback(viewModel, 0) },
        onSearchClick = remember(onOpenSearchResult, viewModel) {
            // Keyed on both values, so a new onOpenSearchResult creates a new callback. The cast
            // is needed because PlannerActionCallback is typed as () -> Any?.
            @Suppress("UNCHECKED_CAST")
            (PlannerActionCallback(0, viewModel, onOpenSearchResult) as () -> Unit)
        },
    )
}
