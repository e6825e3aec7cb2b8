package app.navigation.handlers2

import android.net.Uri
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute
import kotlinx.serialization.json.Json

/**
 * Dispatches on caseIndex, and each case casts p1 to the type it expects, so a mismatched argument
 * throws ClassCastException.
 */
class NavActionHandler(private val owner: NavHostController, private val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val station = p1 as JourneyEndpoint
                with(owner) {
                    // Hand the selected stop back to the previous entry, then go back
                    val entry = previousBackStackEntry
                    if (entry != null) {
                        val handle = entry.savedStateHandle
                        if (handle != null) {
                            val selectedStopResult = NavRoute.StopSearchScreen.SelectedStopResult(stop = station)
                            val json = Json.Default
                            val serializer = NavRoute.StopSearchScreen.SelectedStopResult.Companion.serializer()
                            // The stop result is serialized to JSON and passed through
                            // Uri.encode before storing, so whoever reads
                            // RES_KEY_SELECTED_STOP_JSON must undo both steps.
                            val encoded = json.encodeToString(serializer, selectedStopResult)
                            val uri = Uri.encode(encoded)
                            handle[NavRoute.StopSearchScreen.RES_KEY_SELECTED_STOP_JSON] = uri
                        }
                    }
                    // Runs even when there is no previous entry or handle, so the screen always
                    // goes back, with or without a stored result.
                    popBackStack()
                }
            }
            1 -> {
                val route = p1 as NavRoute
                with(owner) {
                    val currentDestinationId = currentBackStackEntry?.destination?.id
                    navigate(route) {
                        // Pop up to the current destination when there is one
                        currentDestinationId?.let { popUpTo(it) { inclusive = true } }
                    }
                }
            }
            2 -> {
                val route = p1 as NavRoute
                with(owner) {
                    // Navigates with no options at all.
                    navigate(route)
                }
            }
            else -> {
                val route = p1 as NavRoute
                with(owner) {
                    // Any other caseIndex switches tabs: back to the root of the current
                    // sub-graph, saving and restoring each tab's back stack when the route lies
                    // in another sub-graph.
                    navigate(route) {
                        val currentGraph = currentBackStackEntry?.destination?.subGraph()
                        if (currentGraph == null) {
                            popUpTo(graph.id)
                        } else {
                            val targetGraph = graph.findNode(route)?.subGraph()
                            val otherGraph = currentGraph.id != targetGraph?.id
                            popUpTo(currentGraph.id) { saveState = otherGraph }
                            restoreState = otherGraph
                        }
                        launchSingleTop = true
                    }
                }
            }
        }
    }
}

/**
 * The sub-graph a destination belongs to: the destination itself when it is a graph.
 */
private fun NavDestination.subGraph(): NavGraph? = this as? NavGraph ?: parent
