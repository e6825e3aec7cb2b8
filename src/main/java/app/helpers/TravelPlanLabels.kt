package app.helpers

import app.journey3.DetailedType
import app.journey3.RouteInfo
import app.map2.MapComposables
import com.talridor.resistockholm.R

/** The text of a string resource, read outside of a composition. */
fun resolveString(id: Int): String = MapComposables.instance.getString(id)

/** The label of a leg's detailed type, or null when the type has none. */
fun DetailedType.labelName(): Int? = when (this) {
    DetailedType.WALK_STATION -> R.string.tripResultsWalk
    DetailedType.OTHER -> null
}

/** The name of a travel mode. */
fun RouteInfo.getTravelModeNameRes(): Int = when (this) {
    RouteInfo.METRO -> R.string.travelModeMetro
    RouteInfo.TRAIN -> R.string.travelModeTrain
    RouteInfo.TRAM -> R.string.travelModeTram
    RouteInfo.BUS -> R.string.travelModeBus
    RouteInfo.FERRY -> R.string.travelModeFerry
    RouteInfo.WALK -> R.string.tripResultsWalk
}
