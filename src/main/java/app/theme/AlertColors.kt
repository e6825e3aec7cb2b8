package app.theme

import androidx.compose.ui.graphics.Color

/** The colours of a departure's deviation texts. */
object AlertColors {
  val cancelled = Color(0xFFC62828)
  val standard = Color(0xFFEF6C00)
}
