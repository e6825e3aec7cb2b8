/*
 * Draws an icon whose accessibility text is picked by the integer kind from one of six string
 * resources; only the fallback branch sets a tint, while the other five leave the icon in the
 * content colour.
 */
package app.navigation.handlers2

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import app.resources.Res
import app.resources.actionIconDescription
import app.resources.alternateIconDescription
import app.resources.dimmedIconDescription
import app.resources.extraIconDescription
import app.resources.fallbackIconDescription
import app.resources.secondaryActionIconDescription

/**
 * Icon content whose description depends on kind. Kinds 0 to 4 draw with no tint. Any other value
 * draws dimmed.
 */
@Composable
fun TextIconContent(icon: ImageVector, kind: Int) {
    // Kind is matched exactly, so negative numbers and anything above 4 all take the dimmed
    // branch. Kind 7, for example, gets the dimmed description and tint.
    when (kind) {
        0 -> Icon(icon, contentDescription = stringResource(Res.string.actionIconDescription))
        1 -> Icon(icon, contentDescription = stringResource(Res.string.alternateIconDescription))
        2 -> Icon(icon, contentDescription = stringResource(Res.string.extraIconDescription))
        3 -> Icon(icon, contentDescription = stringResource(Res.string.fallbackIconDescription))
        4 -> Icon(icon, contentDescription = stringResource(Res.string.secondaryActionIconDescription))
        else -> {
            // Dimmed tint at 65% alpha
            val tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f)
            // The tint is copied from the current colour scheme's onSurface, so it changes along
            // with the theme.
            Icon(icon, contentDescription = stringResource(Res.string.dimmedIconDescription), tint = tint)
        }
    }
}
