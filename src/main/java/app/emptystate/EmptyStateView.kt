/*
 * Draws a centred, two-line empty state, with a title above a message. Both texts are looked up
 * from resource ids during composition.
 */
package app.emptystate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.theme.Dimens

/** Nothing to show: a title and a message (string resources), near the top. */
@Composable
fun EmptyStateView(modifier: Modifier?, title: Int, message: Int) {
  // A null modifier falls back to Modifier. The top padding pushes the block down from the top,
  // and the side padding keeps long texts off the edges.
  Column(
    modifier = (modifier ?: Modifier).fillMaxWidth().padding(top = Dimens.emptyStateTopSpacing, start = Dimens.spacingLarge, end = Dimens.spacingLarge),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
  ) {
    // Both title and message are resource ids, not text, and they are resolved here.
    Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
    Text(stringResource(message), style = MaterialTheme.typography.bodyMedium)
  }
}
