/*
 * Renders one entry of the stop search list by choosing a layout from the entry's concrete type.
 * It holds no state: each tap is passed up through one of three callbacks, and the caller rebuilds
 * the items to show changes.
 */
package app.helpers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.nearby.model.CurrentPositionItem
import app.nearby.model.EndpointItem
import app.nearby.model.HeaderItem
import app.nearby.model.NearbyItems
import app.nearby.model.SectionItem
import app.nearby.model.StopListItem
import app.resources.Res
import app.resources.currentPositionName
import app.resources.favoriteIconDescription
import app.ui.components.SectionHeader
import app.ui.theme.Dimens
import app.ui.util.clickableRow
import app.ui.util.itemBackground
import kotlin.math.roundToInt

/**
 * Holds the section row composable.
 */
object AppHelpers {
    /**
     * One entry of the stop search list: a section title, a stop row (click picks it, the star
     * toggles its favourite flag) or the row of nearby stops (a click picks one).
     */
    @Composable
    fun SectionRow(
        item: SectionItem,
        onClick: (StopListItem) -> Unit,
        onNearbyClick: (EndpointItem) -> Unit,
        onToggleFavoriteClick: (StopListItem) -> Unit,
    ) {
        // An entry of any other SectionItem subtype draws nothing.
        when (item) {
            is HeaderItem -> SectionHeader(Modifier.fillMaxWidth(), stringResource(item.titleRes))
            is NearbyItems ->
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
                    modifier = Modifier.padding(horizontal = Dimens.spacingSmall),
                ) {
                    // One chip per nearby entry, composed lazily as the row scrolls. A
                    // CurrentPositionItem shows the localized current position label instead of
                    // its own name.
                    items(item.items) { nearby ->
                        val label = if (nearby is CurrentPositionItem) stringResource(Res.string.currentPositionName) else nearby.name
                        // The whole entry is passed to onNearbyClick, so the caller can tell the
                        // current position apart from a stop.
                        AssistChip(onClick = { onNearbyClick(nearby) }, label = { Text(label) })
                    }
                }
            is StopListItem ->
                Row(
                    modifier = Modifier.itemBackground().clickableRow { onClick(item) }.padding(start = Dimens.spacingSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight gives the name column all the leftover width, which keeps the
                    // distance text and the star at the row's end. The distance is rounded, e.g.
                    // 152.6 shows as "153 m".
                    Column(Modifier.weight(1f)) {
                        Text(item.name, style = MaterialTheme.typography.bodyLarge)
                        // The region line appears only when the stop has a region.
                        item.region?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    }
                    // Shown only when the position is known.
                    item.distance?.let { Text("${it.roundToInt()} m", style = MaterialTheme.typography.labelSmall) }
                    // The star is its own click target, so tapping it toggles the favourite
                    // without triggering the row's onClick. The icon changes only when a new item
                    // with the new flag arrives.
                    IconButton(onClick = { onToggleFavoriteClick(item) }) {
                        // A filled heart marks a favourite and an outline a non-favourite, and
                        // both states share one content description.
                        Icon(
                            imageVector = if (item.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            contentDescription = stringResource(Res.string.favoriteIconDescription),
                        )
                    }
                }
        }
    }
}
