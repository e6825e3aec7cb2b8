package com.talridor.resistockholm.ui.navigation

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import app.navigation.handlers2.ArrowBackIconContent
import app.navigation.handlers2.NavActionHandler
import app.navigation.handlers2.NavRouteClickHandler
import app.navigation.handlers2.TextIconContent
import app.resources.Res
import app.resources.ic_settings
import androidx.navigation.NavHostController
import common.rememberOnClick

/**
 * Top-bar action content for a route: a back button, a settings button, or nothing, chosen by the
 * route's flags in that priority.
 */
@Composable
fun NavHostContentLambda(route: NavRoute, navState: NavHostController, navActions: NavActionHandler) {
    // Back takes priority, so a route that asks for both buttons only shows back.
    if (route.hasTopBar()) {
        // The back callback is rebuilt only when navState is a different instance, which keeps the
        // click handler stable.
        val onBack: () -> Unit = remember(navState) { { navState.popBackStack() } }
        IconButton(onClick = rememberOnClick(onBack)) {
            ArrowBackIconContent()
        }
    } else if (route.isBuyTicket()) {
        val icon = ImageVector.vectorResource(Res.drawable.ic_settings)
        // An equal handler keeps the remembered callback.
        val onAction = remember(navActions) { NavRouteClickHandler(navActions, 1) }
        IconButton(onClick = rememberOnClick({ onAction.invoke() })) {
            TextIconContent(icon, 0)
        }
    }
}
