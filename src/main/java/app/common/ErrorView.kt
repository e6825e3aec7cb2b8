/*
 * Shows a failed load as a centred message with a retry button that calls onRetry, and gives
 * screens a modifier that fills all the space they are given.
 */
package app.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources.Res
import app.resources.loadErrorMessage
import app.resources.retryAction
import app.ui.theme.Dimens

/** A failed load: a short message and a button that tries again. */
@Composable
fun ErrorView(modifier: Modifier?, error: Throwable, onRetry: () -> Unit) {
  // A null modifier falls back to plain Modifier. spacedBy with CenterVertically keeps itemSpacing
  // gaps between the children and centres the group vertically.
  Column(
    modifier = (modifier ?: Modifier).fillMaxSize().padding(Dimens.sectionSpacing),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing, Alignment.CenterVertically),
  ) {
    // The message is the same fixed resource text for every error.
    Text(stringResource(Res.string.loadErrorMessage))
    Button(onClick = onRetry) { Text(stringResource(Res.string.retryAction)) }
  }
}

/** A screen's content: the whole space it is given. */
fun Modifier.screenModifier(): Modifier = fillMaxSize()
