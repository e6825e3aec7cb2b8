package widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * Top bar title of a stop: its name, and its region below it when known.
 */
@Composable
fun StopTitleRow(name: String, region: String?) {
    Column {
        Text(text = name, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (region != null) {
            Text(text = region, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
        }
    }
}
