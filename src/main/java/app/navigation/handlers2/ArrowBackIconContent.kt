package app.navigation.handlers2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.Res
import app.resources.backIconDescription

/**
 * Draws the back arrow with a localized description.
 */
@Composable
fun ArrowBackIconContent() {
    // No tint is given here, so the icon takes the content colour.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(Res.string.backIconDescription))
}
