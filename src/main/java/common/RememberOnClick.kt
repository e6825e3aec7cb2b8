package common

import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * A remembered click handler that runs [onClick] at most once per [intervalMillis], so a double tap
 * does not navigate twice.
 */
@Composable
fun rememberOnClick(onClick: () -> Unit, intervalMillis: Long = 500L): () -> Unit {
    val currentOnClick by rememberUpdatedState(onClick)
    return remember(intervalMillis) {
        var lastClick = 0L
        {
            val now = SystemClock.uptimeMillis()
            if (lastClick == 0L || now - lastClick >= intervalMillis) {
                lastClick = now
                currentOnClick()
            }
        }
    }
}
