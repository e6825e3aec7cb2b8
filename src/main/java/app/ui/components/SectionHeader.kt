/*
 * Draws a list section's title in the small title style and the primary colour, adding horizontal
 * and vertical padding after the caller's modifier.
 */
package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.Dimens

/**
 * The title above a section of a list.
 */
@Composable
fun SectionHeader(modifier: Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.padding(horizontal = Dimens.spacingSmall, vertical = Dimens.spacingMedium),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}
