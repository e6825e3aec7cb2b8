/*
 * Holds the fixed dp sizes for spacing, padding and minimum sizes that the screens share. Several
 * names share one value, such as small and itemSpacing at 8 dp, so changing one leaves the other
 * as it is.
 */
package app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing used by the screens.
 */
object Dimens {
    val spacingSmall = 8.dp
    val spacingMedium = 12.dp
    val spacingLarge = 16.dp
    val endpointMinWidth = 48.dp
    val itemSpacing = 8.dp
    val sectionSpacing = 16.dp
    val emptyStateTopSpacing = 32.dp
    val bottomSpacing = 96.dp
    val sheetPadding = 16.dp
    val titleTopPadding = 8.dp
    val buttonTopPadding = 24.dp
    val xSmall = 4.dp
    val small = 8.dp
    val gap = 12.dp
    val medium = 16.dp
    val startPadding = 12.dp
    val rowMinHeight = 40.dp
}
