package components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * Top bar title of a journey: "from – to", and the via stop below it when there is one.
 */
@Composable
fun RouteTitleRow(from: String, to: String, via: String?) {
    Column {
        Text(text = "$from – $to", maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (via != null) {
            Text(text = via, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
        }
    }
}
