package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.unit.dp

/** Sizes and colours of the option buttons of the trip search sheets. */
val ButtonHeight = 36.dp
val ButtonHorizontalPadding = 12.dp
val ButtonSpacing = 8.dp
val OptionShape = RoundedCornerShape(8.dp)

fun ColorScheme.optionButtonColors(): ButtonColors = ButtonColors(
    containerColor = secondaryContainer,
    contentColor = onSecondaryContainer,
    disabledContainerColor = surfaceVariant,
    disabledContentColor = onSurfaceVariant,
)
