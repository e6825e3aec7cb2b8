package app.color

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/** The colour written as "#RRGGBB" (or "#AARRGGBB") in [hex]; [default] when it is missing or not a colour. */
fun colorFromHex(default: Color, hex: String?): Color =
    try {
        if (hex.isNullOrBlank()) default else Color(android.graphics.Color.parseColor(hex))
    } catch (e: IllegalArgumentException) {
        default
    }

/** [color] moved [fraction] of the way towards black. */
fun darken(fraction: Float, color: Color): Color = lerp(color, Color.Black, fraction)

/** [color] moved [fraction] of the way towards white. */
fun lighten(fraction: Float, color: Color): Color = lerp(color, Color.White, fraction)
