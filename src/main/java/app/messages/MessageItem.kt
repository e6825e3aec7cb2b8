package app.messages

import androidx.compose.ui.graphics.Color

/** A note shown under a leg of the travel plan, in [color]. */
data class MessageItem(val text: String, val color: Color)
