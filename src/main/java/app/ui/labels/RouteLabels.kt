package app.ui.labels

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.ui.graphics.vector.ImageVector
import app.helpers.labelName
import app.journey3.DetailedType
import app.journey3.RouteInfo
import com.talridor.resistockholm.R

/** The arrow that shows or hides a leg's stops. */
fun chevronIcon(): ImageVector = Icons.Filled.KeyboardArrowUp

/** The label of a leg's detailed type, or null when the type has none. */
fun detailedTypeLabel(type: DetailedType): Int? = type.labelName()

/** The word before a leg's platform. */
fun platformLabel(mode: RouteInfo): Int = R.string.platformLabel
