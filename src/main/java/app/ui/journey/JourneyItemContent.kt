/*
 * Renders one row of a lazy list by index, and `kind` picks one of three layouts: deviation
 * entries with dividers, label lines and joined names; horizontal endpoint cards with edge
 * spacers; or search rows. `primary` and `secondary` carry values specific to each kind, such as
 * label strings, click callbacks or a NearbyItems holder. They are cast only when a row is drawn,
 * so whoever builds the class must pass types that match `kind`. ScreenLambda kind 0 builds it
 * with the sorted deviation list and two labels.
 */
package app.ui.journey

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import app.deviations.DeviationItem
import app.helpers.AppColors
import app.helpers.AppHelpers
import app.helpers.ListComponents
import app.helpers.ListSpacing
import app.icons.AppIcons
import app.nearby.model.EndpointItem
import app.nearby.model.NearbyItems
import app.nearby.ui.EndpointCard
import app.resources.Res
import app.resources.line_icon
import app.tripsearch.SearchListItem
import app.tripsearch.SearchListItemRow
import app.tripsearch.SearchSuggestionItem
import org.jetbrains.compose.resources.stringResource

// Item content for several lazy lists; `kind` selects which list the items belong to.
internal class JourneyItemContent(
  private val items: List<*>,
  private val primary: Any?,
  private val secondary: Any?,
  private val kind: Int,
) {

  /**
   * The lazy list calls this once per visible index, and `items` must hold the element type the
   * current kind expects, or the cast throws ClassCastException.
   */
  @Suppress("UNCHECKED_CAST")
  @Composable
  fun Content(scope: LazyItemScope, index: Int) {
    // Kind 0 draws deviation rows, kind 1 draws endpoint cards, and any other value draws search
    // rows.
    when (kind) {
      0 -> {
        val item = items[index] as DeviationItem
        // The divider is drawn above every row except the first, so dividers only separate rows;
        // three items give two dividers.
        if (index > 0) {
          ListComponents.ListDivider()
        }
        Column(
          modifier = Modifier.padding(
            start = AppHelpers.contentPadding,
            top = AppHelpers.itemPadding,
            bottom = AppHelpers.itemPadding,
          ),
        ) {
          Text(
            text = item.message ?: "",
            style = MaterialTheme.typography.titleSmall,
          )
          Spacer(Modifier.height(AppHelpers.contentPadding))
          Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
              imageVector = AppIcons.line,
              contentDescription = stringResource(Res.string.line_icon),
              modifier = Modifier.size(AppHelpers.itemPadding),
              tint = AppColors.accent,
            )
            Spacer(Modifier.width(AppHelpers.iconGap))
            // `secondary` is a prefix label joined to the designation with a single space.
            Text(
              text = (secondary as String) + " " + item.designation,
              color = AppColors.accent,
              fontWeight = FontWeight.Medium,
              style = MaterialTheme.typography.labelSmall,
            )
          }
          Spacer(Modifier.height(AppHelpers.contentPadding))
          // Names are joined with comma and space, so ["A", "B"] gives "A, B"; an empty list gives
          // "", which leaves only the prefix and a trailing space.
          val joinedNames = item.names.joinToString(", ")
          Text(
            text = (primary as String) + " " + joinedNames,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            style = MaterialTheme.typography.labelSmall,
          )
          Spacer(Modifier.height(AppHelpers.textGap))
          Text(
            text = item.message ?: "",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
            style = MaterialTheme.typography.bodySmall,
          )
        }
      }
      1 -> {
        val item = (items as ArrayList<*>)[index] as EndpointItem
        // The leading edge spacer appears only before the first card.
        if (index == 0) {
          Spacer(Modifier.width(ListSpacing.edge))
        }
        // `primary` holds the click callback, and each card wraps it so the callback receives that
        // card's own item.
        val onItemClick = primary as (EndpointItem) -> Unit
        EndpointCard(null, item, { onItemClick(item) })
        // The trailing spacer follows the card whose index equals the last index of the
        // NearbyItems list in `secondary`, which pads the far end of the row.
        if (index == (secondary as NearbyItems).items.lastIndex) {
          Spacer(Modifier.width(ListSpacing.edge))
        }
      }
      else -> {
        val item = items[index] as SearchListItem
        Column(modifier = ListComponents.itemModifier(scope)) {
          // In the search layout, only suggestion items after position 0 get a divider; other item
          // types never get one.
          if (index > 0 && item is SearchSuggestionItem) {
            ListComponents.ListDivider()
          }
          // `primary` and `secondary` are two separate item callbacks that are passed straight
          // through to the row.
          SearchListItemRow(
            item,
            primary as (SearchListItem) -> Unit,
            secondary as (SearchListItem) -> Unit,
          )
        }
      }
    }
  }
}
