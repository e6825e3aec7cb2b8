package labels

import app.journey3.RouteInfo

/**
 * The name a travel mode is shown with in a title, e.g. "Bus".
 */
fun RouteInfo.label(): String = name.lowercase().replaceFirstChar { it.titlecase() }
