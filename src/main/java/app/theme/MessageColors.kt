package app.theme

import androidx.compose.ui.graphics.Color

/** The colour of a note that tells of a cancellation. */
val CancelledMessageColor = Color(0xFFC62828)

/** The colour of any other note. */
val DefaultMessageColor = Color(0xFF5F6368)
