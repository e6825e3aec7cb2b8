package app.navigation.handlers2

import S1.B_2
import S1.D_2
import S1.E_2
import S1.N_2
import s0.c_2
import com.talridor.resistockholm.domain.model.JourneyEndpoint
import com.talridor.resistockholm.ui.navigation.NavRoute
import kotlinx.serialization.json.Json
import app.navigation.handlers.NavigationActionLambda
import util.UrlDecoder

/**
 * Dispatches on caseIndex, and each case casts p1 to the type it expects, so a mismatched argument
 * throws ClassCastException.
 */
class NavActionHandler(private val owner: B_2, private val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val station = p1 as JourneyEndpoint
                with(owner) {
                    // Hand the selected stop back to the previous entry, then go back
                    val entry = c()
                    if (entry != null) {
                        val target = entry.p
                        val handle = target.value
                        if (handle != null) {
                            val resultKey = "RES_KEY_SELECTED_STOP_JSON"
                            val immutable = NavRoute.StopSearchScreen.SelectedStopResult(stop = station)
                            val json = Json.Default
                            val encoder = NavRoute.StopSearchScreen.SelectedStopResult.Companion.serializer()
                            // The stop result is serialized to JSON and passed through
                            // UrlDecoder.encode before storing, so whoever reads
                            // RES_KEY_SELECTED_STOP_JSON must undo both steps.
                            val encoded = json.encodeToString(encoder, immutable)
                            val uri = UrlDecoder.encode(encoded)
                            handle.b(resultKey, uri)
                        }
                    }
                    // Runs even when there is no previous entry or handle, so the screen always
                    // goes back, with or without a stored result.
                    d()
                }
            }
            1 -> {
                val route = p1 as NavRoute
                with(owner) {
                    val targetRouteArg = b.f()?.b?.b?.a
                    val setter = E_2()
                    // Pop up to the current destination when there is one
                    targetRouteArg?.let { routeArgValue ->
                        val popUpToOptions: (N_2) -> Unit = { it.a = true }
                        setter.d = routeArgValue
                        // Reset before applying the options; the options lambda then sets a to
                        // true, so e ends up true.
                        setter.e = false
                        val popUpTo = N_2()
                        popUpToOptions(popUpTo)
                        setter.e = popUpTo.a
                        setter.f = popUpTo.b
                    }
                    val built = setter.a
                    val screenOptions = D_2(setter.b, setter.c, setter.d, setter.e, setter.f, built.b, built.c)
                    b.m(route, screenOptions)
                }
            }
            2 -> {
                val route = p1 as NavRoute
                with(owner) {
                    // Navigates with no options at all.
                    b.m(route, null)
                }
            }
            else -> {
                val route = p1 as NavRoute
                with(owner) {
                    // Any other caseIndex wraps the route in NavigationActionLambda as the
                    // options.
                    b.m(route, c_2.P(NavigationActionLambda(owner, route)))
                }
            }
        }
    }
}
