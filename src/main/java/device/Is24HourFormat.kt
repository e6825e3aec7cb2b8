package device

import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** Whether the device shows times on the 24-hour clock. */
@Composable
fun is24HourFormat(): Boolean = DateFormat.is24HourFormat(LocalContext.current)
