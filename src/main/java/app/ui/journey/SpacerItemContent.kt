package app.ui.journey

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.Dimens

// Trailing spacer item at the end of the list.
internal object SpacerItemContent {
  @Composable
  fun Content() {
    // Uses the same height as each deviation row's vertical padding.
    Spacer(Modifier.height(Dimens.itemSpacing))
  }
}
