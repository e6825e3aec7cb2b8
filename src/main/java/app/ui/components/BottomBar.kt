/*
 * Draws a full-width bar in the theme's surface colour. Its content runs in a vertically centred
 * Row with large padding, and the caller's modifier is applied before fillMaxWidth.
 */
package app.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.theme.Dimens

/**
 * A bar across the bottom of a screen holding the screen's main action.
 */
@Composable
fun BottomBar(modifier: Modifier, content: @Composable RowScope.() -> Unit) {
    Surface(modifier = modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface) {
        // The content lambda receives the RowScope, so callers can give children a weight, as
        // SearchButton does.
        Row(
            modifier = Modifier.padding(Dimens.spacingLarge),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}
