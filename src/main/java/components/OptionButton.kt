package components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import theme.OptionShape

/**
 * A small filled text button showing one chosen value (a time, a date) that opens its picker.
 */
@Composable
fun OptionButton(
    text: String,
    height: Dp,
    contentPadding: PaddingValues,
    colors: ButtonColors,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier.height(height),
        shape = OptionShape,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        Text(text)
    }
}
