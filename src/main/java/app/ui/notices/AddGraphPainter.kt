package app.ui.notices

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.messages.MessageItem

/** A note on a leg in its colour; a [compact] note takes one line. */
@Composable
fun AddGraphPainter(message: MessageItem, compact: Boolean, modifier: Modifier = Modifier) {
    Text(
        text = message.text,
        modifier = modifier,
        color = message.color,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (compact) 1 else Int.MAX_VALUE,
        style = MaterialTheme.typography.bodySmall,
    )
}
