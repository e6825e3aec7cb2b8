/*
 * Draws the trip search's endpoint block: the from and to fields, a via field with a clear button
 * (or, when there is no via, an add-via button in its place), a swap button beside them, and the
 * time and filter section below. It holds no state of its own. Every tap is passed up through a
 * callback, and the names it shows come from the OptionsState it is given. EndpointField and
 * endpointName render each endpoint. SearchButton enables itself only when the options convert to
 * journey endpoints.
 */
package app.tripsearch

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.resources.Res
import app.resources.addViaLabel
import app.resources.clearViaDescription
import app.resources.currentPositionName
import app.resources.destinationLabel
import app.resources.favoriteIconDescription
import app.resources.originLabel
import app.resources.swapEndpoints
import app.resources.swapEndpointsDescription
import app.resources.viaLabel
import app.ui.theme.Dimens
import app.ui.util.clickableRow
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.features.trip_search_options.renderSection

/**
 * The from / to (/ via) fields with the swap button beside them, then the time and filter option
 * buttons. Tapping a field opens the stop search for it.
 */
@Composable
fun JourneyEndpointsRow(
    endpoints: OptionsState,
    onFromClick: () -> Unit,
    onToClick: () -> Unit,
    onViaClick: () -> Unit,
    onClearViaClick: () -> Unit,
    onSwapClick: () -> Unit,
    onTimeOptionsClick: () -> Unit,
    onFilterOptionsClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(Dimens.spacingSmall)) {
        // The fields column takes weight(1f), so the swap button keeps its own width at the row's
        // end and is centred against the two or three fields.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                EndpointField(stringResource(Res.string.originLabel), endpoints.from, onFromClick)
                EndpointField(stringResource(Res.string.destinationLabel), endpoints.to, onToClick)
                // The value is copied to a local so that the null check below can smart-cast it. A
                // smart cast on another object's property is not generally allowed.
                val via = endpoints.via
                if (via != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) leaves the rest of the row to the clear button.
                        EndpointField(stringResource(Res.string.viaLabel), via, onViaClick, Modifier.weight(1f))
                        IconButton(onClick = onClearViaClick) {
                            Icon(Icons.Filled.Clear, contentDescription = stringResource(Res.string.clearViaDescription))
                        }
                    }
                } else {
                    // This button stands in for the via field when there is none. It calls the
                    // same onViaClick the field uses, so adding a via and changing one trigger the
                    // same callback.
                    TextButton(onClick = onViaClick) {
                        Text(stringResource(Res.string.addViaLabel))
                    }
                }
            }
            IconButton(onClick = onSwapClick) {
                Icon(
                    painter = painterResource(Res.drawable.swapEndpoints),
                    contentDescription = stringResource(Res.string.swapEndpointsDescription),
                )
            }
        }
        // Here the time and filter section is always enabled, unlike on the results screen, which
        // disables it while loading.
        renderSection(
            timeOptions = endpoints.time,
            enabled = true,
            modifier = Modifier.padding(top = Dimens.spacingSmall),
            onTimeOptionsClick = onTimeOptionsClick,
            onFilterOptionsClick = onFilterOptionsClick,
        )
    }
}

/**
 * One endpoint: its label above the chosen stop's name, or above nothing while none is chosen.
 */
@Composable
fun EndpointField(label: String, endpoint: JourneyEndpoint?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier, such as the via field's weight, is applied first. clickableRow comes
    // before the padding, so the vertical padding lies inside the tappable area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickableRow(onClick = onClick)
            .padding(vertical = Dimens.spacingSmall),
    ) {
        Text(text = label, style = MaterialTheme.typography.labelSmall)
        Text(
            text = endpointName(endpoint),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * The current position reads as such rather than by its internal name.
 */
@Composable
fun endpointName(endpoint: JourneyEndpoint?): String = when (endpoint) {
    null -> ""
    is JourneyEndpoint.CurrentPosition -> stringResource(Res.string.currentPositionName)
    else -> endpoint.name
}

/**
 * The search button: enabled once both from and to are chosen.
 */
@Composable
fun RowScope.SearchButton(text: String, state: State, onClick: () -> Unit) {
    // The function extends RowScope because weight(1f) needs a Row. The enabled check calls
    // toJourneyEndpoints() on the current options at each recomposition and enables the button
    // only on a non-null result.
    Button(
        onClick = onClick,
        modifier = Modifier.weight(1f),
        enabled = state.options.toJourneyEndpoints() != null,
    ) {
        Text(text)
    }
}

/**
 * A filled heart for a favourite, an outlined one otherwise.
 */
@Composable
fun SuggestionFavoriteIcon(item: SearchSuggestionItem) {
    // The content description is the same for both hearts; only the icon shows whether the item is
    // a favourite.
    Icon(
        imageVector = if (item.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
        contentDescription = stringResource(Res.string.favoriteIconDescription),
    )
}
