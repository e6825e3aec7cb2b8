package app.alerts

import androidx.compose.ui.graphics.Color

/** A deviation as a departure row shows it: its text in the colour of its [type]. */
data class DepartureAlert(
  val text: String,
  val type: Color,
)
