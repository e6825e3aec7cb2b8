package com.talridor.resistockholm.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** Sizes the map screens use. */
object Dimensions {
    /** The space kept between the map's edge and the stops the camera is fitted to. */
    val mapBoundsPadding = 48.dp
}

/** The app follows the system's dark theme setting. */
@Composable
fun isAppInDarkMode(): Boolean = isSystemInDarkTheme()
