/*
 * Draws one journey suggestion as a row of endpoint labels joined by arrows, plus a favourite
 * toggle. The list entry picks a section header or a suggestion row from the item's type, and
 * passes the item back through its callbacks. An optional via stop adds a middle label and arrow
 * and changes the row's spacing, so the stops share the width evenly.
 */
package app.tripsearch

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.resources.Res
import app.resources.endpointArrow
import app.resources.endpointArrowDescription
import app.ui.components.SectionHeader
import app.ui.theme.Dimens
import app.ui.util.clickableRow
import app.ui.util.itemBackground
import app.ui.util.maxContentWidth
import app.ui.util.rememberClickAction
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

@Composable
fun EndpointArrow(modifier: Modifier) {
    // The arrow is tinted with the surface content colour at half alpha and nudged 3dp down so it
    // lines up with the name line of the labels beside it.
    Icon(
        painter = painterResource(Res.drawable.endpointArrow),
        contentDescription = stringResource(Res.string.endpointArrowDescription),
        modifier = modifier.padding(top = 3.dp),
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
    )
}

@Composable
fun RowScope.EndpointLabel(endpoint: JourneyEndpoint, modifier: Modifier) {
    // Name over region; the label takes whatever width share the caller's modifier gives it inside
    // the row.
    Column(modifier = modifier.align(Alignment.CenterVertically)) {
        // The name stays on one line and ends in an ellipsis when it is too long, so every label
        // keeps the same height.
        Text(
            text = endpoint.name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(Modifier.height(Dimens.spacingSmall))
        // A missing region still draws an empty line, so labels with and without a region take the
        // same height.
        Text(
            text = endpoint.region ?: "",
            modifier = Modifier.alpha(0.65f),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
fun JourneySuggestionRow(
    item: SearchSuggestionItem,
    onClick: () -> Unit,
    onToggleFavoriteClick: () -> Unit,
) {
    Row(
        modifier =
        Modifier
            .itemBackground()
            .clickableRow(onClick = { onClick() })
            .maxContentWidth()
            .padding(Dimens.spacingSmall),
    ) {
        // Without a via stop the endpoints get a minimum width
        val endpointModifier =
            if (item.endpoints.via == null) {
                // Each label has weight 1f, so the labels split the free width equally: two labels
                // with no via, three with one.
                Modifier.weight(1f).widthIn(min = Dimens.endpointMinWidth)
            } else {
                Modifier.weight(1f)
            }
        val endpoints = item.endpoints
        // With no via there is only one arrow, so it gets medium horizontal padding; with a via
        // the two arrows use small padding to leave room for the third label.
        val arrowModifier =
            if (endpoints.via == null) {
                Modifier.padding(horizontal = Dimens.spacingMedium)
            } else {
                Modifier.padding(horizontal = Dimens.spacingSmall)
            }
        // The order is from, then via if present, then to, with an arrow before each label after
        // the first.
        EndpointLabel(endpoints.from, endpointModifier)
        val via = endpoints.via
        if (via != null) {
            EndpointArrow(arrowModifier)
            EndpointLabel(via, endpointModifier)
        }
        EndpointArrow(arrowModifier)
        EndpointLabel(endpoints.to, endpointModifier)
        // The extra gap before the favourite button is only added when there is no via stop.
        if (endpoints.via == null) {
            Spacer(Modifier.width(Dimens.spacingLarge))
        }
        IconButton(onClick = rememberClickAction({ onToggleFavoriteClick() })) {
            SuggestionFavoriteIcon(item)
        }
    }
}

@Composable
fun SuggestionListEntry(
    item: SearchListItem,
    onSuggestionClick: (SearchListItem) -> Unit,
    onToggleFavoriteClick: (SearchListItem) -> Unit,
) {
    // Header items show their text from a string resource; suggestion items bind the item itself
    // into both callbacks, so the caller gets back the entry that was tapped.
    when (item) {
        is SearchHeaderItem ->
            SectionHeader(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(item.stringRes),
            )

        is SearchSuggestionItem ->
            JourneySuggestionRow(
                item = item,
                onClick = { onSuggestionClick(item) },
                onToggleFavoriteClick = { onToggleFavoriteClick(item) },
            )
    }
}
