package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.ui.graphics.vector.ImageVector

/** The icon before a place's name in a menu. */
fun headerIcon(): ImageVector = Icons.Filled.Place
