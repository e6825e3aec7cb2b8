/*
 * Draws one fixed drawable for every travel mode at the given size and tint. Only the content
 * description changes: it is taken from the mode's name resource, so a screen reader announces the
 * mode.
 */
package app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import app.helpers.getTravelModeNameRes
import app.journey3.RouteInfo
import com.talridor.resistockholm.R

/** The icon of a travel mode, named by the mode. */
@Composable
fun TravelModeIcon(mode: RouteInfo, tint: Color, size: Dp) {
    Icon(
        painter = painterResource(R.drawable.travel_mode),
        contentDescription = stringResource(mode.getTravelModeNameRes()),
        modifier = Modifier.size(size),
        tint = tint,
    )
}
