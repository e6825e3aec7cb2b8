/*
 * Wraps the caller's chips in a padded card with a horizontally scrollable row.
 */
package app.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.Dimens

/** A card holding a row of filter chips. */
@Composable
fun FilterCard(modifier: Modifier, content: @Composable RowScope.() -> Unit) {
  // The padding is added after the caller's modifier, so it sits outside the card.
  Card(modifier = modifier.padding(Dimens.spacingSmall)) {
    // The scroll state is remembered, so the scroll position survives recomposition, and chips
    // wider than the screen can be scrolled instead of being cut off.
    Row(
      modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = Dimens.spacingSmall),
      horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
      content = content,
    )
  }
}
