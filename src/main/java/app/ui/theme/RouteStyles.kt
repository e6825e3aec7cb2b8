package app.ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The colours of the leg list. */
object AppColors {
    val highlight = Color(0xFFC62828)
}

/** The shapes of the leg list. */
object AppShapes {
    val pill = RoundedCornerShape(50)
    val card = RoundedCornerShape(12.dp)
}

/** The shape of a stop's dot on a leg's line. */
object DotStyle {
    val shape = CircleShape
}
